/*
 * Static helpers for a launcher: they blur bitmaps, build icon drawables, create fade-in
 * animators, check whether animations are off, report memory in megabytes and strip accents. The
 * memory helpers turn byte counts into strings and parse them back into floats. Only two pieces of
 * state are kept, both static: the last tap time for isDoubleClick and the memoized total from
 * getTotalMemoryMb.
 */
package app.launcher;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.renderscript.RSRuntimeException;
import android.view.View;

import androidx.annotation.NonNull;

import app.config.AppEnvironment;
import app.launcher.common.LauncherUtils;
import app.util.CommonUtils;

import com.android.launcher3.AnimatorFactory;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.anim.Interpolators;
import com.transsion.launcher.Logger;

import java.lang.reflect.Field;
import java.text.Normalizer;
import java.util.regex.Pattern;

public class ImageUtils {
    /**
     * Time in ms of the previous isDoubleClick call; one value for the whole process.
     */
    private static long lastClickTime;
    /**
     * Memoized total memory in MB; 0 means not yet computed.
     */
    private static float cachedTotalMemory = 0.0f;

    /**
     * Returns a blurred bitmap at one eighth of width and height, for example 135x240 for
     * 1080x1920. It returns null when bitmap is null or any step throws, which includes sizes
     * below 8 that give a zero dimension.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int width, int height) {
        Bitmap blurred = null;
        if (bitmap != null) {

            try {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width / 8, height / 8, true);
                Bitmap target = Bitmap.createBitmap(width / 8, height / 8, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(target);
                int srcWidth = scaled.getWidth();
                int srcHeight = scaled.getHeight();
                int dstWidth = target.getWidth();
                int dstHeight = target.getHeight();
                // Scale the source to cover the target and center the overflow
                int coverWidth = srcWidth * dstHeight / srcHeight;
                int coverHeight = srcHeight * dstWidth / srcWidth;
                // scaled is created at the target's size, so coverWidth works out to dstWidth,
                // scale to 1 and both shifts to 0. With a 100x50 source and a 40x40 target it
                // would give 80x40, scale 0.8 and a left shift of 20.
                if (coverWidth <= dstWidth) {
                    coverWidth = dstWidth;
                } else {
                    coverHeight = dstHeight;
                }
                float scale = (float) coverWidth / srcWidth;
                canvas.translate(-(coverWidth > dstWidth ? (coverWidth - dstWidth) / 2 : 0),
                        -(coverHeight > dstHeight ? (coverHeight - dstHeight) / 2 : 0));
                canvas.scale(scale, scale);
                Paint paint = new Paint();
                // Bitmap filtering smooths the scaled draw.
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(scaled, 0.0f, 0.0f, paint);
                // Tries a RenderScript blur of radius 25 in place. If it throws
                // RSRuntimeException, it falls back to fastBlur with the same radius on the same
                // target.
                try {
                    LauncherUtils.renderScriptBlur(context, target, 25);
                    blurred = target;
                } catch (RSRuntimeException ex) {
                    blurred = LauncherUtils.fastBlur(target, 25, true);
                }
            } catch (Exception e) {
                CommonUtils.logErrorException("BlurUtil blur error : ", e);
            }
        }
        return blurred;
    }

    /**
     * Wraps bitmap in a filtered FastBitmapDrawable sized to the device icon. A disabled icon also
     * gets alpha 178 of 255 and the DISABLED state.
     */
    public static FastBitmapDrawable createIconDrawable(Bitmap bitmap, boolean disabled) {

        FastBitmapDrawable drawable = new FastBitmapDrawable(bitmap);
        drawable.setFilterBitmap(true);
        if (disabled) {
            drawable.setAlpha(178);
            drawable.setIconState(FastBitmapDrawable.State.DISABLED);
        }
        setIconBounds(drawable);
        return drawable;
    }

