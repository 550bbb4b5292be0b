/*
 * Shows a consent screen for another app's pending authorization request, lists the requested
 * scopes, and on approval posts the chosen scopes to the authorize-confirm endpoint. onCreate
 * resolves the request by id, sends users who are not logged in to LoginActivity, and otherwise
 * fills in the account portrait, the name, the caller's label and icon, and the parsed scopes
 * before showScopes wires the list and the buttons. The allow button calls submitAuthorization.
 * Its OkHttp callback either completes the request with a user and code bundle, passes the code to
 * exchangeCode when the caller has a valid callback, or, on code 40055, asks the presenter to
 * refresh the token once; onRefreshSuccess then resubmits. Errors go through onRefreshError, which
 * fails the request and finishes, while reject, back and up cancel it. ScopeAdapter rows write
 * checkbox changes into the same scope items that toScopeMap reads later.
 */
package com.transsion.xuanniao.account.auth.view;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.gslb.GslbSdk;
import com.transsion.itel.launcher.R;
import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.auth.AuthRequestManager;
import com.transsion.palmsdk.data.PalmAuthRequest;
import com.transsion.xuanniao.account.auth.data.AuthTokenRes;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.widget.RoundImageView;
import com.transsion.xuanniao.account.login.view.LoginActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.Config;

