/*
 * Tracks in-flight auth requests by id and runs the two flows the service hands it: authorizing a
 * caller, and returning the signed-in user's basic profile. Each flow registers the request first,
 * so its id can be resolved through getRequest while work continues elsewhere, such as in an
 * activity started with the id in the "auth_request" extra. A request leaves the map when it calls
 * succeed, fail or cancel. Those methods reach unregister through the manager set in register. The
 * map is concurrent because flows run on executor threads while other code may look up or end the
 * same request.
 */
package com.transsion.palmsdk.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import palm.client.log.PalmLog;

import app.util.CommonUtils;

import com.transsion.palmsdk.account.XNManager;
import com.transsion.palmsdk.data.PalmAuthRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AuthRequestManager {

    /**
     * Double-checked singleton; volatile makes the fully built instance visible to threads that
     * skip the lock.
     */
    private static volatile AuthRequestManager instance;
    private final Map<String, PalmAuthRequest> requestMap;
    private final Context appContext;

    private AuthRequestManager(Context context) {
        // Keeps the application context rather than the caller's, so the singleton holds no
        // activity or service; later getInstance calls ignore their context argument.
        appContext = context.getApplicationContext();
        requestMap = new ConcurrentHashMap<>();
    }

    public static AuthRequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthRequestManager.class) {
                if (instance == null) {
                    instance = new AuthRequestManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Links the request back to this manager before storing it, so a later succeed or fail can
     * remove it; a request whose id is already present replaces the earlier entry.
     */
    public void register(PalmAuthRequest request) {
        request.setManager(this);
        requestMap.put(request.getRequestId(), request);
        PalmLog.logger.d(CommonUtils.newBuilderWithString("begin request id = ").append(request.getRequestId()).toString());
    }

    /**
     * Returns null for a null or empty id, and for ids that were already ended or never
     * registered.
     */
    public PalmAuthRequest getRequest(String reqId) {
        if (TextUtils.isEmpty(reqId)) {
            return null;
        }
        return requestMap.get(reqId);
    }

    /**
     * Outcome by state: signed in and silent fetches an auth code directly; signed in and
     * interactive opens an auth screen; signed out and silent or host mode fails with 40105;
     * signed out and interactive opens the login screen. Any exception fails with 40102, which
     * also unregisters the request.
     */
    public void authorize(PalmAuthRequest request) {
        XNManager manager = XNManager.InstanceHolder.INSTANCE;
        register(request);
        try {
            boolean isLogged = manager.isLoggedIn(appContext);
            PalmLog.logger.d("isLogged = " + isLogged + " isHostMode = " + request.isHostMode());
            if (isLogged) {
                if (request.isSilent()) {
                    manager.fetchAuthCode(appContext, request.getRequestId());
                } else {
                    Intent intent;
                    // isPrevAuth is false in host mode, so host-mode requests always get the
                    // PALM_ID_AUTH action.
                    if (request.isPrevAuth()) {
                        intent = new Intent("intent.action.PALM_ID_PREV");
                    } else {
                        intent = new Intent("intent.action.PALM_ID_AUTH");
                    }
                    // Limiting the intent to this app's package keeps the implicit action from
                    // resolving to another app.
                    intent.setPackage(appContext.getPackageName());
                    intent.putExtra("auth_request", request.getRequestId());
                    // Starting an activity from an application context requires
                    // FLAG_ACTIVITY_NEW_TASK; for one specific host package the target task is
                    // also cleared.
                    if ("tech.belraria.id".equals(appContext.getPackageName())) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("android:activity.overrideTaskTransition", true);
                    appContext.startActivity(intent, bundle);
                }
            } else {
                if (request.isSilent() || request.isHostMode()) {
                    request.fail(40105, "palm id not login");
                } else {
                    Intent intent = new Intent();
                    intent.setClassName(appContext.getPackageName(), "com.transsion.xuanniao.account.login.view.LoginActivity");
                    intent.putExtra("isFinish", true);
                    // "source" carries the caller's package from the auth param, not this app's
                    // package.
                    intent.putExtra("source", request.getAuthParam().getPackageName());
                    intent.putExtra("auth_request", request.getRequestId());
                    if ("tech.belraria.id".equals(appContext.getPackageName())) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    appContext.startActivity(intent);
                }
            }
        } catch (Exception e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
            request.fail(40102, "palm id app error");
        }
    }

    /**
     * Answers through succeed unless an exception escapes. Signed out gives a bundle with only
     * status -102; signed in gives whatever user fields could be read, possibly none.
     */
    public void fetchUserInfo(final PalmAuthRequest request) {
        XNManager manager = XNManager.InstanceHolder.INSTANCE;
        register(request);
        Bundle bundle;
        try {
            boolean isLoggedIn = manager.isLoggedIn(appContext);
            PalmLog.logger.d("isLogged = " + isLoggedIn);
            if (!isLoggedIn) {
                Bundle b = new Bundle();
                b.putInt("status", -102);
                request.succeed(b);
                return;
            }
            bundle = new Bundle();
            // account read or parse errors are only logged; the bundle is still delivered
            try {
                String user = manager.getAccount(appContext);
                if (!TextUtils.isEmpty(user)) {
                    JSONObject info = new JSONObject(user);
                    // Renames the account's lowercase "nickname" and "username" keys to the
                    // camelCase keys that PalmUserInfo(String) reads.
                    JSONObject entity = new JSONObject()
                            .put("nickName", info.optString("nickname"))
                            .put("userName", info.optString("username"))
                            .put("avatarUrl", info.optString("avatarUrl"));
                    bundle.putString("user_info", entity.toString());
                    // Exposes the id only as the decimal String.hashCode of it; for example "ab"
                    // gives 97*31+98 = 3105, sent as "3105". If xuanniaoId is absent, getString
                    // throws after user_info is set, so the bundle keeps user_info without
                    // logged_id.
                    bundle.putString("logged_id", String.valueOf(info.getString("xuanniaoId").hashCode()));
                }
            } catch (Exception e) {
                PalmLog.logger.e(Log.getStackTraceString(e));
            }
            request.succeed(bundle);
        } catch (Exception e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
            request.fail(40102, "palm id app error");
        }
    }

    /**
     * Removing an unknown id has no effect, so ending a request twice changes nothing.
     */
    public void unregister(String reqId) {
        requestMap.remove(reqId);
        PalmLog.logger.d("end request id = " + reqId);
    }
}
