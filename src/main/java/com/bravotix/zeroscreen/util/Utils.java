package com.bravotix.zeroscreen.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.systembar.AppContextHolder;
import app.systembar.NamedThreadFactory;

/**
 * Helpers of the minus-one screen: device and app facts, the stored feeds state, URL building for
 * the news requests, and the ways a link is opened.
 */
public class Utils {
    private static final String TAG = "ZsUtils";
    /** Set when the process stores the "feeds icon disabled" state for the launcher. */
    private static final String KEY_FEEDS_ICON_DISABLE = "zs_key_feeds_icon_disable";
    private static final String KEY_NEWS_SOURCE = "newsTsSource";
    private static final String KEY_NEWS_ONLINE_CONFIG = "newsTsOnlineConfig";
    private static final String DIALOG_ACTIVITY = "com.bravotix.zeroscreen.activity.ZsDialogActivity";
    private static final String NEWS_DETAIL_ACTIVITY = "com.bravotix.zeroscreen.activity.NewsDetailShowActivity";
    private static final long DOUBLE_CLICK_INTERVAL = 500;
    private static final Pattern NGINX_SIZE = Pattern.compile("_\\d+x\\d+(?=\\.[A-Za-z]+$)");

    private static volatile boolean sTestConfig;
    private static long sLastClickTime;
    private static ExecutorService sExecutor;

    private Utils() {
    }

    private static Context context() {
        return AppContextHolder.getAppContext();
    }

    public static synchronized ExecutorService getExecutor() {
        if (sExecutor == null) {
            sExecutor = Executors.newFixedThreadPool(2, new NamedThreadFactory("zs-utils"));
        }
        return sExecutor;
    }

    // ---------------------------------------------------------------- platform

    private static String tranosType() {
        return SystemProperties.get("ro.tranos.type", "");
    }

    public static boolean isHios() {
        return "hios".equalsIgnoreCase(tranosType());
    }

    public static boolean isXos() {
        return "xos".equalsIgnoreCase(tranosType());
    }

    public static boolean isItel() {
        return "itel".equalsIgnoreCase(tranosType()) || "itel".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isInDarkThemeMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isAboveOneGBRom() {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem > 1024L * 1024 * 1024;
    }

    public static String getDeviceInfo(Context context) {
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String ua() {
        try {
            return WebSettings.getDefaultUserAgent(context());
        } catch (Exception e) {
            return System.getProperty("http.agent", "");
        }
    }

    // ---------------------------------------------------------------- identity

    public static String getANDROID_ID() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The advertising id as last stored; the id of the device when none is. */
    public static String getGAID() {
        String gaid = ZsSpUtil.getString("zs_key_gaid", "");
        return TextUtils.isEmpty(gaid) ? getANDROID_ID() : gaid;
    }

    /** Apps may not read the IMEI: the device's Android id stands for it. */
    public static String getIMEI() {
        return getANDROID_ID();
    }

    /** Apps may not read the IMSI: the SIM operator (MCC and MNC) stands for it. */
    public static String getIMSI() {
        return DeviceUtil.getMCC() + DeviceUtil.getMNC();
    }

    public static String getCountryCode() {
        return DeviceUtil.getMCC();
    }

    public static String country() {
        String country = ZsSpUtil.getString("zs_country", "");
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The language the user chose for the news, else the system's. */
    public static String getUserLanguage() {
        String language = ZsSpUtil.getString("user_select_language", "");
        return TextUtils.isEmpty(language) ? getLanguage() : language;
    }

    /** Language and country, such as "en-US". */
    public static String getLanguageCountry() {
        Locale locale = Locale.getDefault();
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    /** Language with script and country, such as "zh-Hant-TW". */
    public static String getLanguageDetail() {
        return Locale.getDefault().toLanguageTag();
    }

    public static int getChannel() {
        return ZsSpUtil.getInt("zs_key_channel", 0);
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return "none";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "mobile";
        }
        return "other";
    }

    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            ZLog.e(TAG, "getLocalIpAddress " + e);
        }
        return "";
    }

    // ---------------------------------------------------------------- packages

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return getAppNameFromPackage(context, context.getPackageName());
    }

