/*
 * Sends GET requests for account APIs. It first checks for an active Wi-Fi, cellular, Ethernet or
 * VPN network. It then builds the URL from the API path with the parameters appended as a query
 * string, and enqueues the call with the given ApiCallback, which handles the reply. When offline
 * it sends nothing, hides the loading dialog of a BaseActivity context and shows the network
 * dialog for any Activity.
 */
package app.net.client;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xlauncher.library.engine.HttpClientProvider;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import app.ui.dialog.NetworkDialog;
import account.sdk.lib.core.common.util.AccountUtils;

import java.util.HashMap;

import okhttp3.Request;

public class RequestSender {
    public Context context;

    public RequestSender(Context context) {
        this.context = context;
    }

    /**
     * The connectivity check matches the one in ApiCallback, and any exception from the manager
     * counts as offline.
     */
    public <T> void sendRequest(String apiPath, HashMap<String, String> request, ApiCallback<T> callback) {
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
        if (isNetConnected) {
            HttpProxy proxy = new HttpProxy();
            Context c1 = context;
            String url = AccountUtils.buildUrl(apiPath);
            try {
                // No method is set, so OkHttp sends a GET. A malformed URL throws here and is
                // reported through the callback instead of propagating.
                Request.Builder builder = new Request.Builder().url(proxy.appendQuery(url, request));
                HttpClientProvider.provideOkHttpClient().newCall(builder.build()).enqueue(callback);
            } catch (Exception e) {
                if (callback instanceof ApiCallback) {
                    BaseData data = new BaseData();
                    data.code = 1;
                    data.message = c1.getString(R.string.xn_net_unavailable);
                    callback.notifyFailure(data);
                }
                Log.e("NetWorkProxy", Log.getStackTraceString(e));
            }
        } else {
            // The callback receives no result in this branch, so the loading dialog is dismissed
            // here directly.
            Context c1 = context;
            if (c1 instanceof BaseActivity) {
                ((BaseActivity) c1).dismissLoadingDialog();
            }

            if (c1 instanceof Activity) {
                NetworkDialog.SingletonHolder.instance.showNetworkDialog(c1);
            }
        }
    }
}
