/*
 * Produces a blurred, shrunken copy of a bitmap. The source is first resized to the target size
 * divided by the scale factor and drawn into a new ARGB_8888 bitmap of that size. That bitmap is
 * then blurred with RenderScript on API 18 and later, or with the software blur on older releases
 * or when RenderScript throws. Any exception along the way is logged and turned into a null
 * result.
 */
package com.transsion.xlauncher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import app.launcher.common.LauncherUtils;
import com.transsion.launcher.LauncherLog;

public class BlurUtil {
    /**
     * Uses radius 25 and shrink factor 8, so a 1080x1920 target gives a 135x240 blurred bitmap.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int width, int height) {
        return blurScaled(context, bitmap, width, height, 25, 8);
    }

    public static Bitmap blurScaled(Context context, Bitmap bitmap, int width, int height, int radius, int scale) {
        if (bitmap == null) {
            return null;
        }
        try {
            {
                // Integer division: a width or height smaller than scale becomes 0, which
                // createScaledBitmap rejects with an exception, so the outer catch returns null.
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width / scale, height / scale, true);

                Bitmap result = Bitmap.createBitmap(width / scale, height / scale, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                // The canvas transform must be set before drawBitmap. Here input and output have
                // the same size, so it works out to scale 1 with no shift.
                fitCanvasToBitmap(canvas, resizedBitmap, result);
                Paint paint = new Paint();
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(resizedBitmap, 0, 0, paint);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    try {
                        // The return value is not used, so result is returned as this call leaves
                        // it. The fastBlur paths instead replace result with the bitmap they
                        // return.
                        LauncherUtils.renderScriptBlur(context, result, radius);
                    } catch (RSRuntimeException e) {
                        result = LauncherUtils.fastBlur(result, radius, true);
                    }
                } else {
                    result = LauncherUtils.fastBlur(result, radius, true);
                }
                return result;
            }
        } catch (Exception ex) {
            LauncherLog.d("BlurUtil blur error : " + ex);
            return null;
        }
    }

    /**
     * Scales the canvas so the input covers the whole output with its aspect ratio kept, and
     * centers the overflow. For a 200x100 input into 100x100, scaledW is 200 > 100, so scaledH
     * becomes 100 and scale is 1, and the canvas shifts left by 50. A zero input width or height
     * divides by zero.
     */
    private static void fitCanvasToBitmap(Canvas canvas, Bitmap input, Bitmap output) {
        int w = input.getWidth();
        int h = input.getHeight();
        int destW = output.getWidth();
        int destH = output.getHeight();
        // Ensure at least one dimension is matches the destination
        int scaledW = w * destH / h; // exact fit height
        int scaledH = h * destW / w; // exact fit width
        if (scaledW <= destW) {
            scaledW = destW;
        } else {
            scaledH = destH;
        }
        float scale = (float) scaledW / (float) w;

        canvas.translate(-(scaledW > destW ? (scaledW - destW) / 2 : 0), -(scaledH > destH ? (scaledH - destH) / 2 : 0));
        canvas.scale(scale, scale);
    }
}
