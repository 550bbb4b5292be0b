package com.android.launcher3.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;
import android.os.UserHandle;

/**
 * Makes the launcher's icon bitmaps: a drawable drawn into a square of the icon size, with the
 * work badge for another user, and the colour the icon shows most on average. One factory draws
 * on one thread at a time; clear() lets go of the last bitmap drawn.
 */
public class BaseIconFactory {

    protected final Context mContext;
    protected final int mFillResIconDpi;
    protected final int mIconBitmapSize;
    protected final boolean mShapeDetection;
    private final Canvas mCanvas = new Canvas();

    protected BaseIconFactory(Context context, int fillResIconDpi, int iconBitmapSize) {
        this(context, fillResIconDpi, iconBitmapSize, false);
    }

    protected BaseIconFactory(Context context, int fillResIconDpi, int iconBitmapSize, boolean shapeDetection) {
        mContext = context.getApplicationContext();
        mFillResIconDpi = fillResIconDpi;
        mIconBitmapSize = iconBitmapSize;
        mShapeDetection = shapeDetection;
    }

    public void clear() {
        mCanvas.setBitmap(null);
    }

    /** The system's default app icon, badged for the user. */
    public BitmapInfo makeDefaultIcon(UserHandle user) {
        return createBadgedIconBitmap(mContext.getPackageManager().getDefaultActivityIcon(), user,
                Build.VERSION.SDK_INT);
    }

    /**
     * The icon at the icon size; for a user other than this one the system's work badge is laid
     * over it. iconAppTargetSdk is the platform level the icon was made for.
     */
    public BitmapInfo createBadgedIconBitmap(Drawable icon, UserHandle user, int iconAppTargetSdk) {
        Bitmap bitmap = createIconBitmap(icon);
        if (user != null && !Process.myUserHandle().equals(user)) {
            Drawable badged = mContext.getPackageManager().getUserBadgedIcon(
                    new BitmapDrawable(mContext.getResources(), bitmap), user);
            bitmap = createIconBitmap(badged);
        }
        return new BitmapInfo(bitmap, averageColor(bitmap));
    }

    private Bitmap createIconBitmap(Drawable icon) {
        Bitmap bitmap = Bitmap.createBitmap(mIconBitmapSize, mIconBitmapSize, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(bitmap);
        int width = icon.getIntrinsicWidth();
        int height = icon.getIntrinsicHeight();
        int w = mIconBitmapSize;
        int h = mIconBitmapSize;
        // Keeps the drawable's aspect ratio, centred in the square.
        if (width > 0 && height > 0 && width != height) {
            if (width > height) {
                h = mIconBitmapSize * height / width;
            } else {
                w = mIconBitmapSize * width / height;
            }
        }
        int left = (mIconBitmapSize - w) / 2;
        int top = (mIconBitmapSize - h) / 2;
        icon.setBounds(left, top, left + w, top + h);
        icon.draw(mCanvas);
        return bitmap;
    }

    /** The mean of the opaque-enough pixels, or 0 for an empty icon. */
    private static int averageColor(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        long r = 0, g = 0, b = 0;
        int count = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) >= 128) {
                r += Color.red(pixel);
                g += Color.green(pixel);
                b += Color.blue(pixel);
                count++;
            }
        }
        return count == 0 ? 0 : Color.rgb((int) (r / count), (int) (g / count), (int) (b / count));
    }
}
