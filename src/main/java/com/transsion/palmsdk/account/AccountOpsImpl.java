/*
 * Keeps the signed-in account state in the AccountStore and SharedPreferences held by the owning
 * XNManager. The token pair is stored as Gson JSON under "config", the profile JSON under
 * "account", and the login flag and last refresh time in prefs. Profile fetch, token refresh and
 * auth-code requests run asynchronously. Their callbacks write results back through the same
 * manager, so a call here only starts the work. Prefs are dereferenced without a null check, so
 * XNManager.init must have run before any method here.
 */
package com.transsion.palmsdk.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.PalmID;
import com.transsion.palmsdk.account.XNManager.Config;
import com.transsion.palmsdk.auth.AuthRequestManager;
import com.transsion.palmsdk.data.PalmAuthRequest;

import palm.client.log.ExecutorHolder;
import palm.client.log.PalmLog;
import palm.client.net.AuthorizeTask;
import palm.client.net.PalmHttpClient;
import palm.client.net.TokenInfoTask;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AccountOpsImpl implements XNManager.AccountOps {

    /**
     * Package-visible so ProfileCallback and RefreshTokenCallback can reach the same store and
     * prefs.
     */
    final XNManager manager;

    /**
     * Supplies the client id and scope for profile and refresh requests; fetchAuthCode uses each
     * request's own param instead.
     */
    private final PalmAuthParam authParam;

    public AccountOpsImpl(XNManager parent, PalmAuthParam authParam) {
        this.manager = parent;
        this.authParam = authParam;
    }

    @Override
    public void onStateChanged(Context context, String accountType, int accountState) {

    }

    // 需要获取用户信息保存
    public String getAccount(Context context, boolean forceRefresh) {
        // 获取当前信息
        String account = null;
        // Returns whatever is cached now; a fetch started below only replaces the stored value
        // later, so this call still returns the old value or null.
        if (XNManager.getStore(manager) != null) {
            account = XNManager.getStore(manager).storage.loadString("account");

        }
        // 1.强制刷新 2.account == null 3. 或者旧数据没有xuanniaoID
        if (forceRefresh || account == null || !account.contains("xuanniaoId")) {
            // Refetches when forced, when nothing is cached, or when the cached profile lacks
            // "xuanniaoId"; with no saved config the header becomes "Bearer " with no token.
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + (getConfig() != null ? getConfig().token : ""));
            headers.put("Client-ID", authParam.getClientId());
            String path = "/openapi/user/get-profile";
            PalmHttpClient.getInstance().requestAsync(path, headers, null, new ProfileCallback(this));
        }
        return account;
    }

    /**
     * Lifetime comes from the JWT claims as (exp - iat) seconds in ms, e.g. 7200 gives 7,200,000.
     * If that token was saved 1,000,000 ms ago, 6,200,000 is returned. With no token or a parse
     * error the lifetime defaults to 7,200,000 ms.
     */
    public long getTokenRemainingTime(Context context) {
        long etime;
        try {
            String token = getConfig() != null ? getConfig().token : "";
            if (token != null && token.length() > 0) {
                // Takes the payload segment; a token with no dot throws here and the catch applies
                // the default lifetime.
                String jwtClaims = token.split("\\.")[1];
                JSONObject json = new JSONObject(new String(Base64.decode(jwtClaims, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE), StandardCharsets.UTF_8));
                int exp = json.getInt("exp");
                int iat = json.getInt("iat");
                // Multiplying by 1000L makes the arithmetic long, so large second values don't
                // overflow int.
                etime = (exp - iat) * 1000L;
            } else {
                etime = 7200000L;
            }
        } catch (Exception e) {
            PalmLog.logger.d(Log.getStackTraceString(e));
            etime = 7200000L;
        }
        long ctime = System.currentTimeMillis();
        long ltime = XNManager.getPrefs(manager).getLong("key_refresh_time", 0);
        long rtime = ctime - ltime;
        // rtime在 0 ~ etime 之间，则证明本地缓存token可用
        if (rtime > 0 && rtime < etime) {
            return (etime - rtime);
        }
        PalmLog.logger.d("etime = " + etime + ", ltime = " + ltime + ", ctime = " + ctime);
        return 0L;
    }

    // 刷新token信息
    public boolean refreshToken(Context context, String refreshToken, PalmID.Callback<String> callback) {
        try {
            // A refresh is skipped only when there is no callback, no refreshToken argument and
            // more than 30 minutes (1,800,000 ms) remain. Every path returns false, so the result
            // never says whether a refresh started.
            long rtime = getTokenRemainingTime(context);
            long ltime = (60 * 30 * 1000);
            if (callback == null && refreshToken == null && rtime > ltime) {
                return false;
            }
            Map<String, String> params = new HashMap<>();
            // The request always sends the stored refresh token; the refreshToken argument only
            // affects the skip check above.
            params.put("refresh_token", getConfig() != null ? getConfig().refreshToken : "");
            params.put("grant_type", "refresh_token");
            params.put("client_id", authParam.getClientId());
            params.put("scope", authParam.getScope());
            PalmHttpClient client = PalmHttpClient.getInstance();
            RefreshTokenCallback refreshCallback = new RefreshTokenCallback(this, context, callback);
            ExecutorHolder.getInstance().executor.execute(new TokenInfoTask(client, params, refreshCallback));
        } catch (Exception e) {
            PalmLog.logger.d(Log.getStackTraceString(e));
        }
        return false;
    }

    public void saveAccount(Context context, String account) {
        if (XNManager.getStore(manager) != null) {
            XNManager.getStore(manager).storage.saveString("account", account);
        }
    }

    @Override
    public String getToken(Context context) {
        Config config = getConfig();
        return config != null ? config.token : "";
    }

    // 保存token信息
    public void saveToken(Context context, String accessToken, String refreshToken) {
        // Builds a fresh Config that replaces the whole saved one, so isKeyUploaded is written
        // back as false.
        Config config = new Config();
        config.token = accessToken;
        config.refreshToken = refreshToken;
        if (XNManager.getStore(manager) != null) {
            XNManager.getStore(manager).storage.saveString("config", new Gson().toJson((config)));
            // An empty access token is treated as sign-out, clearing the cached profile and the
            // login flag.
            if (TextUtils.isEmpty(accessToken)) {
                XNManager.getStore(manager).storage.saveString("account", "");
                XNManager.getPrefs(manager).edit().putBoolean("is_logged_in", false).apply();
            } else {
                XNManager.getPrefs(manager)
                        .edit()
                        .putBoolean("is_logged_in", true)
                        .putLong("key_refresh_time", System.currentTimeMillis())
                        .apply();
            }
        }
        // Listeners are notified even when the store is null and nothing was saved.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("intent.action.PALM_ID_CHANGE"));
    }

    public boolean isLoggedIn(Context context) {
        return XNManager.getPrefs(manager).getBoolean("is_logged_in", false);
    }

    @Override
    public void fetchAuthCode(Context context, String requestCode) {
        // An unknown request code returns silently, leaving that request without any result.
        PalmAuthRequest request = AuthRequestManager.getInstance(context).getRequest(requestCode);
        if (request == null) {
            return;
        }
        // Uses the requesting app's own param, so its client id, signature and package go into the
        // headers.
        PalmAuthParam authParam = request.getAuthParam();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + (getConfig() != null ? getConfig().token : ""));
        headers.put("Language", Locale.getDefault().getLanguage());
        headers.put("Client-ID", authParam.getClientId());
        headers.put("AppSign", authParam.getSignatureMd5());
        headers.put("AppPackage", authParam.getPackageName());

        // This body map is handed to the callback, which adds the code to it and reuses it for the
        // token exchange.
        Map<String, Object> bodyParams = authParam.toParamMap();
        bodyParams.put("grant_type", "authorization_code");
        bodyParams.put("response_type", "code");
        PalmHttpClient client = PalmHttpClient.getInstance();
        AuthCodeCallback authCodeCallback = new AuthCodeCallback(request, authParam, bodyParams);
        ExecutorHolder.getInstance().executor.execute(new AuthorizeTask(client, headers, bodyParams, authCodeCallback));
    }

    /**
     * Returns null when the store is missing or the saved value is empty, as after a silent
     * logout; callers then fall back to an empty token.
     */
    public Config getConfig() {
        if (XNManager.getStore(manager) != null) {
            String value = XNManager.getStore(manager).storage.loadString("config");
            if (!TextUtils.isEmpty(value)) {
                return new Gson().fromJson(value, Config.class);
            }
        }
        return null;
    }

}