    public static String getAppNameFromPackage(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLauncherName(Context context) {
        return getAppName(context);
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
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

    public static long getScooperVersionCode() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo("com.transsion.scooper", 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isInstalled(String packageName) {
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean queryIntentActivities(Context context, Intent intent) {
        List<?> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return list != null && !list.isEmpty();
    }

    /** Enables the package when it is disabled, then opens it. */
    public static void setAndCheckAppEnable(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        if (pm.getApplicationEnabledSetting(packageName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            pm.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        }
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // ---------------------------------------------------------------- screen

    public static int getScreenWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context().getResources().getDisplayMetrics().heightPixels;
    }

    /** The tallest the feeds content may be: the screen height. */
    public static int getMaxHeight() {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        return Math.max(metrics.heightPixels, metrics.widthPixels);
    }

    public static int dp2px(Context context, float dp) {
        return DeviceUtil.dp2px(context, dp);
    }

    public static int getSidePadding(Context context) {
        return DeviceUtil.dp2px(context, 16);
    }

    public static float getCardFontScale(Context context) {
        // Cards grow with the system font, but no more than a third.
        return Math.min(context.getResources().getConfiguration().fontScale, 1.3f);
    }

    public static float getCardScaledTextSizePx(Context context, int dimenId) {
        float size = context.getResources().getDimension(dimenId);
        float fontScale = context.getResources().getConfiguration().fontScale;
        return size / fontScale * getCardFontScale(context);
    }

    /** Gives the view the activity's status bar height as top padding. */
    public static void setRootPadding(Context context, View view) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int top = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        View root = context instanceof Activity ? ((Activity) context).findViewById(android.R.id.content) : null;
        View target = root != null ? root : view;
        target.setPadding(target.getPaddingLeft(), top, target.getPaddingRight(), target.getPaddingBottom());
    }

    public static int getDialogGravity(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600 ? Gravity.CENTER : Gravity.BOTTOM;
    }

    public static double squaredHypotenuse(float a, float b) {
        return (double) a * a + (double) b * b;
    }

    /** The chosen head background: a stored image file, or none. */
    public static Drawable getZsBgDrawable(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith(ZsSpUtil.BG_PATH_RES_START)) {
            Context context = context();
            String name = path.substring(ZsSpUtil.BG_PATH_RES_START.length());
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            return id == 0 ? null : context.getDrawable(id);
        }
        if (!new File(path).exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(context().getResources(), bitmap);
    }

    // ---------------------------------------------------------------- activities

    public static boolean isActivityDestroyed(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return context == null;
    }

    public static boolean isActivityAlive(Activity activity) {
        return !isActivityDestroyed(activity);
    }

    public static boolean notNull(Object object) {
        return object != null;
    }

    /** True for a click that follows the previous one too closely. */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean doubleClick = now - sLastClickTime < DOUBLE_CLICK_INTERVAL;
        sLastClickTime = now;
        return doubleClick;
    }

    public static void startToDialogActivity(String dialogKey) {
        Context context = context();
        Intent intent = new Intent().setClassName(context, DIALOG_ACTIVITY);
        intent.putExtra("zs_dialog_key", dialogKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWebViewActivity(String url, String source, String title) {
        startWebViewActivity(new Intent(), url, source, title);
    }

    public static void startWebViewActivity(String url, String source, String newsId, String title) {
        Intent intent = new Intent();
        intent.putExtra("newsId", newsId);
        startWebViewActivity(intent, url, source, title);
    }

    /** Opens the url in the screen's own news page, with the extras already on the intent. */
    public static void startWebViewActivity(Intent intent, String url, String source, String title) {
        Context context = context();
        intent.setClassName(context, NEWS_DETAIL_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("source", source);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startWebViewForHotNews(String url, String title, String newsId) {
        startWebViewActivity(url, "hotnews", newsId, title);
    }

    /** Opens the url in Chrome when it is installed, else in any browser. */
    public static void startBrowserFirstChrome(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isInstalled("com.android.chrome")) {
            intent.setPackage("com.android.chrome");
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                intent.setPackage(null);
            }
        }
        context.startActivity(intent);
    }

    public static void startChromeCustomTab(Context context, String url, boolean newTask) {
        CustomTabHelper.openCustomTab(context, url, newTask);
    }

    /** Opens the url as a trusted web activity; without a helper, in the browser. */
    public static void startWithTWA(lib.common.core.base.util.TwaHelper helper, String url, int from) {
        if (helper != null) {
            helper.launch(url);
        } else {
            startBrowserFirstChrome(context(), url);
        }
    }

    public static boolean openMailTo(Context context, String url) {
        if (url == null || !url.startsWith("mailto:")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ZLog.e(TAG, "openMailTo " + e);
        }
        return true;
    }

    public static boolean openWithGooglePlay(Context context, String url) {
        if (url == null || !(url.startsWith("market://") || url.contains("play.google.com/store"))) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isInstalled("com.android.vending")) {
            intent.setPackage("com.android.vending");
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- feeds state

    public static void setTestConfig(boolean testConfig) {
        sTestConfig = testConfig;
    }

    /** True while the launcher asked for the test servers. */
    public static boolean getLauncherConfig(Context context) {
        return sTestConfig;
    }

    public static String getNewsSourceFromSp() {
        return ZsSpUtil.getString(KEY_NEWS_SOURCE, "");
    }

    /** Whether the comma separated source list names the source. */
    public static boolean isContainSource(String sources, String source) {
        if (TextUtils.isEmpty(sources) || TextUtils.isEmpty(source)) {
            return false;
        }
        for (String item : sources.split(",")) {
            if (source.equalsIgnoreCase(item.trim())) {
                return true;
            }
        }
        return false;
    }

    /** A part of the stored online news config, as text (an object is given as its JSON). */
    private static String onlineConfigPart(String key) {
        try {
            JSONObject config = new JSONObject(ZsSpUtil.getString(KEY_NEWS_ONLINE_CONFIG, ""));
            JSONObject object = config.optJSONObject(key);
            return object != null ? object.toString() : config.optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /** How the stored news config maps a news response. */
    public static String getResponseStr() {
        return onlineConfigPart("responseStr");
    }

    public static String getMappingRules() {
        return onlineConfigPart("mappingRules");
    }

    /** True while the user has switched the news off, so the feeds have nothing to show. */
    public static boolean isFeedsNewsUsable() {
        return !ZsSpUtil.getBoolean(ZsSpUtil.ZS_SHARP_NEWS_SWITCH_KEY, true);
    }

    /** News of the minus-one screen follow its switch; other entrances always load. */
    public static boolean isFeedsEnable(String from) {
        if (TextUtils.isEmpty(from) || "zs".equals(from)) {
            return !isFeedsNewsUsable();
        }
        return true;
    }

    public static boolean feedsIconDisable() {
        return ZsSpUtil.getBooleanProcess(KEY_FEEDS_ICON_DISABLE, true);
    }

    public static void setFeedsIconVisible(boolean disable) {
        ZsSpUtil.putBooleanApplyProcess(KEY_FEEDS_ICON_DISABLE, disable);
    }

    /** Stores the icon state from the news cache and the remote switch. */
    public static void setFeedsIconVisible() {
        setFeedsIconVisible(TextUtils.isEmpty(ZsSpUtil.getString(Constants.NEWS_CARD_DATA, ""))
                || !ZsSpUtil.getBooleanProcess(ZsSpUtil.ZS_KEY_SHARPNEWS_ICON_ENABLE, false));
    }

    // ---------------------------------------------------------------- text and urls

    public static boolean isJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(text);
                return true;
            } catch (JSONException ignored) {
                return false;
            }
        }
    }

    /** "a=1&b=2" as an ordered map; a pair without "=" maps to "". */
    public static Map<String, String> urlRequestParamToMap(String params) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        String query = params.contains("?") ? params.substring(params.indexOf('?') + 1) : params;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return map;
    }

    public static String formatAsUrl(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    /** The url with the stored click parameters added to its query. */
    public static StringBuilder getCheckedUrl(StringBuilder url, String params) {
        if (TextUtils.isEmpty(params)) {
            return url;
        }
        String query = params.startsWith("?") || params.startsWith("&") ? params.substring(1) : params;
        url.append(url.indexOf("?") >= 0 ? "&" : "?").append(query);
        return url;
    }

    /** The url with the page it was opened from and the entrance added. */
    public static String clickParamsAppend(StringBuilder url, int navId, String entrance) {
        url.append(url.indexOf("?") >= 0 ? "&" : "?");
        url.append("sendOrigin=").append(navId).append("&entrance=").append(entrance);
        return url.toString();
    }

    /** An image url without the size an image server put into its name ("a_200x100.jpg"). */
    public static String regexReplaceNginx(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return NGINX_SIZE.matcher(url).replaceFirst("");
    }

    public static long getLongStr(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String generateSignatureBase(String method, String path) {
        return method.toUpperCase(Locale.US) + "&" + Uri.encode(path);
    }

    public static String calculateRFC2104HMAC(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] raw = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(raw, Base64.NO_WRAP);
        } catch (Exception e) {
            ZLog.e(TAG, "calculateRFC2104HMAC " + e);
            return "";
        }
    }

    /** SHA-1 of the text, in lower-case hex. */
    public static String shaEncode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            closeSilently(in);
        }
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- dates and numbers

    public static Date getDate(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** How long ago the time (in milliseconds) was, in the coarsest unit that fits. */
    public static String getShowTimeStr(long time) {
        long minutes = Math.max(0, (System.currentTimeMillis() - time) / 60000);
        if (minutes < 1) {
            return "just now";
        }
        if (minutes < 60) {
            return minutes + " min ago";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + " h ago";
        }
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /** A duration in milliseconds as "1 h 5 min" or "5 min". */
    public static String generateTime(Context context, long millis) {
        long minutes = millis / 60000;
        long hours = minutes / 60;
        minutes %= 60;
        NumberFormat format = NumberFormat.getInstance();
        if (hours > 0) {
            return format.format(hours) + " h " + format.format(minutes) + " min";
        }
        return format.format(minutes) + " min";
    }

    /** A number as a percent, with one sign placed for the language: a text that holds one already stays. */
    public static String formatPercentString(String number) {
        if (number.indexOf('%') >= 0 || number.indexOf(new DecimalFormatSymbols().getPercent()) >= 0) {
            return number;
        }
        return isRtl() ? "%" + number : number + "%";
    }
}
