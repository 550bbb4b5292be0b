/*
 * Client-side proxy for one remote ICommonService that wraps it in a BinderHolder, so a binder
 * death runs the given DeathCallback, and turns ApiRequests into ParcelRequests sent through
 * sendRequest. Synchronous calls read the answer from a ResponseHolder after the call returns,
 * while asynchronous calls forward it to a ResponseCallback through CallbackStub. destroy drops
 * the holder, after which isConnected is false and both invoke methods stop sending.
 */
package com.transsion.apiinvoke.ipc.connect;

import android.os.RemoteException;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.handler.ApiMarker;
import com.transsion.apiinvoke.invoke.handler.ResponseCallback;
import com.transsion.apiinvoke.ipc.ICommonService;
import com.transsion.apiinvoke.ipc.ParcelRequest;
import com.transsion.apiinvoke.ipc.ParcelResponse;
import com.transsion.apiinvoke.ipc.RemoteCallback;

import lib.remote.invoke.log.ApiLog;

public class RealApiInterface implements ApiMarker {

    private BinderHolder<ICommonService> connection;

    public RealApiInterface(ICommonService connection, BinderHolder.DeathCallback deathCallback) {
        this.connection = new BinderHolder<>(connection, deathCallback);
    }

    /**
     * Returns serviceConnectFault when disconnected or when sendRequest returns false, and
     * knowError when the call throws. Otherwise it returns the response the callback stored, or a
     * success with null data if nothing was stored by the time sendRequest returns.
     */
    public ApiResponse invokeSync(ApiRequest request) {
        if (isConnected()) {
            try {
                ResponseHolder holder = new ResponseHolder();
                boolean success = connection.get().sendRequest(new ParcelRequest(request), holder);
                if (success) {
                    ParcelResponse response = holder.response;
                    return response == null ? ApiResponse.success(null) : response.getResponse();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                return ApiResponse.knowError(request.getApiName(), request.getApiMethod(), exception);
            }
        }
        return ApiResponse.serviceConnectFault(request.getApiName());
    }

    /**
     * When not connected nothing is sent and the callback is never called; an exception from
     * sendRequest is reported as invokeRemoteError only if a callback was given.
     */
    public void invokeAsync(ApiRequest request, ResponseCallback callback) {
        if (isConnected()) {
            try {
                connection.get().sendRequest(new ParcelRequest(request), new CallbackStub(callback));
            } catch (Exception exception) {
                if (callback != null) {
                    callback.onResponse(ApiResponse.invokeRemoteError(request.getApiName(), request.getApiMethod()));
                }
            }
        }
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    public void destroy() {
        ApiLog.log("RealApiInterface", "onDestroy");
        if (connection != null) {
            connection = null;
        }
    }

    private static class ResponseHolder extends RemoteCallback.Stub {

        /**
         * Written by the binder callback and read once by invokeSync right after sendRequest
         * returns.
         */
        ParcelResponse response;

        @Override
        public void onResponse(ParcelResponse response) throws RemoteException {
            this.response = response;
        }
    }

    private static class CallbackStub extends RemoteCallback.Stub {

        private ResponseCallback callback;

        CallbackStub(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(ParcelResponse response) throws RemoteException {
            if (callback != null) {
                callback.onResponse(response.getResponse());
            }
        }
    }

}
