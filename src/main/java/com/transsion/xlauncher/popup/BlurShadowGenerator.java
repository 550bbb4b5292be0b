/*
 * Process-wide singleton that returns a copy of an icon bitmap with a soft shadow beneath it. The
 * icon's alpha is blurred and drawn twice, first faint in place and then darker and shifted down,
 * and the icon itself is drawn on top. Both the blur and the shift scale with the device profile's
 * iconBitmapSize, which is cached in radius. getBlurScale separately returns a shrink factor from
 * a rect's edge values.
 */
package com.transsion.xlauncher.popup;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import com.android.launcher3.LauncherAppState;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BlurShadowGenerator {
    private static final Object LOCK = new Object();

    private static BlurShadowGenerator instance;

    private int radius;
    private final Canvas canvas;
    private final Paint blurPaint;
    private final Paint shadowPaint;

    private BlurShadowGenerator() {
        this.radius = LauncherAppState.getInstance().getDeviceProfile().iconBitmapSize;
        this.canvas = new Canvas();
        this.blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The blur mask filter is fixed here from the icon size at construction; updateRadius
        // later changes only the downward shift in createShadow, not this blur.
        this.blurPaint.setMaskFilter(new BlurMaskFilter(this.radius * 0.010416667f, BlurMaskFilter.Blur.NORMAL));
        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Creation is guarded by LOCK, so concurrent callers get one shared instance; peekInstance
     * returns null until this method has run once.
     */
    public static BlurShadowGenerator getInstance() {
        synchronized (BlurShadowGenerator.LOCK) {
            if (null == BlurShadowGenerator.instance) {
                BlurShadowGenerator.instance = new BlurShadowGenerator();
            }
            return BlurShadowGenerator.instance;
        }
    }

    public static BlurShadowGenerator peekInstance() {
        return BlurShadowGenerator.instance;
    }

    /**
     * The smallest of left, right and top, and separately bottom, each give a factor when they
     * fall under a threshold, and the smaller factor wins. For example, all four at 0 give 0.979
     * and 0.9375, so the result is 0.9375. Values at or above 0.010416667 and 0.03125 leave the
     * scale at 1.
     */
    public static float getBlurScale(final RectF rectF) {
        float scale = 1.0f;
        final float dx = Math.min(Math.min(rectF.left, rectF.right), rectF.top);
        if (dx < 0.010416667f) {
            scale = 0.48958334f / (0.5f - dx);
        }
        final float dy = rectF.bottom;
        if (dy < 0.03125f) {
            final float minScale = 0.46875f / (0.5f - dy);
            if (minScale < scale) {
                scale = minScale;
            }
        }
        return scale;
    }

    public void updateRadius() {
        this.radius = LauncherAppState.getInstance().getDeviceProfile().iconBitmapSize;
    }

    /**
     * Synchronized because the canvas and shadowPaint are shared between calls. extractAlpha
     * reports in offset where the blurred alpha sits relative to the source, because blurring
     * widens it. The second pass is shifted down by about 2% of radius, for example 2 px when
     * radius is 96. Setting the canvas bitmap back to null detaches the canvas from the returned
     * bitmap.
     */
    public synchronized Bitmap createShadow(final Bitmap bitmap) {
        final int[] offset = new int[2];
        final Bitmap shadow = bitmap.extractAlpha(this.blurPaint, offset);
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(output);
        this.shadowPaint.setAlpha(30);
        this.canvas.drawBitmap(shadow, offset[0], (float)offset[1], this.shadowPaint);
        this.shadowPaint.setAlpha(61);
        this.canvas.drawBitmap(shadow, (float)offset[0], offset[1] + this.radius * 0.020833334f, this.shadowPaint);
        this.shadowPaint.setAlpha(255);
        this.canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.shadowPaint);
        this.canvas.setBitmap(null);
        return output;
    }
}
