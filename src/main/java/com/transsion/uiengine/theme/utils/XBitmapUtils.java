package com.transsion.uiengine.theme.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Turns drawables into bitmaps and scales bitmaps for the theme engine.
 */
public class XBitmapUtils {

    /**
     * The drawable at its own size; a bitmap drawable gives its bitmap.
     */
    public static Bitmap drawableToBmp(Context context, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return drawableXmlToBmp(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * An adaptive icon drawn at its own size, with its background and foreground layers.
     */
    public static Bitmap adaptiveDrawableToBmp(Context context, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        return drawableXmlToBmp(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * The drawable stretched over the whole screen.
     */
    public static Bitmap drawableToFullBmp(Context context, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return drawableXmlToBmp(drawable, dm.widthPixels, dm.heightPixels);
    }

    /**
     * The drawable drawn into a new w x h bitmap (at least 1 x 1).
     */
    public static Bitmap drawableXmlToBmp(Drawable drawable, int w, int h) {
        if (drawable == null) {
            return null;
        }
        w = Math.max(w, 1);
        h = Math.max(h, 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * The bitmap scaled to w x h; the bitmap itself when it has that size already.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null || bitmap.isRecycled() || w <= 0 || h <= 0) {
            return bitmap;
        }
        if (bitmap.getWidth() == w && bitmap.getHeight() == h) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