    /**
     * Animates view to full alpha and scale 1 over 300 ms. index staggers the start by 85 ms per
     * step, so index 3 starts after 255 ms.
     */
    public static ValueAnimator createFadeInAnimator(View view, int index) {
        ValueAnimator animator = AnimatorFactory.ofPropertyValuesHolder(view,
                new PropertyValuesHolder[]{
                        PropertyValuesHolder.ofFloat("alpha", 1.0f),
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f)
                });
        animator.setDuration(300);
        animator.setStartDelay(index * 85);
        animator.setInterpolator(Interpolators.FADE_IN);
        return animator;
    }

    /**
     * From O onward it asks ValueAnimator directly. On older releases it reads the private
     * sDurationScale field by reflection, where 0 means animations are off; a reflection failure
     * is logged and reported as not disabled.
     */
    public static boolean isWindowAnimationDisabled() {
        boolean disabled = false;
        if (Utilities.ATLEAST_O)
            disabled = !ValueAnimator.areAnimatorsEnabled();
        else
            try {
                Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
                field.setAccessible(true);
                disabled = (field.getFloat(null) == 0.0);
            } catch (Exception e) {
                Logger.logErrorWithThrowable("disableWindowAnimation error:", e);
            }
        CommonUtils.logBoolean("disableWindowAnimation ? ", disabled);
        return disabled;
    }

    /**
     * Whole megabytes of the absolute value, found by shifting out 20 bits: 5,500,000 bytes gives
     * "5".
     */
    public static String formatMegabytes(long bytes) {
        return "" + (Math.abs(bytes) >>> 20);
    }

    /**
     * Rounds to gigabytes in half steps after first truncating to whole MB. A remainder of 512 MB
     * or more rounds up, 256 to 511 MB adds ".5", and less is dropped. For example, 3,500 MB is 3
     * GB plus 428 MB, which gives "3.5".
     */
    public static String formatGigabytes(long bytes) {
        bytes = (int) (bytes / 1024L / 1024L);
        int i = (int) (bytes / 1024L);
        int j = (int) (bytes % 1024L);
        if (j / 512 > 0) {
            i += 1;
        } else {
            if (j / 256 > 0) {
                return i + ".5";
            }
            return "" + i;
        }
        return "" + i;
    }

    /**
     * Free memory from ActivityManager, in whole MB.
     */
    public static float getAvailableMemoryMb(@NonNull Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return Float.parseFloat(formatMegabytes(
                mi.availMem));
    }

    /**
     * Reads home_page_id from the app prefs, with 0 as the default, and mirrors the value into
     * AppEnvironment.lastUpdateTime before returning it.
     */
    public static long getHomePageId(Context context) {
        long l = Utilities.getPrefs(context).getLong("home_page_id", 0L);
        if (AppEnvironment.lastUpdateTime != l)
            AppEnvironment.lastUpdateTime = l;
        return l;
    }

    /**
     * Total memory in MB, rounded to the half-GB steps of formatGigabytes; any failure yields
     * 2048.
     */
    public static float getTotalMemoryMb(Context context) {
        // Computed only while the cache holds 0. A computed 0 is stored as 0, so it is worked out
        // again on the next call.
        if (cachedTotalMemory == 0.0F) {
            float f;

            try {
                ActivityManager activityManager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                String str = String.valueOf(
                        Float.valueOf(formatGigabytes(memoryInfo.totalMem)).floatValue() * 1024);
                // "3.5" times 1024 gives "3584.0", and cutting at the last '.' leaves 3584.
                f = Float.parseFloat(str.substring(0, str.lastIndexOf('.')));
            } catch (Throwable e) {
                CommonUtils.logThrowable("getTotalMemory : ", e);
                f = 2048.0F;
            }
            cachedTotalMemory = f;
        }
        return cachedTotalMemory;
    }

    /**
     * Used memory in whole MB: total minus available.
     */
    public static float getUsedMemoryMb(@NonNull Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        return Float.parseFloat(formatMegabytes(mi.totalMem - mi.availMem));
    }

    /**
     * True when called less than 1000 ms after the previous call. Every call updates the stored
     * time, so in a quick run of taps each tap after the first counts.
     */
    public static boolean isDoubleClick() {
        long l = System.currentTimeMillis();
        boolean bool = false;
        if (l - lastClickTime < 1000L)
            bool = true;
        lastClickTime = l;
        return bool;
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the pattern then
     * deletes those marks, so "café" becomes "cafe".
     */
    public static String stripAccents(String text) {
        String normalized = Normalizer.normalize(text, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(normalized).replaceAll("");
    }

    /**
     * Square bounds from the origin, using the current device profile's icon size in pixels.
     */
    public static void setIconBounds(Drawable drawable) {
        int iconSize = LauncherAppState.getInstance().getInvariantDeviceProfile().deviceProfile.iconSizePx;
        drawable.setBounds(0, 0, iconSize, iconSize);
    }
}
