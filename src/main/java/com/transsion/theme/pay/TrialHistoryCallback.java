/*
 * Handles the reply to putTrialHistory, which has no listener to report to. A 401 with needRetry
 * set queues one TrialHistoryRetry, and any other failure only closes the response. A non-empty
 * success body is stored in "xTheme_pref" under "user_json_trial" plus the account open id.
 * UserTrialListCallback writes that same key, so this reply replaces the cached trial list.
 */
package com.transsion.theme.pay;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.xaccounter.AccountProvider;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

class TrialHistoryCallback extends StringCallback {

    final boolean needRetry;
    final long userId;
    final int resId;

    TrialHistoryCallback(boolean needRetry, long userId, int resId) {
        this.needRetry = needRetry;
        this.userId = userId;
        this.resId = resId;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        // Unlike the other callbacks, this one does not call super.onError.
        if (response != null && response.code() == 401 && needRetry) {
            AccountProvider.getAccount().requestAgain(new TrialHistoryRetry(this));
        }
        HttpUtils.closeResponse(response);
    }

    @Override
    public void onSuccess(String o, Call call, Response response) {
        String json = (String) o;
        if(DebugConfig.debugLogEnabled) {
            Log.d("PayRequestManager", "getUserTrialList json = " + json);
        }
        if (app.net.http.HttpClient.getContext() != null && !TextUtils.isEmpty(json)) {
            ThemeUtils.putPreferenceValue(app.net.http.HttpClient.getContext(), "xTheme_pref", "user_json_trial" + AccountProvider.getAccount().getProfile().accountOpenId, json);
        }
    }

}
