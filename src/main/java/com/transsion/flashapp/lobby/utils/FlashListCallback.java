/*
 * Turns a raw request result into a ResultCallback call. The response is logged together with the
 * request parameters, then its code is checked. Only code 1000 passes the result list and tag on;
 * any other code goes through this class's own onError, which notifies the callback with just the
 * tag.
 */
package com.transsion.flashapp.lobby.utils;

import android.util.Log;

import com.transsion.flashapp.common.DefaultCallback;
import com.transsion.xlauncher.library.engine.bean.info.FlashListBean;

import org.xutils.http.RequestParams;

class FlashListCallback extends DefaultCallback<FlashListBean> {
    final ResultCallback callback;
    final RequestParams requestParams;
    final String tag;
    FlashListCallback(final RequestParams requestParams, final ResultCallback callback, final String tag) {
        super();
        this.requestParams = requestParams;
        this.callback = callback;
        this.tag = tag;
    }
    
    @Override
    public void onError(final Throwable t, final boolean b) {
        super.onError(t, b);
        Log.getStackTraceString(t);
        if (this.callback != null) {
            this.callback.onError(this.tag);
        }
    }
    
    @Override
    public void onSuccess(final FlashListBean flashListBean) {
        super.onSuccess(flashListBean);
        LobbyLog.logLong("api_x onSuccess", new StringBuilder("request   Params=(").append(this.requestParams.toString()).append(")\n Response= ").append(flashListBean.toString()).toString());
        // Any exception thrown while reading the response, such as a null getData(), is caught
        // silently, and then the callback hears neither success nor error.
        try {
            if (flashListBean.getCode() == 1000) {
                if (this.callback != null) {
                    this.callback.onSuccess(flashListBean.getData().getResult(), this.tag);
                }
                return;
            }
            // A null throwable is passed to the base handler for the error path, which ends with
            // callback.onError(tag).
            this.onError(null, false);
        }
        catch (Exception ex) {
        }
    }
}
