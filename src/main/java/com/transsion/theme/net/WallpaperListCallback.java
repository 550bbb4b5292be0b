/*
 * Turns the wallpaper-list reply into a WallpaperListResponse for an ApiCallback. A body counts as
 * success only if parseStatus gives 200, Gson parses it, and the parsed object also has status 200
 * and non-null data. Every other outcome is reported as onFailure(-3, ""), including an empty
 * body, a parse exception or an HTTP error. All request arguments are stored so that
 * WallpaperListRetry can repeat the same page after a 401.
 */
package com.transsion.theme.net;

import android.util.Log;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.xaccounter.AccountProvider;

import app.util.CommonUtils;

import okhttp3.Call;
import okhttp3.Response;

class WallpaperListCallback extends com.lzy.okgo.callback.StringCallback {
    final ThemeNetControlImp control;
    final ApiCallback callback;
    final boolean needRetry;
    final int pageNum;
    final int pageSize;
    final String sort;
    final String type;
    final String extra;

    WallpaperListCallback(ThemeNetControlImp control, ApiCallback callback, boolean needRetry, int pageNum, int pageSize, String sort, String type, String extra) {
        this.control = control;
        this.callback = callback;
        this.needRetry = needRetry;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.sort = sort;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public void onSuccess(String json, Call call, Response response) {
        if (ThemeNetControlImp.isContextGone(control)) {
            return;
        }
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugConcat("getWallpapers>>>onSuccess json=" , json , "ThemeNetControlImp");
        }

        int status = -1;
        if (TextUtils.isEmpty(json)) {
            // An empty or null body fails with -3 without any parsing.
            callback.onFailure(-3, "");
        } else {
            // The Gson instance is stored on the controller, so all callbacks of that controller
            // share one.
            if (control.gson == null) {
                control.gson = new Gson();
            }
            // parseStatus is only a first check; the body is then parsed fully, and the status is
            // checked again on the result.
            status = ThemeUtils.parseStatus(json);
            if (status == 200) {
                try {
                    WallpaperListResponse response2 = null;
                    response2 = control.gson.fromJson(json, WallpaperListResponse.class);
                    if (response2 != null
                            && 200 == response2.getStatus()
                            && response2.getData() != null) {
                        callback.onSuccess(response2, 200);
                        // Returning skips the shared failure call below; every other path through
                        // this branch falls through to it.
                        return;
                    }
                } catch (Exception e) {
                    if (DebugConfig.debugLogEnabled) {
                        CommonUtils.logDebugException("getWallpapers parse json error=" , e , "ThemeNetControlImp");
                    }
                }
            }
            // Reached for a non-200 status, a null result, null data or a parse exception. For
            // example, {"status":200,"data":null} fails here.
            callback.onFailure(-3, "");
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        if (ThemeNetControlImp.isContextGone(control)) {
            return;
        }
        if (DebugConfig.debugLogEnabled) {
            Log.d("ThemeNetControlImp", "etWallpapers>>>onError");
        }
        // A retry needs a real 401 response and needRetry set; a failure with no response reports
        // -3 at once.
        if (response != null && response.code() == 401 && needRetry) {
            AccountProvider.getAccount().requestAgain(new WallpaperListRetry(this));
        } else {
            callback.onFailure(-3, "");
        }
        HttpUtils.closeResponse(response);
    }
}
