/*
 * Fetches the user's address list. It stores the shared key store on the callback, builds a
 * request from a map holding only a sign entry, and posts it to the address list endpoint when the
 * device has a network with a Wi-Fi, cellular, VPN or Ethernet transport. Offline, it closes a
 * BaseActivity's loading dialog and shows the network dialog for an Activity instead.
 */
package app.account.data;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.model.data.CommReq;

import java.util.HashMap;

import app.net.client.ApiCallback;
import app.net.client.HttpProxy;
import account.sdk.lib.core.common.key.AccountManager;
import app.ui.dialog.NetworkDialog;
import account.sdk.lib.core.common.util.AccountUtils;

public class AddressRequester {

	public <T> void getAddressList(Context context, ApiCallback<T> apiCallback) throws Exception {
		apiCallback.keyStore = AccountManager.Holder.INSTANCE.getKeyStore();
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("sign", "sign");
		Object generateReq = CommReq.generateReq(context, apiCallback.keyStore, hashMap);
		// wifi, cellular, vpn or ethernet counts as connected
		boolean networkAvailable = true;
		// A null context, a missing connectivity service, no active network, no capabilities or an
		// exception all count as offline; a null context also skips both fallback branches, so
		// nothing visible happens.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
					.getSystemService("connectivity");
			if (connectivityManager != null) {
				try {
					Network activeNetwork = connectivityManager.getActiveNetwork();
					if (activeNetwork != null) {
						NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
						if (capabilities != null) {
							if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
									&& !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
									&& !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
									&& !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
								networkAvailable = false;
							}
						} else {
							networkAvailable = false;
						}
					} else {
						networkAvailable = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					networkAvailable = false;
				}
			} else {
				networkAvailable = false;
			}
		} else {
			networkAvailable = false;
		}
		if (networkAvailable) {
			new HttpProxy().postAsync(context, AccountUtils.buildUrl("/app/address/list-crypt"), generateReq, apiCallback);
		} else {
			// apiCallback is not called on this path, so a caller cannot rely on it to learn of an
			// offline outcome.
			if (context instanceof BaseActivity) {
				((BaseActivity) context).dismissLoadingDialog();
			}
			if (context instanceof Activity) {
				NetworkDialog.SingletonHolder.instance.showNetworkDialog(context);
			}
		}
	}
}
