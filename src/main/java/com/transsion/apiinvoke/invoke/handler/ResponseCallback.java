/*
 * Receives the ApiResponse produced for an asynchronous API request.
 */
package com.transsion.apiinvoke.invoke.handler;

import com.transsion.apiinvoke.invoke.ApiResponse;

public interface ResponseCallback {

    void onResponse(ApiResponse response);
}
