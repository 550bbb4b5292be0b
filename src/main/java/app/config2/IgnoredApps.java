/*
 * Decides which launchable components the launcher leaves out of its app list and which packages
 * must never be frozen. shouldIgnore combines fixed package and class checks with the ignoredApps
 * list, which initIgnoredApps fills once from a suffixed "define_ignore_apps" config array.
 * isUnfreezable reads unfreezableApps, which initUnfreezableApps fills once from
 * "define_unfreezed_apps", a local resource array and a few fixed packages. Both lists are static
 * and stay null until their init method runs, so lookups made before that match only the fixed
 * rules and the hidden-app check. loadReplaceApps separately reads a config array of old/new
 * component pairs.
 */
package app.config2;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import app.clock.drawable.WinkManager;
import com.transsion.xlauncher.hide.HideModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class IgnoredApps {

    /**
     * Holds bare package names and flattened component strings; stays null until initIgnoredApps
     * runs with a non-null context, then is built once per process.
     */
    private static List<String> ignoredApps;
    /**
     * Null until initUnfreezableApps runs; once built it is never rebuilt, because that init
     * returns early when the list is non-null.
     */
    private static List<String> unfreezableApps;

    /**
     * Matches only when the IGNORE_APP_DETAILS switch is on and the class name is exactly the
     * app-details activity.
     */
    private static boolean isAppDetailsActivity(String className) {
        return Utilities.IGNORE_APP_DETAILS && className.equals("android.app.AppDetailsActivity");
    }

    /**
     * Checks run in order and the first match returns true; passing false for isHideApp keeps
     * hidden packages in the result. The argument must be non-null, since its package and class
     * names are read at once.
     */
    public static boolean shouldIgnore(ComponentName resolveInfo, boolean isHideApp) {
        String pkg = resolveInfo.getPackageName();
        String clazz = resolveInfo.getClassName();
        if ("com.android.inputmethod.latin".equals(pkg)) {
            return true;
        }
        // 在应用列表中不显示Launcher自己
        if ("com.transsion.itel.launcher".equals(pkg)
                && ("com.android.launcher3.Launcher".equals(clazz)
                || "com.android.launcher3.DynamicVirtualEntryActivity".equals(clazz))) {
            LauncherLog.i(">ignore self :" + resolveInfo);
            return true;
        } else if ("com.infinix.xlauncher".equals(pkg)
                || "com.android.hios.launcher3".equals(pkg)
                || "com.infinix.xui_theme".equals(pkg)
                || "com.android.launcher3".equals(pkg)
                || "com.transsion.theme".equals(pkg)
                || "com.tecno.theme".equals(pkg)
                || "com.transsion.fantasyfont".equals(pkg)
                || ("com.transsion.magicfont".equals(pkg)
                && clazz.equals("com.transsion.fantasyfont.fonts.activity.OnlineViewActivity"))) {
            LauncherLog.i(">ignore old:" + resolveInfo);
            return true;
        } else if (".launcher3.AppSortActivity".contains(clazz)
                || "com.transsion.hilauncher.AppSortActivity".equals(resolveInfo.getClassName())) {
            LauncherLog.i(">ignore other appSort:" + resolveInfo);
            return true;
        }
        // Every component in the dialer fallback's package is ignored, not only that one activity.
        if (LauncherModel.DIALER_FALLBACK_COMPONENT.getPackageName().equals(pkg)) {
            return true;
        }
        // Matches either the whole package or the exact flattened component from the configured
        // list.
        if (isIgnoredComponent(resolveInfo)) {
            return true;
        }
        if (isAppDetailsActivity(clazz)) {
            return true;
        }
        // 隐藏应用不应该显示在应用列表中
        if (isHideApp && HideModel.isHidden(pkg)) {
            LauncherLog.i("ignorePkg isHideApps:" + pkg);
            return true;
        }
        return false;
    }

    /**
     * Whether the component or its package is in the configured ignore list.
     */
    private static boolean isIgnoredComponent(ComponentName cn) {
        if (null == cn) {
            return false;
        }
        boolean result = false;
        String pkg = cn.getPackageName();
        if (ignoredApps != null && ignoredApps.size() != 0) {
            // Both forms are checked because the list mixes bare package names from config with
            // flattened component strings such as the lobby activity; e.g. "pkg.a/pkg.a.Main"
            // matches an entry "pkg.a" or "pkg.a/pkg.a.Main".
            result = ignoredApps.contains(pkg) || ignoredApps.contains(cn.flattenToString());
        }
        if (result) {
            LauncherLog.i("isIgnoreApps cn is " + cn);
        }
        return result;
    }

    /**
     * @return true if the package is in the unfreezable list or is hidden
     */
    public static boolean isUnfreezable(String packageName) {
        // A hidden package counts as unfreezable even when the list has not been loaded yet.
        return (unfreezableApps != null && unfreezableApps.contains(packageName)) || HideModel.isHidden(packageName);
    }

    public static void initIgnoredApps(Context context) {
        // Runs only once; a null context leaves the list null, so a later call can still
        // initialize it.
        if (ignoredApps == null && context != null) {
            ignoredApps = new ArrayList<>();
            // FlashAppLobbyActivity 总是被忽略
            ComponentName componentName = new ComponentName(context, "com.transsion.flashapp.lobby.FlashAppLobbyActivity");
            ignoredApps.add(componentName.flattenToString());
            // Resolves the most specific suffixed variant of the array; the result is a TypedArray
            // when the config package is the default one, or a String[] split from a string
            // resource otherwise.
            Object config = SuffixResources
                    .getConfigObject(context, "define_ignore_apps", "array");
            if (config != null) {
                if (config instanceof TypedArray) {
                    TypedArray typedArray = (TypedArray) config;
                    int size = typedArray.length();
                    if (size > 0) {
                        String pkg = null;
                        for (int i = 0; i < size; i++) {
                            pkg = typedArray.getString(i);
                            // ignore self operator
                            if (!TextUtils.equals(pkg, context.getPackageName())) {
                                ignoredApps.add(pkg);
                            }
                        }
                    }
                    // Recycling returns the TypedArray to the framework pool, so it must not be
                    // read after this line.
                    typedArray.recycle();
                } else if (config instanceof String[]) {
                    String[] pkgArray = (String[]) config;
                    if (pkgArray.length > 0) {
                        ignoredApps.addAll(Arrays
                                .asList(pkgArray).subList(0, pkgArray.length));
                    }
                }
            }
        }
    }

    public static HashMap<ComponentName, ComponentName> loadReplaceApps(
            Context context, String rsID) {
        try {
            // The key is rsID followed by DeviceConfig.getEmptyKey(context); getConfigObject then
            // tries its own suffixes on that combined key.
            String item = rsID + DeviceConfig.getEmptyKey(context);
            Object oj = SuffixResources.getConfigObject(context, item, "array");
            // Only the TypedArray form is handled; a String[] result from a non-default config
            // package falls through to an empty map.
            if (oj instanceof TypedArray) {
                TypedArray array = (TypedArray) oj;
                int length = array.length();
                if (length > 0) {
                    HashMap<ComponentName, ComponentName> result = new HashMap<>();
                    String oldCmpStr = null;
                    String newCmpStr = null;
                    // Entries are read as consecutive pairs: index 0 old, 1 new, 2 old, 3 new, and
                    // so on; a pair with a null side is logged and skipped.
                    for (int index = 0; index < length; index = index + 2) {
                        oldCmpStr = array.getString(index);
                        newCmpStr = array.getString(index + 1);

                        if (oldCmpStr != null && newCmpStr != null) {
                            result.put(ComponentName.unflattenFromString(oldCmpStr),
                                    ComponentName.unflattenFromString(newCmpStr));
                        } else {
                            LauncherLog.d("loadReplaceApps err, oldCmpStr is " + oldCmpStr
                                    + ", newCmpStr is " + newCmpStr);
                        }
                    }
                    array.recycle();
                    LauncherLog.d("loadReplaceApps :" + result);
                    return result;
                }
            }
        } catch (Exception e) {
            // Any failure while reading yields an empty map instead of propagating, so callers
            // always get a non-null map.
            LauncherLog.d("loadReplaceApps err:" + e);
        }
        return new HashMap<ComponentName, ComponentName>();
    }

    /**
     * Requires a non-null context, because its package name and resources are read unconditionally
     * below.
     */
    public static void initUnfreezableApps(Context context) {
        if (unfreezableApps != null) {
            return;
        }

        unfreezableApps = new ArrayList<>();

        Object config = SuffixResources
                .getConfigObject(context, "define_unfreezed_apps", "array");
        if (config != null) {
            if (config instanceof TypedArray) {
                TypedArray typedArray = (TypedArray) config;
                int size = typedArray.length();
                if (size > 0) {
                    String pkg = null;
                    for (int i = 0; i < size; i++) {
                        pkg = typedArray.getString(i);
                        unfreezableApps.add(pkg);
                    }
                }
                typedArray.recycle();
            } else if (config instanceof String[]) {
                String[] pkgArray = (String[]) config;
                if (pkgArray.length > 0) {
                    unfreezableApps.addAll(Arrays
                            .asList(pkgArray).subList(0, pkgArray.length));
                }
            }
        }

        // The launcher itself and the camera, clock and calendar packages from WinkManager are
        // always added, after whatever the config supplied.
        unfreezableApps.add(context.getPackageName());
        unfreezableApps.add(WinkManager.cameraComponent.getPackageName());
        unfreezableApps.add(WinkManager.clockComponent.getPackageName());
        unfreezableApps.add(WinkManager.calendarComponent.getPackageName());
        // Appends the launcher's built-in unFreezable_packages array last; duplicates across
        // sources are kept, which does not affect contains().
        unfreezableApps.addAll(Arrays.asList(context.getResources().getStringArray(R.array.unFreezable_packages)));

        LauncherLog.i("loadUnfreezablePkgs pkgs=" + unfreezableApps);
    }
}
