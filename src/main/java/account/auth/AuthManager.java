/*
 * Drives the account and authorization flows against the account server: it fetches the signed-in
 * profile, asks for an authorization code for a pending PalmAuthRequest, swaps that code for
 * tokens, and refreshes the stored token. Each outgoing call first checks for a usable network.
 * The authorization paths end by calling fail or succeed on the request that AuthRequestManager
 * holds under the given id, and by sending an analytics event. authorizeScope hands off to
 * exchangeToken when the app supplied a valid callback, and exchangeToken passes the reply to
 * AuthTokenCallback, whose retry calls exchangeToken again. Stored tokens are read through
 * AccountManager's config and written back by refreshLocalToken, which authorizeScope calls on
 * response code 40055.
 */
package account.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.transsion.itel.launcher.R;
import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.PalmID;
import com.transsion.palmsdk.auth.AuthRequestManager;
import com.transsion.palmsdk.data.PalmAuthRequest;
import com.transsion.xuanniao.account.auth.data.AuthTokenReq;
import com.transsion.xuanniao.account.auth.data.AuthTokenRes;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.CommReq;
import com.transsion.xuanniao.account.model.data.Config;
import com.transsion.xuanniao.account.model.data.LoginRes;

import app.account.broadcast.PalmIdBroadcaster;
import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.key.RequestKeys;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;
import app.ui.dialog.NetworkDialog;
import account.sdk.lib.core.common.util.AccountUtils;
import d.a.a.a.login.RefreshTokenPresenter;
import analytics.EventTracker;
import palm.client.util.AccountCleaner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Has no instance fields, so the state it uses lives in AccountManager and the AccountPrefs
 * preferences.
 */
public class AuthManager {
    public static AuthManager instance;

