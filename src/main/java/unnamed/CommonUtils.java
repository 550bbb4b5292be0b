/*
 * Reads OS type and version system properties by reflection on android.os.SystemProperties, and
 * answers version and text-scale questions. getSystemProperty caches the reflected method in a
 * static field on first use and falls back to the given default on any failure. The two version
 * fields are parsed into an x.y.z triple once, at class load. The OS 12 and 13 checks pick one of
 * them by isXos and compare it with compareVersions. Both scaling helpers cap the user's font
 * scale at 1.15.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import androidx.annotation.DimenRes;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import support.common.log.util.LogHelper;

public class CommonUtils {

    public final static String TYPE_HIOS = "hios";
    public final static String TYPE_XOS = "xos";
    private final static String KEY_TRANOS_VERSION = "ro.tranos.version";
    private final static String KEY_TRANOS_TYPE = "ro.tranos.type";

    // Resolves the SystemProperties accessor at class load; the OS type read here is not kept.
    static {
        getSystemProperty(KEY_TRANOS_TYPE, TYPE_HIOS);
    }

    public final static String VERSION_12 = "12.0.0";
    public final static String VERSION_13 = "13.0.0";
    /**
     * Both fields read the same property and differ only in the default used when it is absent.
     * parseVersion still turns any value without an x.y.z triple into 8.6.0, so a value of abc
     * gives 8.6.0 for both.
     */
    public static final String hiosVersion = parseVersion(getSystemProperty(KEY_TRANOS_VERSION, "8.6.0"));
    public static final String xosVersion = parseVersion(getSystemProperty(KEY_TRANOS_VERSION, "10.6.0"));
    /**
     * Has no initializer, so the Method cached by the earlier static calls is not overwritten when
     * initialization reaches this declaration.
     */
    public static Method systemPropertiesGetMethod;

    /**
     * Only enlarges up to 1.15 and never lowers the scale below the user's setting: 20 at
     * fontScale 1.3 gives 23.0, at 0.9 it gives 18.0. Non-positive sizes return -1.
     */
    public static float scaleFontSize(Context context, int ptSize) {
        if (ptSize > 0) {
            float fontScale = context.getResources().getConfiguration().fontScale;
            if (fontScale > 1.15f) {
                fontScale = 1.15f;
            }
            return ptSize * fontScale;
        } else {
            return -1;
        }
    }

    /**
     * Returns -1 for invalid input, 0 if a is lower, 1 if equal and 2 if a is higher.
     */
    public static int compareVersions(String a, String b) {
        if (a == null || b == null || !a.matches("(\\d*\\.?\\d*)+") ||
                !b.matches("(\\d*\\.?\\d*)+")) {
            return -1;
        }
        String[] aArray = a.split("\\.");
        String[] bArray = b.split("\\.");
        // Parts are compared numerically, so 1.10 beats 1.9: index 0 ties, then 10 > 9 returns 2.
        // The shorter string is padded with zeros, so 12 and 12.0.0 compare equal (1).
        for (int i = 0; i < Math.max(aArray.length, bArray.length); ++i) {
            int v1 = (i < aArray.length) ? Integer.parseInt(aArray[i]) : 0;
            int v2 = (i < bArray.length) ? Integer.parseInt(bArray[i]) : 0;
            if (v1 < v2) {
                return 0;
            }

            if (v1 > v2) {
                return 2;
            }
        }
        return 1;
    }

    public static String parseVersion(String osVersion) {
        Log.d("CommonUtils", "getVersionInfo osVersion " + osVersion);
        Pattern pattern = Pattern.compile("\\d+(\\.\\d+){2}");
        String version = null;
        Matcher matcher = pattern.matcher(osVersion);
        if (matcher.find()) {
            version = matcher.group();
            LogHelper.logDebugConcat("getVersionInfo version ", version, "CommonUtils");
        }
        return version == null ? "8.6.0" : version;
    }

    /**
     * Unlike scaleFontSize, a fontScale below 1 also shrinks the result. A 40px dimension gives 46
     * at fontScale 1.3 (capped to 1.15) and 34 at 0.85. Non-positive dimensions return -1.
     */
    public static float getScaledDimension(Context context, @DimenRes int resourceId) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        float fontSizeScale = Math.min(fontScale, 1.15f);
        float defaultDimension = context.getResources().getDimension(resourceId);
        if (defaultDimension > 0) {
            return defaultDimension * fontSizeScale;
        } else {
            return -1f;
        }
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // Reflection is resolved once, and later calls reuse the cached Method.
            if (systemPropertiesGetMethod == null) {
                Class<?> c = null;
                try {
                    c = Class.forName("android.os.SystemProperties");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // If the class lookup failed, c stays null and this call throws, which the outer
                // catch turns into defaultValue.
                systemPropertiesGetMethod = c.getMethod("get", new Class<?>[]{String.class, String.class});
            }
            // SystemProperties.get is static, so the receiver is null.
            return (String) systemPropertiesGetMethod.invoke(null, new Object[]{key, defaultValue});
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isXos() {
        // A missing property defaults to TYPE_HIOS, so this is true only when the value is exactly
        // xos.
        return TYPE_XOS.equals(getSystemProperty(KEY_TRANOS_TYPE, TYPE_HIOS));
    }

    public static boolean isOs12OrLater() {
        String version = isXos() ? xosVersion : hiosVersion;
        // compareVersions returns 1 for equal and 2 for higher, so > 0 includes 12.0.0 itself and
        // excludes lower versions and invalid input (-1).
        return compareVersions(version, VERSION_12) > 0;
    }

    public static boolean isOs13OrLater() {
        String version = isXos() ? xosVersion : hiosVersion;
        return compareVersions(version, VERSION_13) > 0;
    }

}
