/*
 * Collects device, SIM, network and app facts, caching most of them in static fields after the
 * first non-empty or valid lookup. An empty string or -1 marks a value as not loaded yet, so a
 * lookup that comes back empty is retried on the next call. Identifiers come from DeviceInfo,
 * Build and the package manager, and the advertising id is also persisted in a preferences file as
 * a fallback. isDeviceSilence combines online-config preferences with a stored activation time to
 * decide whether the device is still in its quiet period.
 */
package app.systembar;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.log.UtilLog;

import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DeviceUtils {
    /**
     * Cache fields. An empty string or -1 means the value has not been fetched yet.
     */
    private static String androidId = "";
    private static String brand = "";
    private static String hashedImei = "";
    private static String imei = "";
    private static String imsi = "";
    private static String mcc = "";
    private static String mmc = "";
    private static String mnc = "";
    private static String model = "";
    private static String osVersion = "";
    private static String packageName = "";
    private static int sdkVersion = -1;
    private static int versionCode = -1;
    private static String versionName = "";

    /**
     * Returns the lowercase hex MD5 of the text's bytes in the default charset, which is 32
     * characters. It returns an empty string for null or empty input, or when MD5 is unavailable.
     */
    private static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            int length = digest.length;
            int index = 0;
            while (index < length) {
                String hexString = Integer.toHexString(digest[index] & 255);
                // Zero-pads single-digit bytes so each byte takes exactly two characters: 0x0a
                // becomes "0a", not "a".
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
                index++;
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("DeviceUtils", "md5(), e=" + e);
            return "";
        }
    }

    private static void saveDeviceInfo(String key, String value) {
        // Writes only once CoreUtil is initialized. Before that, the value is silently dropped.
        if (CoreUtil.isInit()) {
            ScreenUtils.getStorageContext(CoreUtil.getContext(), "sp_name_device_info").getSharedPreferences("sp_name_device_info", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }

    public static boolean createDirectory(String path) {
        File file = new File(path);
        if (UtilLog.enabled) {
            Log.d("DeviceUtils", "path =" + path);
        }
        boolean mkdirs;
        // An existing path of any kind reports true and is left untouched.
        if (!file.exists()) {
            try {
                mkdirs = file.mkdirs();
                if (UtilLog.enabled) {
                    Log.d("DeviceUtils", "result =" + mkdirs);
                }
                // mkdirs returns false when the directory already appeared, for example created by
                // another caller in the meantime, so isDirectory makes the final decision.
                return mkdirs || file.isDirectory();
            } catch (Exception e) {
                if (UtilLog.enabled) {
                    Log.e("DeviceUtils", "e =" + e);
                }
                return false;
            }
        }
        return true;
    }

    public static String getCountryCode(Context context) {
        if (context == null) {
            return "OTHER";
        }
        try {
            // A missing telephony service or a null ISO code throws, and the catch turns that into
            // "OTHER" as well.
            String countryIso = ((TelephonyManager) context.getSystemService("phone")).getSimCountryIso().toUpperCase();
            if (TextUtils.isEmpty(countryIso)) {
                countryIso = "OTHER";
            }
            return countryIso;
        } catch (Exception e) {
            return "OTHER";
        }
    }

    public static String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceInfo.getAndroidID();
        }
        return androidId;
    }

    public static int getSdkVersion() {
        if (sdkVersion == -1) {
            sdkVersion = Build.VERSION.SDK_INT;
        }
        return sdkVersion;
    }

    public static int getVersionCode(Context context) {
        // A failed lookup leaves -1 in place, so the call can return -1 and will retry on the next
        // call.
        if (versionCode == -1) {
            try {
                versionCode = ScreenUtils.getPackageManager(context).getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                Log.e("DeviceUtils", "getAppVersionCode(), e=" + e);
            }
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            try {
                versionName = ScreenUtils.getPackageManager(context).getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                Log.e("DeviceUtils", "getAppVersionName(), e=" + e);
            }
        }
        return versionName;
    }

    public static String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
        }
        return brand;
    }

    public static String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    public static String getSupportedAbis() {
        StringBuilder stringBuilder = new StringBuilder();
        // Every ABI is followed by a comma, including the last one, giving for example
        // "arm64-v8a,armeabi-v7a,".
        for (String abi : Build.SUPPORTED_ABIS) {
            stringBuilder.append(abi);
            stringBuilder.append(",");
        }
        return stringBuilder.toString();
    }

    /**
     * Returns 0 when no activation time was stored.
     */
    private static long getDeviceActiveTime(Context context) {
        return ScreenUtils.getStorageContext(context, "launcher_update_data").getSharedPreferences("launcher_update_data", Context.MODE_PRIVATE).getLong("device_active_time", 0);
    }

    private static String loadDeviceInfo(String key) {
        // Returns an empty string before CoreUtil is initialized or when the key is missing.
        if (CoreUtil.isInit()) {
            return ScreenUtils.getStorageContext(CoreUtil.getContext(), "sp_name_device_info").getSharedPreferences("sp_name_device_info", Context.MODE_PRIVATE).getString(key, "");
        }
        return "";
    }

    private static int getDeviceSilenceTime(Context context) {
        // Returns -1 when no silence time was configured.
        return ScreenUtils.getStorageContext(context, "online_config_preferences").getSharedPreferences("online_config_preferences", Context.MODE_PRIVATE).getInt("device_silence_time", -1);
    }

    public static String getGaid() {
        // Not cached in a field, so each call asks DeviceInfo again. A non-empty answer is stored,
        // and an empty one falls back to the last stored value.
        String gAId = DeviceInfo.getGAId();
        if (TextUtils.isEmpty(gAId)) {
            gAId = loadDeviceInfo("sp_key_device_gaid");
        } else {
            saveDeviceInfo("sp_key_device_gaid", gAId);
        }
        return gAId;
    }

    public static String getImei() {
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceInfo.getIMEI();
        }
        return imei;
    }

    public static String getImsi() {
        if (TextUtils.isEmpty(imsi)) {
            imsi = DeviceInfo.getIMSI();
        }
        return imsi;
    }

    public static String getHashedImei() {
        if (TextUtils.isEmpty(hashedImei)) {
            // Hashes whatever getImei returns. An empty IMEI hashes to an empty string and is
            // retried next time.
            hashedImei = md5(getImei());
        }
        return hashedImei;
    }

    public static String getLocale() {
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * For an IMSI of "123456789012345", this getter and the next two give mcc "123", mmc "12345"
     * and mnc "45". An IMSI too short for the substring throws, the error is logged, and the field
     * stays empty.
     */
    public static String getMcc() {
        if (TextUtils.isEmpty(mcc)) {
            try {
                String imsi = getImsi();
                if (!TextUtils.isEmpty(imsi)) {
                    mcc = imsi.substring(0, 3);
                }
            } catch (Exception e) {
                Log.e("DeviceUtils", "getMCC(), e=" + e);
            }
        }
        return mcc;
    }

    public static String getMmc() {
        if (TextUtils.isEmpty(mmc)) {
            try {
                String imsi = getImsi();
                if (!TextUtils.isEmpty(imsi)) {
                    mmc = imsi.substring(0, 5);
                }
            } catch (Exception e) {
                Log.e("DeviceUtils", "getMMC(), e=" + e);
            }
        }
        return mmc;
    }

    public static String getMnc() {
        if (TextUtils.isEmpty(mnc)) {
            try {
                String imsi = getImsi();
                if (!TextUtils.isEmpty(imsi)) {
                    mnc = imsi.substring(3, 5);
                }
            } catch (Exception e) {
                Log.e("DeviceUtils", "getMNC(), e=" + e);
            }
        }
        return mnc;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        }
        return model;
    }

    public static String getNetworkType(Context context) {
        String noNetwork = "";
        NetworkInfo activeNetworkInfo = NetworkUtils.getActiveNetworkInfo(context);
        // An empty string means there is no connected network.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return noNetwork;
        }
        // Type 1 is reported as WIFI. Every other type is classified by its subtype code below.
        if (activeNetworkInfo.getType() == 1) {
            return "WIFI";
        }
        String subtypeName = activeNetworkInfo.getSubtypeName();
        switch (activeNetworkInfo.getSubtype()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return "2G";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return "3G";
            case 13:
                return "4G";
            default:
                // Unknown subtype codes fall back to the subtype name. Three named 3G technologies
                // map to "3G", and any other name is passed through unchanged, empty or not.
                return ("TD-SCDMA".equalsIgnoreCase(subtypeName) || "WCDMA".equalsIgnoreCase(subtypeName) || "CDMA2000".equalsIgnoreCase(subtypeName)) ? "3G" : subtypeName;
        }
    }

    public static String getPackageName(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    /**
     * Unlike getVersionCode, this is not cached, uses the context's own package manager, and
     * returns 0 on failure.
     */
    public static int getVersionCodeOrZero(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The checks run in order: the ScreenUtils flag forces false, a missing context or disabled
     * ads force true, and then the configured silence time decides.
     */
    public static boolean isDeviceSilence(Context context) {
        if (ScreenUtils.enabledFlag) {
            return false;
        }
        if (context == null || !isAdsEnabled(context)) {
            UtilLog.debug("isDeviceSilence: The device is silence.");
            return true;
        }
        int deviceSilenceTime = getDeviceSilenceTime(context);
        // -1 is the default when no silence time is stored, so unconfigured devices count as
        // silent.
        if (deviceSilenceTime == -1) {
            UtilLog.debug("isDeviceSilence: The device is silence.");
            return true;
        } else if (deviceSilenceTime == 0) {
            UtilLog.debug("isDeviceSilence: The device silence time is 0.");
            return false;
        } else {
            long deviceActiveTime = getDeviceActiveTime(context);
            // Without a stored activation time, the device stays silent.
            if (deviceActiveTime == 0) {
                UtilLog.debug("isDeviceSilence: The device active time is 0.");
                return true;
            }
            // With a 3-day silence time, a device activated 2 days ago gives 172800000 < 259200000
            // and is still silent; at 4 days it is no longer silent.
            deviceActiveTime = System.currentTimeMillis() - deviceActiveTime;
            UtilLog.debug("isDeviceSilence: The device active time is " + deviceActiveTime);
            // Silence time is configured in days.
            return deviceActiveTime < ((long) deviceSilenceTime) * 86400000;
        }
    }

    private static boolean isAdsEnabled(Context context) {
        return ScreenUtils.getStorageContext(context, "online_config_preferences").getSharedPreferences("online_config_preferences", Context.MODE_PRIVATE).getBoolean("ad_config_sever_ads_enable", false);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The display curves over its edges (a waterfall cutout). */
    public static boolean hasWaterfallScreen(Context context) {
        android.view.Display display = context.getDisplay();
        // No display or no cutout means no waterfall edges.
        android.view.DisplayCutout cutout = display == null ? null : display.getCutout();
        if (cutout == null) {
            return false;
        }
        android.graphics.Insets waterfall = cutout.getWaterfallInsets();
        return waterfall.left > 0 || waterfall.top > 0 || waterfall.right > 0 || waterfall.bottom > 0;
    }

    /** The system navigation is the gesture one (navigation mode 2). */
    public static boolean isGestureNavigation(Context context) {
        android.content.res.Resources res = context.getResources();
        // getIdentifier returns 0 when the platform lacks this resource, and that reads as not
        // gesture navigation.
        int id = res.getIdentifier("config_navBarInteractionMode", "integer", "android");
        return id > 0 && res.getInteger(id) == 2;
    }
}
