/*
 * Receives the trial-list reply from getUserTrialList and keeps userId so that UserTrialListRetry
 * can repeat the request. A 401 with needRetry set queues one retry, and other errors report -1
 * through onCountParsed. A non-empty success body is cached and then passed to the listener's
 * onError.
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

class UserTrialListCallback extends StringCallback {

    final DataParseListener listener;
    final boolean needRetry;
    final long userId;

    UserTrialListCallback(DataParseListener listener, boolean needRetry, long userId) {
        this.listener = listener;
        this.needRetry = needRetry;
        this.userId = userId;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // Only the first attempt can retry, because the retry passes needRetry false.
        if (response != null && response.code() == 401 && needRetry) {
            AccountProvider.getAccount().requestAgain(new UserTrialListRetry(this));
        } else {
            if (listener != null) {
                listener.onCountParsed(-1);
            }
        }
        // Closes the response on both branches.
        HttpUtils.closeResponse(response);
    }

    @Override
    public void onSuccess(String o, Call call, Response response) {
        String json = (String) o;
        if(DebugConfig.debugLogEnabled) {
            Log.d("PayRequestManager", "getUserTrialList json = " + json);
        }
        // Writes the same "user_json_trial" key as TrialHistoryCallback, so whichever reply
        // arrives last is the one kept. The write is skipped for an empty body or when
        // getContext() returns null.
        if (app.net.http.HttpClient.getContext() != null && !TextUtils.isEmpty(json)) {
            ThemeUtils.putPreferenceValue(app.net.http.HttpClient.getContext(), "xTheme_pref", "user_json_trial" + AccountProvider.getAccount().getProfile().accountOpenId, json);
        }
        if (listener != null) {
            listener.onError(json);
        }
    }

}
