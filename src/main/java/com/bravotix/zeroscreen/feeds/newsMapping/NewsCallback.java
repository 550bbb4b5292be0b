/*
 * Receives the NewsResponse built once a news GET or POST request ends.
 */
package com.bravotix.zeroscreen.feeds.newsMapping;

public interface NewsCallback {
    void onResult(NewsResponse result);
}
