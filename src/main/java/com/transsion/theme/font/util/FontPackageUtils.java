/*
 * Finds out whether a font plugin app is installed, genuine and usable, and opens its screens.
 * checkFontSupport does the detection once per process, guarded by
 * FontPluginConfig.hasCheckedSupport. It writes what it finds into static FontPluginConfig fields:
 * the chosen package name and several support flags. isFontThemeAvailable, hasFontPackage,
 * canShowFontTheme and startFontActivity read those cached fields. Whether a package is genuine
 * depends on verifyPackageSignature, which hashes the first signing certificate with MessageDigest
 * and compares the lowercase hex text with an expected value.
 */
package com.transsion.theme.font.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.CommonDialog;
import com.transsion.theme.common.CommonDialog.DialogBuilder;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.discovery.config.DiscoveryConfigHelper;
import com.transsion.theme.font.config.FontPluginConfig;
import com.transsion.theme.local.view.FontSettingActivity;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import app.util.CommonUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Every member is static and the class holds no state of its own; results persist only in
 * FontPluginConfig fields.
 */
public class FontPackageUtils {

    /**
     * Builds a reminder dialog but does not show it. The positive button opens the font app's
     * store page, and the negative button has no listener.
     */
    public static CommonDialog buildGoToFontDialog(Context context) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setMessage(R.string.reminder_goto_font);
        builder.setPositiveButton(R.string.go_to_download, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPlayStoreFontPage(context);
            }
        });
        builder.setNegativeButton(R.string.no_now, null);
        return new CommonDialog(builder);
    }

    /**
     * Returns true only when signature is non-empty and exactly equals the hex hash of pkgName's
     * first signing certificate. type must be MD5, SHA1 or SHA256, matched case-sensitively, and
     * any other value gives false. A null hash, for example from a missing package, also gives
     * false. A null type throws NullPointerException at type.equals. Expected values must
     * therefore be lowercase hex with no separators, as computeDigestHex produces.
     */
    public static boolean verifyPackageSignature(Context context, String pkgName, String type, String signature) {
        // Checked before any package lookup, so an empty or null expected value fails without
        // querying PackageManager.
        if (TextUtils.isEmpty(signature)) {
            return false;
        }
        if (type.equals("MD5")) {
            String signatureHash = getPackageSignatureHash(context, pkgName, "MD5");
            return signature.equals(signatureHash);
        }
        if (type.equals("SHA1")) {
            String signatureHash = getPackageSignatureHash(context, pkgName, "SHA1");
            return signature.equals(signatureHash);
        }
        if (type.equals("SHA256")) {
            String signatureHash = getPackageSignatureHash(context, pkgName, "SHA256");
            return signature.equals(signatureHash);
        }
        return false;
    }

    /**
     * Fetches signing data with the flag suited to the running SDK, picks one certificate and
     * returns its digest as lowercase hex. It returns null when the package is missing, the
     * signing data is absent or the digest algorithm is unknown.
     */
    public static String getPackageSignatureHash(Context context, String pkgName, String type) {
        try {
            PackageInfo packageInfo;
            // Each branch must request the field that is read below: signingInfo from API 28 (P)
            // onward, and the legacy signatures array before that. API 33 only changes the call to
            // the PackageInfoFlags overload.
            if (Build.VERSION.SDK_INT >= 28) {
                if (Build.VERSION.SDK_INT >= 33) {
                    packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.PackageInfoFlags.of(134217728L));
                } else {
                    packageInfo = context.getPackageManager().getPackageInfo(pkgName, 134217728);
                }
            } else {
                packageInfo = context.getPackageManager().getPackageInfo(pkgName, 64);
            }
            if (packageInfo == null) {
                return null;
            }
            Signature sig;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                sig = packageInfo.signatures[0];
            } else {
                SigningInfo signingInfo = packageInfo.signingInfo;
                Signature[] signatures;
                // With several current signers, the apk contents signers are used; otherwise the
                // signing certificate history is used. In both cases only entry 0 is hashed.
                if (signingInfo.hasMultipleSigners()) {
                    signatures = signingInfo.getApkContentsSigners();
                } else {
                    signatures = signingInfo.getSigningCertificateHistory();
                }
                if (signatures == null) {
                    return null;
                }
                sig = signatures[0];
            }
            byte[] cert = sig.toByteArray();
            return computeDigestHex(cert, type);

        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the font package name, resolving the magic font package once its signature is verified.
     */
    public static String getFontPackageName(Context context){
        // The check runs only while the cached name is empty. Once checkFontSupport or this method
        // has set it, the name is returned without verifying the signature again. If the package
        // is absent or fails verification, the field keeps its previous empty value.
        if (TextUtils.isEmpty(FontPluginConfig.fontPackageName)) {
            if (EnvironmentUtil.isPackageInstalled(context,"com.transsion.magicfont")) {
                boolean signMatches = verifyPackageSignature(context, "com.transsion.magicfont",
                        "SHA1", "4819d1569bd064ad339461737932fb761c1be177");
                CommonUtils.logDebugBoolean("getFontPkgName: signature = ", signMatches, "FontUtils");
                if (signMatches) {
                    // Cached in the shared config field, which checkFontSupport also writes.
                    FontPluginConfig.fontPackageName = "com.transsion.magicfont";
                }
            }
        }
        return FontPluginConfig.fontPackageName;
    }

    /**
     * Produces two lowercase hex characters per digest byte, so a 20-byte SHA1 digest gives 40
     * characters. Returns null when the provider does not know the algorithm name.
     */
    private static String computeDigestHex(byte[] data, String type) {
        CommonUtils.logDebugConcat("hexDigest: type = ", type, "SignUtil");
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(type);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        byte[] digest = messageDigest.digest(data);
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            // Masking maps the signed byte into 0..255, so byte -1 becomes 255 and prints as ff.
            // Byte 10 is below 0x10, so toHexString gives just a, and the padding below makes it
            // 0a.
            int c = ((int) digest[i]) & 0xff;
            if (c < 0x10) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(c));
        }
        String hexValue = hexString.toString();
        CommonUtils.logDebugConcat("hexDigest: hexValue = ", hexValue, "SignUtil");
        return hexValue;
    }


    /**
     * True only when the font view is supported, the font tab is not, and the locale matched.
     * startFontActivity uses this result to choose explicit activity components over action
     * intents.
     */
    public static boolean isFontThemeAvailable() {
        return FontPluginConfig.isFontViewSupported && !FontPluginConfig.isFontTabSupported && FontPluginConfig.isLanguageSupported;
    }

    /**
     * Later calls skip the detection and return the cached isFontSupported value. Candidate
     * packages are tried in a fixed order, and the first one that is installed and passes
     * verifyPackageSignature is used. Each branch stores that package name and applies its own
     * version rules to the flags.
     */
    public static boolean checkFontSupport(Context context) {
        if (!FontPluginConfig.hasCheckedSupport) {
            // Set before the work starts, so an exception thrown below, such as a
            // NumberFormatException from a version part, still leaves the check marked as done.
            FontPluginConfig.hasCheckedSupport = true;
            if (DebugConfig.debugLogEnabled){
                Log.d("FontUtils", "checkFontSupport start");
            }
            // Reset to defaults before probing. isFontSupported starts true, and only the version
            // or language checks below can clear it.
            FontPluginConfig.isFontViewSupported = false;
            FontPluginConfig.useLegacyFontPlugin = false;
            FontPluginConfig.isFontPluginAvailable = false;
            FontPluginConfig.isFontSupported = true;
            final String newPkgName2 = "com.transsion.magicfont";
            if (EnvironmentUtil.isPackageInstalled(context, newPkgName2) && verifyPackageSignature(context, newPkgName2, "SHA1", "4819d1569bd064ad339461737932fb761c1be177")) {
                FontPluginConfig.fontPackageName = newPkgName2;
                // Reads the plugin's own theme_font_tab boolean resource. If the tab is supported,
                // it is then turned off when running as the system home, and the font view is
                // turned off on Android 11 builds. Without the tab, the font view is used instead.
                FontPluginConfig.isFontTabSupported = getFontTabSupport(context, newPkgName2);
                if (FontPluginConfig.isFontTabSupported) {
                    FontPluginConfig.isFontTabSupported = !XThemeAgent.sIsSystemHome;
                    FontPluginConfig.isFontViewSupported = !BuildFlags.isAndroid11;
                } else {
                    FontPluginConfig.isFontViewSupported = true;
                }
                FontPluginConfig.isFontPluginAvailable = true;
            } else if (EnvironmentUtil.isPackageInstalled(context, "com.ekesoo.lovelyhifonts") && verifyPackageSignature(context, "com.ekesoo.lovelyhifonts", "SHA1", null)) {
                FontPluginConfig.fontPackageName = "com.ekesoo.lovelyhifonts";
                FontPluginConfig.isFontPluginAvailable = true;
                String pluginName = EnvironmentUtil.getPackageVersionName(context, "com.ekesoo.lovelyhifonts");
                if (pluginName != null) {
                    String[] array = pluginName.split("\\.");
                    if (Integer.parseInt(array[0]) < 10) {
                        FontPluginConfig.isFontSupported = false;
                    } else if (array.length > 3) {
                        if (Integer.parseInt(array[2]) >= 11) {
                            FontPluginConfig.isFontViewSupported = true;
                        } else {
                            FontPluginConfig.useLegacyFontPlugin = true;
                        }
                    } else {
                        FontPluginConfig.useLegacyFontPlugin = true;
                    }
                }
            } else if (EnvironmentUtil.isPackageInstalled(context, "com.mephone.fonts") && verifyPackageSignature(context, "com.mephone.fonts", "SHA1", null)) {
                FontPluginConfig.fontPackageName = "com.mephone.fonts";
                FontPluginConfig.isFontPluginAvailable = true;
                String ver = EnvironmentUtil.getPackageVersionName(context, "com.mephone.fonts");
                if (ver != null) {
                    // Only the major version matters for this package: 9.4 disables fonts, while
                    // 12.0 uses the legacy plugin.
                    if (Integer.parseInt(ver.split("\\.")[0]) < 10) {
                        FontPluginConfig.isFontSupported = false;
                    } else {
                        FontPluginConfig.useLegacyFontPlugin = true;
                    }
                }
            } else if (EnvironmentUtil.isPackageInstalled(context, "com.ekesoo.font") && verifyPackageSignature(context, "com.ekesoo.font", "SHA1", null)) {
                FontPluginConfig.fontPackageName = "com.ekesoo.font";
                FontPluginConfig.isFontPluginAvailable = true;
                String ver2 = EnvironmentUtil.getPackageVersionName(context, "com.ekesoo.font");
                if (ver2 != null) {
                    if (Integer.parseInt(ver2.split("\\.")[0]) < 10) {
                        FontPluginConfig.isFontSupported = false;
                    } else {
                        FontPluginConfig.useLegacyFontPlugin = true;
                    }
                }
            } else {
                // No plugin matched, but the default package name is still stored. The language
                // lookup and getFontPackageName therefore get a name even though that package is
                // not installed.
                FontPluginConfig.isFontPluginAvailable = false;
                FontPluginConfig.isFontTabSupported = false;
                FontPluginConfig.fontPackageName = newPkgName2;
            }
            // A version check above that found the package too old keeps isFontSupported false.
            // When nothing is installed, the package context lookup fails and this yields false.
            FontPluginConfig.isLanguageSupported = setIsFontSupportedLanguage(context, FontPluginConfig.fontPackageName);
            // Language support gates overall support, so a usable plugin still yields false when
            // the current language is not in its list.
            FontPluginConfig.isFontSupported = FontPluginConfig.isFontSupported && FontPluginConfig.isLanguageSupported;
            if (DebugConfig.debugLogEnabled){
                Log.d("FontUtils", "checkFontSupport end");
            }
        }
        return FontPluginConfig.isFontSupported;
    }

    /**
     * The tab flag is the value cached by checkFontSupport, while the install state of the stored
     * package is checked live on every call.
     */
    public static boolean hasFontPackage(Context context) {
        return FontPluginConfig.isFontTabSupported && EnvironmentUtil.isPackageInstalled(context, FontPluginConfig.fontPackageName);
    }

    /**
     * whether can show current or change font
     */
    public static boolean canShowFontTheme(Context context) {
        // checkFontSupport is evaluated first, so the plugin-availability flag read last has
        // already been computed by the time it is checked.
        return checkFontSupport(context) && DiscoveryConfigHelper.isFontEnabled(context) && FontPluginConfig.isFontPluginAvailable;
    }

    /**
     * Opens the store listing through an ACTION_VIEW intent. The new-task flag lets this start
     * from a context that is not an activity. Any failure, such as no app handling the link, is
     * ignored.
     */
    public static void openPlayStoreFontPage(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.transsion.magicfont&amp;referrer=utm_source%3DTheme_found"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads a boolean resource from the plugin's own resources through a package context. A
     * missing resource (id 0) or any exception, such as the package not being found, gives false.
     */
    private static boolean getFontTabSupport(Context context, String pkgName) {
        boolean fontTabSupported;
        try {
            Context pluginCtx = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
            Resources pluginRes = pluginCtx.getResources();
            int resId = pluginRes.getIdentifier("theme_font_tab", "bool", pkgName);
            if (resId != 0) {
                fontTabSupported = pluginRes.getBoolean(resId);
            } else {
                fontTabSupported = false;
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("getFontTabSupport error:", e, "FontUtils");
            }
            fontTabSupported = false;
        }
        return fontTabSupported;
    }

    /**
     * Sets no field. It returns whether the default locale's language code appears exactly in the
     * plugin's support_font_languages string array. A missing package, a missing or empty array,
     * null entries or no match all give false.
     */
    private static boolean setIsFontSupportedLanguage(Context context, String pkgName) {
        boolean isSupported = false;
        try {
            // getLanguage returns the bare language code, for example en. An entry such as en_US
            // therefore never matches, and the comparison is case-sensitive.
            String language = Locale.getDefault().getLanguage();
            Context pluginContext = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
            Resources pluginRes = pluginContext.getResources();
            int resId = pluginRes.getIdentifier("support_font_languages", "array", pkgName);
            Log.d("FontUtils", "setIsFontSupportedLanguage pkgName = " + pkgName + ", language = " + language);
            if (resId != 0) {
                String[] names = pluginRes.getStringArray(resId);
                if (names == null || names.length <= 0) {
                } else {
                    int i = 0;
                    while (true) {
                        if (i >= names.length) {
                            break;
                        } else if (names[i] == null || !names[i].equals(language)) {
                            i++;
                        } else {
                            Log.d("FontUtils", "setIsFontSupportedLanguage names[i] = " + names[i]);
                            isSupported = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("setIsFontSupportedLanguage error:", e, "FontUtils");
            }
        }
        return isSupported;
    }

    /**
     * Returns 1 after showing a toast when the font package is installed but disabled. Returns 2
     * when no package name resolves or it is not installed. Otherwise returns 0 after trying a
     * launch; launch errors are caught, so 0 does not prove an activity started.
     */
    public static int startFontActivity(Context context, boolean online) {
        final String ACTION_ONLINE_FONT = "com.transsion.magicfont.ACTION_ONLINE_FONT";
        final String ACTION_LOCAL_FONT = "com.transsion.magicfont.ACTION_LOCAL_FONT";
        int defaultState = Utilities2.ZERO;

        // Check installed
        PackageManager pm = context.getApplicationContext().getPackageManager();
        String fontPkgName = getFontPackageName(context);
        if (!TextUtils.isEmpty(fontPkgName) && EnvironmentUtil.isPackageInstalled(context, fontPkgName)) {
            // Only the default and enabled states pass; a disabled or disabled-by-user state stops
            // here.
            int state = pm.getApplicationEnabledSetting(fontPkgName);
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugWithTag("state =", state, "FontUtils");
            }
            if (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                ThemeUtils.showToastByCode(R.string.text_app_disabled);
                return 1;
            }
            try {
                Intent intent = new Intent();
                // Uses explicit activity classes when the font view applies, and package-scoped
                // actions when the tab is supported. Otherwise, for local requests only, it opens
                // this app's own settings screen. An online request that matches none of these
                // leaves the intent empty, so startActivity throws and control moves to the catch
                // below.
                if (isFontThemeAvailable()) {
                    if (online) {
                        intent.setComponent(new ComponentName(fontPkgName, "com.iekie.lovelyfonts.fonts.activity.OnlineViewActivity"));
                    } else {
                        intent.setComponent(new ComponentName(fontPkgName, "com.iekie.lovelyfonts.fonts.activity.LocalViewActivity"));
                    }
                } else if (FontPluginConfig.isFontTabSupported) {
                    intent.setPackage(fontPkgName);
                    intent.setAction(online ? ACTION_ONLINE_FONT : ACTION_LOCAL_FONT);
                } else if (!online) {
                    intent.setClass(context, FontSettingActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logDebugException("startFontActivity Error =", e, "FontUtils");
                }
                try {
                    // Retries with the package-scoped action only on the explicit-component path,
                    // for example when the named activity class is absent from the installed
                    // plugin.
                    if (isFontThemeAvailable()) {
                        Intent intent = new Intent();
                        intent.setPackage(fontPkgName);
                        intent.setAction(online ? ACTION_ONLINE_FONT : ACTION_LOCAL_FONT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                } catch (Exception ex) {
                    if (DebugConfig.debugLogEnabled) {
                        CommonUtils.logDebugException("start new Font Error =", e, "FontUtils");
                    }
                }
            }
            return 0;
        }

        return 2;
    }

    /**
     * Launches the online font list by its action alone, with no package set, so any app that
     * handles that action can receive it. Failures are logged only when debug logging is on.
     */
    public static void startOnlineFontList(Context context) {
        try {
            Intent intent = new Intent("com.transsion.magicfont.ACTION_ONLINE_FONT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugException("startMagicFontOnlineList Error =", e, "FontUtils");
            }
        }
    }
}
