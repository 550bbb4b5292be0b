/*
 * Receives the result of the order request that PayRequestManager.getPayOrder starts, and keeps
 * every argument of that call so that a PayOrderRetry can build the same request again. A 401
 * response with needRetry set hands a retry to the account's requestAgain. Any other error reports
 * -1 through onCountParsed. A success passes the raw body string to the listener's onError.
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

class PayOrderCallback extends StringCallback {

    /**
     * May be null; both callback paths check it before use.
     */
    final DataParseListener listener;
    /**
     * These copies of the getPayOrder arguments are package-visible because PayOrderRetry reads
     * them directly.
     */
    final boolean needRetry;
    final String userId;
    final String userName;
    final int resourceId;
    final String resourceType;
    final float price;
    final String currency;

    PayOrderCallback(DataParseListener listener, boolean needRetry, String userId, String userName, int resourceId, String resourceType,
                     float price, String currency) {
        this.listener = listener;
        this.needRetry = needRetry;
        this.userId = userId;
        this.userName = userName;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.price = price;
        this.currency = currency;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // Only a 401 on the first attempt retries. While a retry is queued the listener hears
        // nothing; the retried call's callback reports instead. Because that call passes needRetry
        // false, a second 401 lands in the else branch and reports -1.
        if (response != null && response.code() == 401 && needRetry) {
            AccountProvider.getAccount().requestAgain(new PayOrderRetry(this));
        } else {
            if (listener != null) {
                listener.onCountParsed(-1);
            }
        }
        // Runs after either branch, so the response is closed whether or not a retry was queued.
        HttpUtils.closeResponse(response);
    }

    @Override
    public void onSuccess(String o, Call call, Response response) {
        String json = (String) o;
        if(DebugConfig.debugLogEnabled) {
            Log.d("PayRequestManager", "getPayOrder json = " + json);
        }
        if (listener != null) {
            // A success is reported through onError with the unparsed body, and parsing is left to
            // the listener.
            listener.onError(json);
        }
    }

}
