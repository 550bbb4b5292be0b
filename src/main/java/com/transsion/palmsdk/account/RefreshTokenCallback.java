package com.transsion.palmsdk.account;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import palm.client.log.PalmLog;
import palm.client.net.ResultCallback;

import com.transsion.palmsdk.PalmID;
import com.transsion.palmsdk.data.PalmTokenInfo;

/**
 * Finishes a token refresh started by AccountOpsImpl.refreshToken. On success it saves the new
 * pair and refresh time, then passes the access token on. On failure it passes the error on, and
 * code 40055 also clears the local login. The callback is optional, so a refresh started without
 * one still updates storage.
 */
public class RefreshTokenCallback implements ResultCallback {

    private final AccountOpsImpl impl;
    private final Context context;
    private final PalmID.Callback callback;

    public RefreshTokenCallback(AccountOpsImpl impl, Context context, PalmID.Callback callback) {
        this.impl = impl;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        PalmLog.logger.d("refreshToken errorCode = " + errorCode + ", errorMessage = " + errorMessage);
        // 40055 clears both config and account and drops the login flag, then broadcasts so
        // listeners see the sign-out. Because config is set to "", getConfig returns null
        // afterwards.
        if (errorCode == 40055) {
            // 静默登出：清除本地账号与token
            PalmLog.logger.d("silentLogout");
            if (XNManager.getStore(impl.manager) != null) {
                XNManager.getStore(impl.manager).storage.saveString("config", "");
                XNManager.getStore(impl.manager).storage.saveString("account", "");
            }
            XNManager.getPrefs(impl.manager).edit().putBoolean("is_logged_in", false).apply();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("intent.action.PALM_ID_CHANGE"));
        }
        if (callback != null) {
            callback.onFailure(errorCode, errorMessage);
        }
    }

    @Override
    public void onSuccess(Object data) {
        PalmTokenInfo tokenInfo = (PalmTokenInfo) data;
        PalmLog.logger.d("refreshToken onSuccess");
        impl.saveToken(context, tokenInfo.access_token, tokenInfo.refresh_token);
        // Records the refresh time even when saveToken skipped it, i.e. when the store is null or
        // the new access token is empty.
        XNManager.getPrefs(impl.manager).edit().putLong("key_refresh_time", System.currentTimeMillis()).apply();
        if (callback != null) {
            callback.onSuccess(tokenInfo.access_token);
        }
    }
}
