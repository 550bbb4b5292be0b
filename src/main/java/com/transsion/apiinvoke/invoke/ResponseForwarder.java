/*
 * Callback adapter given to ApiInvoker.invokeAsync that sends the reply through its request's
 * deliverResponse, so the user callback runs and the request's record is closed.
 */
package com.transsion.apiinvoke.invoke;

import com.transsion.apiinvoke.invoke.handler.ResponseCallback;

public final class ResponseForwarder implements ResponseCallback {
    public final ApiRequest request;

    public final ResponseCallback callback;

    public ResponseForwarder(ApiRequest req, ResponseCallback callback){
        this.request = req;
        this.callback = callback;
    }

    @Override
    public final void onResponse(ApiResponse response) {
        request.deliverResponse( callback, response);
    }
}
