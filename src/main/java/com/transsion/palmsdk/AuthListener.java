/*
 * Relays the result of a Palm ID service login to the caller of the AuthTask that created it. On
 * error 49999 a full SDK reruns the login itself: inside the host process it authorizes the
 * request it was given, and elsewhere it launches the auth activity. Every other failure, and
 * 49999 on a non-full SDK, goes straight to the caller. On success it stores the account JSON and
 * tokens, either through XNManager in the host process or by a content-provider insert elsewhere.
 * It then reports success and flags an account change.
 */
package com.transsion.palmsdk;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.transsion.palmsdk.account.PalmAccProvider;
import com.transsion.palmsdk.account.XNManager;
import com.transsion.palmsdk.auth.AuthRequestManager;
import com.transsion.palmsdk.data.PalmAuthRequest;
import com.transsion.palmsdk.data.PalmAuthResult;

import org.json.JSONObject;

import palm.client.log.PalmLog;

public class AuthListener implements PalmID.AuthCallback {
    /**
     * Supplies the client and the caller's callback; every outcome ends in a call on
     * task.callback.
     */
    public final AuthTask task;
    /**
     * The same Bundle object (runBundle) that AuthTask.run also gives to AuthResultCallback, so
     * the "user_info" string written here lands in that shared object.
     */
    public final Bundle bundle;
    /**
     * Used only by the 49999 fallback, which reuses the request AuthTask already built instead of
     * making a new one.
     */
    public final PalmAuthRequest request;

    public AuthListener(AuthTask task, Bundle bundle, PalmAuthRequest request) {
        this.task = task;
        this.bundle = bundle;
        this.request = request;
    }

    @Override
    public void onCancel() {
        task.callback.onCancel();
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // 49999: fall back to the SDK's own login flow
        if (errorCode == 49999) {
            // Only a full SDK takes the fallback; otherwise the 49999 error reaches the caller
            // unchanged.
            if (PalmIdClient.isFullSdkOf(task.client)) {
                // In the host process the request is authorized in-process, and its result goes to
                // the AuthResultCallback held inside the request; in other processes the auth
                // activity is launched with the caller's callback.
                if (PalmIdClient.isHostProcessOf(task.client)) {
                    AuthRequestManager.getInstance(PalmIdClient.contextOf(task.client)).authorize(request);
                } else {
                    PalmIdClient.startAuthActivity(task.client, task.callback);
                }
            } else {
                task.callback.onFailure(errorCode, errorMessage);
            }
        } else {
            task.callback.onFailure(errorCode, errorMessage);
        }
    }

    @Override
    public void onSuccess(PalmAuthResult result) {
        XNManager xnManager = XNManager.InstanceHolder.INSTANCE;
        String accountJson = null;
        // Account JSON is built only when a nickname or username exists; org.json drops keys put
        // with a null value, so a null avatarUrl gives no avatarUrl field. If building fails,
        // accountJson stays null and only the tokens are saved below.
        if (null != result.getNickName() || null != result.getUserName()) {
            try {
                accountJson = new JSONObject().put("nickName", result.getNickName())
                        .put("userName", result.getUserName()).put("avatarUrl",
                                result.getAvatarUrl()).put("openId", result.getOpenid()).toString();
                bundle.putString("user_info", accountJson);
            } catch (Exception e) {
                PalmLog.logger.e(Log.getStackTraceString(e));
            }
        }
        if (PalmIdClient.isHostProcessOf(task.client)) {
            if (null != accountJson) {
                xnManager.saveAccount(PalmIdClient.contextOf(task.client), accountJson);
            }
            xnManager.saveToken(PalmIdClient.contextOf(task.client), result.getAccessToken(), result.getRefreshToken());
        } else {
            try {
                Uri accountUri = Uri.parse("content://" + PalmAccProvider.buildAuthority(PalmIdClient.contextOf(task.client)) + "/token");
                // Capacity 3 fits the at most three keys; "account" is left out when no JSON was
                // built.
                ContentValues values = new ContentValues(3);
                if (null != accountJson) {
                    values.put("account", accountJson);
                }
                values.put("aToken", result.getAccessToken());
                values.put("rToken", result.getRefreshToken());
                PalmIdClient.contextOf(task.client).getContentResolver().insert(accountUri, values);
            } catch (Exception e) {
                PalmLog.logger.e(Log.getStackTraceString(e));
            }
        }
        // Success is reported after the save attempt, and notifyAccountChanged(true) follows it.
        task.callback.onSuccess(result);
        task.client.notifyAccountChanged(true);
    }
}
