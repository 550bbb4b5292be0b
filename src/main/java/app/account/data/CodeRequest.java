/*
 * Sends verification requests for one scene: fetching a captcha, requesting a code, and checking a
 * code inside an encrypted envelope. Each method stamps sceneCode and the SDK client id onto its
 * parameters. It then tests whether the active network has a usable transport. When it does, the
 * request is posted asynchronously through HttpProxy with the caller's callback. When it does not,
 * the caller's loading dialog is closed and the network dialog is shown, and the callback is never
 * invoked.
 */
package app.account.data;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import account.auth.AuthConfig;
import app.ui.dialog.NetworkDialog;
import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.key.RequestKeys;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;
import account.sdk.lib.core.common.util.AccountUtils;

import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.CommReq;
import com.transsion.xuanniao.account.model.data.VerifyCodeReq;

import java.util.HashMap;
import java.util.Map;

public class CodeRequest {

    /**
     * Public and mutable, so changing it affects every later request made by this instance.
     */
    public String sceneCode;

    public CodeRequest(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    /**
     * The map is posted as-is, not wrapped by CommReq.generateReq, and carries only the scene and
     * the client id.
     */
    public <T> void requestCaptcha(Context context, ApiCallback<T> callback) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("sceneCode", sceneCode);
        requestParams.put("clientId", AuthConfig.SingletonHolder.instance.sdkName);

        // Online only over Wi-Fi, cellular, VPN or Ethernet
        boolean networkAvailable = false;
        // A null context leaves networkAvailable false, and null is not an instance of any class,
        // so neither dialog branch runs either and the call does nothing.
        if (context != null) {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE, and the lookup goes
            // through the application context.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService("connectivity");
            if (connectivityManager != null) {
                try {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if (activeNetwork != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        // Only these four transports count. An active network that reports none of
                        // them, or reports null capabilities, is treated as offline.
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

        if (networkAvailable) {
            new HttpProxy().postAsync(context, AccountUtils.buildUrl("/sdk/verification/acquire-captcha"), requestParams, callback);
        } else {
            // No callback will arrive on this path, so a BaseActivity's loading dialog must be
            // closed here.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).dismissLoadingDialog();
            }
            // The network dialog is shown only for an Activity context; any other context drops
            // the request with no visible feedback.
            if (context instanceof Activity) {
                NetworkDialog.SingletonHolder.instance.showNetworkDialog(context);
            }
        }
    }

    /**
     * Overwrites the scene and client id in the caller's AcquireCodeReq, then posts that same
     * object.
     */
    public <T> void requestCode(Context context, AcquireCodeReq requestParams, ApiCallback<T> callback) {
        requestParams.setSceneCode(sceneCode);
        requestParams.setClientId(AuthConfig.SingletonHolder.instance.sdkName);

        // Online only over Wi-Fi, cellular, VPN or Ethernet
        boolean networkAvailable = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService("connectivity");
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

        if (networkAvailable) {
            new HttpProxy().postAsync(context, AccountUtils.buildUrl("/sdk/verification/acquire-code"), requestParams, callback);
        } else {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).dismissLoadingDialog();
            }
            if (context instanceof Activity) {
                NetworkDialog.SingletonHolder.instance.showNetworkDialog(context);
            }
        }
    }

    /**
     * Unlike the other two methods, this builds an encrypted envelope, and any failure in key
     * retrieval or envelope generation propagates before the network check.
     */
    public <T> void verifyCode(Context context, VerifyCodeReq requestParams, ApiCallback<T> callback) throws Exception {
        requestParams.setSceneCode(sceneCode);
        requestParams.setClientId(AuthConfig.SingletonHolder.instance.sdkName);
        // The verifyId is the decimal string of the current time in milliseconds; it is also
        // copied onto the key store below.
        requestParams.setVerifyId(String.valueOf(System.currentTimeMillis()));

        // verifyId must be on params before generateReq builds the envelope from them. The
        // callback receives that same RequestKeys object.
        RequestKeys params = AccountManager.Holder.INSTANCE.getKeyStore();
        params.verifyId = requestParams.getVerifyId();
        callback.keyStore = params;

        // req, not requestParams, is what gets posted.
        Object req = CommReq.generateReq(context, params, requestParams);

        // Online only over Wi-Fi, cellular, VPN or Ethernet
        boolean networkAvailable = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService("connectivity");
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

        if (networkAvailable) {
            new HttpProxy().postAsync(context, AccountUtils.buildUrl("/sdk/verification/verify-code-crypt"), req, callback);
        } else {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).dismissLoadingDialog();
            }
            if (context instanceof Activity) {
                NetworkDialog.SingletonHolder.instance.showNetworkDialog(context);
            }
        }
    }

}
