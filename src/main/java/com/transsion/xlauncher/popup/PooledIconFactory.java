/*
 * Renders launcher icons into bitmaps and keeps a process-wide free list of factory instances for
 * reuse. createScaledIcon scales and centres a drawable into a square bitmap of the profile's icon
 * size. createBadgedIcon builds on it for shortcuts, adding a blur shadow and an app icon badge in
 * the lower right corner. Both static methods share one Canvas and one Rect, so they draw while
 * holding the canvas lock. obtain takes an instance from the free list or creates one, and close
 * puts it back.
 */
package com.transsion.xlauncher.popup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;

import com.android.launcher3.AppInfo;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherIconCache;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherActivityInfoCompatVL;
import com.android.launcher3.icons.BaseIconFactory;
import com.android.launcher3.model.PackageItemInfo;
import com.transsion.itel.launcher.R;

/**
 * Icon factory that keeps a pool of reusable instances.
 */
public class PooledIconFactory extends BaseIconFactory implements AutoCloseable {

    /**
     * Shared by every drawing call. It is guarded by synchronized (sCanvas) and detached from its
     * bitmap before the lock is released.
     */
    private static final Canvas sCanvas = new Canvas();
    /**
     * Holds the caller's drawable bounds while the drawable is temporarily given drawing bounds.
     */
    private static final Rect sRect = new Rect();

    static {
        sCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
    }

    // Singleton pool for the owning process
    private static PooledIconFactory sPool;

    private static final Object sPoolLock = new Object();

    /**
     * Zero marks an instance that close returns to the pool; obtain creates its new instances with
     * zero.
     */
    private final int mRecycleMode;
    /**
     * Link to the next free instance while this one sits in the pool; it is cleared when the
     * instance is handed out.
     */
    private PooledIconFactory mNext;

    protected PooledIconFactory(Context context, int fillResIconDpi, int iconBitmapSize,
            int poolSize, boolean mediumAdaptiveIcon) {
        super(context, fillResIconDpi, iconBitmapSize, mediumAdaptiveIcon);
        mRecycleMode = poolSize;
    }

