package com.bravotix.zeroscreen.hrbird;

/**
 * Native methods of the news detail page.
 */
public interface IDetailInterface {

    void jumpAuthorInfo(String method, String data);

    void reportAthenaEvent(String data);

    void validLoadSuccess(String data);
}
