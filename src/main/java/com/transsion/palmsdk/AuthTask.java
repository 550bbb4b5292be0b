/*
 * Makes one login attempt for a PalmIdClient and reports the outcome to the given callback. In
 * silent mode it first checks three things, failing early with a distinct code: the installed
 * app's SDK-version metadata, a logged-in account, and a stored logout flag. It then tries to bind
 * to the Palm ID service intent found by PalmLog.findPalmIdIntent, and a bound connection returns
 * its result through an AuthListener. If there is no intent or both binds fail, a full SDK falls
 * back to its own login flow, while any other SDK fails with 40102.
 */
package com.transsion.palmsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.transsion.palmsdk.auth.AuthRequestManager;
import com.transsion.palmsdk.data.PalmAuthRequest;

import palm.auth.PalmLinkConnection;
import palm.client.log.PalmLog;

public class AuthTask implements Runnable {
    public final PalmIdClient client;
    public final PalmID.AuthCallback callback;
    public final Bundle bundle;
    /**
     * When true, run() applies the silent-mode checks and marks the service request as silent.
     */
    public final boolean silent;

    public AuthTask(PalmIdClient client, PalmID.AuthCallback callback, Bundle bundle, boolean silentMode) {
        this.client = client;
        this.callback = callback;
        this.bundle = bundle;
        silent = silentMode;
    }

    @Override
    public void run() {
        // Shared by AuthResultCallback and AuthListener, so both work on the same per-run Bundle.
        Bundle runBundle = new Bundle();
        // Built up front because the in-process authorize path needs it, both directly below and
        // through AuthListener's 49999 fallback.
        PalmAuthRequest authRequest = new PalmAuthRequest(PalmIdClient.authParamOf(client),
                PalmIdClient.isFullSdkOf(client), new AuthResultCallback(this, runBundle));
        if (silent) {
            boolean isSupport = false;
            try {
                PackageManager pm = PalmIdClient.contextOf(client).getPackageManager();
                // A missing package throws, which is caught below, so isSupport stays false and
                // the run fails with 40102.
                ApplicationInfo info = pm.getApplicationInfo("tech.belraria.id",
                        PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (null != metaData && metaData.getString
                        ("palm_sdk_version", "").compareTo("1.0.2.05") >= 0) {
                    isSupport = true;
                }
            } catch (Exception ignore) {
            }
            if (!isSupport) {
                callback.onFailure(40102, "not support silent mode");
                return;
            }
            if (!client.hasLoggedInAccount()) {
                callback.onFailure(40105, "palm id not login");
                return;
            }
            try {
                // An exception while reading these preferences is ignored, and the silent attempt
                // goes on.
                SharedPreferences preferences = PalmIdClient.contextOf(client).getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
                // A stored "user_log_out" of true rejects the silent attempt with 30000.
                if (preferences.getBoolean("user_log_out", false)) {
                    callback.onFailure(30000, "user logout before");
                    return;
                }
            } catch (Exception ignore) {
            }
        }
        Intent intent = PalmLog.findPalmIdIntent(PalmIdClient.contextOf(client), false);
        PalmLog.logger.d("palm id intent = " + intent);
        if (null != intent) {
            PalmAuthParam copyParam = PalmIdClient.authParamOf(client).copy();
            // A non-full SDK sends the parameters with previous-login display turned off.
            if (!PalmIdClient.isFullSdkOf(client)) {
                copyParam.setShowPrevLogin(false);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("auth_param", copyParam);
            // host_mode mirrors the flag carried on the found intent, defaulting to false.
            bundle.putBoolean("host_mode", intent.getBooleanExtra("host_mode", false));
            // The key is added only when silent, so a normal run sends no silent_mode entry.
            if (silent) {
                bundle.putBoolean("silent_mode", silent);
            }
            AuthListener authListener = new AuthListener(this, runBundle, authRequest);
            // Up to two bind attempts, each with a fresh PalmLinkConnection that shares the same
            // bundle and listener; the first successful bind returns, and its result then arrives
            // through authListener.
            for (int i = 0; i < 2; i++) {
                PalmLinkConnection serviceClient = new PalmLinkConnection(PalmIdClient.contextOf(client), intent, bundle, authListener, PalmIdClient.isHostProcessOf(client));
                if (serviceClient.bind()) {
                    return;
                }
            }
        }
        // Reached when no service intent was found or both binds failed.
        if (PalmIdClient.isFullSdkOf(client)) {
            if (PalmIdClient.isHostProcessOf(client)) {
                AuthRequestManager.getInstance(PalmIdClient.contextOf(client)).authorize(authRequest);
            } else {
                PalmIdClient.startAuthActivity(client, callback);
            }
        } else {
            // Without a full SDK there is no local flow, so the caller gets 40102, the same code
            // silent mode uses when unsupported.
            callback.onFailure(40102, "palm id service unavailable");
        }
    }

}
