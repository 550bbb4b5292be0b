/*
 * Passes each ApiResponse unchanged to the ResponseCallback given at construction; with a null
 * delegate, every response is dropped.
 */
package com.transsion.telrinex.oxygenbus;

import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.handler.ResponseCallback;

/**
 * 结果转发器
 */
public final class ResponseForwarder implements ResponseCallback {
    public final ResponseCallback delegate;
    @Override
    public final void onResponse(ApiResponse response) {
        if (delegate!=null) {
            delegate.onResponse(response);
        }
    }

    public ResponseForwarder(ResponseCallback delegate) {
        this.delegate = delegate;
    }
}