    /**
     * Draws the icon scaled and centered into a new bitmap of the icon size.
     */
    public static Bitmap createScaledIcon(Drawable icon, Context context, int api) {
        final RectF boundRect = new RectF();

        // Icons on newer platforms are drawn at full size; the others are normalized first.
        IconShapeMeasurer proxy = IconShapeMeasurer.getInstance();
        final float baseScale;
        // Adaptive-capable devices skip measurement for icons treated as targeting O or later, and
        // on that path boundRect stays empty when passed to getBlurScale. Otherwise the measurer
        // supplies the scale.
        if (Utilities.supportsAdaptiveIcons() && api >= Build.VERSION_CODES.O) {
            baseScale = 1.0f;
        } else {
            baseScale = proxy.measureIconBounds(icon, boundRect);
        }

        // Leave room for the blur shadow.
        final float scale = Math.min(baseScale, BlurShadowGenerator.getBlurScale(boundRect));

        // The profile lookup and all drawing happen under the canvas lock because sCanvas and
        // sRect are shared statics.
        synchronized (sCanvas) {
            final InvariantDeviceProfile profile = LauncherAppState.getInstance().getInvariantDeviceProfile();
            final int iconBitmapSize = profile.iconBitmapSize;

            if (icon instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) icon;
                painter.setIntrinsicWidth(iconBitmapSize);
                painter.setIntrinsicHeight(iconBitmapSize);
            } else if (icon instanceof BitmapDrawable) {
                // Ensure the bitmap has a density.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // Giving a density-less bitmap the display density lets its intrinsic size follow
                // the screen.
                if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }

            final int sourceWidth = icon.getIntrinsicWidth();
            final int sourceHeight = icon.getIntrinsicHeight();

            int scaledWidth;
            int scaledHeight;
            // Example with an icon size of 192: a 200x100 source has ratio 2 and becomes 192x96,
            // and a 100x200 source becomes 96x192. Zero or unknown sizes fall back to the full
            // square.
            if (sourceWidth > 0 && sourceHeight > 0) {
                // Scale the icon proportionally to the icon dimensions
                final float ratio = sourceWidth / (float) sourceHeight;
                if (sourceWidth > sourceHeight) {
                    scaledHeight = (int) (iconBitmapSize / ratio);
                    scaledWidth = iconBitmapSize;
                } else if (sourceHeight > sourceWidth) {
                    scaledWidth = (int) (iconBitmapSize * ratio);
                    scaledHeight = iconBitmapSize;
                } else {
                    scaledWidth = iconBitmapSize;
                    scaledHeight = iconBitmapSize;
                }
            } else {
                scaledWidth = iconBitmapSize;
                scaledHeight = iconBitmapSize;
            }

            final Bitmap bitmap = Bitmap.createBitmap(iconBitmapSize, iconBitmapSize,
                    Bitmap.Config.ARGB_8888);
            float halfWidth = iconBitmapSize / 2;
            float halfHeight = iconBitmapSize / 2;


            sCanvas.setBitmap(bitmap);
            // These are centring offsets; in the 192x96 case left is 0 and top is 48.
            final int left = (iconBitmapSize - scaledWidth) / 2;
            final int top = (iconBitmapSize - scaledHeight) / 2;
            sRect.set(icon.getBounds());
            // On adaptive devices the bounds are a square starting at the smaller offset, so a
            // 192x96 icon draws from 0,0 to 192,192. Otherwise it draws from 0,48 to 192,144.
            if (Utilities.supportsAdaptiveIcons()) {
                // Square bounds starting at the smaller offset
                int minickLeftTop = Math.min(left, top);
                int minickRightBottom = Math.max(scaledWidth, scaledHeight) + minickLeftTop;
                icon.setBounds(minickLeftTop, minickLeftTop, minickRightBottom, minickRightBottom);
            } else {
                icon.setBounds(left, top, left + scaledWidth, top + scaledHeight);
            }
            sCanvas.save();
            // The scale is applied around the bitmap centre, so the drawing shrinks inward without
            // shifting.
            sCanvas.scale(scale, scale, halfWidth, halfHeight);
            icon.draw(sCanvas);
            sCanvas.restore();
            // Restore the bound of the (possibly reused) drawable
            icon.setBounds(sRect);

            // Detaching keeps the shared canvas from holding on to the returned bitmap.
            sCanvas.setBitmap(null);
            return bitmap;
        }
    }


    /**
     * Returns the shortcut icon bitmap, with a shadow and the app badge if requested.
     */
    public static Bitmap createBadgedIcon(PopupEntry shortcutInfo, Context context,
            boolean withShadow) {
        LauncherAppState app = LauncherAppState.getInstance();
        Drawable drawable = DeepShortcutManager.getInstance(context).getShortcutIcon(
                shortcutInfo, app.getInvariantDeviceProfile().fillResIconDpi);
        LauncherIconCache la = app.getIconProvider();
        Bitmap iconBitmap;
        if (drawable == null) {
            // Shortcut is pinned but app is uninstalled.
            iconBitmap = la.getDefaultIcon(shortcutInfo.getUserHandle());
        } else {
            // Shortcut drawables are scaled as if they target O, so adaptive-capable devices draw
            // them at base scale 1 before the shadow limit is applied.
            iconBitmap = createScaledIcon(drawable, context, Build.VERSION_CODES.O);
        }

        // Without a shadow, the result is the scaled or default icon with no badge.
        if (!withShadow) {
            return iconBitmap;
        }

        Bitmap bitmap = BlurShadowGenerator.getInstance().createShadow(iconBitmap);

        final Bitmap badgeBitmap;
        ComponentName cn = shortcutInfo.getActivity();
        // With a target activity, the badge is that activity's launcher icon, loaded through a
        // synthetic launcher intent. Otherwise the package's app icon is used.
        if (cn != null) {
            AppInfo appInfo = new AppInfo();
            appInfo.user = shortcutInfo.getUserHandle();
            appInfo.componentName = cn;
            appInfo.intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setComponent(cn);
            la.getTitleAndIcon(appInfo,
                    LauncherActivityInfoCompatVL.create(context, appInfo.user, appInfo.intent), false);
            badgeBitmap = appInfo.iconBitmap;
        } else {
            PackageItemInfo itemInfo = new PackageItemInfo(shortcutInfo.getPackage());
            la.getTitleAndIconForApp(itemInfo, false);
            badgeBitmap = itemInfo.icon;
        }

        Resources resources = context.getResources();
        int badgeSize = resources.getDimensionPixelSize(R.dimen.profile_badge_size);

        synchronized (sCanvas) {
            sCanvas.setBitmap(bitmap);
            // The badge is stretched into a badgeSize square in the bottom right corner; for a
            // 200x200 bitmap and a badge size of 40 that square is 160,160 to 200,200.
            sCanvas.drawBitmap(badgeBitmap, new Rect(0, 0, badgeBitmap.getWidth(),
                            badgeBitmap.getHeight()), new Rect(bitmap.getWidth() - badgeSize,
                            bitmap.getHeight() - badgeSize, bitmap.getWidth(),
                            bitmap.getHeight()),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
            sCanvas.setBitmap(null);
            return bitmap;
        }
    }

    /**
     * Pops the head of the free list under the pool lock. When the list is empty, a new instance
     * is built outside the lock from the device profile's icon settings.
     */
    public static PooledIconFactory obtain(Context context) {
        synchronized (sPoolLock) {
            if (sPool != null) {
                PooledIconFactory toReturn = sPool;
                sPool = toReturn.mNext;
                toReturn.mNext = null;
                return toReturn;
            }
        }
        InvariantDeviceProfile idp = InvariantDeviceProfile.INSTANCE.get(context);
        return new PooledIconFactory(context,
                idp.fillResIconDpi, idp.iconBitmapSize, 0, false);
    }

    @Override
    public void close() {
        synchronized (sPoolLock) {
            // Pooled instances are cleared and pushed onto the head of the free list, so the most
            // recently closed one is handed out next.
            if (mRecycleMode == 0) {
                clear();
                mNext = sPool;
                sPool = this;
            }
        }
    }
}
