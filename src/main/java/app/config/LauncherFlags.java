/*
 * Exposes launcher feature switches and settings backed by resources. The static final flags are
 * read once, when the class initializes, mostly from system properties where "1" means on. The
 * remote animation flag is the exception: it is true when its property is empty or "0". The
 * methods read configuration through ResourceConfigReader or the device's total memory, and two of
 * them cache the first value they load in static fields.
 */
package app.config;

import android.content.Context;
import android.content.res.TypedArray;

import app.launcher.ImageUtils;
import app.launcher.util.SystemPropertyUtils;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LauncherFlags {

    public static final boolean iconConsistentSupport =
            SystemPropertyUtils.get("ro.transsion_icon_consistent_support").equals("1");

    /**
     * 远程转场动画开关
     */
    public static final boolean remoteAnimSupport =
            SystemPropertyUtils.get("ro.transsion_remote_anim_support").equals("")
                    || SystemPropertyUtils.get("ro.transsion_remote_anim_support").equals("0");

    public static final boolean tappingBroadcastSupport =
            SystemPropertyUtils.get("ro.tapping_broadcast_support").equals("1");

    /**
     * This flag and utilitiesFlagA are copies of Utilities flags, fixed when this class
     * initializes.
     */
    public static final boolean utilitiesFlagD = Utilities.FEATURE_ENABLED;

    /**
     * 禁用桌面解锁支持
     */
    public static final boolean disableLauncherUnlockSupport =
            SystemPropertyUtils.get("ro.transsion_disable_launcher_unlock_support").equals("1");
    public static final boolean liteLauncherUnlockSupport =
            SystemPropertyUtils.get("ro.transsion_enable_lite_launcher_unlock_support").equals("1");

    public static final boolean utilitiesFlagA = Utilities.EXTRA_FEATURE_ENABLED;

    /**
     * The split-screen listener is registered on every start of the gesture service (at once or
     * deferred), so it is also unregistered when the service ends.
     */
    public static final boolean enableSplitScreenListener = true;

    /**
     * 上下分屏
     */
    public static final boolean splitScreenTopBottom =
            SystemPropertyUtils.get("ro.tran_split_screen.top_bottom").equals("1");

    /**
     * 隐藏freezer
     */
    public static final boolean hideFreezer =
            SystemPropertyUtils.get("ro.tran.hide.freezer").equals("1");

    /**
     * 桌面提速场景化
     */
    public static final boolean launcherBoostSceneSupport =
            SystemPropertyUtils.get("ro.transsion.launcher_boost_scene_support").equals("1");
    /**
     * 在桌面隐藏应用的隐藏应用
     */
    public static final boolean hiddenOnDesktopAppsSupport =
            SystemPropertyUtils.get("ro.transsion.launcher_hidden_on_desktop_apps_support").equals("1");

    public static final boolean callbackHostFlag = DeviceUtils.isX6871;

    /**
     * freezer是否开启
     */
    public static boolean isFreezerEnabled(Context context) {
        // An integer resource of 1 turns the freezer on, and any other value turns it off. Without
        // the resource, the OS 14 UI check decides.
        Object objFlag = ResourceConfigReader.getResObject(context, "define_freezer_enabled", "integer");
        if (objFlag != null) {
            return (Integer) objFlag == 1;
        } else {
            return FeatureFlags.shouldUseOs14Ui();
        }
    }

    public static String getStringConfig(Context context, String key) {
        Object value = ResourceConfigReader.getResObject(context, key, "string");
        return (String) value;
    }

    public static boolean isLargeScreenTablet(Context context) {
        // Decided by memory, not screen size: true when the device is not low-RAM and has at least
        // 2048 MB. For example, 3072 MB on a device that is not low-RAM gives true.
        return (!LauncherAppState.isLowRam() && ImageUtils.getTotalMemoryMb(context) >= 2048);
    }

    public static boolean isWideScreen(Context context) {
        // Needs strictly more than 1024 MB, so exactly 1024 gives false.
        return ImageUtils.getTotalMemoryMb(context) > 1024;
    }

    public static boolean isLargeScreenWithoutUnlock(Context context) {
        // Needs at least 2048 MB and launcher unlock not disabled. Lite unlock support overrides
        // the disable flag.
        return ImageUtils.getTotalMemoryMb(context) >= 2048 && (!disableLauncherUnlockSupport || liteLauncherUnlockSupport);
    }

    public static boolean isAutoRecordEnabled(Context context) {
        // The value is cached after the first call. A missing bool resource defaults to true, and
        // later calls ignore the context.
        if (autoRecordEnabled == null) {
            String KEY_LAUNCHER_AUTO_RECORD = "launcher_auto_record";
            Boolean enable = (Boolean) ResourceConfigReader.getResObject(context, KEY_LAUNCHER_AUTO_RECORD, "bool");
            autoRecordEnabled = enable != null ? enable : true;
        }
        return autoRecordEnabled;
    }

    /**
     * Stays null until isAutoRecordEnabled first runs.
     */
    private static Boolean autoRecordEnabled;

    /**
     * 虚拟应用配置
     */
    private static List<String> virtualLauncherApps;

    /**
     * 获取配置的虚拟应用
     */
    public static List<String> getVirtualLauncherApps(Context context) {
        // Loads the list on the first call and then returns the same mutable list every time. A
        // missing or unsupported resource leaves the list empty, and later calls do not read the
        // resource again.
        if (virtualLauncherApps == null) {
            virtualLauncherApps = new ArrayList<>();
            Object object = ResourceConfigReader.getResObject(context,  "virtual_launcher_config", "array");
            if (object != null) {
                if (object instanceof TypedArray) {
                    TypedArray array = (TypedArray) object;
                    int length = array.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            String name = array.getString(i);
                            virtualLauncherApps.add(name);
                        }
                    }
                    array.recycle();
                } else if (object instanceof String[]) {
                    String[] strings = (String[]) object;
                    int length = strings.length;
                    if (length > 0) {
                        virtualLauncherApps.addAll(Arrays.asList(strings).subList(0, length));
                    }
                }
            }
        }
        return virtualLauncherApps;

    }

}
