/*
 * Drives the confirmation screen for another app's authorization request, using the account
 * already signed in on this device. onCreate looks up the pending PalmAuthRequest by id, taken
 * from the intent or from saved state. From there it routes to login or to PalmAuthActivity, or it
 * shows the cached account and refreshes the profile. requestAuthScope sends the authorize call
 * through RefreshTokenPresenter. Its response can fail the request, refresh the token once and
 * retry through onRefreshSuccess, exchange the code through exchangeAuthCode, complete the request
 * directly, or pass the scopes to PalmAuthActivity2. The shared authRequest field is cleared
 * whenever the request is completed or handed to another screen, so onStop cancels only a request
 * that is still pending here.
 */
package com.transsion.xuanniao.account.auth.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.itel.launcher.R;
import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.auth.AuthRequestManager;
import com.transsion.palmsdk.data.PalmAuthRequest;
import com.transsion.widgetslib.util.DensityUtils;
import com.transsion.xuanniao.account.auth.data.AuthTokenRes;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.comm.widget.RoundImageView;
import com.transsion.xuanniao.account.login.view.LoginActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.CommReq;
import com.transsion.xuanniao.account.model.data.Config;

import d.a.a.a.login.RefreshTokenPresenter;
import d.a.a.a.login.RefreshTokenView;
import d.a.a.a.auth.SwitchAccountClickListener;
import d.a.a.a.auth.PrevBackClickListener;
import d.a.a.a.auth.PrevCancelClickListener;
import d.a.a.a.auth.PrevRefreshCallback;
import d.a.a.a.auth.PalmPrevCallback;
import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.key.RequestKeys;
import account.sdk.lib.core.common.util.AccountUtils;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;
import app.ui.dialog.BitmapSaver;
import app.ui.dialog.BitmapSaveCallback;
import app.ui.dialog.NetworkDialog;
import app.util.CommonUtils;
import analytics.EventTracker;
import palm.client.util.AccountCleaner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class PalmPrevActivity extends BaseActivity implements RefreshTokenView {

    public static final int DEFAULT_CODE = 0;
    /**
     * Created in onCreate only after a request is found, and its view is detached in onDestroy;
     * requestAuthScope and exchangeAuthCode dereference it without a null check.
     */
    public RefreshTokenPresenter presenter;
    /**
     * The request being served. Each path that completes it, fails it, cancels it or passes its id
     * to another activity sets this to null, so later callbacks and onStop don't act on it a
     * second time.
     */
    public PalmAuthRequest authRequest;
    /**
     * Limits the refresh-then-retry path in requestAuthScope to one attempt per activity instance;
     * nothing resets it.
     */
    public boolean retried = false;

    @Override
    public void onRefreshSuccess() {
        // Called after the presenter refreshed the token; retries without a loading dialog, and
        // because retried is now true a repeated expiry code goes to onRefreshError instead of
        // looping.
        requestAuthScope(false);
    }

    @Override
    public void onRefreshError(int errCode, String errMsg) {
        // The request may already have been completed or handed off, in which case only the
        // activity is closed.
        if (authRequest != null) {
            authRequest.fail(errCode, errMsg);
            authRequest = null;
        }
        finish();
    }

    @Override
    public void onTokenExpired() {
        if (authRequest != null) {
            // Passes the same extras as the logged-out path in onCreate, so the login screen can
            // pick up the same request by its id.
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra("isFinish", true);
            loginIntent.putExtra("source", authRequest.getAuthParam().getPackageName());
            loginIntent.putExtra("auth_request", authRequest.getRequestId());
            startActivity(loginIntent);
            authRequest = null;
        }
        finish();
    }

    @Override
    public void setupOrientationAndTheme() {
        // Themed styles are applied only when the resource flag is true; otherwise the activity
        // keeps its declared theme.
        if (getResources().getBoolean(R.bool.sdk_theme_is_dynamic)) {
            DensityUtils.applyThemeStyles(this, R.style.XNTranslucent, R.style.XNTranslucent_xos, R.style.XNTranslucent_itel);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        super.onCreate(savedInstanceState);
        String requestId = getIntent().getStringExtra("auth_request");
        // The intent extra wins; the saved id is read only when the intent has none, matching what
        // onSaveInstanceState writes.
        if (savedInstanceState != null && TextUtils.isEmpty(requestId)) {
            requestId = savedInstanceState.getString("auth_request", null);
        }
        // A null, empty or unknown id yields no request, and the activity closes before any layout
        // is set.
        authRequest = AuthRequestManager.getInstance(this).getRequest(requestId);
        if (authRequest == null) {
            finish();
            return;
        }
        presenter = new RefreshTokenPresenter();
        // Wires the presenter back to this activity so its results arrive through the
        // RefreshTokenView methods above.
        presenter.view = this;
        // 如果没有登录，跳转到登录页面
        if (!getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).getBoolean("is_logged_in", false)) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra("isFinish", true);
            loginIntent.putExtra("source", authRequest.getAuthParam().getPackageName());
            loginIntent.putExtra("auth_request", authRequest.getRequestId());
            startActivity(loginIntent);
            // Cleared before finish so that onStop does not cancel a request now owned by
            // LoginActivity.
            authRequest = null;
            finish();
            return;
        }
        setContentView(R.layout.xn_activity_palm_prev);
        AccountRes accountRes = accountManager.getAccount(this);
        if (accountRes != null) {
            showAccountInfo(accountRes);
            try {
                // The callback receives the key store that is also used to build the request body,
                // so the reply can be handled with the same keys.
                ApiCallback callback = new PrevRefreshCallback(this, this, AccountRes.class, this);
                RequestKeys requestParams2 = accountManager.getKeyStore();
                callback.keyStore = requestParams2;
                Map<String, String> params = new HashMap<>();
                params.put("sign", "sign");
                params.put("enableBase64Img", "1");
                Object body = CommReq.generateReq(this, requestParams2, params);
                // 检查是否有可用网络（WiFi、蜂窝、VPN 或以太网）
                boolean hasNetwork = false;
                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    try {
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork != null) {
                            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                            // Only these four transports count; the check looks at transport type,
                            // not at whether the network actually reaches the server.
                            if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                                hasNetwork = true;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Without a network the cached account stays on screen and a network dialog is
                // shown instead of the profile fetch.
                if (hasNetwork) {
                    new HttpProxy().postAsync(this, AccountUtils.buildUrl("/sdk/account/get-profile-crypt"), body, callback);
                } else {
                    dismissLoadingDialog();
                    NetworkDialog.SingletonHolder.instance.showNetworkDialog(this);
                }
            } catch (Exception e) {
                // Failures while building or sending the profile request are only logged; the
                // screen keeps the cached account data.
                Log.d("com.palm.id.log", "getAccountFromNet e = " + e.getMessage());
            }
        } else {
            // With no local account, the flow moves to PalmAuthActivity, which takes over the
            // request by id.
            if (authRequest != null) {
                Intent authPage = new Intent(this, PalmAuthActivity.class);
                authPage.putExtra("auth_request", authRequest.getRequestId());
                startActivity(authPage);
                authRequest = null;
            }
            finish();
        }

        // On the no-account path finish() has no return, but setContentView already ran above, so
        // these view lookups still find their views.
        TextView appNameView = findViewById(R.id.tvTitle);
        appNameView.setText(AccountCleaner.formatText(getString(R.string.xn_app_name)));

        // Each listener is given this activity; the buttons' behaviour lives in those listener
        // classes.
        findViewById(R.id.btnLoginNow).setOnClickListener(new PrevBackClickListener(this));
        findViewById(R.id.tvSwitchAcc).setOnClickListener(new SwitchAccountClickListener(this));
        findViewById(R.id.btnClose).setOnClickListener(new PrevCancelClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reads the field into a local of the base type and detaches the view reference, so the
        // presenter no longer holds this destroyed activity.
        BasePresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.view = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id only while the request is still pending here; after a hand-off or
        // completion nothing is stored.
        if (authRequest != null) {
            outState.putString("auth_request", authRequest.getRequestId());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground cancels any request still pending and closes the screen, which is
        // why every hand-off to another activity clears authRequest first.
        dismissLoadingDialog();
        if (authRequest != null) {
            authRequest.cancel();
            authRequest = null;
        }
        finish();
    }

    /**
     * needwaiting only decides whether a loading dialog is shown; onRefreshSuccess passes false.
     * The network check fails the request with code 40103 through onRefreshError, which also
     * finishes the activity.
     */
    public final void requestAuthScope(boolean needwaiting) {
        // 检查是否有可用网络（WiFi、蜂窝、VPN 或以太网）
        boolean hasNetwork = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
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
                        hasNetwork = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                hasNetwork = false;
            }
        }
        if (!hasNetwork) {
            onRefreshError(40103, "network unavailable");
            return;
        }
        // Relies on authRequest still being set when this runs.
        final PalmAuthParam authParam = authRequest.getAuthParam();
        // Header
        HashMap<String, String> headerMap = new HashMap<>();
        StringBuilder builder = new StringBuilder("Bearer ");
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        // Config is loaded before it is read so the bearer token is current; with no config the
        // header becomes "Bearer " followed by an empty token.
        accountManager.loadConfig(this);
        Config config = accountManager.getConfig();
        builder.append(config != null ? config.token : "");
        headerMap.put("Authorization", builder.toString());
        Resources resources = getResources();
        // The language header comes from a localized string resource, so it follows the device
        // locale.
        String language = resources != null ? resources.getString(R.string.xn_language) : "";
        headerMap.put("Language", language);
        headerMap.put("Client-ID", authParam.getClientId());
        headerMap.put("AppSign", authParam.getSignatureMd5());
        headerMap.put("AppPackage", authParam.getPackageName());
        // body
        HashMap<String, Object> authRequestParams = (HashMap<String, Object>) authParam.toParamMap();
        authRequestParams.put("grant_type", "authorization_code");
        authRequestParams.put("response_type", "code");
        if (needwaiting) {
            showLoadingDialog(getString(R.string.xn_loading_login));
        }
        presenter.requestAuthorize(headerMap, authRequestParams, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Transport failures fail the request with 40104 and then report a failure
                // analytics event carrying the same code.
                Log.d("com.palm.id.log", Log.getStackTraceString(e));
                onRefreshError(40104, e.getMessage());
                Bundle bundle = new Bundle();
                bundle.putString("appid", authParam.getClientId());
                bundle.putString("version", "2.0.0.38");
                bundle.putString("ti_s_result", "failure");
                bundle.putInt("errcode", 40104);
                CommonUtils.dispatchWithExtras("sdk_auth_scope_result", 7710, bundle, null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    int status = response.code();
                    String responseString = response.body().string();
                    Log.d("com.palm.id.log", "onResponse code = " + status);
                    if (status != 200) {
                        Log.d("com.palm.id.log", "onResponse body = " + responseString);
                    }
                    JSONObject data = new JSONObject(responseString);
                    int errCode = data.optInt("errorCode", 0);
                    // A positive errorCode takes priority and is reported with error_description;
                    // otherwise a positive code field is used with message. A success reply's code
                    // is the authorization code string, which optInt reads as 0 when it isn't
                    // numeric, so it isn't taken for an error. Example: a first reply of code
                    // 40055 sets retried and refreshes the token; the same reply after the retry
                    // calls onRefreshError(40055, message).
                    if (errCode > 0 || data.optInt("code") > 0) {
                        if (errCode > 0) {
                            onRefreshError(errCode, data.optString("error_description"));
                        } else {
                            errCode = data.optInt("code");
                            // token 过期时仅刷新一次后重试
                            if (errCode == 40055 && !retried) {
                                retried = true;
                                presenter.refreshToken(PalmPrevActivity.this);
                            } else {
                                onRefreshError(errCode, data.optString("message"));
                            }
                        }
                        // Every branch above, including the refresh-and-retry one, reports a
                        // failure event with the code it saw, and then returns.
                        Bundle bundle = new Bundle();
                        bundle.putString("appid", authParam.getClientId());
                        bundle.putString("version", "2.0.0.38");
                        bundle.putString("ti_s_result", "failure");
                        bundle.putInt("errcode", errCode);
                        EventTracker tracker = new EventTracker("sdk_auth_scope_result", 7710);
                        tracker.withParams(bundle, null);
                        tracker.send();
                        return;
                    }
                    // 校验state
                    if (!TextUtils.equals(data.getString("state"), authParam.getState())) {
                        onRefreshError(40104, "state data error");
                        return;
                    }
                    if (data.has("code")) {  // 授权成功 回调通知
                        // Apps with a valid callback get the code exchanged for a token; otherwise
                        // the code itself is returned in the result bundle.
                        if (authParam.hasValidCallback()) {
                            exchangeAuthCode(PalmPrevActivity.this, data.getString("code"), authParam);
                        } else {
                            AccountRes accountRes = AccountManager.Holder.INSTANCE.getAccount(PalmPrevActivity.this);
                            Bundle result = new Bundle();
                            try {
                                // 回调成功
                                try {
                                    if (accountRes != null) {
                                        result.putString("user_info", new JSONObject()
                                                .put("nickName", accountRes.nickname)
                                                .put("userName", accountRes.username)
                                                .put("avatarUrl", accountRes.avatarUrl)
                                                .toString());
                                        result.putString("linked_id",
                                                String.valueOf(accountRes.xuanniaoId.hashCode()));
                                        result.putString("linked_pkg", getPackageName());
                                        result.putString("linked_bd", AccountCleaner.getBrand());
                                    }
                                    // token_info shares the try block with user_info, so a JSON
                                    // failure while building user_info also leaves token_info
                                    // unset.
                                    result.putString("token_info", new JSONObject()
                                            .put("auth_code", data.getString("code"))
                                            .put("open_id", data.optString("open_id"))
                                            .toString());
                                } catch (Exception e) {
                                    Log.d("com.palm.id.log", Log.getStackTraceString(e));
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("appid", authParam.getClientId());
                                bundle.putString("version", "2.0.0.38");
                                bundle.putString("ti_s_result", "success");
                                EventTracker tracker = new EventTracker("sdk_auth_result", 7710);
                                tracker.withParams(bundle, null);
                                tracker.send();
                                // The request is completed at most once, then cleared so onStop
                                // does not cancel it.
                                if (authRequest != null) {
                                    authRequest.succeed(result);
                                    authRequest = null;
                                }
                                finish();
                            } catch (Exception e) {
                                Log.d("com.palm.id.log", Log.getStackTraceString(e));
                                onRefreshError(40104, e.getMessage());
                            }
                        }
                    } else if (data.has("scopes")) {  // 授权应用授权
                        // 回调通知成功
                        Bundle bundle = new Bundle();
                        bundle.putString("appid", authParam.getClientId());
                        bundle.putString("version", "2.0.0.38");
                        bundle.putString("ti_s_result", "success");
                        EventTracker tracker = new EventTracker("sdk_auth_scope_result", 7710);
                        tracker.withParams(bundle, null);
                        tracker.send();
                        if (authRequest != null) {
                            Intent intent = new Intent(PalmPrevActivity.this, PalmAuthActivity2.class);
                            intent.putExtra("scopes", data.toString());
                            intent.putExtra("auth_request", authRequest.getRequestId());
                            startActivity(intent);
                            authRequest = null;
                        }
                        finish();
                    }
                } catch (Exception e) {
                    Log.d("com.palm.id.log", Log.getStackTraceString(e));
                    onRefreshError(40104, e.getMessage());
                }

            }
        });
    }

    /**
     * Static helper that uses the given activity for context, presenter and error reporting. It
     * repeats the same network check, and the token result is handled by PalmPrevCallback, which
     * receives the parameters and the code.
     */
    public static void exchangeAuthCode(PalmPrevActivity activity, String authCode, PalmAuthParam authParam) {
        // 检查是否有可用网络（WiFi、蜂窝、VPN 或以太网）
        boolean hasNetwork = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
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
                        hasNetwork = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                hasNetwork = false;
            }
        }
        if (!hasNetwork) {
            activity.onRefreshError(40103, "network unavailable");
            return;
        }
        // The token body is the app's auth parameters plus the code just received and the grant
        // type.
        HashMap<String, Object> tknBody = (HashMap<String, Object>) authParam.toParamMap();
        tknBody.put("code", authCode);
        tknBody.put("grant_type", "authorization_code");
        try {
            activity.presenter.requestAccessToken(activity, tknBody, new PalmPrevCallback(activity, activity, AuthTokenRes.class, authParam, authCode));
        } catch (Exception e) {
            activity.onRefreshError(40104, e.getMessage());
            Bundle bundle = new Bundle();
            bundle.putString("appid", authParam.getClientId());
            bundle.putString("version", "2.0.0.38");
            bundle.putString("ti_s_result", "failure");
            bundle.putInt("errcode", 40104);
            CommonUtils.dispatchWithExtras("sdk_auth_result", 7710, bundle, null);
        }
    }

    /**
     * 账户展示
     *
     * @param accRes 用户信息
     */
    public final void showAccountInfo(AccountRes accRes) {
        TextView textView = findViewById(R.id.nickName);
        // An empty nickname falls back to the username.
        if (TextUtils.isEmpty(accRes.nickname)) {
            textView.setText(accRes.username);
        } else {
            textView.setText(accRes.nickname);
        }
        RoundImageView imageView = findViewById(R.id.portrait);
        // Without a files directory no local cache is possible, so the avatar is loaded straight
        // from its URL.
        if (getFilesDir() == null) {
            Glide.with(getApplicationContext())
                    .load(accRes.avatarUrl)
                    .apply(buildAvatarOptions())
                    .into(imageView);
            return;
        }
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(accRes.avatarUrl) && accRes.avatarUrl.lastIndexOf("/") != -1 && getFilesDir() != null) {
            // The file name keeps its leading slash: an avatarUrl ending in "x/b.png" gives
            // "/b.png" and a path ending "avatar//b.png". The save path built below produces the
            // same string, so a later visit finds the cached file.
            String fileName = accRes.avatarUrl.substring(accRes.avatarUrl.lastIndexOf("/"));
            String localPath = AccountCleaner.getStorageDir(this).getAbsolutePath() + "/OriPicture/avatar/" + fileName;
            try {
                // decodeFile returns null for a missing or unreadable file, which leads to the
                // download path below.
                bitmap = BitmapFactory.decodeFile(localPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        BitmapSaveCallback callback = new BitmapSaveCallback() {
            @Override
            public void onSaved(String url) {
                // A null result from the saver means loading from the original URL.
                String loadUrl = url == null ? accRes.avatarUrl : url;
                Glide.with(getApplicationContext())
                        .load(loadUrl)
                        .apply(buildAvatarOptions())
                        .into(imageView);
            }
        };
        String pictureUrl = accRes.avatarUrl;
        // With no usable URL, Glide is given the raw avatarUrl, and an empty or null value ends up
        // showing the default portrait.
        if (TextUtils.isEmpty(pictureUrl) || pictureUrl.lastIndexOf("/") == -1 || getFilesDir() == null) {
            callback.onSaved(null);
            return;
        }
        String fileName = pictureUrl.substring(pictureUrl.lastIndexOf("/"));
        File file = new File(AccountCleaner.getStorageDir(this).getAbsolutePath() + "/OriPicture/avatar");
        if (!file.exists()) {
            // The avatar directory is created on demand before the saver writes into it.
            file.mkdirs();
        }
        String path = file.getPath() + "/" + fileName;
        // The download and save run on a new thread, and the callback then loads the image through
        // Glide.
        new Thread(new BitmapSaver(null, pictureUrl, path, callback)).start();
    }

    /**
     * One default portrait serves as placeholder while loading, fallback for a null model and
     * image on error.
     */
    public final RequestOptions buildAvatarOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.xn_palm_portrait_default)
                .fallback(R.drawable.xn_palm_portrait_default)
                .error(R.drawable.xn_palm_portrait_default);
    }

    @Override
    public Context getContext() {
        return this;
    }

}
