/*
 * Handles the weekly-details reply sent by ThemeNetControlImp.requestWeeklyDetails and passes a
 * parsed WeeklyDetailsResponse to an ApiCallback. Success needs parseStatus to give 200 and the
 * Gson result to carry status 200. If the status is 200 but parsing fails, the failure is -1 with
 * the response message; any other status fails with the code from HttpUtils.parseErrorCode. Errors
 * report -1 with the exception message, except a 401 with needRetry, which queues a
 * WeeklyDetailsRetry for the same page.
 */
package com.transsion.theme.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.xaccounter.AccountProvider;

import app.util.CommonUtils;

import okhttp3.Call;
import okhttp3.Response;

class WeeklyDetailsCallback extends com.lzy.okgo.callback.StringCallback {
    final ThemeNetControlImp control;
    final ApiCallback callback;
    final boolean needRetry;
    /**
     * pageNum and pageSize are kept only so the retry asks for the same page.
     */
    final int pageNum;
    final int pageSize;

    WeeklyDetailsCallback(ThemeNetControlImp control, ApiCallback callback, boolean needRetry, int pageNum, int pageSize) {
        this.control = control;
        this.callback = callback;
        this.needRetry = needRetry;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public void onSuccess(String str, Call call, Response response) {
        if (ThemeNetControlImp.isContextGone(control)) {
            return;
        }
        if (DebugConfig.debugLogEnabled) {
            StringBuilder builder = CommonUtils.newBuilderWithString("reqWeeklyDetails>>>>>onSuccess:");
            String result = "response is null";
            if (!TextUtils.isEmpty(str)) {
                result = str;
            }

            CommonUtils.logDebugAppend(builder, result, "ThemeNetControlImp");
        }
        int status = ThemeUtils.parseStatus(str);
        switch (status) {
            case 200: {
                WeeklyDetailsResponse weeklyDetails = null;
                try {
                    if (control.gson == null) {
                        control.gson = new Gson();
                    }
                    weeklyDetails = control.gson.fromJson(str, WeeklyDetailsResponse.class);
                    // The parsed status is checked again; a mismatch falls through to the -1
                    // failure below, not to the default branch.
                    if (weeklyDetails != null && weeklyDetails.getStatus() == 200) {
                        callback.onSuccess(weeklyDetails, weeklyDetails.getStatus());
                        return;
                    }
                } catch (Exception ee) {
                    // ingore
                }
                callback.onFailure(-1, response.message());
                break;
            }
            default: {
                // Non-200 statuses are mapped by parseErrorCode, so the caller never receives the
                // raw status.
                callback.onFailure(HttpUtils.parseErrorCode(status), "");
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
            Log.d("ThemeNetControlImp", CommonUtils.newBuilderWithString("reqWeeklyDetails>>>>>onError:").append(e.getMessage()).toString());
        }
        // Only a 401 with a response and needRetry set is retried; otherwise the exception message
        // goes to the caller.
        if (response != null && response.code() == 401 && needRetry) {
            AccountProvider.getAccount().requestAgain(new WeeklyDetailsRetry(this));
        } else {
            callback.onFailure(-1, e.getMessage());
        }
        HttpUtils.closeResponse(response);
    }
}
