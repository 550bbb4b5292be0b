/*
 * Detects which font app is installed, records what it can do in PluginConfig's static flags, and
 * launches that app or its store page. checkFontSupport probes four packages in a fixed priority
 * order and sets fontPackage, fontSupported, newFontSupported, fontOutdated and
 * fontEffectSupported. isFontAvailable runs that probe lazily, guarded by fontChecked, until
 * resetFontCheck clears the guard. The query methods only read the flags, so their answers stay as
 * they were until the next probe. getFontPackage and startFontActivity reuse fontPackage, and
 * getFontPackage fills it in the same order when it is empty.
 */
package com.transsion.theme.font;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.StringRes;
import com.transsion.theme.common.ThemeDialog;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.ThemeConfig;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.discovery.helper.DiscoveryConfigHelper;
import com.transsion.theme.font.config.PluginConfig;
import com.transsion.theme.local.view.FontSettingActivity;

public class FontUtils {
    private static final String TAG = "FontUtils";


    /**
     * Builds a prompt whose positive button sends the user to the store page through
     * openFontStore; the negative button has no listener attached.
     */
    public static ThemeDialog createGoToDownloadDialog(final Context context) {
        ThemeDialog.Builder builder = new ThemeDialog.Builder(context);
        builder.setMessage(StringRes.reminder_goto_font);
        builder.setPositiveButton(StringRes.go_to_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FontUtils.openFontStore(context);
            }
        });
        builder.setNegativeButton(StringRes.no_now, null);
        return builder.create();
    }

    /**
     * Each call first clears the three capability flags so nothing carries over from a previously
     * detected app, and only the first installed package in the chain below is examined. An early
     * return leaves fontSupported false but keeps fontPackage set to the rejected app.
     */
    public static void checkFontSupport(Context context) {
        if (DebugConfig.isDebug) {
            Log.d(TAG, "checkFontSupport start");
        }
        PluginConfig.newFontSupported = false;
        PluginConfig.fontOutdated = false;
        PluginConfig.fontEffectSupported = false;
        String versionName;
        // A system-installed copy gets both the new-font and effect features; a user-installed
        // copy gets neither, though it still counts as supported.
        if (EnvironmentUtil.isPackageInstalled(context, "com.transsion.magicfont")) {
            PluginConfig.fontPackage = "com.transsion.magicfont";
            boolean isSysApp = Utilities.isSystemApp("com.transsion.magicfont", context);
            PluginConfig.newFontSupported = isSysApp;
            PluginConfig.fontEffectSupported = isSysApp;
        } else if (EnvironmentUtil.isPackageInstalled(context, "com.ekesoo.lovelyhifonts")) {
            PluginConfig.fontPackage = "com.ekesoo.lovelyhifonts";
            PluginConfig.fontEffectSupported = true;
            versionName = EnvironmentUtil.getInstalledPackageVersionName(context, "com.ekesoo.lovelyhifonts");
            // A missing version name skips every version test, so the app counts as supported and
            // not outdated. Integer.parseInt throws NumberFormatException for a non-numeric
            // segment, and that exception propagates to the caller.
            if (versionName != null) {
                // Major versions below 10 are not supported
                String[] versionArray = versionName.split("\\.");
                if (Integer.parseInt(versionArray[0]) < 10) {
                    setFontSupported(false);
                    return;
                } else if (versionArray.length > 3) {
                    if (Integer.parseInt(versionArray[2]) >= 11) {
                        PluginConfig.newFontSupported = true;
                    } else {
                        PluginConfig.fontOutdated = true;
                    }
                } else {
                    PluginConfig.fontOutdated = true;
                }
            }
        } else if (EnvironmentUtil.isPackageInstalled(context, "com.mephone.fonts")) {
            PluginConfig.fontPackage = "com.mephone.fonts";
            PluginConfig.fontEffectSupported = true;
            versionName = EnvironmentUtil.getInstalledPackageVersionName(context, "com.mephone.fonts");
            if (versionName != null) {
                // For this package and the next one, any major version of 10 or above is still
                // flagged outdated, and new-font support is never set in these branches.
                if (Integer.parseInt(versionName.split("\\.")[0]) < 10) {
                    setFontSupported(false);
                    return;
                } else {
                    PluginConfig.fontOutdated = true;
                }
            }
        } else if (EnvironmentUtil.isPackageInstalled(context, "com.ekesoo.font")) {
            PluginConfig.fontPackage = "com.ekesoo.font";
            PluginConfig.fontEffectSupported = true;
            versionName = EnvironmentUtil.getInstalledPackageVersionName(context, "com.ekesoo.font");
            if (versionName != null) {
                if (Integer.parseInt(versionName.split("\\.")[0]) < 10) {
                    setFontSupported(false);
                    return;
                } else {
                    PluginConfig.fontOutdated = true;
                }
            }
        } else {
            setFontSupported(false);
            return;
        }
        // Reached only when a package was found and passed its version test; the end log is
        // skipped on every early return.
        setFontSupported(true);
        if (DebugConfig.isDebug) {
            Log.d(TAG, "checkFontSupport end");
        }
    }

    /**
     * Resolves the package lazily in the same priority order as checkFontSupport, without any
     * version test, and caches it in PluginConfig. When no font app is installed, the empty value
     * is returned unchanged.
     */
    public static String getFontPackage(Context context) {
        if (TextUtils.isEmpty(PluginConfig.fontPackage)) {
            if (EnvironmentUtil.isPackageInstalled(context, "com.transsion.magicfont")) {
                PluginConfig.fontPackage = "com.transsion.magicfont";
            } else if (EnvironmentUtil.isPackageInstalled(context, "com.ekesoo.lovelyhifonts")) {
                PluginConfig.fontPackage = "com.ekesoo.lovelyhifonts";
            } else if (EnvironmentUtil.isPackageInstalled(context, "com.mephone.fonts")) {
                PluginConfig.fontPackage = "com.mephone.fonts";
            } else if (EnvironmentUtil.isPackageInstalled(context, "com.ekesoo.font")) {
                PluginConfig.fontPackage = "com.ekesoo.font";
            }
        }
        return PluginConfig.fontPackage;
    }

    public static boolean isNewFontSupported() {
        // fontDisabled overrides newFontSupported, which steers startFontActivity to the
        // action-based launch instead of the explicit activity.
        return PluginConfig.newFontSupported && !PluginConfig.fontDisabled;
    }

    public static boolean isFontAvailable(Context context) {
        // fontChecked is set before the probe runs, so the probe happens only once until
        // resetFontCheck is called.
        if (!PluginConfig.fontChecked) {
            PluginConfig.fontChecked = true;
            checkFontSupport(context);
        }
        // On multi-user builds only the system user may use fonts; a null UserManager falls
        // through to the cached result.
        if (ThemeConfig.isMultiUser) {
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            if (!(userManager == null || userManager.isSystemUser())) {
                return false;
            }
        }
        return PluginConfig.fontSupported;
    }

    public static boolean canUseFontAndSystem(Context context) {
        return isFontAvailable(context) && DiscoveryConfigHelper.isOnlineFontEnabled(context);
    }

    public static boolean canUseFontEffect(Context context) {
        return isFontAvailable(context) && DiscoveryConfigHelper.isFontEnabled(context) && PluginConfig.fontEffectSupported;
    }

    public static boolean isFontOutdated() {
        return PluginConfig.fontOutdated;
    }

    public static boolean isFontDisabled() {
        return PluginConfig.fontDisabled;
    }

    /**
     * Opens the store listing. FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context,
     * and any failure, such as no app handling the link, is silently ignored.
     */
    public static void openFontStore(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.transsion.magicfont&referrer=utm_source%3DTheme_found"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void resetFontCheck() {
        // Makes the next isFontAvailable call rerun the package probe.
        PluginConfig.fontChecked = false;
    }

    public static void setFontSupported(boolean supported) {
        PluginConfig.fontSupported = supported;
    }

    // Returns 0 after trying to start the font app, 1 when it is disabled, 2 when no font app is installed
    public static int startFontActivity(Context context, boolean startInOnline) {
        PackageManager p = Utilities.getAppPackageManager(context);
        String fontPackage = getFontPackage(context);
        if (TextUtils.isEmpty(fontPackage) || !EnvironmentUtil.isPackageInstalled(context, fontPackage)) {
            return 2;
        }
        // 0 and 1 are PackageManager's COMPONENT_ENABLED_STATE_DEFAULT and
        // COMPONENT_ENABLED_STATE_ENABLED; every disabled state takes the toast branch and returns
        // 1.
        int state = p.getApplicationEnabledSetting(fontPackage);
        if (DebugConfig.isDebug) {
            Log.d(TAG, "state =" + state);
        }
        if (state == 0 || state == 1) {
            try {
                Intent intent = new Intent();
                // Target order: a new-font app gets an explicit activity inside fontPackage, and
                // the disabled flag gets the package-scoped action intent. Otherwise a local
                // request opens this app's FontSettingActivity, and an online request in that last
                // case leaves the intent without a target.
                if (isNewFontSupported()) {
                    if (startInOnline) {
                        intent.setComponent(new ComponentName(fontPackage, "com.iekie.lovelyfonts.fonts.activity.OnlineViewActivity"));
                    } else {
                        intent.setComponent(new ComponentName(fontPackage, "com.iekie.lovelyfonts.fonts.activity.LocalViewActivity"));
                    }
                } else if (isFontDisabled()) {
                    intent.setPackage(fontPackage);
                    intent.setAction(startInOnline ? "com.transsion.magicfont.ACTION_ONLINE_FONT" : "com.transsion.magicfont.ACTION_LOCAL_FONT");
                } else if (!startInOnline) {
                    intent.setClass(context, FontSettingActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return 0;
            } catch (Exception e) {
                if (DebugConfig.isDebug) {
                    Log.d(TAG, "startFontActivity Error =" + e);
                }
                try {
                    if (isNewFontSupported()) {
                        Intent intent = new Intent();
                        intent.setPackage(fontPackage);
                        intent.setAction(startInOnline ? "com.transsion.magicfont.ACTION_ONLINE_FONT" : "com.transsion.magicfont.ACTION_LOCAL_FONT");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return 0;
                    }
                    return 0;
                } catch (Exception e2) {
                    if (DebugConfig.isDebug) {
                        Log.d(TAG, "start new Font Error =" + e2);
                    }
                }
            }
        } else {
            ToastUtils.showMessageResId(StringRes.text_app_disabled);
            return 1;
        }
        // Reached only when the retry itself threw, so 0 here also covers a failed launch.
        return 0;
    }

    /**
     * Asks whatever handles the custom action to show the given font id; if nothing can be
     * started, the store page opens instead.
     */
    public static void openFontNotification(Context context, int fontId) {
        try {
            Intent intent = new Intent("ACTION_TOFCMNOTYFICATION_FONT");
            intent.putExtra("fontId", fontId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception exception) {
            openFontStore(context);
        }
    }
}
