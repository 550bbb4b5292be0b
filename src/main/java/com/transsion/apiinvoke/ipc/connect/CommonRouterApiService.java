/*
 * Bound service that hands clients a CommonServiceStub, answering each incoming sendRequest
 * through the client's RemoteCallback before the stub returns true. A request whose channel makes
 * Router's findResolver throw ApiMethodException gets a 401 error response. Every other request
 * gets the localChannelNotFound response built from its channel and API name.
 */
package com.transsion.apiinvoke.ipc.connect;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.transsion.apiinvoke.common.router.ChannelRegistry;
import com.transsion.apiinvoke.invoke.ApiMethodException;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.handler.ResponseCallback;
import com.transsion.apiinvoke.ipc.ICommonService;
import com.transsion.apiinvoke.ipc.ParcelRequest;
import com.transsion.apiinvoke.ipc.ParcelResponse;
import com.transsion.apiinvoke.ipc.RemoteCallback;

import i.g.c.route.Router;

public class CommonRouterApiService extends Service {

    protected ICommonService.CommonServiceStub stub = new ICommonService.CommonServiceStub() {
        @Override
        public boolean sendRequest(ParcelRequest request, RemoteCallback callback) {
            waitInvokeRemoteRequest(request.getRequest(), new ResponseSender(callback));
            // Always reports acceptance; the outcome, success or error, travels only through the
            // callback.
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Called to obtain the registry singleton before dumpEntities runs.
        ChannelRegistry.getInstance();

        ChannelRegistry.dumpEntities();
        return stub;
    }

    private void waitInvokeRemoteRequest(ApiRequest request, ResponseCallback callback) {
        try {
            Router.getInstance().findResolver(request.getChannelName());
            processByLocal(request, callback);
        } catch (ApiMethodException error) {
            callback.onResponse(ApiResponse.onError(401, "error invoke target " + request));
        }
    }

    private void processByLocal(ApiRequest request, ResponseCallback callback) {
        callback.onResponse(ApiResponse.localChannelNotFound(request.getChannelName(), request.getApiName()));
    }

    private static class ResponseSender implements ResponseCallback {

        private RemoteCallback callback;

        ResponseSender(RemoteCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(ApiResponse response) {
            try {
                if (callback != null) {
                    callback.onResponse(new ParcelResponse(response));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

}
