/*
 * Static helpers used across the UI. Installed-package checks, app icon and version lookups, and a
 * second network helper query the package and connectivity services. Getter/setter pairs share the
 * private "device" preferences file under the keys phoneCountry, phoneCountryCode and
 * CountryChanged, each getter supplying a default when unset. OS and brand checks read system
 * properties through one reflective helper, and isRtlLanguage relies on getLanguageCode's
 * normalisation. The rest build a full-screen loading dialog, hide the keyboard, read night mode
 * and apply themes.
 */
package com.transsion.tudcui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.afmobi.tudcsdk.Tudcsdk;
import com.transsion.tudcui.IdRes;
import com.transsion.tudcui.LayoutRes;
import com.transsion.tudcui.StyleRes;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Synchronized on the class, so concurrent callers run one at a time. Returns null when the
     * package is not installed; otherwise returns its icon from the application context's package
     * manager.
     */
    public static synchronized Drawable getAppIcon(Context context, String packageName) {
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ai = null;
        }
        return (ai != null) ? pm.getApplicationIcon(ai) : null;
    }

    // 隐藏软键盘
    public static void hideKeyboard(Activity activity) {
        // 关闭软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token, so the keyboard is hidden for the whole window
            // whichever view holds focus.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void setCountryChanged(Context context, boolean changed) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("device",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("CountryChanged", changed);
        // apply() writes asynchronously; isCountryChanged reads the same key and defaults to
        // false.
        editor.apply();
    }

    public static boolean isRlkAccountAvailable() {
        // Both checks must pass: the fixed package must be installed and enabled, and an activity
        // must resolve for the fixed action. Either failure returns false.
        if (!isPackageEnabled("com.rlk.mi")) {
            return false;
        }
        final Intent intent = new Intent();
        intent.setAction("com.rlk.mi.ACCOUNT");
        if (!canResolveActivity(intent))
            return false;
        else
            return true;
    }

    public static boolean isRtlLanguage(Context context) {
        // Relies on getLanguageCode's substring mapping. A locale language of "ur" maps to "ur"
        // and returns true; an unmapped language falls back to "en" and returns false.
        String lang = getLanguageCode(context);
        return "ar".equals(lang) || "ur".equals(lang) || "fa".equals(lang)
                || "ckb".equals(lang) || "iw".equals(lang) || "ks".equals(lang);
    }

    private static boolean canResolveActivity(Intent intent) {
        // Uses the SDK's stored application context rather than a caller's context, so the SDK
        // must already hold one.
        return (Tudcsdk.getApplicationContext().getPackageManager().resolveActivity(intent, 0) != null);
    }

    public static boolean isPackageEnabled(String packageName) {
        // Null or empty names return false without querying.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        boolean enabled = false;
        try {
            ApplicationInfo applicationInfo = Tudcsdk.getApplicationContext().getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            if (applicationInfo != null) {
                enabled = applicationInfo.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return enabled;
    }

    /**
     * The context must be an Activity because of the cast below; any other context throws
     * ClassCastException.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        Dialog loadingDialog = new Dialog(context, StyleRes.MDialog_loading);
        View dialogView = inflater.inflate(LayoutRes.dialog_item, null);
        TextView noticeTv = (TextView) dialogView.findViewById(IdRes.dialog_notice);
        noticeTv.setText(msg);
        Window win = loadingDialog.getWindow();
        loadingDialog.setContentView(dialogView);
        // Back presses and outside touches cannot dismiss the dialog; the caller must dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        // Sizes the window to the full display width and height. The content view is set first so
        // these attributes apply to the inflated layout.
        WindowManager.LayoutParams p = win.getAttributes();
        int width = d.getWidth();
        int height = d.getHeight() * 1;
        p.height = height;
        p.width = width;
        win.setAttributes(p);
        return loadingDialog;
    }

    public static String getPhoneCountry(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("device",
                Context.MODE_PRIVATE);
        // Defaults to "Nigeria" when no country has been stored by setPhoneCountry.
        return sharedPreferences.getString("phoneCountry", "Nigeria");
    }

    /**
     * Calls the platform's hidden SystemProperties.get(key, "") by reflection. The static method
     * ignores the receiver argument. On any exception, the stack trace is printed and the initial
     * empty string is returned.
     */
    private static String getSystemProperty(String key) {
        String value = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean isHiOS() {
        // True if the OS type property equals either value ignoring case, or if the version-name
        // property is non-empty. The type property is read twice.
        return getSystemProperty("ro.tranos.type").equalsIgnoreCase("hios")
                || getSystemProperty("ro.tranos.type").equalsIgnoreCase("hios_lite")
                || !TextUtils.isEmpty(getSystemProperty("ro.hios_version_name"));
    }

    public static Boolean isValidEmail(String email) {
        Boolean type = false;
        String testemail = "^[A-Za-z\\d]+([-_.][A-Za-z\\d]+)*@([A-Za-z\\d]+[-_.])+[A-Za-z\\d]{2,4}$";
        type = email.matches(testemail);
        return type;
    }

    public static String getPhoneCountryCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("device",
                Context.MODE_PRIVATE);
        // Defaults to "234" when setPhoneCountryCode has not stored a code.
        return sharedPreferences.getString("phoneCountryCode", "234");
    }

    public static void setPhoneCountry(Context context, String country) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("device",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("phoneCountry", country);
        editor.apply();
    }

    public static boolean isInfinix() {
        // Exact, case-sensitive comparison with the brand property; a differently cased brand
        // gives false.
        return getSystemProperty("ro.product.brand").equals("Infinix");
    }

    /**
     * Checks the locale language by substring in a fixed order, and the first hit wins. A language
     * containing none of the listed codes, or null resources, yields "en". For example, "ckb"
     * passes every earlier check and returns "ckb", which isRtlLanguage treats as right-to-left.
     */
    private static String getLanguageCode(Context context) {
        String lang;
        Resources r = context.getResources();
        if (r != null) {
            lang = r.getConfiguration().locale.getLanguage();
            if (lang.contains("zh")) {
                return "zh";
            }
            if (lang.contains("ar")) {
                return "ar";
            }
            if (lang.contains("en")) {
                return "en";
            }
            if (lang.contains("sw")) {
                return "sw";
            }
            if (lang.contains("ur")) {
                return "ur";
            }
            if (lang.contains("in")) {
                return "in";
            }
            if (lang.contains("th")) {
                return "th";
            }
            if (lang.contains("fr")) {
                return "fr";
            }
            if (lang.contains("fa")) {
                return "fa";
            }
            if (lang.contains("pa")) {
                return "pa";
            }
            if (lang.contains("hi")) {
                return "hi";
            }
            if (lang.contains("bn")) {
                return "bn";
            }
            if (lang.contains("mr")) {
                return "mr";
            }
            if (lang.contains("gu")) {
                return "gu";
            }
            if (lang.contains("ta")) {
                return "ta";
            }
            if (lang.contains("te")) {
                return "te";
            }
            if (lang.contains("kn")) {
                return "kn";
            }
            if (lang.contains("ru")) {
                return "ru";
            }
            if (lang.contains("ckb")) {
                return "ckb";
            }
            if (lang.contains("es")) {
                return "es";
            }
            if (lang.contains("iw")) {
                return "iw";
            }
            if (lang.contains("om")) {
                return "om";
            }
            if (lang.contains("pt")) {
                return "pt";
            }
            if (lang.contains("ti")) {
                return "ti";
            }
            if (lang.contains("tl")) {
                return "tl";
            }
            if (lang.contains("tr")) {
                return "tr";
            }
            if (lang.contains("my")) {
                return "my";
            }
            if (lang.contains("ms")) {
                return "ms";
            }
            if (lang.contains("ne")) {
                return "ne";
            }
            if (lang.contains("ks")) {
                return "ks";
            }
        }
        return "en";
    }

    public static void setPhoneCountryCode(Context context, String code) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("device",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("phoneCountryCode", code);
        editor.apply();
    }

    public static boolean isItel() {
        return getSystemProperty("ro.product.brand").equals("Itel");
    }

    public static boolean isNumeric(String str) {
        // "[0-9]*" allows zero digits, so "" returns true while "12a" returns false. Only ASCII
        // digits count, and a null argument throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回当前程序版本名
     */
    public static String getVersionName(Context context) {
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns null when the app's own package cannot be found.
            return null;
        }
    }

    public static boolean isTecno() {
        return getSystemProperty("ro.product.brand").equals("TECNO");
    }

    public static boolean isCountryChanged(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("device",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("CountryChanged", false);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        // True if any reported network is CONNECTED. A missing service or no networks returns
        // false.
        NetworkInfo[] infos = connectivity.getAllNetworkInfo();
        if (infos != null) {
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isDarkMode(Context context) {
        // Keeps only the night bits of uiMode, so other UI mode flags do not affect the result.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mode == Configuration.UI_MODE_NIGHT_YES) {
            return true;
        } else {
            return false;
        }
    }

    public static void setTecnoDialogTheme(Context context) {
        // Like setTecnoTheme, this affects only views inflated after the call, so it should run
        // before the content view is set.
        context.setTheme(StyleRes.tecnoDialogAppTheme);
    }

    public static void setTecnoTheme(Context context) {
        context.setTheme(StyleRes.tecnoAppTheme);
    }
}
