package com.transsion.theme.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeManager;

import java.util.Locale;

/**
 * Network, storage, locale and installed-app checks of the store's screens.
 */
public class NetworkUtils {
    /** Below this much free internal space a download is refused. */
    private static final long MIN_FREE_SPACE = 20L * 1024 * 1024;
    private static Context sContext;

    /**
     * Keeps the application context for the checks that take none.
     */
    public static void init() {
        if (sContext == null && ThemeManager.getContext() != null) {
            sContext = ThemeManager.getContext().getApplicationContext();
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkEnabled() {
        init();
        return isNetworkAvailable(sContext != null ? sContext : ThemeManager.getContext());
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * ConnectivityManager's type of the active network (1 for wifi), -1 with none.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static String getLanguage(Context context) {
        Locale locale = context != null ? context.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
        return locale.getLanguage();
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The app's drawable of that name; null when there is none.
     */
    public static Drawable getDrawableByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    public static boolean hasActivityAction(Context context, String action) {
        return context != null && !context.getPackageManager().queryIntentActivities(new Intent(action), 0).isEmpty();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isStorageAvailable() {
        return Environment.getDataDirectory().getUsableSpace() > MIN_FREE_SPACE;
    }

    public static void showStorageUnavailableTip(Context context) {
        Toast.makeText(context, R.string.download_no_space, Toast.LENGTH_SHORT).show();
    }

    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
