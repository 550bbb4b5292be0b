/*
 * ResponseCallback tied to one ApiRequest fixed at construction; its onResponse never reads the
 * ApiResponse and discards what getRouterUri returns.
 */
package com.transsion.telrinex.oxygenbus;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.handler.ResponseCallback;

/**
 * 读取请求的 RouterUri，不处理响应
 */
public final class RouterUriCallback implements ResponseCallback {
    public final ApiRequest request;

    public RouterUriCallback(ApiRequest request) {
        this.request = request;
    }

    @Override
    public final void onResponse(ApiResponse response) {
        request.getRouterUri();
    }
}
