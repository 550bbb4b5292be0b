package com.transsion.theme.pay;

import android.util.Log;

import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.network.DataParseListener;
import com.transsion.xaccounter.AccountProvider;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Handler for getPayResult. It keeps the request arguments for PayResultRetry.
 */
class PayResultCallback extends StringCallback {

    final DataParseListener listener;
    final boolean needRetry;
    final long userId;
    final int resourceId;
    final String resourceType;

    PayResultCallback(DataParseListener listener, boolean needRetry, long userId, int resourceId, String resourceType) {
        this.listener = listener;
        this.needRetry = needRetry;
        this.userId = userId;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        if(DebugConfig.debugLogEnabled) {
            Log.d("PayRequestManager", "getPayResult error = " + e);
        }
        // One retry on a 401 when needRetry is set. Any other failure, or a repeated 401, gives
        // -1.
        if (response != null && response.code() == 401 && needRetry) {
            AccountProvider.getAccount().requestAgain(new PayResultRetry(this));
        } else {
            if (listener != null) {
                listener.onCountParsed(-1);
            }
        }
        HttpUtils.closeResponse(response);
    }

    @Override
    public void onSuccess(String o, Call call, Response response) {
        String json = (String) o;
        if(DebugConfig.debugLogEnabled) {
            Log.d("PayRequestManager", "getPayResult json = " + json);
        }
        // Unlike the purchase and trial lists, the check result is not cached, only passed on.
        if (listener != null) {
            listener.onError(json);
        }
    }

}
