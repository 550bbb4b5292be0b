/*
 * Receives the result of updatePayOrder and keeps orderNo and status so that UpdatePayOrderRetry
 * can send the same update again. A 401 with needRetry set queues that single retry through
 * requestAgain. Other errors are logged when debug logging is on and report -1 through
 * onCountParsed. A success passes the raw body to the listener's onError.
 */
package com.transsion.theme.pay;

import android.util.Log;

import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.network.DataParseListener;
import com.transsion.xaccounter.AccountProvider;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

class UpdatePayOrderCallback extends StringCallback {

    final DataParseListener listener;
    final boolean needRetry;
    final String orderNo;
    final int status;

    UpdatePayOrderCallback(DataParseListener listener, boolean needRetry, String orderNo, int status) {
        this.listener = listener;
        this.needRetry = needRetry;
        this.orderNo = orderNo;
        this.status = status;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        if(DebugConfig.debugLogEnabled) {
            Log.d("PayRequestManager", "updatePayOrder error = " + e);
        }
        // The listener is not called while a retry is queued; the retried call's callback reports
        // instead, and it cannot retry again.
        if (response != null && response.code() == 401 && needRetry) {
            AccountProvider.getAccount().requestAgain(new UpdatePayOrderRetry(this));
        } else {
            if (listener != null) {
                listener.onCountParsed(-1);
            }
        }
        // Closes the response after either branch.
        HttpUtils.closeResponse(response);
    }

    @Override
    public void onSuccess(String o, Call call, Response response) {
        String json = (String) o;
        if(DebugConfig.debugLogEnabled) {
            Log.d("PayRequestManager", "updatePayOrder json = " + json);
        }
        if (listener != null) {
            listener.onError(json);
        }
    }

}
