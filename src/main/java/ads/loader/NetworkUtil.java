/*
 * Network, collection and threading helpers for the ad loader. A static block starts the
 * "ad-loader" HandlerThread when the class is first loaded. The post methods and runOnLoaderThread
 * hand work to the main thread or to that thread. getNetworkInfo reads the active network, and
 * getNetworkType and isNetworkConnected build on it. getOnlineConfigPrefs opens the
 * online_config_preferences file through ScreenUtils.
 */
package ads.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import app.systembar.ScreenUtils;

import java.util.Collection;
import java.util.Set;

public class NetworkUtil {
    /**
     * The thread is never quit in this class, so it lives as long as the process.
     */
    private static final HandlerThread loaderThread = new HandlerThread("ad-loader");
    private static final Handler loaderHandler;
    private static final Handler mainHandler;

    static {
        loaderThread.start();
        loaderHandler = new Handler(loaderThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null collection counts as empty.
     */
    public static <T> boolean isCollectionEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> boolean isCollectionNotEmpty(Collection<T> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * Returns null for a null context, a missing ConnectivityManager or any exception, so callers
     * treat all of these as having no network.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }

        try {
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                return connMgr.getActiveNetworkInfo();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * A connected Wi-Fi network gives "WIFI"; no active network, or one that is not connected,
     * gives the empty string. Mobile subtypes map to "2G", to "4G" or to the "3G" default.
     */
    public static String getNetworkType(Context context) {
        String type = "3G";
        NetworkInfo info = getNetworkInfo(context);

        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "WIFI";
            } else {
                String subtypeName = info.getSubtypeName();
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = "4G";
                        break;
                    // These keep the "3G" default
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        break;
                    // An unlisted subtype keeps "3G" when its name matches TD-SCDMA, WCDMA or
                    // CDMA2000 ignoring case, so "wcdma" stays "3G"; any other name is returned as
                    // it is.
                    default:
                        if (!"TD-SCDMA".equalsIgnoreCase(subtypeName)
                                && !"WCDMA".equalsIgnoreCase(subtypeName)
                                && !"CDMA2000".equalsIgnoreCase(subtypeName)) {
                            type = subtypeName;
                        }
                        break;
                }
            }
        } else {
            type = "";
        }

        return type;
    }

    public static SharedPreferences getOnlineConfigPrefs(Context context) {
        // The file is opened through the context that ScreenUtils.getStorageContext returns, which
        // is not necessarily the one passed in.
        Context targetContext = ScreenUtils.getStorageContext(context, "online_config_preferences");
        return targetContext.getSharedPreferences("online_config_preferences", Context.MODE_PRIVATE);
    }

    /**
     * True only when the activity's launch intent carries CATEGORY_HOME; a null activity, a null
     * intent or no categories give false.
     */
    public static boolean isHomeIntent(Activity activity) {
        if (activity != null) {
            Intent intent = activity.getIntent();

            if (intent != null) {
                Set<String> categories = intent.getCategories();

                if (isCollectionNotEmpty(categories)
                        && categories.contains(Intent.CATEGORY_HOME)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Posts to the main thread even when already on it, so the runnable always runs later and
     * never inline.
     */
    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs the runnable inline when called on the loader thread; from any other thread it is
     * queued behind earlier posts to that thread.
     */
    public static void runOnLoaderThread(Runnable runnable) {
        if (loaderThread.getThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            loaderHandler.post(runnable);
        }
    }
}
