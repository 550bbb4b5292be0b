package palm.client.log;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Log and helper calls of the PalmID client: the logger, the network check, the lookup of the
 * PalmID app's auth service, and the URL helpers of its HTTP client.
 */
public class PalmLog {

    public static final String TAG = "com.palm.id.log";

    /** Action of the auth service that PalmID apps, and this app itself, export. */
    public static final String ACTION_AUTH = "intent.action.PALM_ACCOUNT_AUTH";

    /** The PalmID app; the second is its older package. */
    public static final String PALM_ID_PACKAGE = "tech.belraria.id";
    public static final String PALM_ID_OLD_PACKAGE = "com.rlk.mi";

    public static final Logger logger = new Logger();

    public static class Logger {

        public void d(String msg) {
            Log.d(TAG, String.valueOf(msg));
        }

        public void e(String msg) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm == null ? null : cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * The auth service intent of an installed PalmID app, or null. With includeOld the older
     * package is taken too when the current one is missing.
     */
    public static Intent findPalmIdIntent(Context context, boolean includeOld) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> services = pm.queryIntentServices(new Intent(ACTION_AUTH), 0);
        String found = null;
        if (services != null) {
            for (ResolveInfo info : services) {
                if (info.serviceInfo == null) {
                    continue;
                }
                String pkg = info.serviceInfo.packageName;
                if (PALM_ID_PACKAGE.equals(pkg)) {
                    found = pkg;
                    break;
                }
                if (includeOld && PALM_ID_OLD_PACKAGE.equals(pkg)) {
                    found = pkg;
                }
            }
        }
        if (found == null) {
            return null;
        }
        Intent intent = new Intent(ACTION_AUTH);
        intent.setPackage(found);
        return intent;
    }

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** The query parameters of a URL as a bundle, or null when it has none. */
    public static Bundle parseUrlParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getQuery() == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        return bundle;
    }

    public static String buildQuery(Map<?, ?> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /** Device and app fields sent with the cloud config request. */
    public static Map<String, Object> getCommonParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("lang", Locale.getDefault().toLanguageTag());
        params.put("pkgName", context.getPackageName());
        try {
            params.put("versionCode", String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).getLongVersionCode()));
        } catch (Exception ignore) {
        }
        return params;
    }
}
