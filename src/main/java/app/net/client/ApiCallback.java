/*
 * Handles asynchronous OkHttp replies for account API calls and turns them into main-thread
 * callbacks. onResponse parses the body, checks signed and encrypted payloads for URLs matching
 * cryptPaths, and hands the decoded object to onResult through notifySuccess. Error replies branch
 * into recovery paths: HTTP 401 runs refreshToken, body code 400301 runs applyKey, 400302 stores a
 * clock offset and retries, and 400000 or 400006 post a PostLoginTask. Both recovery methods block
 * on HttpProxy.postSync and, on success, call retryRequest so the subclass's onRetry reissues the
 * original request. The static tokenRefreshing flag is shared by every instance so that onResponse
 * starts applyKey only when no other callback has one in progress.
 */
package app.net.client;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.model.data.ApplyKeyReq;
import com.transsion.xuanniao.account.model.data.CloudConfigRes;
import com.transsion.xuanniao.account.model.data.Config;
import com.transsion.xuanniao.account.model.data.EncryptRes;
import com.transsion.xuanniao.account.model.data.LoginRes;

import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.key.RequestKeys;
import account.sdk.lib.core.common.prefs.PrefsEditor;
import account.sdk.lib.core.common.prefs.PrefsFactory;
import app.ui.dialog.NetworkDialog;
import account.sdk.lib.core.common.util.AccountUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * for async callback
 */
public abstract class ApiCallback<T> implements Callback {

    /**
     * Shared by all callbacks. onResponse claims it with getAndSet before calling applyKey, and
     * applyKey clears it on every path it takes, so several 400301 replies arriving together lead
     * to a single key request.
     */
    public static AtomicBoolean tokenRefreshing = new AtomicBoolean(false);
    /**
     * A response whose URL contains any of these paths as a substring must carry a signed,
     * encrypted body. Responses for any other URL are parsed as plain JSON.
     */
    public static ArrayList<String> cryptPaths = new ArrayList<>();

    static {
        cryptPaths.add("/sdk/login/login-by-password-with-captcha-crypt");
        cryptPaths.add("/sdk/account/get-profile-crypt");
        cryptPaths.add("/sdk/account/update-profile-crypt");
        cryptPaths.add("/sdk/account/bind-phone-email-crypt");
        cryptPaths.add("/app/address/list-crypt");
        cryptPaths.add("/app/address/new-crypt");
        cryptPaths.add("/app/address/update-crypt");
        cryptPaths.add("/sdk/login/login-by-third-crypt");
        cryptPaths.add("/sdk/password/new-crypt");
        cryptPaths.add("/sdk/password/reset-crypt");
        cryptPaths.add("/sdk/password/change-crypt");
        cryptPaths.add("/sdk/password/verify-crypt");
        cryptPaths.add("/sdk/verification/verify-code-crypt");
        cryptPaths.add("/client/token-crypt");
    }

    /**
     * Gson target type for a successful body, used after any decryption.
     */
    public Class<T> responseType;
    public Context context;
    public String tag;
    /**
     * Counts refreshToken calls made on this callback instance. Once it reaches three, further
     * calls return at once, which stops an endless cycle of 401 replies and refreshes.
     */
    public int refreshRetryCount = 0;
    /**
     * Counts 400302 replies on this callback. The second one reports a failure and resets the
     * count to zero.
     */
    public int errorCount = 0;
    /**
     * Decrypts encrypted bodies and supplies the nonce that isSafe checks, so it must be set
     * before a reply for a crypt path arrives.
     */
    public RequestKeys keyStore;

    /**
     * 响应请求
     */
    public abstract void onResult(int status, T response, String tag);

    /**
     * 重试请求，如token过期时，重新获取token后，由具体业务实现重试逻辑
     */
    public abstract void onRetry();

    public ApiCallback(Context context, Class<T> clazz) {
        this.responseType = clazz;
        this.context = context;
    }

    public ApiCallback(Context context, String tag, Class<T> clazz) {
        this.tag = tag;
        this.responseType = clazz;
        this.context = context;
    }

