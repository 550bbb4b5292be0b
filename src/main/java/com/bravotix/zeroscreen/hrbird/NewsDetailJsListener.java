package com.bravotix.zeroscreen.hrbird;

/**
 * What the news detail page asks of the screen through its script bridge.
 */
public interface NewsDetailJsListener {

    void jumpAuthorInfo(String json);

    /** The article loaded. */
    void validLoadSuccess();

    void reportAthenaEvent(String json);
}
