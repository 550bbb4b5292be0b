/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * the listener of an ad request, told of the parsed answer.
 */
package com.cloud.hisavana.sdk.common.http.listener;

public abstract class CommonResponseListener extends ResponseBaseListener {
    /** statusCode is the HTTP status; response the parsed body. */
    protected abstract void onResponse(int statusCode, Object response);

    public void deliverResponse(int statusCode, Object response) {
        onResponse(statusCode, response);
    }
}