    /**
     * Blocks the calling thread on a synchronous POST to the refresh-token endpoint. It sends the
     * stored refresh token, or an empty string when no config is loaded. On success it saves both
     * returned tokens, records the refresh time and asks for a retry. A 400 reply with body code
     * 400006 reports a silent failure and posts a PostLoginTask. Any other status, and any
     * exception, reports the network-unavailable message.
     */
    public final void refreshToken() {

        AccountManager accountManager = AccountManager.Holder.INSTANCE;

        // The fourth and later calls do nothing, and they report nothing to the caller either.
        if (refreshRetryCount >= 3) {
            return;
        }
        refreshRetryCount++;

        Log.d("com.palm.id.log", " refreshToken");

        HashMap request = new HashMap();
        accountManager.loadConfig(context);

        Config config = accountManager.getConfig();
        if (config != null) {
            request.put("refreshToken", config.refreshToken);
        } else {
            request.put("refreshToken", "");
        }
        HttpProxy httpProxy = new HttpProxy();
        // The device counts as online only if the active network has a Wi-Fi, cellular, Ethernet
        // or VPN transport. An exception from the manager leaves it counted as offline.
        boolean isNetConnected = false;
        Context c = context;
        if (c != null) {
            ConnectivityManager cManager = (ConnectivityManager) c.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cManager != null) {
                try {
                    Network cNetwork = cManager.getActiveNetwork();
                    if (cNetwork != null) {
                        NetworkCapabilities n = cManager.getNetworkCapabilities(cNetwork);
                        if (n != null) {
                            if (n.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || n.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || n.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || n.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                isNetConnected = true;
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Response response = null;
        if (isNetConnected) {
            response = httpProxy.postSync(context, AccountUtils.buildUrl("/sdk/login/refresh-token"), request);
        } else {
            // With no connection no request is sent. The network dialog is shown only when the
            // context is an Activity.
            if (c instanceof Activity) {
                NetworkDialog.SingletonHolder.instance.showNetworkDialog(c);
            }
        }

        try {
            if (response.isSuccessful()) {
                String body = response.body().string();
                Log.d("com.palm.id.log", " refreshToken -----> isSuccessful");
                LoginRes.SdkToken user = new Gson().fromJson(body, LoginRes.SdkToken.class);

                accountManager.saveTokens(context, user.accessToken, user.refreshToken);
                PrefsFactory p = PrefsFactory.getInstance(context);
                // Stored in milliseconds since the epoch, next to the new tokens.
                p.putRefreshTime(System.currentTimeMillis());
                p.commit();

                // Posts onRetry to the main thread so the subclass reissues its request, which now
                // uses the new access token.
                retryRequest();
            } else if (response.code() == 400) {
                String body = response.body().string();
                Log.d("com.palm.id.log", " refreshToken -----> ERROR_PARAM" + body);
                BaseData data = new Gson().fromJson(body, BaseData.class);
                Log.d("com.palm.id.log", " refreshToken -----> data.code " + data.code);
                if (data.code == 400006) {
                    // An empty message makes handleFailure skip its toast, because it toasts only
                    // when the message is non-empty.
                    data.message = "";
                    notifyFailure(data);
                    // Runs on the main thread, where it clears the stored account and may reopen
                    // the user center.
                    MainHandler.Holder.instance.mainHandler.post(new PostLoginTask(this));
                } else {
                    notifyFailure(data);
                }
            } else {
                BaseData data = new BaseData();
                data.code = response.code();
                data.message = context.getString(R.string.xn_net_unavailable);
                notifyFailure(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BaseData data = new BaseData();
            data.code = response.code();
            data.message = context.getString(R.string.xn_net_unavailable);
            notifyFailure(data);
            Log.d("com.palm.id.log", " refreshToken ----->" + e.getMessage());
        }
    }

    /**
     * Sends the device's public key, key id and device id in a blocking POST to the apply-key
     * endpoint. On success it retries the original request; on a 400 reply it reports the body's
     * error. Any other non-success status reports nothing. An empty public key fails at once with
     * code 400 and sends no request.
     */
    public final void applyKey() {
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        ApplyKeyReq applyKeyReq = new ApplyKeyReq();
        applyKeyReq.publicKey1061 = accountManager.getPublicKey(context);
        if (TextUtils.isEmpty(applyKeyReq.publicKey1061)) {
            Log.d("com.palm.id.log", "applyKey publicKey1061 = null");
            BaseData data = new BaseData();
            data.code = 400;
            data.message = context.getString(R.string.xn_net_unavailable);
            notifyFailure(data);
            // Cleared here as well, because this early return happens before the try block whose
            // finally would clear it.
            tokenRefreshing.set(false);
            return;
        }
        applyKeyReq.keyId = accountManager.getKeyId(context);
        applyKeyReq.deviceId = AccountUtils.getDeviceId(context);
        boolean isNetConnected = false;
        Context c = context;
        if (c != null) {
            ConnectivityManager cManager = (ConnectivityManager) c.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cManager != null) {
                try {
                    Network cNetwork = cManager.getActiveNetwork();
                    if (cNetwork != null) {
                        NetworkCapabilities n = cManager.getNetworkCapabilities(cNetwork);
                        if (n != null) {
                            if (n.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || n.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || n.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || n.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                isNetConnected = true;
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        HttpProxy httpProxy = new HttpProxy();
        Response response = null;
        if (isNetConnected) {
            response = httpProxy.postSync(context, AccountUtils.buildUrl("/sdk/config/apply-key"), applyKeyReq);
        } else {
            if (c instanceof Activity) {
                NetworkDialog.SingletonHolder.instance.showNetworkDialog(c);
            }
        }
        try {
            if (response.isSuccessful()) {
                Log.d("com.palm.id.log", "applyKey -----> isSuccessful");
                retryRequest();
            } else if (response.code() == 400) {
                String body = response.body().string();
                Log.d("com.palm.id.log", " applyKey -----> ERROR_PARAM" + body);
                BaseData data = new Gson().fromJson(body, BaseData.class);
                Log.d("com.palm.id.log", " applyKey -----> data.code " + data.code);
                notifyFailure(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BaseData data = new BaseData();
            data.code = response.code();
            data.message = context.getString(R.string.xn_net_unavailable);
            notifyFailure(data);
            Log.d("com.palm.id.log", " applyKey ----->" + e.getMessage());
        } finally {
            tokenRefreshing.set(false);
        }
    }

    /**
     * Every transport-level failure maps to code 1. A timeout gets the timeout message, and
     * anything else gets the network-unavailable message.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("com.palm.id.log", call.request().url() + "onFailure IOException response ----->" + e);
        e.printStackTrace();
        BaseData data = new BaseData();
        if (e instanceof SocketTimeoutException) {
            data.code = 1;
            data.message = context.getString(R.string.xn_request_timeout);
            notifyFailure(data);
        } else {
            data.code = 1;
            data.message = context.getString(R.string.xn_net_unavailable);
            notifyFailure(data);
        }
    }

    /**
     * Runs on OkHttp's callback thread and branches on the HTTP status. Any exception while
     * reading or parsing is reported as network-unavailable, using the HTTP status as the code.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            Log.d("com.palm.id.log", "onResponse code ----->" + response.code());
            if (response.isSuccessful()) {
                String body = response.body().string();
                // An empty body still counts as success and passes null to onResult.
                if (body == null || "".equals(body)) {
                    Log.d("com.palm.id.log", call.request().url() + " response -----> null");
                    notifySuccess(null);
                } else {
                    Log.d("com.palm.id.log", call.request().url() + " response -----> success");
                    Gson gson = new Gson();
                    boolean noSign = true;
                    String url = call.request().url().toString();
                    // This is a substring match, so a URL with a query string still matches. For
                    // example, .../sdk/account/get-profile-crypt?x=1 sets noSign to false.
                    for (int i = 0; i < cryptPaths.size(); i++) {
                        if (url.contains(cryptPaths.get(i))) {
                            noSign = false;
                            break;
                        }
                    }
                    // For crypt paths the signature is checked before decryption, and the
                    // decrypted JSON must then pass isSafe against the request nonce. If either
                    // check fails, network-unavailable is reported and onResult is never called.
                    if (!noSign) {
                        EncryptRes encryptRes = gson.fromJson(body, EncryptRes.class);
                        if (!encryptRes.checkSign()) {
                            // The raw body is parsed as BaseData only to keep its error code; the
                            // message is always replaced.
                            BaseData data = gson.fromJson(body, BaseData.class);
                            data.message = context.getString(R.string.xn_net_unavailable);
                            notifyFailure(data);
                            return;
                        }
                        body = encryptRes.dataJson(keyStore);
                        Log.d("com.palm.id.log", " response -----> checkSign success");
                        if (!encryptRes.isSafe(body, keyStore.nonce)) {
                            Log.d("com.palm.id.log", " response -----> not safe");
                            BaseData data = gson.fromJson(body, BaseData.class);
                            data.message = context.getString(R.string.xn_net_unavailable);
                            notifyFailure(data);
                            return;
                        }
                    } else {
                        Log.d("com.palm.id.log", " response -----> noSign true " + !noSign);
                    }
                    notifySuccess(gson.fromJson(body, responseType));
                }
            } else if (response.code() == 400) {
                String body = response.body().string();
                Log.d("com.palm.id.log", call.request().url() + " response -----> error param" + response.code() + body);
                BaseData baseData = new Gson().fromJson(body, BaseData.class);
                // Only the callback that wins getAndSet runs applyKey. Other callbacks that
                // receive 400301 at the same time get neither a result nor a failure.
                if (baseData.code == 400301) {
                    if (!tokenRefreshing.getAndSet(true)) {
                        applyKey();
                    }
                } else if (baseData.code == 400302) {
                    // The server time in errorExtend yields a clock offset, stored under
                    // key_time_diff; an offset within the cloud-configured valid period is stored
                    // as zero. For example, server time 1,000,000 and device time 995,000 give
                    // 5,000, which is kept only if the valid period is below 5,000. With no
                    // errorExtend, nothing happens.
                    if (baseData.errorExtend != null) {
                        errorCount++;
                        long diff = baseData.errorExtend.currentTime - System.currentTimeMillis();
                        if (Math.abs(diff) <= CloudConfigRes.getValidPeriod(context)) {
                            diff = 0;
                        }
                        PrefsEditor p = PrefsFactory.getInstance(context);
                        p.edit();
                        p.editor.putLong("key_time_diff", diff);
                        p.commit();
                        // The request is retried on every 400302 reply. The second such reply on
                        // this callback also reports a failure.
                        retryRequest();
                        if (errorCount > 1) {
                            baseData.message = context.getString(R.string.xn_net_unavailable);
                            notifyFailure(baseData);
                            errorCount = 0;
                        }
                    }
                } else if (baseData.code == 400000) {
                    // Logs out through PostLoginTask only when prefs show a logged-in user, but
                    // the failure is reported in both cases.
                    PrefsFactory p = PrefsFactory.getInstance(context);
                    if (p.isLoggedIn()) {
                        MainHandler.Holder.instance.mainHandler.post(new PostLoginTask(this));
                    }
                    notifyFailure(baseData);
                } else {
                    notifyFailure(baseData);
                }
            } else if (response.code() == 401) {
                String body = response.body().string();
                Log.d("com.palm.id.log", call.request().url() + " response ----->" + response.code() + body);
                // Runs synchronously on the OkHttp callback thread, after the error body has been
                // read and logged.
                refreshToken();
            } else {
                String body = response.body().string();
                // Other statuses still parse the body for its code, but always show the
                // network-unavailable message.
                BaseData data = new Gson().fromJson(body, BaseData.class);
                data.message = context.getString(R.string.xn_net_unavailable);
                Log.d("com.palm.id.log", call.request().url() + " response ----->" + body);
                notifyFailure(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("com.palm.id.log", call.request().url() + "Exception response ----->" + e.getMessage());
            BaseData data = new BaseData();
            data.code = response.code();
            data.message = context.getString(R.string.xn_net_unavailable);
            notifyFailure(data);
        }
    }

    /**
     * Posts handleFailure to the main thread, so it can be called from any thread. The failure is
     * dropped when the context is null or is a finishing BaseActivity.
     */
    public void notifyFailure(final BaseData data) {
        if (isContextAlive()) {
            MainHandler.Holder.instance.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("com.palm.id.log", "postFailed");
                    handleFailure(data, tag);
                }
            });
        }
    }

    /**
     * 失败结果处理
     */
    public void handleFailure(BaseData data, String tag) {
        // The default handling acts only on BaseActivity contexts. It hides the loading dialog
        // and, when data.message is non-empty, shows the generic network-unavailable toast instead
        // of the message itself.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.dismissLoadingDialog();
            if (!TextUtils.isEmpty(data.message)) {
                activity.showToast(activity.getString(R.string.xn_net_unavailable));
            }
        }
    }

    /**
     * Success always reaches onResult with status 0, on the main thread, and only while the
     * context is alive.
     */
    public void notifySuccess(final T response) {
        if (isContextAlive()) {
            MainHandler.Holder.instance.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onResult(0, response, tag);
                }
            });
        }
    }

    /**
     * Alive means non-null and, for a BaseActivity, not finishing. Any other kind of context
     * counts as alive whenever it is non-null.
     */
    public final boolean isContextAlive() {
        Context context = this.context;
        return context != null && !(context instanceof BaseActivity && ((BaseActivity) context).isFinishing());
    }

    /**
     * Shared by both recovery paths and by the 400302 branch to hand the retry back to the
     * subclass on the main thread.
     */
    public final void retryRequest() {
        if (isContextAlive()) {
            MainHandler.Holder.instance.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onRetry();
                }
            });
        }
    }
}
