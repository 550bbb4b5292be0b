/*
 * Issues the token refresh, access-token and authorize HTTP requests for a RefreshTokenView.
 * refreshToken first checks for a usable network, showing a network dialog instead of sending when
 * there is none; otherwise it posts the stored refresh token through HttpProxy and, depending on
 * the HTTP status, saves new tokens, clears the local account, or reports error 40104.
 * requestAccessToken sends an encrypted code-for-token request whose result goes to the caller's
 * ApiCallback. requestAuthorize builds a GET URL from query parameters and runs it on this
 * presenter's own OkHttp client. The view is called only after isViewAttached confirms it.
 */
package d.a.a.a.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.transsion.gslb.GslbSdk;
import com.transsion.xuanniao.account.auth.data.AuthTokenReq;
import com.transsion.xuanniao.account.auth.data.AuthTokenRes;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.model.data.CommReq;
import com.transsion.xuanniao.account.model.data.Config;
import com.transsion.xuanniao.account.model.data.LoginRes;

import app.account.broadcast.PalmIdBroadcaster;
import app.ui.dialog.NetworkDialog;
import account.sdk.lib.core.common.key.AccountManager;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;
import account.sdk.lib.core.common.prefs.PrefsFactory;
import account.sdk.lib.core.common.util.AccountUtils;
import palm.client.util.AccountCleaner;
import app.util.CommonUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RefreshTokenPresenter extends BasePresenter<RefreshTokenView>
{
    /**
     * Used only by requestAuthorize, since the other requests go through HttpProxy; connect and
     * read timeouts are both 40 seconds.
     */
    public final OkHttpClient httpClient;

    public RefreshTokenPresenter()
    {
       OkHttpClient.Builder builder = new OkHttpClient.Builder();
       builder.connectTimeout(40, TimeUnit.SECONDS)
               .readTimeout(40, TimeUnit.SECONDS);
       httpClient = builder.build();
    }

    public void refreshToken(Context context)
    {
        Map<String, Object> map = new HashMap<>();
        // loadConfig runs before getConfig so the refresh token comes from the stored config; with
        // no config, an empty token is still sent rather than the call being skipped.
        AccountManager.Holder.INSTANCE.loadConfig(context);
        Config config = AccountManager.Holder.INSTANCE.getConfig();
        String refreshToken = config != null ? config.refreshToken : "";
        map.put("refreshToken", refreshToken);
        // The work happens in the overridden onFailure and onResponse, which receive the raw
        // OkHttp outcome; onResult only casts its data and onRetry does nothing.
        ApiCallback callback = new ApiCallback(context, LoginRes.SdkToken.class)
        {
            @Override
            public void onResult(int code, Object data, String describe)
            {
                LoginRes.SdkToken token = (LoginRes.SdkToken)data;
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e)
            {
                try
                {
                    Log.d("com.palm.id.log", Log.getStackTraceString(e));
                    // A transport error with no response at all maps to 40104 with the exception
                    // message; an error while reporting it is only logged.
                    if (isViewAttached())
                    {
                        view.onRefreshError(40104, e.getMessage());
                    }
                }catch (Exception e2){
                    Log.d("com.palm.id.log", Log.getStackTraceString(e2));
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response)
            {
                try
                {
                    Log.d("com.palm.id.log", "refreshToken code = " + response.code());
                    if (response.isSuccessful())
                    {
                        // The body is read once as a string. Tokens and the refresh time are
                        // stored before the view is told, so onRefreshSuccess runs with the new
                        // tokens already saved.
                        String json = response.body().string();
                        LoginRes.SdkToken sdkToken = new Gson().fromJson(json, LoginRes.SdkToken.class);
                        AccountManager.Holder.INSTANCE.saveTokens(context, sdkToken.accessToken, sdkToken.refreshToken);

                        PrefsFactory prefs = PrefsFactory.getInstance(context);
                        // The refresh time is wall-clock milliseconds, committed at once.
                        prefs.putRefreshTime(System.currentTimeMillis());
                        prefs.commit();
                        if (isViewAttached())
                        {
                            view.onRefreshSuccess();
                        }
                    }
                    else if (response.code() == 400)
                    {
                        // A 400 body is parsed as BaseData, and only code 400006 clears the
                        // account. Other non-2xx statuses end as the 40104 error.
                        String error = response.body().string();
                        Log.d("com.palm.id.log", " refreshToken -----> ERROR_PARAM" + error);
                        BaseData data = new Gson().fromJson(error, BaseData.class);
                        Log.d("com.palm.id.log", " refreshToken -----> data.code " + data.code);
                        if (data.code == 400006)
                        {
                            // the refresh token is no longer valid: drop the local account
                            AccountUtils.clearAccount(context);
                            AccountCleaner.clear();
                            // Listeners are told the PalmID changed, with a null value, after the
                            // local data has been removed.
                            PalmIdBroadcaster.sendPalmIdChange(context, null);
                            if (isViewAttached())
                            {
                                view.onTokenExpired();
                            }
                        }
                        else
                        {
                            if (isViewAttached())
                            {
                                view.onRefreshError(40104, "palmid refreshToken error");
                            }
                        }
                    }
                    else
                    {
                        // Bodies of other non-2xx statuses are never read; closing the response
                        // releases its connection.
                        response.close();
                        if (isViewAttached())
                        {
                            view.onRefreshError(40104, "palmid refreshToken error");
                        }
                    }
                }catch (Exception e1){
                    // Any parse or I/O error ends as the same 40104 error, including a null body
                    // or an empty body that makes Gson return null.
                    Log.d("com.palm.id.log", Log.getStackTraceString(e1));
                    if (isViewAttached())
                    {
                        view.onRefreshError(40104, "palmid refreshToken error");
                    }
                }
            }

            @Override
            public void onRetry()
            {

            }
        };
        // connected starts true but turns false when the service, the active network or its
        // capabilities are missing, or the lookup throws; only Wi-Fi, cellular, VPN or Ethernet
        // transports count.
        boolean connected = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    if (networkCapabilities != null) {
                        connected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                    } else connected = false;
                } else connected = false;
            } catch (Exception e) {
                e.printStackTrace();
                connected = false;
            }
        } else connected = false;

        if (connected) {
            String url = AccountUtils.buildUrl("/sdk/login/refresh-token");
            HttpProxy proxy = new HttpProxy();
            proxy.postAsync(context, url, map, callback);
        } else {
            ((BaseActivity) context).dismissLoadingDialog();
            NetworkDialog.SingletonHolder.instance.showNetworkDialog(context);
        }
    }

    /**
     * parameters must hold String values under client_id, redirect_uri, scope, code and
     * grant_type; a missing key leaves that field null on the request.
     */
    public void requestAccessToken(Context context, Map<String, Object> parameters, ApiCallback<AuthTokenRes> callback) throws Exception
    {
        AuthTokenReq req = new AuthTokenReq();
        req.setClientId((String) parameters.get("client_id"));
        req.setRedirectUri((String) parameters.get("redirect_uri"));
        req.setScope((String) parameters.get("scope"));
        req.setCode((String) parameters.get("code"));
        req.setGrantType((String) parameters.get("grant_type"));
        AccountManager manager = AccountManager.Holder.INSTANCE;
        // The callback keeps the same key store that generateReq uses to build the body.
        callback.keyStore = manager.getKeyStore();
        Object body = CommReq.generateReq(context, callback.keyStore, req);
        String url = AccountUtils.buildUrl("/client/token-crypt");
        HttpProxy proxy = new HttpProxy();
        proxy.postAsync(context, url, body, callback);

    }

    public void requestAuthorize(Map<String, String> header, Map<String, Object> parameters, Callback callback)
    {
        String url = AccountUtils.buildUrl("/oauth/authorize");
        // GslbSdk.getDomain sees only the base URL, because the query string is appended
        // afterwards.
        url = GslbSdk.getDomain(url, true);
        if (parameters.size() > 0)
        {
            // A '?' is added only when there are parameters; each key and value is URL-encoded as
            // UTF-8 and the pairs are joined with '&', so {scope="a b"} gives "...?scope=a+b".
            url = CommonUtils.newBuilderTwoStrings(url, "?").toString();
            StringBuilder builder = new StringBuilder();
            try {
                Set<Map.Entry<String, Object>> set = parameters.entrySet();
                for (Map.Entry<String, Object> entry : set) {
                    if (builder.length() > 0) {
                        builder.append("&");
                    }
                    // A null value throws on toString, which ends the loop, so the URL keeps only
                    // the pairs built before it, in HashMap iteration order.
                    builder.append(String.format("%s=%s", URLEncoder.encode(entry.getKey(), "UTF-8"), URLEncoder.encode(entry.getValue().toString(), "UTF-8")));
                }
            } catch (Exception e) {
                Log.d("com.palm.id.log", Log.getStackTraceString(e));
            }
            url += builder.toString();
        }
        Log.d("com.palm.id.log", "url = " + url);
        Request.Builder reqBuilder = new Request.Builder().url(url).get();
        if (header.size() > 0) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                // Headers with a null or empty name or value are skipped rather than sent.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    reqBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = reqBuilder.build();
        // enqueue runs the call asynchronously, and the caller's OkHttp Callback gets the raw
        // response on an OkHttp worker thread.
        httpClient.newCall(request).enqueue(callback);
    }

}
