/*
 * Groups static helpers for device and app info, activity and URL launching, query strings and
 * network type. Activity launches go through getActivityOptionsBundle, which builds one
 * ActivityOptions with the app's open animations on first use and reuses it for later launches.
 * Screen size and density are read by initScreenMetrics into static fields and reused while all
 * three are non-zero. Opening a URL falls back from Chrome to any browser and then to the in-app
 * RedirectWebViewActivity. Many helpers catch exceptions and return a fixed value such as "", 0 or
 * "OTHER" instead of throwing.
 */
package app.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.browser.customtabs.CustomTabsIntent;

import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.RedirectWebViewActivity;
import app.launcher.common.LauncherUtils;

import app.log.UtilLog;
import app.resources2.AnimRes;
import app.systembar.AppContextHolder;
import app.systembar.MemoryUtils;
import app.systembar.ScreenUtils;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemUtil {

    /**
     * The three cached display values use 0 to mean not yet read or failed to read, which makes
     * initScreenMetrics try again.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static int screenDensityDpi;
    /**
     * Built from the first non-null context passed to getActivityOptionsBundle, using that
     * context's application context, and reused by every later call.
     */
    private static ActivityOptions activityOptions;

    /**
     * A null context counts as destroyed; only an Activity can report being destroyed, so any
     * other context, such as the application context, gives false.
     */
    public static boolean isActivityDestroyed(Context context) {
        if (context == null) {
            return true;
        } else if (context instanceof Activity) {
            return ((Activity) context).isDestroyed();
        } else {
            return false;
        }
    }

    /**
     * Unlike String.equalsIgnoreCase, a null on either side, including two nulls, gives false.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return a.equalsIgnoreCase(b);
    }

    /**
     * Uses the held application context, so callers need no context of their own.
     */
    public static boolean isAppInstalled(String pkg) {
        return LauncherUtils.isPackageInstalled(AppContextHolder.getAppContext(), pkg);
    }

    /**
     * Tries an object first and then an array; any exception from the object parse leads to the
     * array attempt, while only JSONException from the array parse is caught. Example: "[1,2]"
     * fails as an object and passes as an array, giving true; "abc" fails both and gives false.
     */
    public static final boolean isValidJson(String json) {
        try {
            new JSONObject(json);
        } catch (Exception ex) {
            try {
                new JSONArray(json);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same launch as startActivityDirect, but any failure, such as no activity matching the
     * intent, is logged and swallowed; a null context returns silently.
     */
    public static void startActivitySafely(Context ctx, Intent intent) {
        if (ctx == null) return;
        try {
            ctx.startActivity(intent, getActivityOptionsBundle(ctx));
        } catch (Exception e) {
            UtilLog.error(" startActivity error --> intent:" + intent + ";e:" + e);
        }
    }

    /**
     * Launch exceptions propagate from here, and openUrlInBrowser and openCustomTab rely on that
     * to move to their next fallback; a null context returns without throwing, so no fallback runs
     * then.
     */
    public static void startActivityDirect(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        context.startActivity(intent, getActivityOptionsBundle(context));
    }

    /**
     * Opens the url in Chrome, then in any browser, and finally in the in-app web view.
     */
    public static void openUrlInBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            String pkg = "com.android.chrome";
            // Pinning the package makes the launch throw when Chrome cannot handle it, which drops
            // to the generic intent below.
            intent.setPackage(pkg);
            // NEW_TASK lets the launch work from a non-Activity context such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityDirect(context, intent);
        } catch (Exception e) {
            try {
                // The same view intent without a package, so the system picks any handler.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityDirect(context, intent);
            } catch (Exception e1) {
                UtilLog.error("startBrowserFirstChrome Exception: " + e1);
                try {
                    // Passing null makes startWebView build a fresh intent; it launches from the
                    // application context and only logs its own failures.
                    startWebView(null, url);
                } catch (Exception e2) {
                    UtilLog.error("startWebView  Exception: " + e2);
                }
            }
        }
    }

    /**
     * Tries a Chrome Custom Tab; any failure, including Chrome being absent, hands over to
     * openUrlInBrowser and its chain.
     */
    public static void openCustomTab(final Context context, String url) {
        try {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            String pkg = "com.android.chrome";
            // The builder's own intent is launched directly, with NEW_TASK so it can start outside
            // an Activity, and its data set by hand to the url.
            customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            customTabsIntent.intent.setPackage(pkg);
            customTabsIntent.intent.setData(Uri.parse(url));
            startActivityDirect(context, customTabsIntent.intent);
        } catch (Exception e) {
            openUrlInBrowser(context, url);
        }
    }

    /**
     * Reuses the given intent and its extras, or makes a new one when it is null; the component is
     * set to RedirectWebViewActivity, setFlags replaces any existing flags with NEW_TASK alone,
     * and the url goes in the "url" extra.
     */
    public static void startWebView(Intent intent, String url) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(AppContextHolder.getAppContext(), RedirectWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        SystemUtil.startActivitySafely(AppContextHolder.getAppContext(), intent);
    }

    /**
     * Returns the JVM http.agent property, which is null when unset; the fixed string is used only
     * if reading the property throws.
     */
    public static String getSystemUserAgent() {
        String SystemAgent;
        try {
            SystemAgent = System.getProperty("http.agent");
        } catch (Exception e) {
            SystemAgent = "Dalvik/Mock in Exception";
        }
        return SystemAgent;
    }

    /**
     * Splits on "&" and then on "=" with no URL decoding. A block with no "=" or with more than
     * one gets an empty value, and a repeated key keeps the last value but its first position in
     * the LinkedHashMap. Example: "a=1&b&c=x=y&a=2" gives {a=2, b="", c=""}.
     */
    public static Map<String, String> parseQueryParams(String query) {
        if (TextUtils.isEmpty(query)) return new LinkedHashMap<>();

        String[] blocks = query.split("&");
        Map<String, String> params = new LinkedHashMap<>();
        for (String block : blocks) {
            String[] kv = block.split("=");
            String key = kv[0];
            // String.split drops trailing empty strings, so "a=" also splits to one part and gets
            // "".
            String value = kv.length == 2 ? kv[1] : "";
            params.put(key, value);
        }
        return params;
    }

    /**
     * Maps the label from getNetworkTypeName to a code: WIFI 2, 2G 4, 3G 5, 4G 6. Null, "NONET" or
     * any other subtype name gives 1, for example "NONET" falls to the default case.
     */
    public static int getNetworkTypeCode(Context context) {
        int networkCode = 1;
        String net = getNetworkTypeName(context);
        if (TextUtils.isEmpty(net)) return networkCode;
        switch (net) {
            case "WIFI":
                networkCode = 2;
                break;
            case "2G":
                networkCode = 4;
                break;
            case "3G":
                networkCode = 5;
                break;
            case "4G":
                networkCode = 6;
                break;
            default:
                networkCode = 1;
                break;
        }
        return networkCode;
    }

    /**
     * Gives "OTHER" when there is no app context, the code is empty or the lookup throws;
     * otherwise the SIM country code upper-cased with the default locale.
     */
    public static String getSimCountry() {
        String simCountry = "OTHER";
        if (AppContextHolder.getAppContext() == null) {
            return simCountry;
        }

        try {
            simCountry = ((TelephonyManager) AppContextHolder.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
            if (TextUtils.isEmpty(simCountry)) {
                simCountry = "OTHER";
            }
        } catch (Exception ignore) {
        }
        return simCountry;
    }

    /**
     * Joins key=value pairs with "&" in the map's iteration order, without encoding; a null value
     * is written as the text "null", and a null or empty map gives "". Example: a LinkedHashMap
     * {a=1, b=2} gives "a=1&b=2".
     */
    public static String buildQueryString(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // The separator goes before every pair except the first, which is recognised by the
            // builder still being empty.
            if (builder.length() != 0) {
                builder.append("&");
            }
            builder.append(key);
            builder.append("=");
            builder.append(map.get(key));
        }
        return builder.toString();
    }

    /**
     * Any exception from DeviceInfo becomes an empty string.
     */
    public static String getAndroidId() {
        try {
            return DeviceInfo.getAndroidID();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Looks up the app's label resource id from its own package info and resolves it in the
     * context's resources; any failure is logged at info level and gives "". An app whose label is
     * not a resource has labelRes 0, so getString throws and "" comes back. Synchronized on the
     * class, so concurrent calls run one at a time.
     */
    public static synchronized String getAppName(Context context) {
        int labelRes;
        try {
            labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            MappingLog.logInfo("" + e);
        }
        return "";
    }

    /**
     * Sum of the GAID characters, reduced to a bucket in 0..99.
     */
    public static int getGaIdHash() {
        // This 0 is also returned for a missing GAID, so an absent id lands in bucket 0.
        int b = 0;

        String GaId = DeviceInfo.getGAId();
        if (TextUtils.isEmpty(GaId)) {
            return b;
        }

        char[] chars = GaId.toCharArray();

        for (char aChar : chars) {
            // Adds the char code values; for example "ab" sums to 97+98=195, and 195 % 100 gives
            // 95.
            b += aChar;
        }

        return b % 100;
    }

    /**
     * Gives the first three IMSI characters, or "000" for a null or empty IMSI and for one shorter
     * than three characters, where substring throws; for example "12" gives "000".
     */
    public static String getImsiPrefix() {
        String result;
        String imsi = getImsi();
        if (imsi == null || "".equals(imsi)) {
            result = "000";
        } else {
            try {
                result = imsi.substring(0, 3);
            } catch (Exception e) {
                result = "000";
            }
        }
        return result;
    }

    /**
     * Each ABI is followed by a comma, the last one included, as in "arm64-v8a,armeabi-v7a,"; an
     * empty ABI list gives "".
     */
    public static String getSupportedAbis() {
        StringBuilder stringBuilder = new StringBuilder();
        String[] abis = Build.SUPPORTED_ABIS;
        for (String s : abis) {
            stringBuilder.append(s).append(",");
        }
        return stringBuilder.toString();
    }

    /**
     * From API 24 the first entry of the locale list is the primary locale; older versions use the
     * single locale field.
     */
    public static Locale getLocale(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getResources().getConfiguration().getLocales().get(0)
                : context.getResources().getConfiguration().locale;
    }

    /**
     * A fresh GAID is stored under key_gaid each time DeviceInfo returns one, and the stored value
     * is returned when it does not; with neither, the result is the "" default of
     * PrefsUtil.getString.
     */
    public static String getGaIdCached() {
        String id = DeviceInfo.getGAId();
        if (TextUtils.isEmpty(id)) {
            id = PrefsUtil.getString("key_gaid");
        } else {
            PrefsUtil.putString("key_gaid", id);
        }
        return id;
    }

    /**
     * Returns null only for a null context. Each call turns the cached options into a bundle, and
     * on API 31 and above marks it to override the task transition.
     */
    public static Bundle getActivityOptionsBundle(Context context) {
        if (context == null) return null;
        if (activityOptions == null) {
            activityOptions = ActivityOptions.makeCustomAnimation(
                    context.getApplicationContext(),
                    AnimRes.activity_open_enter,
                    AnimRes.activity_open_exit);
        }

        Bundle bundle = null;
        if (activityOptions != null) {
            bundle = activityOptions.toBundle();
        }

        // On API 31+ the custom animation must explicitly override the task transition
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (bundle != null) {
                bundle.putBoolean("android:activity.overrideTaskTransition", true);
            }
        }
        return bundle;
    }

    /**
     * Delegates to DeviceInfo with no exception handling, unlike getAndroidId; getImsi does the
     * same.
     */
    public static String getImei() {
        return DeviceInfo.getIMEI();
    }

    public static String getImsi() {
        return DeviceInfo.getIMSI();
    }

    /**
     * Collects the addresses of every interface that is up and not loopback, then returns the
     * first one of the wanted family. Because addFirst prepends, the address collected last is
     * checked first. IPv6 results lose any %scope suffix and are upper-cased, so fe80::1%wlan0
     * becomes FE80::1. No match, or any exception, gives "".
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            LinkedList<InetAddress> ipList = new LinkedList<>();
            for (NetworkInterface intf : interfaces) {
                if (!intf.isUp() || intf.isLoopback()) {
                    continue;
                }
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    ipList.addFirst(addr);
                }
            }
            for (InetAddress addr : ipList) {
                if (!addr.isLoopbackAddress()) {
                    String sAddr = addr.getHostAddress();
                    // Text without a colon is taken as IPv4, since IPv6 text always contains
                    // colons.
                    boolean isIPv4 = sAddr.indexOf(':') < 0;
                    if (useIPv4) {
                        if (isIPv4) {
                            return sAddr;
                        }
                    } else {
                        if (!isIPv4) {
                            int delim = sAddr.indexOf('%');
                            return delim < 0
                                    ? sAddr.toUpperCase()
                                    : sAddr.substring(0, delim).toUpperCase();
                        }
                    }
                }
            }
            return "";

        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Returns the default locale's language code, except that Chinese, the language of
     * Locale.CHINA ("zh"), is reported as "en".
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return language.equals(Locale.CHINA.getLanguage()) ? Locale.ENGLISH.getLanguage() : language;
    }

    /**
     * Reads the settings_zs_test flag, false by default, from a separate preferences file opened
     * on each call through the same storage-context lookup that PrefsUtil uses.
     */
    public static boolean isZeroScreenTest(Context context) {
        String availName = "zeroscreen_sp_file_name";
        SharedPreferences sharedPreferences = ScreenUtils.getStorageContext(AppContextHolder.getAppContext(),
                availName).getSharedPreferences(availName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("settings_zs_test", false);
    }

    /**
     * Returns null for a null context, "NONET" when there is no connected active network or the
     * lookup throws, "WIFI" for Wi-Fi, and otherwise a generation label. Any non-Wi-Fi type, not
     * only mobile, goes through the subtype switch.
     */
    public static String getNetworkTypeName(Context context) {
        String type = null;
        if (context != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.isConnected()) {
                    int networkType = networkInfo.getType();
                    if (networkType == ConnectivityManager.TYPE_WIFI) {
                        type = "WIFI";
                    } else {
                        String subTypeName = networkInfo.getSubtypeName();
                        int subType = networkInfo.getSubtype();
                        switch (subType) {
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                type = "4G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                type = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                type = "2G";
                                break;
                            default:
                                // Subtypes not listed above are judged by name: TD-SCDMA, WCDMA
                                // and CDMA2000 count as 3G, and any other name is returned as
                                // reported.
                                if ("TD-SCDMA".equalsIgnoreCase(subTypeName)
                                        || "WCDMA".equalsIgnoreCase(subTypeName)) {
                                    type = "3G";
                                } else if ("CDMA2000".equalsIgnoreCase(subTypeName)) {
                                    type = "3G";
                                } else {
                                    type = subTypeName;
                                }
                                break;
                        }
                    }

                    return type;
                } else {
                    type = "NONET";
                    return type;
                }
            } catch (Exception ignored) {
                type = "NONET";
            }
        }
        return type;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Each screen getter first makes sure the cached metrics are loaded, so it returns 0 only when
     * reading the display failed.
     */
    public static int getScreenDensityDpi() {
        initScreenMetrics();
        return screenDensityDpi;
    }

    public static int getScreenHeight() {
        initScreenMetrics();
        return screenHeight;
    }

    public static int getScreenWidth() {
        initScreenMetrics();
        return screenWidth;
    }

    /**
     * Returns the user agent with every non-printable or non-ASCII char escaped as \\uXXXX.
     */
    public static String getUserAgent() {
        String userAgent = null;
        try {
            // Any Throwable from the WebView lookup, errors included, is ignored, and the JVM
            // http.agent property is used instead; if both are null the result is "".
            userAgent = WebSettings.getDefaultUserAgent(AppContextHolder.getAppContext());
        } catch (Throwable ignored) {
        }
        if (userAgent == null) {
            userAgent = System.getProperty("http.agent");
        }
        StringBuilder buffer = new StringBuilder();
        if (userAgent != null) {
            for (int i = 0, length = userAgent.length(); i < length; ++i) {
                char c = userAgent.charAt(i);
                if ((c > 0x1f) && (c < 0x7f)) {
                    buffer.append(c);
                } else {
                    buffer.append(String.format("\\u%04x", (int) c));
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Gives 0 when the package lookup fails, as getVersionName gives "".
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the real display size, system bar areas included, by calling Display.getRealMetrics
     * through reflection with CoreUtil's context. It reloads whenever any value is 0, so a failed
     * read is retried on the next getter call; on failure all three are reset to 0.
     */
    private static void initScreenMetrics() {
        if (screenWidth == 0 || screenHeight == 0 || screenDensityDpi == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            try {
                Display display = ((WindowManager)
                        CoreUtil.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
                screenDensityDpi = dm.densityDpi;
            } catch (Exception e) {
                screenWidth = screenHeight = screenDensityDpi = 0;
            }
        }
    }

    /**
     * True only when MemoryUtils.getTotalMemory reports more than 1024, in that method's own unit;
     * exactly 1024 gives false.
     */
    public static boolean hasEnoughStorage() {
        return MemoryUtils.getTotalMemory(AppContextHolder.getAppContext()) > 1024f;
    }
}
