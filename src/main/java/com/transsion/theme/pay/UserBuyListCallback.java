/*
 * Receives the purchase-list reply from getUserBuyList and keeps userId and resourceType so that
 * UserBuyListRetry can fetch the same list again. A 401 with needRetry set queues one retry
 * through requestAgain. Other errors report -1 through onCountParsed. On success the body is
 * cached first and then passed to the listener's onError, so the stored copy is already updated
 * when the listener runs.
 */
package com.transsion.theme.pay;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.network.DataParseListener;
import com.transsion.xaccounter.AccountProvider;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

class UserBuyListCallback extends StringCallback {

    final DataParseListener listener;
    final boolean needRetry;
    final long userId;
    final String resourceType;

    UserBuyListCallback(DataParseListener listener, boolean needRetry, long userId, String resourceType) {
        this.listener = listener;
        this.needRetry = needRetry;
        this.userId = userId;
        this.resourceType = resourceType;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // The retry calls getUserBuyList with needRetry false, so a second 401 falls through to
        // the -1 report.
        if (response != null && response.code() == 401 && needRetry) {
            AccountProvider.getAccount().requestAgain(new UserBuyListRetry(this));
        } else {
            if (listener != null) {
                listener.onCountParsed(-1);
            }
        }
        // Closes the response whether or not a retry was queued.
        HttpUtils.closeResponse(response);
    }

    @Override
    public void onSuccess(String o, Call call, Response response) {
        String json = (String) o;
        if(DebugConfig.debugLogEnabled) {
            Log.d("PayRequestManager", "getUserBuyList json = " + json);
        }
        // Caches the raw body under "user_json_pay" plus the account open id. This is skipped for
        // an empty body or when app.net.http.HttpClient.getContext() returns null.
        if (app.net.http.HttpClient.getContext() != null && !TextUtils.isEmpty(json)) {
            ThemeUtils.putPreferenceValue(app.net.http.HttpClient.getContext(), "xTheme_pref", "user_json_pay" + AccountProvider.getAccount().getProfile().accountOpenId, json);
        }
        if (listener != null) {
            // The listener receives the body even when the cache write was skipped.
            listener.onError(json);
        }
    }

}
