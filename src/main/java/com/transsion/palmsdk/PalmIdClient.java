/*
 * Implements the PalmID entry points for one app: login, logout, open API requests, reading
 * profile and token, and opening the account center. The constructor decides whether this process
 * is the host process named in the auth param, and whether the full SDK classes are packaged;
 * these two flags choose every later path. In the host process, account state is read and written
 * through XNManager directly, while other processes query the host's account provider by content
 * URI. Authorization runs as an AuthTask on the shared executor, and analytics events record each
 * start and outcome.
 */
package com.transsion.palmsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.transsion.gslb.GslbSdk;
import com.transsion.palmsdk.account.PalmAccProvider;
import com.transsion.palmsdk.account.XNManager;
import com.transsion.palmsdk.data.PalmAuthResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import palm.auth.PalmLinkConnection;
import palm.auth.RefreshReceiver;
import palm.auth.PalmIdChangeReceiver;
import palm.client.net.PalmHttpClient;
import palm.client.log.PalmLog;
import palm.client.log.ExecutorHolder;
import analytics.EventTracker;
import push.gateway.PushHttpUtil;

public class PalmIdClient extends PalmID {

    /**
     * Application context, so the client never holds an Activity.
     */
    private final Context appContext;

    private final PalmAuthParam authParam;

    /**
     * Both flags are set once in the constructor. fullSdk becomes true when the embedded account
     * classes load, and hostProcess when this process matches the configured process name.
     */
    private boolean fullSdk = false;
    private boolean hostProcess = false;

    /**
     * Assigned only in the host process; receives account-change broadcasts from the system and
     * from the local broadcast manager.
     */
    private PalmIdChangeReceiver loginReceiver;