    /**
     * Creates the instance lazily on the first call; the second null check inside the lock stops
     * two threads that both saw null from each building one.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * Downloads the signed-in user's profile again and stores it through AccountManager. It
     * returns at once when the AccountPrefs flag says nobody is logged in, and any exception ends
     * up only in a debug log, so the caller gets neither a result nor an error.
     */
    public void fetchAccount(Context ctx) {
        try {
            Context appContext = ctx.getApplicationContext();
            SharedPreferences shared = appContext.getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
            boolean isLogin = shared.getBoolean("is_logged_in", false);
            if (!isLogin) {
                // 本地无账号
                return;
            }
            // onRetry runs the whole fetch again, including the login check. onResult saves only a
            // non-null AccountRes, so a failed or empty reply leaves the stored account as it was.
            ApiCallback callback = new ApiCallback(ctx, null, AccountRes.class) {
                @Override
                public void onRetry() {
                    AuthManager.this.fetchAccount(ctx);
                }

                @Override
                public void onResult(int code, Object result, String message) {
                    AccountRes res = (AccountRes) result;
                    if (res != null) {
                        AccountManager.Holder.INSTANCE.saveAccount(ctx, res);
                    }
                }
            };
            // The same key store instance is set on the callback and passed to CommReq.generateReq
            // to build the request parameters.
            RequestKeys cryptKey = callback.keyStore = AccountManager.Holder.INSTANCE.getKeyStore();
            Map<String, Object> data = new HashMap<>();
            data.put("sign", "sign");
            data.put("enableBase64Img", "1");
            Object params = CommReq.generateReq(ctx, cryptKey, data);
            // wifi, cellular, vpn or ethernet counts as connected
            boolean networkAvailable = false;
            // No active network, null capabilities or a thrown exception all leave the flag false.
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if (activeNetwork != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                            networkAvailable = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (networkAvailable) {
                new HttpProxy().postAsync(ctx, AccountUtils.buildUrl("/sdk/account/get-profile-crypt"), params, callback);
            } else {
                // Offline, no request is sent and onResult never runs. A BaseActivity caller has
                // its loading dialog closed and any Activity caller sees the network dialog, while
                // a plain application context shows nothing.
                BaseActivity activity = ctx instanceof BaseActivity ? (BaseActivity) ctx : null;
                if (activity != null) activity.dismissLoadingDialog();
                if (ctx instanceof Activity) {
                    NetworkDialog.SingletonHolder.instance.showNetworkDialog(ctx);
                }
            }
        } catch (Exception e) {
            Log.d("com.palm.id.log", "getAccountFromNet e = " + e.getMessage());
        }
    }

    /**
     * Asks the server for an authorization code for the pending request registered under id, then
     * completes that request. Nothing happens when no request is registered. The HTTP reply is
     * handled in the OkHttp callback, not in this method.
     */
    public void authorizeScope(Context ctx, String id) {
        PalmAuthRequest request = AuthRequestManager.getInstance(ctx).getRequest(id);
        if (request == null) return;
        // wifi, cellular, vpn or ethernet counts as connected
        boolean networkAvailable = false;
        // A null ctx skips the check and leaves the flag false, so the request fails with 40103
        // before ctx is used below.
        if (ctx != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if (activeNetwork != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                            networkAvailable = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!networkAvailable) {
            request.fail(40103, "network unavailable");
            return;
        }
        PalmAuthParam authParam = request.getAuthParam();
        Map<String, String> headers = new HashMap<>();
        // set headers
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        // The config is loaded from ctx before it is read; with a null config the header is
        // "Bearer " followed by an empty token.
        accountManager.loadConfig(ctx);
        Config config = accountManager.getConfig();
        headers.put("Authorization", "Bearer " + (config != null ? config.token : ""));
        Resources resources = ctx.getResources();
        // Language comes from a string resource, so it follows the resource configuration of ctx.
        headers.put("Language", resources != null ? resources.getString(R.string.xn_language) : "");
        headers.put("Client-ID", authParam.getClientId());
        headers.put("AppSign", authParam.getSignatureMd5());
        headers.put("AppPackage", authParam.getPackageName());
        // set params
        HashMap<String, Object> paramMap = (HashMap<String, Object>) authParam.toParamMap();
        paramMap.put("grant_type", "authorization_code");
        paramMap.put("response_type", "code");
        // request
        new RefreshTokenPresenter().requestAuthorize(headers, paramMap, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("com.palm.id.log", Log.getStackTraceString(e));
                request.fail(40104, e.getMessage());
                Bundle extras = new Bundle();
                extras.putString("appid", request.getAuthParam().getClientId());
                extras.putString("version", "2.0.0.38");
                extras.putString("ti_s_result", "failure");
                EventTracker tracker = new EventTracker("sdk_auth_scope_result", 7710);
                tracker.withParams(extras, null);
                tracker.send();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    int status = response.code();
                    // The body is read in full once here. A non-200 status is only logged, because
                    // the JSON is parsed either way and its error fields decide the outcome. A
                    // body that is not JSON throws and ends in the outer catch as 40104.
                    String dataStr = response.body().string();
                    Log.d("com.palm.id.log", "onResponse code = " + status);
                    if (status != 200) {
                        Log.d("com.palm.id.log", "onResponse body = " + dataStr);
                    }
                    JSONObject data = new JSONObject(dataStr);
                    // optInt gives 0 when a field is absent or not numeric, so only a positive
                    // number counts as an error. errorCode is checked first:
                    // {"errorCode":401,"error_description":"x"} fails with 401 and "x", while
                    // {"code":40055,"message":"m"} reaches the else branch.
                    int code = data.optInt("errorCode", 0);
                    if (code > 0 || data.optInt("code") > 0) {
                        String message = "";
                        if (code > 0) {
                            message = data.optString("error_description");
                            request.fail(code, message);
                        } else {
                            code = data.optInt("code");
                            message = data.optString("message");
                            // For 40055, the stored refresh token is exchanged synchronously on
                            // this callback thread. If that works, authorizeScope runs again from
                            // the start with the same id; otherwise the request fails with 40055
                            // and the message.
                            if (code == 40055) {
                                boolean refreshed = AuthManager.this.refreshLocalToken(ctx, null, null);
                                if (refreshed) {
                                    AuthManager.this.authorizeScope(ctx, id);
                                } else {
                                    request.fail(code, message);
                                }
                            } else {
                                request.fail(code, message);
                            }
                        }
                        // This failure event is sent for every error response, carrying the error
                        // code, including the 40055 case that retried.
                        Bundle extras = new Bundle();
                        extras.putString("appid", request.getAuthParam().getClientId());
                        extras.putString("version", "2.0.0.38");
                        extras.putString("ti_s_result", "failure");
                        extras.putInt("errcode", code);
                        EventTracker tracker = new EventTracker("sdk_auth_scope_result", 7710);
                        tracker.withParams(extras, null);
                        tracker.send();
                        return;
                    }
                    // getString throws when state is missing, and that lands in the outer catch as
                    // 40104. A state that differs from the one in the app's auth param fails the
                    // request instead of passing on the code.
                    String state = data.getString("state");
                    if (!TextUtils.equals(state, authParam.getState())) {
                        request.fail(40104, "state data error");
                    } else if (data.has("code")) {
                        // With a valid callback, exchangeToken trades the code for tokens and
                        // completes the request later; otherwise the auth code itself is returned
                        // to the app.
                        if (authParam.hasValidCallback()) {
                            exchangeToken(AuthManager.this, ctx, id, data.getString("code"));
                        } else {
                            AccountRes account = AccountManager.Holder.INSTANCE.getAccount(ctx);
                            Bundle bundle = new Bundle();
                            try {
                                if (account != null) {
                                    JSONObject userInfo = new JSONObject();
                                    userInfo.put("nickName", account.nickname);
                                    userInfo.put("userName", account.username);
                                    userInfo.put("avatarUrl", account.avatarUrl);
                                    String json = userInfo.toString();
                                    bundle.putString("user_info", json);
                                    // linked_id is the decimal text of xuanniaoId's hashCode, not
                                    // the id itself. If the id were the String "ab", that gives
                                    // 97*31+98 = 3105, so "3105".
                                    bundle.putString("linked_id", "" + account.xuanniaoId.hashCode());
                                }
                                // token_info is built even when no account is stored. A failure
                                // here is printed and rethrown, so the request fails instead of
                                // succeeding without token_info.
                                JSONObject tokenInfo = new JSONObject();
                                tokenInfo.put("auth_code", data.getString("code"));
                                tokenInfo.put("open_id", data.optString("open_id"));
                                String json = tokenInfo.toString();
                                bundle.putString("token_info", json);
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw e;
                            }
                            // Reached only when both JSON blocks were built: the success event
                            // goes out, then the bundle with token_info, plus user_info when an
                            // account is stored, completes the request.
                            Bundle extras = new Bundle();
                            extras.putString("appid", request.getAuthParam().getClientId());
                            extras.putString("version", "2.0.0.38");
                            extras.putString("ti_s_result", "success");
                            EventTracker tracker = new EventTracker("sdk_auth_result", 7710);
                            tracker.withParams(extras, null);
                            tracker.send();
                            request.succeed(bundle);
                        }
                    }
                } catch (Exception e) {
                    Log.d("com.palm.id.log", Log.getStackTraceString(e));
                    request.fail(40104, e.getMessage());
                }
            }
        });
    }

    
    /**
     * Trades an authorization code for tokens for the request registered under id. It posts an
     * encrypted AuthTokenReq to the token endpoint, and AuthTokenCallback completes the request
     * from the reply.
     */
    public static void exchangeToken(AuthManager manager, Context context, String id, String code) {
        // The id must still be registered when this runs, because the request is used below
        // without a null check.
        PalmAuthRequest request = AuthRequestManager.getInstance(context).getRequest(id);
        // wifi, cellular, vpn or ethernet counts as connected
        boolean networkAvailable = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if (activeNetwork != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                            networkAvailable = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!networkAvailable) {
            request.fail(40103, "network unavailable");
            return;
        }
        // Only client_id, redirect_uri, scope, code and grant_type are copied from this map into
        // the request body, and each is cast to String.
        HashMap paramMap = (HashMap) request.getAuthParam().toParamMap();
        paramMap.put("code", code);
        paramMap.put("grant_type", "authorization_code");
        try {
            new OkHttpClient.Builder()
                    .connectTimeout(40, TimeUnit.SECONDS)
                    .readTimeout(40, TimeUnit.SECONDS)
                    .build();
            // context goes both to ApiCallback's constructor and to the request context that
            // onRetry and onResult use.
            ApiCallback callback = new AuthTokenCallback(manager, context, AuthTokenRes.class, context, request, id, code);
            AuthTokenReq authTokenReq = new AuthTokenReq();
            authTokenReq.setClientId((String) paramMap.get("client_id"));
            authTokenReq.setRedirectUri((String) paramMap.get("redirect_uri"));
            authTokenReq.setScope((String) paramMap.get("scope"));
            authTokenReq.setCode((String) paramMap.get("code"));
            authTokenReq.setGrantType((String) paramMap.get("grant_type"));
            Object param = CommReq.generateReq(context,
                    callback.keyStore = AccountManager.Holder.INSTANCE.getKeyStore(), authTokenReq);
            new HttpProxy().postAsync(context, AccountUtils.buildUrl("/client/token-crypt"), param, callback);
        } catch (Exception e) {
            request.fail(40104, e.getMessage());
            Bundle extras = new Bundle();
            extras.putString("appid", request.getAuthParam().getClientId());
            extras.putString("version", "2.0.0.38");
            extras.putString("ti_s_result", "failure");
            extras.putInt("errcode", 40104);
            EventTracker tracker = new EventTracker("sdk_auth_result", 7710);
            tracker.withParams(extras, null);
            tracker.send();
        }
    }

    /**
     * Exchanges a refresh token for new tokens with a blocking request and reports the outcome
     * both through the return value and through callBack. It returns true only when the server
     * replied with a successful status and the tokens were saved. Pass rt to refresh with that
     * token; a null or empty rt uses the stored refresh token.
     */
    public boolean refreshLocalToken(Context ctx, String rt, PalmID.Callback<String> callBack) {
        AccountManager manager = AccountManager.Holder.INSTANCE;
        Log.d("com.palm.id.log","refreshLocalToken -----> start");
        String refreshToken = "";
        if (rt != null && rt.length() > 0) {
            //指定刷新TUDC token场景
            refreshToken = rt;
        } else {
            manager.loadConfig(ctx);
            Config config = manager.getConfig();
            if (config != null) refreshToken = config.refreshToken;
        }
        // With no refresh token, callBack gets 40105 "not login" and no request is made.
        if (TextUtils.isEmpty(refreshToken)) {
            Log.d("com.palm.id.log", "refreshLocalToken rt = null");
            if (callBack != null) callBack.onFailure(40105, "not login");
            return false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("refreshToken", refreshToken);
        boolean result = false;
        try {
            HttpProxy proxy = new HttpProxy();
            String url = AccountUtils.buildUrl("/sdk/login/refresh-token");
            // postSync returns the Response directly, so the caller waits for the round trip;
            // authorizeScope relies on this to decide at once whether to retry.
            Response response = proxy.postSync(ctx, url, params);
            if (response != null && response.isSuccessful()) {
                String json = response.body().string();
                Log.d("com.palm.id.log", "refreshLocalToken -----> success");
                // A malformed body throws here or on the next line and is reported by the outer
                // catch as 40104, with false returned.
                LoginRes.SdkToken sdkToken = new Gson().fromJson(json, LoginRes.SdkToken.class);
                // save token
                manager.saveTokens(ctx, sdkToken.accessToken, sdkToken.refreshToken);
                // Marks the user as logged in and records the refresh time; the relogin flag is
                // set only when an explicit rt was given.
                SharedPreferences.Editor edit = ctx.getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).edit();
                edit.putBoolean("is_logged_in", true);
                edit.putLong("key_refresh_time", System.currentTimeMillis());
                if (!TextUtils.isEmpty(rt)) edit.putBoolean("key_tudc_relogin", true);
                edit.apply();
                // AccountCleaner is cleared and a change broadcast with notify and is_login set to
                // true is sent only for an explicit rt; refreshing the stored token sends nothing.
                if (!TextUtils.isEmpty(rt)) {
                    Bundle extras = new Bundle();
                    extras.putBoolean("notify", true);
                    extras.putBoolean("is_login", true);
                    AccountCleaner.clear();
                    PalmIdBroadcaster.sendPalmIdChange(ctx, extras);
                }
                if (callBack != null) callBack.onSuccess(sdkToken.accessToken);
                result = true;
            } else if (response != null && response.code() == 400) {
                try {
                    String json = response.body().string();
                    Log.d("com.palm.id.log", "refreshLocalToken -----> " + json);
                    BaseData baseData = new Gson().fromJson(json, BaseData.class);
                    // Server code 400006 in a 400 reply drops the local account, broadcasts a
                    // change with no extras and reports 40105 to callBack. Any other code reports
                    // 40104 with "code,message", so 400001 and "bad" give "400001,bad".
                    if (baseData.code == 400006) {
                        AccountUtils.clearAccount(ctx);
                        AccountCleaner.clear();
                        PalmIdBroadcaster.sendPalmIdChange(ctx, null);
                        if (callBack != null) callBack.onFailure(40105, baseData.message);
                    } else {
                        if (callBack != null) callBack.onFailure(40104, baseData.code + "," + baseData.message);
                    }
                } catch (Exception e) {
                    Log.d("com.palm.id.log", Log.getStackTraceString(e));
                }
            } else if (response == null) {
                Log.d("com.palm.id.log", "refreshLocalToken -----> response = null");
                if (callBack != null) callBack.onFailure(40104, "response is null");
            } else {
                Log.d("com.palm.id.log", "refreshLocalToken -----> code = " + response.code());
                if (callBack != null) callBack.onFailure(40104, "code = " + response.code());
            }
        } catch (Exception e) {
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
            if (callBack != null) callBack.onFailure(40104, e.getMessage());
            result = false;
        }
        // Every branch except the successful one leaves result false.
        return result;
    }


}
