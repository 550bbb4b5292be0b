package com.transsion.uiengine.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap work of the theme engine: copying, masking icons with a theme shape, blending layers,
 * cutting off transparent borders and measuring transparency.
 */
public class UIBitmapUtils {

    public static Bitmap copyBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return bitmap.copy(config, true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }

    /**
     * A new bitmap the size of bottom, with top drawn centred over it.
     */
    public static Bitmap CenterBlend(Bitmap top, Bitmap bottom) {
        if (bottom == null || bottom.isRecycled()) {
            return copyBitmap(top);
        }
        Bitmap result = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bottom, 0, 0, paint);
        if (top != null && !top.isRecycled()) {
            canvas.drawBitmap(top, (bottom.getWidth() - top.getWidth()) / 2f,
                    (bottom.getHeight() - top.getHeight()) / 2f, paint);
        }
        canvas.setBitmap(null);
        return result;
    }

    /**
     * A w x h bitmap: the icon stretched over it, kept only where the mask, stretched the same,
     * is opaque.
     */
    public static Bitmap getMaskedIcon(Bitmap mask, Drawable icon, int w, int h) {
        return getMaskedIcon(mask, icon, false, 1f, 1f, w, h, w, h);
    }

    /**
     * As above on a maskW x maskH canvas. With needAdd the icon is shrunk to edge of the mask so
     * that the theme's backing shows around it; scale enlarges or shrinks it further.
     */
    public static Bitmap getMaskedIcon(Bitmap mask, Drawable icon, boolean needAdd, float edge, float scale,
                                       int w, int h, int maskW, int maskH) {
        if (mask == null || mask.isRecycled() || icon == null || maskW <= 0 || maskH <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(maskW, maskH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float factor = scale;
        if (needAdd) {
            factor *= edge * Math.min((float) maskW / Math.max(w, 1), (float) maskH / Math.max(h, 1));
        } else if (w > 0 && h > 0) {
            factor *= Math.max((float) maskW / w, (float) maskH / h);
        }
        int dw = Math.round(w * factor);
        int dh = Math.round(h * factor);
        int left = (maskW - dw) / 2;
        int top = (maskH - dh) / 2;
        Rect old = new Rect(icon.getBounds());
        icon.setBounds(left, top, left + dw, top + dh);
        icon.draw(canvas);
        icon.setBounds(old);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, null, new Rect(0, 0, maskW, maskH), paint);
        canvas.setBitmap(null);
        return result;
    }

    /**
     * The drawable drawn at w x h in the centre of a transparent maskW x maskH bitmap.
     */
    public static Bitmap createCustomBitmap(Drawable drawable, int w, int h, int maskW, int maskH) {
        if (drawable == null || maskW <= 0 || maskH <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(maskW, maskH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int left = (maskW - w) / 2;
        int top = (maskH - h) / 2;
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(left, top, left + w, top + h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        canvas.setBitmap(null);
        return result;
    }

    public static Bitmap getIconBitmapTransparentCutOff(Bitmap bitmap) {
        return getIconBitmapTransparentCutOff(bitmap, 0);
    }

    /**
     * The smallest part of the bitmap holding every pixel whose alpha is above alpha. The bitmap
     * itself when nothing is cut off or nothing is above it.
     */
    public static Bitmap getIconBitmapTransparentCutOff(Bitmap bitmap, int alpha) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(pixels[y * w + x]) > alpha) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        if (right < 0 || (left == 0 && top == 0 && right == w - 1 && bottom == h - 1)) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    public static float getBitmapInvisibleAreaPrecent(Bitmap bitmap) {
        return getBitmapInvisibleAreaPrecent(bitmap, 0f);
    }

    /**
     * The share of pixels whose alpha, from 0 to 1, is at most threshold: 1 for a missing bitmap.
     */
    public static float getBitmapInvisibleAreaPrecent(Bitmap bitmap, float threshold) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return 1f;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int limit = Math.round(threshold * 255);
        int invisible = 0;
        for (int p : pixels) {
            if (Color.alpha(p) <= limit) {
                invisible++;
            }
        }
        return invisible / (float) pixels.length;
    }

    /**
     * True when the bitmap lets the background through: its visible pixels are, on average, less
     * than half opaque, or it has none.
     */
    public static boolean isTransparentBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return true;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        long sum = 0;
        int visible = 0;
        for (int p : pixels) {
            int a = Color.alpha(p);
            if (a > 0) {
                sum += a;
                visible++;
            }
        }
        return visible == 0 || sum / visible < 128;
    }

    /**
     * The backing tinted with the average colour of the icon's opaque pixels, keeping the
     * backing's own alpha.
     */
    public static Bitmap redrawColorThemeBg(Bitmap icon, Bitmap background) {
        if (icon == null || icon.isRecycled() || background == null || background.isRecycled()) {
            return background;
        }
        int w = icon.getWidth();
        int h = icon.getHeight();
        int[] pixels = new int[w * h];
        icon.getPixels(pixels, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int p : pixels) {
            if (Color.alpha(p) == 255) {
                r += Color.red(p);
                g += Color.green(p);
                b += Color.blue(p);
                n++;
            }
        }
        if (n == 0) {
            return background;
        }
        Bitmap result = copyBitmap(background);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.rgb((int) (r / n), (int) (g / n), (int) (b / n)), PorterDuff.Mode.SRC_IN);
        canvas.setBitmap(null);
        return result;
    }
}
