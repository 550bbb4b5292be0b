/*
 * Reads system properties once, when the class loads, into static flags for app lock support, OS
 * type, one-key clean and touch vibration.
 */
package com.android.quickstep.src.com.transsion;

import app.systembar.SystemPropertiesUtils;

import java.util.Objects;

public class OsFeatureFlags {

    /**
     * Enabled only when the property is exactly "1". Any other value or an unset property leaves
     * it false.
     */
    public static final boolean OS_APP_LOCK_SUPPORT = Objects.equals("1", SystemPropertiesUtils.getSystemProperty("ro.os_app_lock_support"));

    /**
     * These are substring checks on the OS type property, so a value containing both markers sets
     * both flags.
     */
    public static final boolean IS_HIOS = SystemPropertiesUtils.getSystemProperty("ro.tranos.type").contains("hios");

    public static final boolean IS_XOS = SystemPropertiesUtils.getSystemProperty("ro.tranos.type").contains("xos");

    public static final boolean ONE_KEY_CLEAN_SUPPORT = 1 != SystemPropertiesUtils.getSystemInt("ro.onekeyclean_support", 0);

    public static final boolean VIBRATE_ON_TOUCH_SUPPORT;

    static {
        "1".equals(SystemPropertiesUtils.getSystemProperty("ro.os_screen_buttons_support"));
        SystemPropertiesUtils.getSystemProperty("ro.tranos.type").contains("itel");
        "1".equals(SystemPropertiesUtils.getSystemProperty("ro.transsion_icon_consistent_support"));
        // Any nonzero value enables it. The passed default 0 leaves it disabled.
        VIBRATE_ON_TOUCH_SUPPORT = SystemPropertiesUtils.getSystemInt("ro.tran_vibrate_ontouch.support", 0) != 0;
    }

}
