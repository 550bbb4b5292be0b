package com.transsion.widgetslib.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.View;

import com.transsion.itel.launcher.R;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Random;

/**
 * Sizes, colours, themes and device facts for the OS widgets. The OS brand comes from the system
 * property ro.tranos.type ("hios", "xos" or "itel"); the first brand is the default.
 */
public class DensityUtils {

    private static final String OS_TYPE = readOsType();
    public static final boolean isHios = OS_TYPE.contains("hios");
    public static final boolean isHIOS = isHios;
    /** Set by getFoldFeature once a hinge sensor is found. */
    public static boolean isFoldDevice;
    /** Whether the tabletop ("hung") posture is handled for dialogs with an input field. */
    public static boolean isHungEnabled;

    private static final int[] RANDOM_COLORS = {
            R.color.os_random_color_1, R.color.os_random_color_2,
            R.color.os_random_color_3, R.color.os_random_color_4};
    private static final Random RANDOM = new Random();

    private static String readOsType() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            String type = (String) get.invoke(null, "ro.tranos.type", "hios");
            return TextUtils.isEmpty(type) ? "hios" : type.toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            return "hios";
        }
    }

    public static boolean isXos() {
        return OS_TYPE.contains("xos");
    }

    /** Picks the value for this OS brand: HiOS, XOS or itelOS. */
    public static int selectByOs(int hios, int xos, int itel) {
        if (isXos()) {
            return xos;
        }
        return OS_TYPE.contains("itel") ? itel : hios;
    }

    public static void applyTheme(Context context, int hios, int xos, int itel) {
        context.setTheme(selectByOs(hios, xos, itel));
    }

    public static void applyThemeStyle(Context context, int hios, int xos, int itel) {
        applyTheme(context, hios, xos, itel);
    }

    public static void applyThemeStyles(Context context, int hios, int xos, int itel) {
        applyTheme(context, hios, xos, itel);
    }

    public static void setOsTheme(Context context, int hios, int xos, int itel) {
        applyTheme(context, hios, xos, itel);
    }

    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtl() {
        return isRTL();
    }

    /** A horizontal slider is drawn mirrored in a right-to-left layout. */
    public static boolean needRotateForRtl() {
        return isRTL();
    }

    /** A null context uses the system display metrics. */
    public static int dpToPx(Context context, float dp) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        return Math.round(dp * res.getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTablet(Context context) {
        return isPad(context);
    }

    /** True when the system navigates by gestures (navigation mode 2), so no bar is shown. */
    public static boolean isNavigationBarGone(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_navBarInteractionMode", "integer", "android");
        return id != 0 && res.getInteger(id) == 2;
    }

    /** The activity a context belongs to, unwrapping context wrappers; null when there is none. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The hinge sensor of a foldable device, or null. */
    public static Sensor getFoldFeature(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor hinge = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE);
        isFoldDevice = hinge != null;
        return hinge;
    }

    /** A colour resource id, picked at random from the placeholder palette. */
    public static int getRandomColor() {
        return RANDOM_COLORS[RANDOM.nextInt(RANDOM_COLORS.length)];
    }

    public static int getThemeColor(Context context) {
        return resolveColor(context, android.R.attr.colorAccent, R.color.os_platform_basic_color_hios);
    }

    public static int getAccentColor(Context context) {
        return getThemeColor(context);
    }

    public static int getHighlightColor(Context context) {
        return getThemeColor(context);
    }

    public static int getBackgroundColor(Context context) {
        return resolveColor(context, android.R.attr.colorBackground, R.color.os_liv_hios_normal);
    }

    public static int getItemBackgroundColor(Context context) {
        return getBackgroundColor(context);
    }

    private static int resolveColor(Context context, int attr, int fallbackRes) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, context.getResources().getColor(fallbackRes, context.getTheme()));
        } finally {
            a.recycle();
        }
    }
}
