/*
 * Handles the reply to the praise-history query sent by ThemeNetControlImp.fetchPraiseHistory and
 * passes the outcome to an ApiCallback. Replies are dropped once the controller's context is gone.
 * A status of 200 from parseStatus is a success and any other status is a failure. On an error, a
 * 401 with needRetry set queues a PraiseHistoryRetry instead of reporting failure.
 */
package com.transsion.theme.net;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.xaccounter.AccountProvider;

import app.util.CommonUtils;

import okhttp3.Call;
import okhttp3.Response;

class PraiseHistoryCallback extends com.lzy.okgo.callback.StringCallback {
    final ThemeNetControlImp control;
    final ApiCallback callback;
    /**
     * True only on the first attempt; PraiseHistoryRetry passes false, so at most one re-request
     * happens.
     */
    final boolean needRetry;

    PraiseHistoryCallback(ThemeNetControlImp control, ApiCallback callback, boolean needRetry) {
        this.control = control;
        this.callback = callback;
        this.needRetry = needRetry;
    }

    @Override
    public void onSuccess(String str, Call call, Response response) {
        // Returning here means a released controller gets no result at all, neither success nor
        // failure.
        if (ThemeNetControlImp.isContextGone(control)) {
            return;
        }
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugConcat("reqUserPraiseHistory>>>>>onSuccess:" , str , "ThemeNetControlImp");
        }
        int status = ThemeUtils.parseStatus(str);
        switch (status) {
            case 200: {
                callback.onSuccess(str, status);
                break;
            }
            default: {
                // The parsed status itself becomes the failure code, while onError always reports
                // -1.
                callback.onFailure(status, "");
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
            CommonUtils.logDebugException("reqUserPraiseHistory>>>>>onError:" , e , "ThemeNetControlImp");
        }
        if (response != null && response.code() == 401 && needRetry) {
            AccountProvider.getAccount().requestAgain(new PraiseHistoryRetry(this));
        } else {
            callback.onFailure(-1, "");
        }
        HttpUtils.closeResponse(response);
    }
}
