/*
 * Receives a list or config load's result or error, keyed by local page.
 */
package com.transsion.theme.net;

public interface ResultCallback {
    <T> void onSuccess(T result, int localPage);

    void onError(int localPage, String error);
}
