/*
 * Static helpers for the recents screen: seeding the blur whitelist preferences, making
 * solid-colour bitmaps, rotating rectangles by a Surface rotation, and a process-wide support
 * flag. The flag starts true and is only recomputed by init, so isSupported and isNotSupported
 * report true and false until init runs. init needs a Context because it checks a permission.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;

import app.util.CommonUtils;
import app.config.AppEnvironment;
import app.launcher.util.ItelUtils;

import java.util.HashSet;
import java.util.Set;

public final class RecentsUtils {

    /**
     * Process-wide flag written by init and read by isSupported and isNotSupported.
     */
    private static boolean sSupported = true;

    /**
     * Opens the direct-boot preferences and, when the "blur" string set is absent, fills it from
     * the blur_package_white_list resource array, skipping null entries. Because apply writes
     * asynchronously, the same call still returns the preferences object holding the new in-memory
     * value.
     */
    public static SharedPreferences getPreferences(@NonNull final Context context) {
        SharedPreferences preferences = ItelUtils.getDirectBootSp(
                context.getApplicationContext(), "blur_app_list_preferences");
        final Set<String> valuesSet = preferences.getStringSet(
                "blur", null);
        // Both checks are needed: a stored value that is not a string set makes getStringSet throw
        // rather than return null, so the seeding branch only covers a missing key.
        if (valuesSet == null || !preferences.contains("blur")) {
            final Set<String> blurValuesSet = new HashSet<>();
            for (String s : context.getResources()
                    .getStringArray(R.array.blur_package_white_list)) {
                if (s != null) {
                    blurValuesSet.add(s);
                }
            }
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putStringSet("blur", blurValuesSet).apply();
        }
        return preferences;
    }

    public static boolean isNotSupported() {
        return !sSupported;
    }

    /**
     * isPureColor picks bitmap_pure_colour, otherwise blurlayer_pure_color; the result is a w by h
     * ARGB_8888 bitmap filled with that single colour, and a zero or negative size makes
     * createBitmap throw IllegalArgumentException.
     */
    public static Bitmap createBlurBitmap(Context context, int w, int h, boolean isPureColor) {
        int pureColor = isPureColor ? R.color.bitmap_pure_colour :
                R.color.blurlayer_pure_color;

        int currentColor = context.getResources().getColor(pureColor, null);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(currentColor);

        return bitmap;
    }


    /**
     * Rotates a rect inside a width x height area by the given Surface rotation.
     */
    public static void rotateRect(final RectF rect, final int width, final int height,
                                  final int degrees) {
        // degrees must be a Surface.ROTATION_ constant, not an angle; ROTATION_0 and any other
        // value leave the rect unchanged. oldLeft and oldTop are saved because left and top are
        // overwritten before bottom and right need them.
        float oldLeft = rect.left;
        float oldTop = rect.top;
        switch (degrees) {
            // Example with width 100: rect (10, 20, 30, 40) becomes left 20, top 100-30 = 70,
            // right 40, bottom 100-10 = 90. top reads rect.right before right is replaced.
            case Surface.ROTATION_90:
                rect.left = oldTop;
                rect.top = width - rect.right;
                rect.right = rect.bottom;
                rect.bottom = width - oldLeft;
                break;
            // Mirrors both axes: with width 100, height 200, rect (10, 20, 30, 40) becomes (70,
            // 160, 90, 180).
            case Surface.ROTATION_180:
                rect.left = width - rect.right;
                rect.right = width - oldLeft;
                rect.top = height - rect.bottom;
                rect.bottom = height - oldTop;
                break;
            case Surface.ROTATION_270:
                // bottom is set from rect.right before right is overwritten; with height 200, rect
                // (10, 20, 30, 40) becomes (160, 10, 180, 30).
                rect.left = height - rect.bottom;
                rect.bottom = rect.right;
                rect.right = height - oldTop;
                rect.top = oldLeft;
                break;
            default:
                break;
        }
    }

    public static void init(@NonNull Context context) {
        // All three must hold: the isAndroidR check, a granted
        // CONTROL_REMOTE_APP_TRANSITION_ANIMATIONS permission and
        // AppEnvironment.secondaryFeatureEnabled; any one false disables recents support.
        sSupported = ItelUtils.isAndroidR
                && context.checkSelfPermission(
                "android.permission.CONTROL_REMOTE_APP_TRANSITION_ANIMATIONS") == PackageManager.PERMISSION_GRANTED
                && AppEnvironment.secondaryFeatureEnabled;

        CommonUtils.logBuilderBoolean(
                CommonUtils.newBuilderWithString("RecentUtils SUPPORT_RECENT="), sSupported);
    }

    public static boolean isSupported() {
        return sSupported;
    }

}