    public PalmIdClient(Context context, PalmAuthParam authParam) {
        this.appContext = context.getApplicationContext();
        this.authParam = authParam;
        authParam.loadPackageSignature(context);
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        com.transsion.ga.AthenaAnalytics.init(appContext, "", 7710, false, false);
        GslbSdk.init(appContext, new String[] {"account.idcloud.example", "auth-account.idcloud.example", "api-cloud.idcloud.example"}, (GslbSdk.InitListener) null);
        String hostProcessName = authParam.getProcessName();
        // An empty process name in the param makes every process count as the host.
        if (TextUtils.isEmpty(hostProcessName)) {
            hostProcess = true;
        } else {
            String processName = null;
            try {
                // Android P added Application.getProcessName; older releases look up this pid in
                // the running process list. If nothing is found or an exception occurs, the
                // package name is used, which is the main process's default name.
                if (sdkInt >= Build.VERSION_CODES.P) {
                    processName = Application.getProcessName();
                } else {
                    int pid = android.os.Process.myPid();
                    ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                    if (processes != null) {
                        for (ActivityManager.RunningAppProcessInfo info : processes) {
                            if (info.pid == pid) {
                                processName = info.processName;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(processName)) {
                processName = appContext.getPackageName();
            }
            // Example: a param naming "com.app:remote" makes the main process "com.app" a non-host
            // process.
            hostProcess = TextUtils.equals(hostProcessName, processName);
        }
        // A different marker class is probed for each process kind; a failed lookup leaves fullSdk
        // false.
        try {
            if (hostProcess) {
                Class.forName("com.transsion.xuanniao.account.api.PalmInitialize");
            } else {
                Class.forName("com.transsion.xuanniao.account.login.view.LoginActivity");
            }
            fullSdk = true;
        } catch (Exception ignore) {
        }
        if (hostProcess) {
            ExecutorHolder instance = ExecutorHolder.getInstance();
            // Host-only setup: the init task runs off the calling thread, and receivers are
            // registered once for account changes, time ticks and connectivity changes.
            instance.executor.execute(new InitTask(this, appContext));
            loginReceiver = new PalmIdChangeReceiver(this.authParam);
            IntentFilter filter = new IntentFilter();
            filter.addAction("intent.action.PALM_ID_CHANGE");
            // Android 13 introduced the export flag for runtime receivers; RECEIVER_EXPORTED lets
            // broadcasts from other apps reach the receiver.
            if (sdkInt >= android.os.Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(loginReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                appContext.registerReceiver(loginReceiver, filter);
            }
            // Added after the system registration, so only the local-broadcast registration also
            // listens for the silent logout action.
            filter.addAction("intent.action.SILENT_LOGOUT");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(loginReceiver, filter);
            IntentFilter connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(Intent.ACTION_TIME_TICK);
            connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (sdkInt >= android.os.Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(new RefreshReceiver(), connectivityFilter, Context.RECEIVER_EXPORTED);
            } else {
                appContext.registerReceiver(new RefreshReceiver(), connectivityFilter);
            }
        } else {
            PushHttpUtil.maxRetries = this.authParam.getLoginType();
        }
        PalmLog.logger.d("initSDK isFullSDK = " + fullSdk + ", version = " + "2.0.0.38");
    }

    @Override
    public void login(Context context, AuthCallback callback) {
        startAuth(context, false, callback);
    }

    /**
     * Signs the stored account out: the empty token clears it and the logged-in flag, and the
     * login-state listeners hear of it. With no account signed in the callback gets a failure.
     */
    @Override
    public void logout(Context context, boolean forceWeb, AuthCallback callback) {
        if (!isLoggedIn()) {
            if (callback != null) {
                // Nothing is cleared when no account is signed in. The code returned is 30000, the
                // same code AuthTask uses for a prior logout.
                callback.onFailure(30000, "not logged in");
            }
            return;
        }
        XNManager.InstanceHolder.INSTANCE.saveToken(appContext, "", "");
        notifyAccountChanged(false);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Login entry shared by login() and silent callers. It sends the start event and wraps the
     * caller's callback. It then fails at once without network, succeeds at once from the stored
     * token and account when already logged in, or queues an AuthTask. The immediate outcomes
     * arrive on the calling thread; the queued task reports later, off that thread.
     */
    public void startAuth(Context context, boolean silentMode, AuthCallback callback) {
        XNManager xnManager = XNManager.InstanceHolder.INSTANCE;
        Bundle bundle = new Bundle();
        bundle.putString("appid", authParam.getClientId());
        bundle.putString("version", "2.0.0.38");
        // Only an Activity context records its class name as the source.
        if (context instanceof Activity) {
            bundle.putString("ti_s_source", context.getClass().getSimpleName());
        }
        EventTracker startTracker = new EventTracker("sdk_start_auth", 7710);
        startTracker.withParams(bundle, null);
        startTracker.send();
        // Wraps the caller's callback so that a null callback is tolerated. On success, a
        // configured result activity receives the tokens instead of the callback.
        final AuthCallback finalListener = new AuthCallback() {
            @Override
            public void onCancel() {
                PalmLog.logger.d("onCancel");
                if (null != callback) {
                    callback.onCancel();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                PalmLog.logger.d("onFailure errorCode = " + errorCode + ", errorMessage = " +
                        errorMessage);
                if (null != callback) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(PalmAuthResult result) {
                PalmLog.logger.d("onSuccess");
                String resultActivity = authParamOf(PalmIdClient.this).getIntentActivity();
                // When an intent activity is set, the caller's onSuccess is never called; the
                // activity is started with token_info and user_info extras instead. user_info
                // stays empty when neither nick name nor user name is present.
                if (!TextUtils.isEmpty(resultActivity)) {
                    String aTokenJson = "";
                    String accountJson = "";
                    try {
                        aTokenJson = new JSONObject().put("access_token",
                                        result.getAccessToken())
                                .put("refresh_token", result.getRefreshToken())
                                .put("open_id", result.getOpenid()).toString();
                        if (null != result.getNickName() || null != result.getUserName()) {
                            accountJson = new JSONObject().put("nickName", result.getNickName())
                                    .put("userName", result.getUserName()).put("avatarUrl",
                                            result.getAvatarUrl()).toString();
                        }
                    } catch (Exception e) {
                        PalmLog.logger.e(Log.getStackTraceString(e));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("token_info", aTokenJson);
                    bundle.putString("user_info", accountJson);
                    try {
                        // NEW_TASK is needed because the start uses the application context rather
                        // than an Activity.
                        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName(contextOf(PalmIdClient.this), resultActivity)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(bundle);
                        contextOf(PalmIdClient.this).startActivity(intent);
                    } catch (Exception e) {
                        PalmLog.logger.e(Log.getStackTraceString(e));
                    }
                } else if (null != callback) {
                    callback.onSuccess(result);
                }
            }
        };
        // Without network this fails with 40103 and sends the callback event itself, since no
        // AuthTask will run to send it.
        if (!PalmLog.isNetworkAvailable(appContext)) {
            finalListener.onFailure(40103, "network unavailable");
            bundle.putString("ti_s_result", "failure");
            bundle.putInt("errcode", 40103);
            EventTracker callbackTracker = new EventTracker("sdk_start_auth_callback", 7710);
            callbackTracker.withParams(bundle, null);
            callbackTracker.send();
            return;
        }
        if (isLoggedIn()) {
            // Already logged in: the result is rebuilt from the stored token and account, with no
            // AuthTask and no callback event.
            finalListener.onSuccess(new PalmAuthResult(xnManager.getToken(appContext), xnManager.getAccount(appContext)));
            PalmLog.logger.d("palm id is already logged in");
            return;
        }
        if (hostProcess) {
            // Runs on the calling thread before the AuthTask is queued, and only in the host
            // process.
            xnManager.onStateChanged(appContext, authParam.getClientId(), authParam.getLoginType());
        }
        ExecutorHolder instance = ExecutorHolder.getInstance();
        instance.executor.execute(new AuthTask(this, finalListener, bundle, silentMode));
    }

    @Override
    public void request(String api, String token, Map<String, Object> params, Callback<String> callback) {
        Bundle data = new Bundle();
        data.putString("appid", authParam.getClientId());
        data.putString("version", "2.0.0.38");
        data.putString("param", api);
        EventTracker openApiTracker = new EventTracker("sdk_openapi", 7710);
        openApiTracker.withParams(data, null);
        openApiTracker.send();
        if (TextUtils.isEmpty(api) || TextUtils.isEmpty(token)) {
            callback.onFailure(40101, "invalid arguments");
            data.putString("ti_s_result", "failure");
            data.putInt("errcode", 40101);
            EventTracker callbackTracker = new EventTracker("sdk_openapi_callback", 7710);
            callbackTracker.withParams(data, null);
            callbackTracker.send();
            return;
        }
        if (!PalmLog.isNetworkAvailable(appContext)) {
            callback.onFailure(40103, "network unavailable");
            data.putString("ti_s_result", "failure");
            data.putInt("errcode", 40103);
            EventTracker callbackTracker = new EventTracker("sdk_openapi_callback", 7710);
            callbackTracker.withParams(data, null);
            callbackTracker.send();
            return;
        }
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + token);
        header.put("Client-ID", authParam.getClientId());
        PalmHttpClient.getInstance().requestAsync(api, header, null, new OpenApiCallback(callback, data));
    }

    @Override
    public Profile getProfile() {
        Cursor cursor = null;
        try {
            String profileJson = null;
            if (hostProcess) {
                XNManager instance = XNManager.InstanceHolder.INSTANCE;
                profileJson = instance.getAccount(appContext);
            } else {
                Uri uri = Uri.parse("content://" + PalmAccProvider.buildAuthority(appContext) + "/profile");
                cursor = appContext.getContentResolver().query(uri, null, null, null, null);
                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    profileJson = cursor.getString(0);
                }
            }
            if (null == profileJson) {
                return null;
            }
            return new Gson().fromJson(profileJson, Profile.class);
        } catch (Exception e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public String getToken() {
        Cursor cursor = null;
        try {
            if (hostProcess) {
                XNManager instance = XNManager.InstanceHolder.INSTANCE;
                return instance.getToken(appContext);
            }
            Uri uri = Uri.parse("content://" + PalmAccProvider.buildAuthority(appContext) + "/token");
            cursor = appContext.getContentResolver().query(uri, null, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getString(0);
            }
        } catch (Exception e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        Cursor cursor = null;
        try {
            boolean isLogged = false;
            if (hostProcess) {
                XNManager instance = XNManager.InstanceHolder.INSTANCE;
                return instance.isLoggedIn(appContext);
            }
            Uri uri = Uri.parse("content://" + PalmAccProvider.buildAuthority(appContext) + "/status");
            cursor = appContext.getContentResolver().query(uri, null, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                isLogged = (1 == cursor.getInt(0));
            }
            return isLogged;
        } catch (Exception e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void launchLogin(Activity context, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("appid", authParam.getClientId());
        bundle.putString("version", "2.0.0.38");
        EventTracker centerTracker = new EventTracker("sdk_open_palm_center", 7710);
        centerTracker.withParams(bundle, null);
        centerTracker.send();
        if (null == context) {
            Log.e("PalmSDK", "invalid arguments");
            return;
        }
        try {
            boolean isLogged = isLoggedIn();
            PalmLog.logger.d("isLogged = " + isLogged);
            if (fullSdk) {
                Class<?> accountCls = Class.forName("com.transsion.xuanniao" +
                        ".account.center.view.UserCenterActivity");
                Intent intent = new Intent(appContext, accountCls);
                context.startActivity(intent);
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setClassName("tech.belraria.id", "com.transsion.xuanniao" +
                            ".account.center.view.UserCenterActivity");
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.e("PalmSDK", Log.getStackTraceString(e));
                }
            }
        } catch (Exception e) {
            Log.e("PalmSDK", Log.getStackTraceString(e));
        }
    }

    /**
     * These static accessors let the other classes of this package read a given client's private
     * state.
     */
    public static PalmAuthParam authParamOf(PalmIdClient thiz) {
        return thiz.authParam;
    }

    public static boolean isFullSdkOf(PalmIdClient thiz) {
        return thiz.fullSdk;
    }

    public static Context contextOf(PalmIdClient thiz) {
        return thiz.appContext;
    }

    public static boolean isHostProcessOf(PalmIdClient thiz) {
        return thiz.hostProcess;
    }

    /**
     * Binds to this app's own auth service by action, restricted by setPackage to this app's
     * package. At most two attempts are made, stopping at the first that binds.
     */
    public static void startAuthActivity(PalmIdClient thiz, AuthCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("auth_param", thiz.authParam.copy());
        Intent intent = new Intent("intent.action.PALM_ACCOUNT_AUTH");
        intent.setPackage(thiz.appContext.getPackageName());
        for (int i = 0; i < 2; i++) {
            PalmLinkConnection serviceClient = new PalmLinkConnection(thiz.appContext, intent, bundle, callback, thiz.hostProcess);
            if (serviceClient.bind()) {
                return;
            }
        }
    }

    /**
     * Compares the hash published by the companion app's provider with a hash of the local
     * profile, and forces an account refresh when they differ. The local hash is the decimal
     * String.hashCode of avatarUrl, nickname and username concatenated. A null field adds the text
     * "null", so avatarUrl "x", nickname null and username "y" hash the text "xnully". Unknown
     * packages, no row or no local profile leave things unchanged.
     */
    public static void checkAccountHash(PalmIdClient thiz, String palmIdPackage) {
        Cursor cursor = null;
        try {
            Uri hashUri = null;
            if ("tech.belraria.id".equals(palmIdPackage)) {
                hashUri = Uri.parse("content://com.palm.id.account.AccountProvider/hash_info");
            } else if ("com.rlk.mi".equals(palmIdPackage)) {
                hashUri = Uri.parse("content://com.palm.id.old.account.AccountProvider/hash_info");
            }
            if (null != hashUri) {
                cursor = thiz.appContext.getContentResolver().query(hashUri, null, null, null, null);
            }
            if (null != cursor && cursor.moveToNext()) {
                Profile profile = thiz.getProfile();
                if (null != profile) {
                    String osHashCode = cursor.getString(0);
                    String packageHashCode = "" + (profile.avatarUrl + profile.nickname +
                            profile.username).hashCode();
                    PalmLog.logger.d("osHashCode = " + osHashCode +  ", hashCode = " +
                            packageHashCode);
                    if (!TextUtils.equals(osHashCode, packageHashCode)) {
                        XNManager manager = XNManager.InstanceHolder.INSTANCE;
                        manager.getAccountWithRefresh(thiz.appContext, true);
                    }
                }
            }
        } catch (Exception e) {
            PalmLog.logger.d(Log.getStackTraceString(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    public PalmAuthParam getAuthParam() {
        return authParam;
    }

    public static void refreshAppConfig(PalmIdClient thiz) {
        // Refreshes the cached cloud app config when it is missing or older than a day. Before the
        // user unlocks the device, the device-protected storage context is used, since credential
        // storage is not yet available. Any failure is swallowed, leaving the cache as it was.
        try {
            UserManager userManager = (UserManager) thiz.appContext.getSystemService(Context.USER_SERVICE);
            Context context;
            if (!userManager.isUserUnlocked()) {
                context = thiz.appContext.createDeviceProtectedStorageContext();
            } else {
                context = thiz.appContext;
            }
            SharedPreferences preferences = context.getSharedPreferences("palm_config", Context.MODE_PRIVATE);
            String appConfig = preferences.getString("palm_app_array", null);
            long lastUpdateTime = preferences.getLong("palm_update_time", 0);
            // The window is 24*60*60*1000 = 86,400,000 ms. Math.abs means a clock moved back by
            // more than a day also triggers a refresh.
            if (null == appConfig ||
                    Math.abs(System.currentTimeMillis() - lastUpdateTime) > 24 * 60 * 60 * 1000) {
                if (!PalmLog.isNetworkAvailable(thiz.appContext)) {
                    return;
                }
                Map<String, Object> params = PalmLog.getCommonParams(thiz.appContext);
                Map<String, String> headers = new HashMap<>();
                headers.put("Client-ID", "YOUR_CLIENT_ID");
                PalmHttpClient httpClient = PalmHttpClient.getInstance();
                String result = null;
                try {
                    // A failed POST leaves result null, and the cache stays untouched.
                    result = httpClient.doPost(httpClient.getBaseUrl() + "/app/cloud/config", headers, params);
                } catch (Exception e) {
                    PalmLog.logger.e(Log.getStackTraceString(e));
                }
                if (null != result) {
                    try {
                        JSONArray jsonObjects = new JSONObject(result).getJSONArray("cloudClientConfigs");
                        // The full response is always saved. palm_app_array and palm_update_time
                        // change only when an entry of type 17 exists; without one the time stays
                        // old, and the next call fetches again.
                        SharedPreferences.Editor editor = preferences.edit().putString("cloudClientConfigs", result);
                        for (int i = 0; i < jsonObjects.length(); i++) {
                            JSONObject jsonObject = jsonObjects.getJSONObject(i);
                            if (jsonObject.getInt("type") == 17) {
                                editor.putString("palm_app_array", jsonObject.getJSONObject("configMap").toString())
                                        .putLong("palm_update_time", System.currentTimeMillis());
                                break;
                            }
                        }
                        editor.apply();
                    } catch (Exception e) {
                        PalmLog.logger.e(Log.getStackTraceString(e));
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Asks the companion account app, found with PalmLog.findPalmIdIntent, whether it holds a
     * logged-in account. The answer is true when its /logged query returns at least one row. An
     * unknown package, no intent, a null cursor or any exception gives false.
     */
    public boolean hasLoggedInAccount() {
        Cursor cursor = null;
        try {
            Intent intent = PalmLog.findPalmIdIntent(appContext, true);
            if (null != intent) {
                String palmId = intent.getPackage();
                Uri accUri = null;
                if ("tech.belraria.id".equals(palmId)) {
                    accUri = Uri.parse("content://com.palm.id.account.AccountProvider/logged");
                } else if ("com.rlk.mi".equals(palmId)) {
                    accUri = Uri.parse("content://com.palm.id.old.account.AccountProvider/logged");
                }
                if (null != accUri) {
                    cursor = appContext.getContentResolver().query(accUri, null, null, null, null);
                    if (null != cursor) {
                        return cursor.getCount() > 0;
                    }
                }
            }
        } catch (Exception e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return false;
    }

    // 通知账户登录状态变更
    public void notifyAccountChanged(boolean logged) {
        try {
            for (LoginStateListener stateListener : loginStateListeners) {
                stateListener.onChanged(logged);
            }
        } catch (Exception e) {
            PalmLog.logger.d(Log.getStackTraceString(e));
        }
    }

    // 直接解析数据回调到APP
    public void notifyProfileChanged(String profile) {
        try {
            Profile newProfile = new Gson().fromJson(profile, Profile.class);
            if (newProfile != null) {
                for (ProfileListener listener : profileListeners) {
                    listener.onProfileLoaded(newProfile);
                }
            } else {
                Log.d("PalmSDK", "notifyProfileListener newProfile = null");
            }
        } catch (Exception e) {
            PalmLog.logger.d(Log.getStackTraceString(e));
        }
    }

}
