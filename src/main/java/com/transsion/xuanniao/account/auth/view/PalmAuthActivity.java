/*
 * Handles another app's authorization request, found by a request id taken from the saved state or
 * the intent. Users who are not logged in, by the AccountPrefs flag, are sent to LoginActivity.
 * Otherwise the activity posts an authorize call carrying the stored bearer token and the caller's
 * identity headers. The response then takes one of several paths. It can fail the request. On code
 * 40055 it refreshes the token once, and onRefreshSuccess repeats the call. When the caller has a
 * valid callback, it exchanges the returned code for a token. Otherwise it returns the code and
 * user info directly, or, when scopes come back, hands them to PalmAuthActivity2. Errors go
 * through onRefreshError, which fails the request and closes the activity; tracking events record
 * the results of the authorize call and of the direct-code path.
 */
package com.transsion.xuanniao.account.auth.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;
import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.auth.AuthRequestManager;
import com.transsion.palmsdk.data.PalmAuthRequest;
import com.transsion.widgetslib.util.DensityUtils;
import com.transsion.xuanniao.account.auth.data.AuthTokenRes;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.login.view.LoginActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.Config;

import analytics.EventTracker;
import d.a.a.a.auth.PalmAuthCallback;
import d.a.a.a.login.RefreshTokenPresenter;
import d.a.a.a.login.RefreshTokenView;
import account.sdk.lib.core.common.key.AccountManager;
import palm.client.util.AccountCleaner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class PalmAuthActivity extends BaseActivity implements RefreshTokenView {

    /**
     * Created in onCreate with this activity as its view; onDestroy detaches it.
     */
    public RefreshTokenPresenter presenter;
    /**
     * The pending request from AuthRequestManager; onCreate finishes at once when none is found,
     * so later methods expect it to be set.
     */
    public PalmAuthRequest request;

    /**
     * Limits the 40055 token-refresh retry to once per activity instance, so a second 40055 after
     * refreshing fails the request instead of looping.
     */
    public boolean hasRetried = false;

    /**
     * Exchanges an authorization code for an access token through the presenter; with no network,
     * it fails the request with 40103 before building any params.
     */
    public static void requestTokenByCode(PalmAuthActivity ctx, String code) {
        boolean network = isNetworkAvailable(ctx);
        if (!network) {
            ctx.onRefreshError(40103, "network unavailable");
            return;
        }

        // Starts from the caller's auth parameters and adds the code with grant type
        // authorization_code; PalmAuthCallback receives the response.
        Map<String, Object> params = ctx.request.getAuthParam().toParamMap();
        params.put("code", code);
        params.put("grant_type", "authorization_code");

        try {
            ctx.presenter.requestAccessToken(ctx, params, new PalmAuthCallback(ctx, ctx, AuthTokenRes.class, code));
        } catch (Exception ex) {
            // An exception thrown while starting the request fails it with 40104 and sends an
            // sdk_auth_result failure event.
            ctx.onRefreshError(40104, ex.getMessage());

            Bundle bundle = new Bundle();
            bundle.putString("appid", ctx.request.getAuthParam().getClientId());
            bundle.putString("version", "2.0.0.38");
            bundle.putString("ti_s_result", "failure");
            bundle.putInt("errcode", 40104);
            EventTracker tracker = new EventTracker("sdk_auth_result", 7710);
            tracker.withParams(bundle, null);
            tracker.send();
        }
    }

    // Wi-Fi, cellular, VPN or ethernet connection
    private static boolean isNetworkAvailable(Context context) {
        // The context must not be null, because this lookup runs before the try block.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        try {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return false;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        } catch (Exception e) {
            // Any exception from the connectivity calls counts as no network.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onRefreshSuccess() {
        // After a successful token refresh, the authorize call is repeated without showing the
        // loading dialog again.
        requestAuthorization(false);
    }

    @Override
    public void onRefreshError(int code, String msg) {
        // The request is failed with the given code and message when it exists; the activity
        // closes in either case.
        if (request != null) {
            request.fail(code, msg);
        }
        finish();
    }

    @Override
    public void onTokenExpired() {
        // An expired token sends the user to LoginActivity with the same extras as the logged-out
        // path in onCreate: the caller's package name and the request id.
        Intent intent = new Intent(PalmAuthActivity.this, LoginActivity.class);
        intent.putExtra("isFinish", true);
        intent.putExtra("source", request.getAuthParam().getPackageName());
        intent.putExtra("auth_request", request.getRequestId());
        startActivity(intent);
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setupOrientationAndTheme() {
        // The translucent theme is applied only when the sdk_theme_is_dynamic resource is true,
        // with three style variants passed to DensityUtils.
        if (getResources().getBoolean(R.bool.sdk_theme_is_dynamic)) {
            DensityUtils.applyTheme(this,R.style.XNTranslucent, R.style.XNTranslucent_xos, R.style.XNTranslucent_itel);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the pending request is cancelled.
        super.onBackPressed();
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved id is preferred over the intent extra, so a recreated activity keeps the
        // request it was handling.
        String requestId = savedInstanceState != null ? savedInstanceState.getString("auth_request") : null;
        if (requestId == null) {
            requestId = getIntent().getStringExtra("auth_request");
        }
        request = AuthRequestManager.getInstance(this).getRequest(requestId);
        // With a missing or unknown id there is nothing to answer, so the activity closes before a
        // presenter is created.
        if (request == null) {
            finish();
            return;
        }
        presenter = new RefreshTokenPresenter();
        presenter.view = this;

        SharedPreferences sp = getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        // This reads the is_logged_in flag that PalmInitialize's saveToken writes; logged-out
        // users are sent to login with the request id rather than having the request failed.
        boolean isLoggedIn = sp.getBoolean("is_logged_in", false);
        if (!isLoggedIn) {
            Intent intent = new Intent(PalmAuthActivity.this, LoginActivity.class);
            intent.putExtra("isFinish", true);
            intent.putExtra("source", request.getAuthParam().getPackageName());
            intent.putExtra("auth_request", request.getRequestId());
            startActivity(intent);
            finish();
            return;
        }
        
        // Only a logged-in user reaches the layout and the first authorize call, which shows the
        // loading dialog.
        setContentView(R.layout.xn_activity_palm_auth);
        requestAuthorization(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is null when onCreate finished early, so this guard covers that path.
        if (presenter != null) {
            presenter.view = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (request != null) {
            // Stores the request id that onCreate reads first after recreation.
            outState.putString("auth_request", request.getRequestId());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any loading dialog is dismissed whenever the activity stops.
        dismissLoadingDialog();
    }

    /**
     * showLoading is true only for the first call from onCreate and false for the retry after a
     * token refresh; with no network, the request fails with 40103.
     */
    public final void requestAuthorization(boolean showLoading) {
        boolean networkAvailable = isNetworkAvailable(this);
        if (!networkAvailable) {
            this.onRefreshError(40103, "network unavailable");
            return;
        }

        PalmAuthParam parameters = request.getAuthParam();

        HashMap<String, String> headers = new HashMap<>();
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        accountManager.loadConfig(this);
        Config config = accountManager.getConfig();
        // The bearer header uses the stored token, with nothing after "Bearer " when there is no
        // config.
        headers.put("Authorization", new StringBuilder()
                .append("Bearer ")
                .append(config != null ? config.token : "")
                .toString());
        Resources resources = getResources();
        // Language comes from the xn_language resource; Client-ID, AppSign and AppPackage identify
        // the calling app from its auth parameters.
        headers.put("Language", resources != null ? resources.getString(R.string.xn_language) : "");
        headers.put("Client-ID", parameters.getClientId());
        headers.put("AppSign", parameters.getSignatureMd5());
        headers.put("AppPackage", parameters.getPackageName());

        // The body parameters are the caller's auth parameters plus grant_type and response_type.
        Map<String, Object> params = parameters.toParamMap();
        params.put("grant_type", "authorization_code");
        params.put("response_type", "code");

        if (showLoading) {
            showLoadingDialog(getString(R.string.xn_loading_login));
        }

        presenter.requestAuthorize(headers, params, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("com.palm.id.log", Log.getStackTraceString(e));
                // A transport failure fails the request with 40104 and sends an
                // sdk_auth_scope_result failure event.
                PalmAuthActivity.this.onRefreshError(40104, e.getMessage());

                Bundle bundle = new Bundle();
                bundle.putString("appid", request.getAuthParam().getClientId());
                bundle.putString("version", "2.0.0.38");
                bundle.putString("ti_s_result", "failure");
                bundle.putInt("errcode", 40104);
                EventTracker tracker = new EventTracker("sdk_auth_scope_result", 7710);
                tracker.withParams(bundle, null);
                tracker.send();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    int code = response.code();
                    // The body is read once here. A non-200 status is only logged, and the JSON is
                    // still parsed because its error fields decide the outcome; a missing body
                    // throws and ends in 40104 below.
                    String data = response.body().string();
                    Log.d("com.palm.id.log", "onResponse code = " + code);
                    if (code != 200) {
                        Log.d("com.palm.id.log", "onResponse body = " + data);
                    }

                    JSONObject json = new JSONObject(data);
                    int error_code = json.optInt("errorCode", 0);
                    // A positive errorCode or code marks an error. errorCode takes precedence and
                    // uses error_description as the message; otherwise code is used with message.
                    if (error_code > 0 || json.optInt("code") > 0) {
                        if (error_code > 0) {
                            PalmAuthActivity.this.onRefreshError(error_code, json.optString("error_description"));
                        } else {
                            error_code = json.optInt("code");
                            // 40055: retry once after refreshing the token
                            if (error_code == 40055 && !hasRetried) {
                                // The flag is set before refreshing so the retried response can't
                                // start a second refresh.
                                hasRetried = true;
                                presenter.refreshToken(PalmAuthActivity.this);
                            } else {
                                PalmAuthActivity.this.onRefreshError(error_code, json.optString("message"));
                            }
                        }

                        // A failure event is sent for every error branch, the 40055 retry
                        // included, with the code that was chosen; for example, errorCode 0 and
                        // code 40055 record 40055.
                        Bundle bundle = new Bundle();
                        bundle.putString("appid", request.getAuthParam().getClientId());
                        bundle.putString("version", "2.0.0.38");
                        bundle.putString("ti_s_result", "failure");
                        bundle.putInt("errcode", error_code);
                        EventTracker tracker = new EventTracker("sdk_auth_scope_result", 7710);
                        tracker.withParams(bundle, null);
                        tracker.send();
                        return;
                    }

                    // The returned state must equal the one the caller sent; a mismatch fails with
                    // 40104, and a missing state throws and ends the same way.
                    String state = json.getString("state");
                    if (!TextUtils.equals(state, parameters.getState())) {
                        PalmAuthActivity.this.onRefreshError(40104, "state data error");
                        return;
                    }

                    if (json.has("code")) {
                        // With a valid caller callback, the code is exchanged for a token;
                        // otherwise the code and user info go straight back in the result bundle.
                        if (parameters.hasValidCallback()) {
                            requestTokenByCode(PalmAuthActivity.this, json.getString("code"));
                        } else {
                            AccountRes account = AccountManager.Holder.INSTANCE.getAccount(PalmAuthActivity.this);
                            Bundle bundle = new Bundle();
                            try {
                                if (account != null) {
                                    // User info and the linked fields are added only when an
                                    // account is cached; linked_id is the hash code of the
                                    // xuanniaoId, and a null xuanniaoId throws into the 40104
                                    // path.
                                    bundle.putString("user_info", new JSONObject()
                                            .put("nickName", account.nickname)
                                            .put("userName", account.username)
                                            .put("avatarUrl", account.avatarUrl)
                                            .toString());

                                    bundle.putString("linked_id", String.valueOf(account.xuanniaoId.hashCode()));
                                    bundle.putString("linked_pkg", getPackageName());
                                    bundle.putString("linked_bd", AccountCleaner.getBrand());
                                }
                                // token_info is always added and holds the auth code and the
                                // open_id when the response has one.
                                bundle.putString("token_info", new JSONObject()
                                        .put("auth_code", json.getString("code"))
                                        .put("open_id", json.optString("open_id"))
                                        .toString());
                            } catch (Exception ex) {
                                // If building the bundle fails, the error is logged and the
                                // request fails with 40104.
                                Log.d("com.palm.id.log", Log.getStackTraceString(ex));
                                PalmAuthActivity.this.onRefreshError(40104, ex.getMessage());
                                return;
                            }

                            try {
                                // The success event goes out before request.succeed; if succeed
                                // throws, the request is then failed with 40104 after that event.
                                Bundle authResult = new Bundle();
                                authResult.putString("appid", request.getAuthParam().getClientId());
                                authResult.putString("version", "2.0.0.38");
                                authResult.putString("ti_s_result", "success");
                                EventTracker tracker = new EventTracker("sdk_auth_result", 7710);
                                tracker.withParams(authResult, null);
                                tracker.send();
                                
                                request.succeed(bundle);
                                finish();
                            } catch (Exception ex) {
                                Log.d("com.palm.id.log", Log.getStackTraceString(ex));
                                PalmAuthActivity.this.onRefreshError(40104, ex.getMessage());
                            }
                        }
                    } else if (json.has("scopes")) {
                        // A response with scopes but no code sends a success event, then passes
                        // the whole JSON and the request id to PalmAuthActivity2, and this
                        // activity finishes.
                        Bundle bundle = new Bundle();
                        bundle.putString("appid", request.getAuthParam().getClientId());
                        bundle.putString("version", "2.0.0.38");
                        bundle.putString("ti_s_result", "success");
                        EventTracker tracker = new EventTracker("sdk_auth_scope_result", 7710);
                        tracker.withParams(bundle, null);
                        tracker.send();

                        Intent intent = new Intent(PalmAuthActivity.this, PalmAuthActivity2.class);
                        intent.putExtra("scopes", json.toString());
                        intent.putExtra("auth_request", request.getRequestId());
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    // Any parse or handling error here ends the request with 40104.
                    Log.d("com.palm.id.log", Log.getStackTraceString(e));
                    PalmAuthActivity.this.onRefreshError(40104, e.getMessage());
                }
            }
        });
    }
}
