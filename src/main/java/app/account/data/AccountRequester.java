/*
 * Sends profile requests to the account backend. Each of the three methods builds a request body
 * and checks for an active network with a Wi-Fi, cellular, VPN or Ethernet transport. It then
 * either posts to a fixed endpoint through HttpProxy or, when offline, closes the caller's loading
 * dialog and shows the network dialog. The get and update bodies pass through CommReq.generateReq
 * with the shared key store, which is also stored on the callback, while the avatar body is posted
 * as a plain map. Results reach the caller only through the ApiCallback.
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

public class AccountRequester {

	
	/**
	 * The key store is set on the callback before the request is built, so the callback carries
	 * the same key store that built this request.
	 */
	public <T> void getProfile(Context context, ApiCallback<T> apiCallback) throws Exception {
		apiCallback.keyStore = AccountManager.Holder.INSTANCE.getKeyStore();
		HashMap<String, Object> hashMap = new HashMap<>();
		// The body fields are fixed: sign and enableBase64Img set to 1; generateReq builds the
		// request object from this map.
		hashMap.put("sign", "sign");
		hashMap.put("enableBase64Img", "1");
		// The request is built before the network check, so it is built even when no post follows.
		Object generateReq = CommReq.generateReq(context, apiCallback.keyStore, hashMap);
		// wifi, cellular, vpn or ethernet counts as connected
		boolean networkAvailable = true;
		// A null context counts as offline, and both fallback branches below then skip because
		// instanceof is false for null, so the call ends with no visible effect.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
					.getSystemService("connectivity");
			if (connectivityManager != null) {
				try {
					// getActiveNetwork returns null when there is no default network, which counts
					// as offline.
					Network activeNetwork = connectivityManager.getActiveNetwork();
					if (activeNetwork != null) {
						NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
						if (capabilities != null) {
							// Example: a network with only Bluetooth transport fails all four
							// checks and is treated as offline, while cellular plus VPN passes.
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
					// Any exception from the connectivity queries, such as a missing network-state
					// permission, is printed and treated as offline.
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
			// The built request goes to the get-profile endpoint resolved by
			// AccountUtils.buildUrl; the outcome reaches apiCallback through HttpProxy.
			new HttpProxy().postAsync(context, AccountUtils.buildUrl("/sdk/account/get-profile-crypt"), generateReq, apiCallback);
		} else {
			// Offline, a BaseActivity caller has its loading dialog closed and any Activity caller
			// gets the network dialog; apiCallback is never invoked on this path, and a plain
			// non-activity context gets neither.
			if (context instanceof BaseActivity) {
				((BaseActivity) context).dismissLoadingDialog();
			}
			if (context instanceof Activity) {
				NetworkDialog.SingletonHolder.instance.showNetworkDialog(context);
			}
		}
	}

	/**
	 * Updates the profile with the caller's req object, built through generateReq with the shared
	 * key store exactly as getProfile builds its map, then posted to the update endpoint.
	 */
	public <T> void updateProfile(Context context, Object req, ApiCallback<T> aVar) throws Exception {
		aVar.keyStore = AccountManager.Holder.INSTANCE.getKeyStore();
		Object generateReq = CommReq.generateReq(context, aVar.keyStore, req);
		// wifi, cellular, vpn or ethernet counts as connected
		boolean networkAvailable = true;
		// Same network test as getProfile; a change to the accepted transports has to be made in
		// all three methods to keep them consistent.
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
			// Unlike getProfile, the posted body is whatever req the caller passed, after wrapping
			// by generateReq.
			new HttpProxy().postAsync(context, AccountUtils.buildUrl("/sdk/account/update-profile-crypt"), generateReq, aVar);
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
	 * Asks the backend for an avatar URL for a file of the given extension and byte count. Unlike
	 * the other two methods, it sets no key store on the callback, skips generateReq and declares
	 * no checked exception.
	 */
	public <T> void generateAvatarUrl(Context context, String extension, Long byteCount, ApiCallback<T> apiCallback) {
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("extension", extension);
		hashMap.put("byteCount", byteCount);
		// wifi, cellular, vpn or ethernet counts as connected
		boolean networkAvailable = true;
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
			// The plain map is posted as is, without the generateReq wrapping the other two
			// endpoints get.
			new HttpProxy().postAsync(context, AccountUtils.buildUrl("/sdk/account/generate-avatar-url"), hashMap, apiCallback);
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
