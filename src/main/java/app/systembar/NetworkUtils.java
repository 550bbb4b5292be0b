/*
 * Connectivity and response helpers that swallow errors instead of throwing. isNetworkConnected is
 * built on getActiveNetworkInfo and reports false whenever info cannot be obtained. closeResponse
 * accepts null and only logs a failed close.
 */
package app.systembar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import okhttp3.Response;

public class NetworkUtils {
	public static void closeResponse(Response response) {
		try {
			if (response != null) {
				response.close();
			}
		} catch (Exception e) {
			Log.e("NetworkUtil", "closeHttpResponse error=" + e);
		}
	}

	public static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (cm != null) {
			try {
				// Any exception here leaves info null, which isNetworkConnected reports as not
				// connected.
				info = cm.getActiveNetworkInfo();
			} catch (Exception e) {
			}
		}
		return info;
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo ni = getActiveNetworkInfo(context);
		return ni != null && ni.isConnected();
	}

}
