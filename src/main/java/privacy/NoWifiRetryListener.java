/*
 * Reload handler for the no-network page of the in-app web view. On reload it checks whether the
 * active network has a Wi-Fi, cellular, VPN or Ethernet transport. If it does, it detaches the
 * no-network page and reloads the activity's stored URL, as long as that URL starts with "http".
 * With no usable network nothing changes and the page stays up.
 */
package privacy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import com.transsion.xuanniao.account.comm.widget.NoWifiPage;
import com.transsion.xuanniao.account.help.view.WebViewActivity;

public class NoWifiRetryListener implements NoWifiPage.ReloadListener {

    public final WebViewActivity activity;

    public NoWifiRetryListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReload() {

        boolean networkOK = false;

        WebViewActivity activity = this.activity;
        if (activity != null) {
            final ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                try {
                    final Network nw = cm.getActiveNetwork();
                    // getActiveNetwork returns null when no network is active, which leaves
                    // networkOK false.
                    if (nw != null) {
                        final NetworkCapabilities actNw = cm.getNetworkCapabilities(nw);
                        if (actNw != null) {
                            // Having any one of these four transports is enough; no other
                            // capability is checked.
                            networkOK = actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);

                        }
                    }
                } catch (Exception e) {
                    // A failure here, such as a SecurityException when the network-state
                    // permission is missing, is printed and treated as no network.
                    e.printStackTrace();
                }
            }
        }

        if (networkOK) {
            activity.noWifiPage.detach(activity);
            // The "http" prefix also admits "https". Any other scheme, or an empty URL, leaves the
            // web view as it is once the page is detached.
            if (!TextUtils.isEmpty(activity.url)
                    && activity.url.startsWith("http")) {
                activity.webView.loadUrl(activity.url);
            }
        }
    }
}
