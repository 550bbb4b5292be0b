/*
 * Handles the reply to a praise or cancel-praise request sent by ThemeNetControlImp.putPraise and
 * reports it to a PraiseCallback. It keeps every argument of the original request so that
 * PraiseRecordRetry can resend the same request after a 401 error. Success needs a non-empty body
 * whose JSON "status" field is 200; every other result ends in onFailure(-1, "").
 */
package com.transsion.theme.net;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.xaccounter.AccountProvider;

import app.util.CommonUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class PraiseRecordCallback extends com.lzy.okgo.callback.StringCallback {
    final ThemeNetControlImp control;
    final PraiseCallback callback;
    final boolean needRetry;
    /**
     * resId, praise and value hold putPraise's currentResId, praisedFlag and positionInList, in
     * that order, for the retry.
     */
    final int resId;
    final int praise;
    final int value;

    PraiseRecordCallback(ThemeNetControlImp control, PraiseCallback callback, boolean needRetry, int resId, int praise, int value) {
        this.control = control;
        this.callback = callback;
        this.needRetry = needRetry;
        this.resId = resId;
        this.praise = praise;
        this.value = value;
    }

    @Override
    public void onSuccess(String str, Call call, Response response) {
        if (ThemeNetControlImp.isContextGone(control)) {
            return;
        }
        if (DebugConfig.debugLogEnabled) {
            StringBuilder builder = CommonUtils.newBuilderWithString("reqPraiseRecord>>>>>onSuccess: \n");
            String result = "response is null";
            if (!TextUtils.isEmpty(str)) {
                result = str;
            }

            CommonUtils.logDebugAppend(builder, result, "ThemeNetControlImp");
        }

        // Starts at -1, so an empty body, or JSON without an integer "status", falls to the
        // failure branch. For example, {"status":500} parses to 500 and fails, while
        // {"status":200} succeeds.
        int status = -1;
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject json = new JSONObject(str);
                status = json.getInt("status");
            } catch (JSONException e) {
                // ignore
            }
        } else {
            // An empty or null body is replaced with "" here, but status stays -1, so this path
            // always reports failure.
            str = "";
        }
        switch (status) {
            case 200: {
                callback.onSuccess(str, status);
                break;
            }
            default: {
                callback.onFailure(-1, "");
                break;
            }
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        if (ThemeNetControlImp.isContextGone(control)) {
            return;
        }
        if (DebugConfig.debugLogEnabled) {
            Log.d("ThemeNetControlImp", CommonUtils.newBuilderWithString("reqPraiseRecord>>>>>onError:").append(e.getMessage()).toString());
        }
        // A null response, as on a network failure with no reply, skips the retry and reports
        // failure directly.
        if (response != null && response.code() == 401 && needRetry) {
            AccountProvider.getAccount().requestAgain(new PraiseRecordRetry(this));
        } else {
            callback.onFailure(-1, "");
        }
        HttpUtils.closeResponse(response);
    }
}
