/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * the listener of a request to the ad server.
 */
package com.cloud.hisavana.sdk.common.http.listener;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;

public abstract class ResponseBaseListener {
    /** The request did not reach the server. */
    public void onServerRequestFailure(TaErrorCode error) {
        onRequestError(error);
    }

    protected abstract void onRequestError(TaErrorCode error);
}
