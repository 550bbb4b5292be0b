package app.systembar;

import android.os.SystemProperties;

/**
 * Reads system properties; a missing property reads as "" or the default.
 */
public class SystemPropertiesUtils {

    public static String getSystemProperty(String key) {
        return SystemProperties.get(key, "");
    }

    public static int getSystemInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }
}
