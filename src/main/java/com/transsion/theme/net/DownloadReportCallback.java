/*
 * Handles the reply to a download-record report sent by ThemeNetControlImp.putDownload. Success is
 * ignored; on a 401 error, when retryOnUnauthorized is set, a one-time call to
 * downloadWithLoginCheck is handed to the account's requestAgain.
 */
package com.transsion.theme.net;

import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.xaccounter.AccountProvider;

import okhttp3.Call;
import okhttp3.Response;

class DownloadReportCallback extends com.lzy.okgo.callback.StringCallback {
    final ThemeNetControlImp owner;
    final boolean retryOnUnauthorized;
    final int resId;
    DownloadReportCallback(ThemeNetControlImp owner, boolean retryOnUnauthorized, int resId) {
        this.owner = owner;
        this.retryOnUnauthorized = retryOnUnauthorized;
        this.resId = resId;
    }

    @Override
    public void onSuccess(String str, Call call, Response response) {
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        // -1 stands for "no HTTP response", so a null response can never take the 401 path.
        int code = -1;
        if (response != null) {
            code = response.code();
        }
        if (code == 401 && retryOnUnauthorized) {
            AccountProvider.getAccount().requestAgain(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // Passing false means the repeated report cannot queue another retry, so there
                    // is at most one extra attempt.
                    owner.downloadWithLoginCheck(resId, false);
                }
            });
        }
        HttpUtils.closeResponse(response);
    }
}
