/*
 * Receives a page load's result or error message, keyed by local cid.
 */
package com.transsion.theme.net;

public interface PageCallback {
    <T> void onSuccess(T result, int localCid);

    void onError(int localCid, String error);
}
