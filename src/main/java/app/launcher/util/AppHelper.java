package app.launcher.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.systembar.AppContextHolder;
import app.systembar.ToastUtils;

/**
 * The application, its theme and the storage permission, for every screen of the app.
 */
public class AppHelper extends AppContextHolder {

    /** The images the wallpaper and theme screens read. */
    private static String storagePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /** The app's day-night theme; set before the activity's window is created. */
    public static void applyTheme(Context activity) {
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_DayNight_NoActionBar);
    }

    public static void initTheme(Context activity) {
        applyTheme(activity);
    }

    public static boolean hasStoragePermission(Context context) {
        return context.checkSelfPermission(storagePermission()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context) {
        return hasStoragePermission(context);
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        activity.requestPermissions(new String[]{storagePermission()}, requestCode);
    }

    public static void requestPermissions(Activity activity, int requestCode) {
        requestStoragePermission(activity, requestCode);
    }

    public static boolean shouldShowPermissionRationale(Activity activity) {
        return activity.shouldShowRequestPermissionRationale(storagePermission());
    }

    public static boolean shouldShowRationale(Activity activity) {
        return shouldShowPermissionRationale(activity);
    }

    public static void showToast(Context context, String text, int duration) {
        ToastUtils.showToast(context, text, duration);
    }

    public static void showToastMessage(Context context, String text, int duration) {
        ToastUtils.showToast(context, text, duration);
    }

    public static void showToastResId(Context context, int resId, int duration) {
        ToastUtils.showToastRes(context, resId, duration);
    }

    public static void showShortToastResId(Context context, int resId) {
        ToastUtils.showShortToastRes(context, resId);
    }
}
