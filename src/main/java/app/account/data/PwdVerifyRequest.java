/*
 * Posts a password check to the server inside an encrypted envelope. verifyPassword puts the
 * password and a timestamp-based verifyId into a map, records the same verifyId on the key store
 * from AccountManager, and hands that key store to the callback. It builds the envelope with
 * CommReq.generateReq before checking connectivity. The envelope is posted only when the active
 * network has a Wi-Fi, cellular, VPN or Ethernet transport; otherwise the loading dialog is closed
 * and the network dialog is shown.
 */
package app.account.data;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.ui.dialog.NetworkDialog;
import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.key.RequestKeys;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;
import account.sdk.lib.core.common.util.AccountUtils;

import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.model.data.CommReq;

import java.util.HashMap;
import java.util.Map;

public class PwdVerifyRequest {

    /**
     * The password is placed in the request exactly as given; VerifyPwdPresenter passes it already
     * encrypted. Exceptions from key retrieval or envelope generation reach the caller.
     */
    public <T> void verifyPassword(Context context, String password, ApiCallback<T> callback) throws Exception {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("password", password);

        // One verifyId goes into both the request body and the key store, so they always match.
        String verifyId = String.valueOf(System.currentTimeMillis());
        requestParams.put("verifyId", verifyId);

        RequestKeys params = AccountManager.Holder.INSTANCE.getKeyStore();
        params.verifyId = verifyId;
        callback.keyStore = params;

        Object req = CommReq.generateReq(context, params, requestParams);

        // Online only over Wi-Fi, cellular, VPN or Ethernet
        boolean networkAvailable = false;
        // With a null context nothing is posted and no dialog is shown.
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
                    // Connectivity errors are logged and count as offline.
                    e.printStackTrace();
                }
            }
        }

        if (networkAvailable) {
            new HttpProxy().postAsync(context, AccountUtils.buildUrl("/sdk/password/verify-crypt"), req, callback);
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