import d.a.a.a.scope.AuthScopes;
import d.a.a.a.login.RefreshTokenPresenter;
import d.a.a.a.login.RefreshTokenView;
import d.a.a.a.auth.AvatarLoader;
import d.a.a.a.auth.PalmAuthCallback2;
import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.util.AccountUtils;
import app.ui.dialog.BitmapSaver;
import palm.client.util.AccountCleaner;
import analytics.EventTracker;
import app.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PalmAuthActivity2 extends BaseActivity implements RefreshTokenView {
    /**
     * Baseline for the response error fields: an errorCode or numeric code above zero marks the
     * confirm response as a failure.
     */
    public static final int ERROR_NONE = 0;

    /**
     * Request looked up by id in onCreate and ended through succeed, fail or cancel; if the lookup
     * returns null, onCreate finishes at once.
     */
    public PalmAuthRequest authRequest;
    public RefreshTokenPresenter presenter;
    /**
     * Built only when the "scopes" extra parses; its item list is the one handed to ScopeAdapter,
     * so checkbox toggles are visible to toScopeMap.
     */
    public AuthScopes authScopes;

    /**
     * Limits the 40055 token-refresh path to one attempt per activity instance; nothing resets it.
     */
    public boolean retrying = false;

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is preferred over the intent so a recreated activity keeps answering the
        // same request id.
        String requestId = savedInstanceState != null
                ? savedInstanceState.getString("auth_request") : null;
        if (requestId == null) requestId = getIntent().getStringExtra("auth_request");
        authRequest = AuthRequestManager.getInstance(this).getRequest(requestId);
        // Without a pending request there is nothing to approve or reject, so the screen closes
        // before the presenter is created.
        if (authRequest == null) { finish(); return; }
        presenter = new RefreshTokenPresenter();
        presenter.view = this;

        // A false or missing "is_logged_in" flag forwards to LoginActivity with the request id and
        // caller package so the same request can continue after login; execution still falls
        // through to the show event at the end of onCreate.
        if (!getApplicationContext().getSharedPreferences("AccountPrefs", MODE_PRIVATE).getBoolean("is_logged_in", false)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isFinish", true);
            intent.putExtra("source", authRequest.getAuthParam().getPackageName());
            intent.putExtra("auth_request", authRequest.getRequestId());
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.xn_activity_palm_auth2);
            ActionBar actionBar = getActionBar();
            // The mask covers custom, title and home, and only custom is set, so the bar shows
            // just the custom layout; up navigation is then enabled separately.
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE
                            | ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setCustomView(R.layout.xn_action_bar);
            TextView headTitle = actionBar.getCustomView().findViewById(R.id.title);
            headTitle.setText(R.string.sdk_text_actionbar);
            View questionImgV = actionBar.getCustomView().findViewById(R.id.questionImage);
            questionImgV.setVisibility(View.GONE);
            AccountRes accountRes = AccountManager.Holder.INSTANCE.getAccount(this);
            if (accountRes != null) {
                RoundImageView portrait = findViewById(R.id.portrait);
                // With a files dir the portrait comes from a cached file or a background download;
                // without one, Glide loads the URL with the default-drawable options.
                if (getFilesDir() != null) {
                    // Try the locally cached avatar first, download it otherwise
                    Bitmap netCache = null;
                    if (!TextUtils.isEmpty(accountRes.avatarUrl) && accountRes.avatarUrl.lastIndexOf("/") != -1 && getFilesDir() != null) {
                        // The substring starts at the last slash, so the name keeps it: for
                        // ".../img/a.png" name is "/a.png" and the path ends "/avatar//a.png".
                        String name = accountRes.avatarUrl.substring(accountRes.avatarUrl.lastIndexOf("/"));
                        try {
                            netCache = BitmapFactory.decodeFile(AccountCleaner.getStorageDir(this).getAbsolutePath() + "/OriPicture/avatar/" + name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A null decode (no file yet or unreadable) falls through to downloading; a
                    // decoded bitmap is shown directly.
                    if (netCache == null) {
                        String url = accountRes.avatarUrl;
                        AvatarLoader avatarLoader = new AvatarLoader(this, accountRes, portrait);
                        if (!TextUtils.isEmpty(url) && url.lastIndexOf("/") != -1 && getFilesDir() != null) {
                            String name = url.substring(url.lastIndexOf("/"));
                            File avatarDir = new File(AccountCleaner.getStorageDir(this).getAbsolutePath() + "/OriPicture/avatar");
                            if (!avatarDir.exists()) {
                                avatarDir.mkdirs();
                            }
                            // The download and file write run off the main thread; BitmapSaver
                            // saves to the same path the cache check reads and hands the result to
                            // avatarLoader.
                            new Thread(
                                new BitmapSaver(null, url, avatarDir.getPath() + "/" + name, avatarLoader))
                                .start();
                        } else {
                            // With no usable URL, the loader is told directly that nothing was
                            // saved.
                            avatarLoader.onSaved(null);
                        }
                    } else {
                        portrait.setImageBitmap(netCache);
                    }
                } else {
                    Glide.with(getApplicationContext()).load(accountRes.avatarUrl).apply(buildPortraitOptions()).into(portrait);
                }
                TextView nickNameText = findViewById(R.id.nickName);
                // The username is used as the display name when the nickname is empty.
                if (TextUtils.isEmpty(accountRes.nickname)) {
                    nickNameText.setText(accountRes.username);
                } else {
                    nickNameText.setText(accountRes.nickname);
                }
            }
            // The caller's package is resolved to its label and icon; any failure, such as the
            // package not being installed, is only logged and the views keep their layout
            // defaults.
            String packName = authRequest.getAuthParam().getPackageName();
            PackageManager pm = getPackageManager();
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(packName, PackageManager.GET_META_DATA);
                CharSequence appName = pm.getApplicationLabel(appInfo);
                ((TextView)findViewById(R.id.tvAppName)).setText(getString(R.string.sdk_text_auth_tips, appName));
                ((ImageView)findViewById(R.id.ivAppIcon)).setImageDrawable(pm.getApplicationIcon(appInfo));
                ((TextView)findViewById(R.id.tvDeclare)).setText(AccountCleaner.formatText(getString(R.string.sdk_text_declare, appName)));
            } catch (Exception e) { Log.d("com.palm.id.log", Log.getStackTraceString(e)); }

            // The extra must be JSON with a "scopes" array and an "authorization_request_id"; a
            // parse failure is logged and leaves authScopes null and the list unbound, and a
            // missing extra finishes the screen.
            String scopes = getIntent().getStringExtra("scopes");
            if (!TextUtils.isEmpty(scopes)) {
                try {
                    JSONObject json = new JSONObject(scopes);
                    JSONArray scopesArr = json.getJSONArray("scopes");
                    List<AuthScopes.ScopeItem> items = new ArrayList<>();
                    for (int i = 0 ; i < scopesArr.length() ; i++) {
                        items.add(new AuthScopes.ScopeItem(scopesArr.getJSONObject(i)));
                    }
                    String authorizationRequestId = json.getString("authorization_request_id");
                    authScopes = new AuthScopes(authorizationRequestId, items);
                    showScopes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                finish();
            }
        }

        // This show event is sent on every path that found a request, including the login redirect
        // and the missing-scopes finish.
        Bundle bundle = new Bundle();
        bundle.putString("appid", authRequest.getAuthParam().getClientId());
        bundle.putString("version", "2.0.0.38");
        CommonUtils.dispatchWithExtras("sdk_auth_show", 7710, bundle, null);
    }

    /**
     * The same default drawable is used while loading, for a null URL and on a load error.
     */
    public final RequestOptions buildPortraitOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.xn_portrait_default)
                .fallback(R.drawable.xn_portrait_default)
                .error(R.drawable.xn_portrait_default);
    }

    /**
     * Drops the presenter's back-reference so it no longer points at a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.view = null;
        }
    }

    /**
     * Only the request id is kept; onCreate reads it back under the same key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PalmAuthRequest ar = authRequest;
        if (ar != null) {
            outState.putString("auth_request", ar.getRequestId());
        }
    }

    /**
     * Adds nothing to the base handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // -------------------------------------------------------------------------
    // RefreshTokenView
    // -------------------------------------------------------------------------

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Reached after the token refresh started on a 40055 response; it resubmits the current scope
     * choices with haveNext false, so no second loading dialog is opened.
     */
    @Override
    public void onRefreshSuccess() {
        submitAuthorization(authScopes.toScopeMap(), false);
    }

    /**
     * Common failure sink for offline, IO, server, state and parse errors: it fails the pending
     * request with the code and message and closes the screen.
     */
    @Override
    public void onRefreshError(int code, String message) {
        if (null != authRequest) {
            authRequest.fail(code, message);
        }
        finish();
    }

    /**
     * Same redirect as the not-logged-in branch of onCreate, carrying the request id so login can
     * resume it.
     */
    @Override
    public void onTokenExpired() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("isFinish", true);
        intent.putExtra("source", authRequest.getAuthParam().getPackageName());
        intent.putExtra("auth_request", authRequest.getRequestId());
        startActivity(intent);
        finish();
    }

    // -------------------------------------------------------------------------
    // Navigation
    // -------------------------------------------------------------------------

    @Override
    public void onStop() {
        super.onStop();
        dismissLoadingDialog();
    }

    /**
     * The base call finishes the activity; the request is then cancelled so the caller gets an
     * answer.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (authRequest != null) authRequest.cancel();
    }

    /**
     * The up arrow cancels and finishes like back; all items still reach the base handler.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (authRequest != null) authRequest.cancel();
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // -------------------------------------------------------------------------
    // Authorization
    // -------------------------------------------------------------------------

    public final void submitAuthorization(final Map<String, Object> scopeMap, boolean haveNext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetworkConnected = false;
        if (connectivityManager != null) {
            try {
                Network network = connectivityManager.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    // The device counts as online only when the active network has a Wi-Fi,
                    // cellular, VPN or Ethernet transport; an exception leaves it offline.
                    isNetworkConnected = capabilities != null && (
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!isNetworkConnected) {
            // Offline fails the request with 40103 before any request is built.
            onRefreshError(40103, "network unavailable");
        } else {

            // An empty scope map means nothing to approve, so it is treated like rejecting.
            if (scopeMap.isEmpty()) {
                authRequest.cancel();
                finish();
                return;
            }

            Map<String, String> header = new HashMap<>();
            // If config is null the header is just "Bearer " with an empty token.
            StringBuilder token = CommonUtils.newBuilderWithString("Bearer ");
            AccountManager manager = AccountManager.Holder.INSTANCE;
            manager.loadConfig(this);
            Config config = manager.getConfig();
            String tk = config != null ? config.token : "";
            header.put("Authorization", token.append(tk).toString());
            Resources res = getResources();
            String lang = res != null ? res.getString(R.string.xn_language) : "";
            header.put("Language",  lang);
            final PalmAuthParam palmAuthParam = authRequest.getAuthParam();
            String signatureMd5 = palmAuthParam.getSignatureMd5();
            header.put("AppSign", signatureMd5);
            header.put("AppPackage", palmAuthParam.getPackageName());
            // Copies the scope choices so the caller's map is not changed, then adds the approval
            // flag and the authorization request id taken from authScopes.clientIdHolder.
            Map<String, Object> map = new HashMap<>(scopeMap);
            map.put("user_oauth_approval", true);
            map.put("authorization_request_id", authScopes.clientIdHolder);
            if (haveNext) {
                showLoadingDialog(getString(R.string.xn_loading_login));
            }

            // Runs on OkHttp's callback thread, not the main thread.
            Callback callback = new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // A transport failure with no response fails the request with 40104 and sends
                    // a failure result event.
                    Log.d("com.palm.id.log", Log.getStackTraceString(e));
                    onRefreshError(40104, e.getMessage());
                    Bundle bundle = new Bundle();
                    bundle.putString("appid", authRequest.getAuthParam().getClientId());
                    bundle.putString("version", "2.0.0.38");
                    bundle.putString("ti_s_result", "failure");
                    EventTracker tracker = new EventTracker("sdk_auth_result", 7710);
                    tracker.withParams(bundle, null);
                    tracker.send();
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    try {
                        int code = response.code();
                        // The body is read once and always parsed; a non-200 status is only
                        // logged, and success or failure is decided from the JSON fields.
                        String body = response.body().string();
                        Log.d("com.palm.id.log", "onResponse code = " + code);
                        if (code != 200) {
                            Log.d("com.palm.id.log","onResponse body = " + body);
                        }
                        JSONObject jsonObject = new JSONObject(body);
                        // errorCode wins over code. For {"code":40055,"message":"m"}, errorCode
                        // defaults to 0, so the code branch is taken. On success, "code" holds the
                        // auth code string, which optInt reads as 0 when it is not numeric.
                        final int errorCode = jsonObject.optInt("errorCode", ERROR_NONE);
                        if (errorCode > ERROR_NONE || jsonObject.optInt("code") > ERROR_NONE) {
                            int realCode;
                            String msg;
                            if (errorCode > ERROR_NONE) {
                                realCode = errorCode;
                                msg = jsonObject.optString("error_description");
                                onRefreshError(realCode, msg);
                            } else {
                                realCode = jsonObject.optInt("code");
                                msg = jsonObject.optString("message");
                                if (realCode == 40055) {
                                    // Refresh the token once, then give up
                                    if (!retrying) {
                                        retrying = true;
                                        presenter.refreshToken(PalmAuthActivity2.this);
                                    } else {
                                        onRefreshError(realCode, msg);
                                    }
                                } else {
                                    onRefreshError(realCode, msg);
                                }
                            }
                            // The failure event is sent with the resolved code even when a refresh
                            // was started instead of failing.
                            Bundle bundle = new Bundle();
                            bundle.putString("appid", authRequest.getAuthParam().getClientId());
                            bundle.putString("version", "2.0.0.38");
                            bundle.putString("ti_s_result", "failure");
                            bundle.putInt("errcode", realCode);
                            EventTracker tracker = new EventTracker("sdk_auth_result", 7710);
                            tracker.withParams(bundle, null);
                            tracker.send();
                            return;
                        }
                        // The echoed state must equal the one the caller sent; a mismatch fails
                        // with 40104, and a missing "state" throws into the outer catch.
                        String rr = jsonObject.getString("state");
                        if (!TextUtils.equals(rr, palmAuthParam.getState())) {
                            onRefreshError(40104, "state data error");
                            return;
                        }
                        Bundle bundlex = null;
                        // A "code" means approval was granted. Callers with a valid callback get
                        // it exchanged for a token; others receive it directly in the result
                        // bundle.
                        if (jsonObject.has("code")) {
                            if (palmAuthParam.hasValidCallback()) {
                                exchangeCode(PalmAuthActivity2.this, jsonObject.getString("code"));
                                return;
                            } else {
                                bundlex = new Bundle();
                                try {
                                    AccountManager manager = AccountManager.Holder.INSTANCE;
                                    AccountRes accountRes = manager.getAccount(PalmAuthActivity2.this);
                                    if (accountRes != null) {
                                        JSONObject userInfo = new JSONObject();
                                        userInfo.put("nickName", accountRes.nickname);
                                        userInfo.put("userName", accountRes.username);
                                        userInfo.put("avatarUrl", accountRes.avatarUrl);
                                        bundlex.putString("user_info", userInfo.toString());
                                        // linked_id is the decimal String hashCode of the account
                                        // id, so it can be negative.
                                        bundlex.putString("linked_id", String.valueOf(accountRes.xuanniaoId.hashCode()));
                                        bundlex.putString("linked_pkg", getPackageName());
                                        bundlex.putString("linked_bd", AccountCleaner.getBrand());
                                    }
                                    JSONObject tokenInfo = new JSONObject();
                                    // getString throws if "code" has a null value, which lands in
                                    // the catch below and fails the request with 40104.
                                    tokenInfo.put("auth_code", jsonObject.getString("code"));
                                    tokenInfo.put("open_id", jsonObject.optString("open_id"));
                                    bundlex.putString("token_info", tokenInfo.toString());
                                } catch (Exception e) {
                                    Log.d("com.palm.id.log", Log.getStackTraceString(e));
                                    onRefreshError(40104, e.getMessage());
                                    return;
                                }

                                Bundle bundle = new Bundle();
                                bundle.putString("appid", authRequest.getAuthParam().getClientId());
                                bundle.putString("version", "2.0.0.38");
                                bundle.putString("ti_s_result", "success");
                                EventTracker tracker = new EventTracker("sdk_auth_result", 7710);
                                tracker.withParams(bundle, null);
                                tracker.send();

                                // The success bundle holds user_info, the linked fields when an
                                // account exists, and token_info with auth_code and open_id.
                                authRequest.succeed(bundlex);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        Log.d("com.palm.id.log", Log.getStackTraceString(e));
                        onRefreshError(40104, e.getMessage());
                    }
                }
            };

            // The endpoint path is built by AccountUtils and then resolved through
            // GslbSdk.getDomain before use.
            String domain = GslbSdk.getDomain(AccountUtils.buildUrl("/oauth/authorize_confirm"), true);
            Log.d("com.palm.id.log", "url = " + domain);
            Request.Builder requestBuilder = new Request.Builder().url(domain);
            if (header.size() > 0) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    // Headers with an empty name or value are skipped, so an empty Language or
                    // AppSign is simply not sent.
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        requestBuilder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
            }
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (map.size() > 0) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // Each value is sent as its toString form, so the approval flag goes out as
                    // "true".
                    formBuilder.add(entry.getKey(), entry.getValue().toString());
                }
            }
            requestBuilder.post(formBuilder.build());
            // The call uses the presenter's shared client and returns at once; the result arrives
            // in the callback above.
            presenter.httpClient.newCall(requestBuilder.build()).enqueue(callback);
        }
    }

    /**
     * Static and given the activity explicitly so the response callback can call it. It repeats
     * the connectivity check and then asks the presenter to trade the auth code for a token;
     * PalmAuthCallback2 receives that result.
     */
    public static void exchangeCode(final PalmAuthActivity2 context, final String code) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetworkConnected = false;
        if (connectivityManager != null) {
            try {
                Network network = connectivityManager.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    isNetworkConnected = capabilities != null && (
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!isNetworkConnected) {
            context.onRefreshError(40103, "network unavailable");
        } else {
            // The token request starts from the caller's auth parameters and adds the code with
            // the authorization_code grant type.
            final Map<String, Object> param = context.authRequest.getAuthParam().toParamMap();
            param.put("code", code);
            param.put("grant_type", "authorization_code");
            try {
                context.presenter.requestAccessToken(context, param,  new PalmAuthCallback2(context, context, AuthTokenRes.class, code));
            } catch (Exception e) {
                context.onRefreshError(40104, e.getMessage());
                Bundle bundle = new Bundle();
                bundle.putString("appid", context.authRequest.getAuthParam().getClientId());
                bundle.putString("version", "2.0.0.38");
                bundle.putString("ti_s_result", "failure");
                bundle.putInt("errcode", 40104);
                CommonUtils.dispatchWithExtras("sdk_auth_result", 7710, bundle, null);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Scope UI
    // -------------------------------------------------------------------------

    public void showScopes() {
        ListView listView = findViewById(R.id.listView);
        ScopeAdapter adapter = new ScopeAdapter(this, authScopes.scopes);
        listView.setAdapter(adapter);

        View allow = findViewById(R.id.btn_agree);
        allow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("appid", authRequest.getAuthParam().getClientId());
                bundle.putString("version", "2.0.0.38");
                bundle.putString("button", "allow");
                EventTracker tracker = new EventTracker("sdk_auth_cl", 7710);
                tracker.withParams(bundle, null);
                tracker.send();
                // Each click sends the current checkbox state through toScopeMap and shows the
                // loading dialog.
                submitAuthorization(authScopes.toScopeMap(), true);
            }
        });

        View reject = findViewById(R.id.btn_reject);
        reject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("appid", authRequest.getAuthParam().getClientId());
                bundle.putString("version", "2.0.0.38");
                bundle.putString("button", "reject");
                EventTracker tracker = new EventTracker("sdk_auth_cl", 7710);
                tracker.withParams(bundle, null);
                tracker.send();
                // Reject cancels instead of failing, so the caller can tell a refusal from an
                // error.
                authRequest.cancel();
                finish();
            }
        });
    }

    /**
     * List adapter over the shared scope items; rows are reused through a ViewHolder kept in the
     * view tag.
     */
    public static class ScopeAdapter extends BaseAdapter {

        public final LayoutInflater inflater;
        public final List<AuthScopes.ScopeItem> scopes;

        public ScopeAdapter(Context context, List<AuthScopes.ScopeItem> list) {
            inflater = LayoutInflater.from(context);
            scopes = list;
        }

        @Override
        public int getCount() {
            // A null list shows no rows instead of throwing.
            return scopes == null ? 0 : scopes.size();
        }

        @Override
        public Object getItem(int position) {
            return scopes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.xn_item_scope, parent, false);
                holder = new ViewHolder();
                holder.titleView = convertView.findViewById(R.id.tvTitle);
                holder.checkBox = convertView.findViewById(R.id.cbChecked);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AuthScopes.ScopeItem item = scopes.get(position);
            holder.titleView.setText(item.title);
            // Required scopes are always checked and cannot be toggled
            holder.checkBox.setEnabled(!item.required);
            // The listener is removed before setChecked so a recycled row's old listener cannot
            // write this row's state into the previous item.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Required items show as checked whatever their enabled flag holds, and their disabled
            // box cannot change it.
            holder.checkBox.setChecked(item.required || item.enabled);
            holder.checkBox.setOnCheckedChangeListener(new ScopeCheckListener(item));

            return convertView;
        }

        /**
         * Caches the row's views so findViewById runs only when a row is first inflated.
         */
        public static class ViewHolder {
            public TextView titleView;
            public CheckBox checkBox;
        }
    }
}
