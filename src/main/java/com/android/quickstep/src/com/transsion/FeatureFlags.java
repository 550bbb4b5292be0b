/*
 * Reads device system properties once, when the class is first loaded, into static flags other
 * code checks. All flags are final except appLaunchInterruptSupported. Absent numeric properties
 * take the default passed to getInt: 0 for most, -1 for the dual-app one.
 */
package com.android.quickstep.src.com.transsion;

import app.launcher.util.SystemPropertyUtils;

import java.util.Objects;

public class FeatureFlags {
    public static final boolean flipScreenSupported = "1".equals(SystemPropertyUtils.get("ro.os_flip_screen_support"));
    public static final boolean appLockSupported = Objects.equals("1", SystemPropertyUtils.get("ro.os_app_lock_support"));
    public static final boolean hiosOs = SystemPropertyUtils.get("ro.tranos.type").contains("hios");
    public static final boolean oneKeyCleanSupported;
    public static final boolean vibrateOnTouchSupported;
    public static final boolean vibrate3Supported;
    /** Whether the swipe from the navigation bar needs twice the touch slop to count. */
    public static final boolean DOUBLE_TOUCH_SLOP = false;
    public static final boolean recentBlurSupported = SystemPropertyUtils.getInt("ro.os.recent.blur", 0) != 0;
    public static final boolean dualAppSupported;
    /**
     * Not final, so other code can change it at run time.
     */
    public static boolean appLaunchInterruptSupported = SystemPropertyUtils.getInt("ro.os.app_launch_interrupt_support", 0) != 0;
    /**
     * Compared with == 1 rather than != 0, so a value such as 2 leaves it false.
     */
    public static final boolean liteDisableSwipeUpHomeIcon = SystemPropertyUtils.getInt("ro.os.lite_disable_swipe_up_home_icon", 0) == 1;

    static {
        // True unless the property is exactly 1, so an absent property, which defaults to 0,
        // yields true.
        oneKeyCleanSupported = 1 != SystemPropertyUtils.getInt("ro.onekeyclean_support", 0);
        boolean property = "1".equals(SystemPropertyUtils.get("ro.os_screen_buttons_support"))
                && SystemPropertyUtils.get("ro.tranos.type").contains("xos");
        vibrateOnTouchSupported = SystemPropertyUtils.getInt("ro.tran_vibrate_ontouch.support", 0) != 0;
        vibrate3Supported = SystemPropertyUtils.getBoolean("ro.vendor.tran_vib3_support", false);
        // ro.transsion_icon_consistent_support
        final boolean iconConsistentSupported = "1".equals(SystemPropertyUtils.get(
                "ro.transsion_icon_consistent_support"));
        final boolean itelOs = SystemPropertyUtils.get("ro.tranos.type").contains("itel");
        // Only a value of exactly 1 enables dual apps; the -1 default makes an absent property
        // read as unsupported.
        dualAppSupported = SystemPropertyUtils.getInt("ro.product.thundback_dual_app.support", -1) == 1;
    }
}
