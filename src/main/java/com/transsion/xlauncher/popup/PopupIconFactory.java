/*
 * Turns shortcut drawables into popup icon bitmaps and keeps a pool of factory instances.
 * loadIconWithBadge fetches the shortcut icon, falling back to the cache's default icon.
 * createIconBitmap then takes the smaller of the IconShapeMeasurer and BlurShadowGenerator
 * factors, and createScaledIcon draws the drawable centered in an iconBitmapSize square. With a
 * badge, a shadow is added and the app or package icon is painted into the bottom-right corner.
 * Every use of the static sCanvas is synchronized on it, since one canvas holds one target bitmap
 * at a time. obtainPooled and recycle manage a singly linked free list guarded by sPoolLock.
 */
package com.transsion.xlauncher.popup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.AppInfo;
import com.android.launcher3.IconCache;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherActivityInfoCompatVL;
import com.android.launcher3.icons.BaseIconFactory;
import com.android.launcher3.model.PackageItemInfo;
import com.transsion.itel.launcher.R;

public class PopupIconFactory extends BaseIconFactory implements AutoCloseable {
    private static PopupIconFactory sPool;
    private static final Canvas sCanvas = new Canvas();
    private static final Rect sSrcBounds = new Rect();
    private static final Object sPoolLock = new Object();
    private static int sPoolSize = 0;
    private final int iconSize;
    /**
     * Link to the next free factory while this one sits in the pool; set to null when it is handed
     * out.
     */
    private PopupIconFactory next;

    static {
        // Every draw through sCanvas has dithering cleared and bitmap filtering set.
        sCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
    }

    protected PopupIconFactory(Context context, int densityDpi, int iconBitmapSize, int iconSize, boolean shapeDetection) {
        super(context, densityDpi, iconBitmapSize, shapeDetection);
        this.iconSize = iconSize;
    }

    /**
     * context is not used; the shadow comes from the shared BlurShadowGenerator.
     */
    public static Bitmap addShadow(Bitmap bitmap, Context context) {
        return BlurShadowGenerator.getInstance().createShadow(bitmap);
    }

    /**
     * Draws badge scaled into the bottom-right profile_badge_size square of bitmap, in place.
     * bitmap must be mutable.
     */
    public static Bitmap drawBadge(Bitmap bitmap, Bitmap badge, Context context) {
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.profile_badge_size);
        synchronized (sCanvas) {
            sCanvas.setBitmap(bitmap);
            Rect srcRect = new Rect(0, 0, badge.getWidth(), badge.getHeight());
            // Example: a 120-pixel bitmap with a badge size of 40 gets the badge drawn into (80,
            // 80, 120, 120).
            Rect dstRect = new Rect(bitmap.getWidth() - dimensionPixelSize, bitmap.getHeight() - dimensionPixelSize, bitmap.getWidth(), bitmap.getHeight());
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            sCanvas.drawBitmap(badge, srcRect, dstRect, paint);
            // Detaches the target so the next user of sCanvas must set its own bitmap.
            sCanvas.setBitmap(null);
        }
        return bitmap;
    }

    public static Bitmap createScaledIcon(Drawable drawable, Context context, float scale) {
        int iconBitmapSize;
        synchronized(PopupIconFactory.sCanvas) {
            iconBitmapSize = LauncherAppState.getInstance().getDeviceProfile().iconBitmapSize;
            // A PaintDrawable is given iconBitmapSize as its intrinsic size, so it fills the
            // square.
            if(drawable instanceof PaintDrawable) {
                ((PaintDrawable)drawable).setIntrinsicWidth(iconBitmapSize);
                ((PaintDrawable)drawable).setIntrinsicHeight(iconBitmapSize);
            }
            else if(drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                // A bitmap with density 0 (no density) is given the display density, so its
                // intrinsic size is scaled for the screen.
                if(bitmap != null && bitmap.getDensity() == 0) {
                    ((BitmapDrawable)drawable).setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Fits the longer side to iconBitmapSize with the aspect ratio kept, e.g. 200x100 into
            // 96 gives 96x48; a missing intrinsic size fills the whole square.
            if(width > 0 && height > 0) {
                float ratio = ((float)width) / ((float)height);
                if(width > height) {
                    height = (int)(((float)iconBitmapSize) / ratio);
                    width = iconBitmapSize;
                }
                else if(height > width) {
                    width = (int)(((float)iconBitmapSize) * ratio);
                    height = iconBitmapSize;
                }
                else {
                    width = iconBitmapSize;
                    height = width;
                }
            }
            else {
                width = iconBitmapSize;
                height = width;
            }

            Bitmap result = Bitmap.createBitmap(iconBitmapSize, iconBitmapSize, Bitmap.Config.ARGB_8888);
            PopupIconFactory.sCanvas.setBitmap(result);
            // Centering offsets; 96x48 in a 96 square gives l 0 and t 24.
            int l = (iconBitmapSize - width) / 2;
            int t = (iconBitmapSize - height) / 2;
            // The drawable's own bounds are changed for drawing, so they are saved here and
            // restored afterward.
            PopupIconFactory.sSrcBounds.set(drawable.getBounds());
            if(Utilities.isAdaptiveIconMode()) {
                // Adaptive mode draws a square starting at the smaller offset, so the 96x48 case
                // becomes (0, 0, 96, 96).
                int newl = Math.min(l, t);
                int newr = newl + (width > height ? width : height);
                drawable.setBounds(newl, newl, newr, newr);
            }
            else {
                drawable.setBounds(l, t, width + l, height + t);
            }

            PopupIconFactory.sCanvas.save();
            // Scales about the bitmap center, so a shrunken icon stays centered.
            PopupIconFactory.sCanvas.scale(scale, scale, iconBitmapSize / 2, iconBitmapSize / 2);
            drawable.draw(PopupIconFactory.sCanvas);
            PopupIconFactory.sCanvas.restore();
            drawable.setBounds(PopupIconFactory.sSrcBounds);
            PopupIconFactory.sCanvas.setBitmap(null);
            return result;
        }
    }

    public static Bitmap createIconBitmap(Drawable drawable, Context context, int sdk) {
        RectF rectf = new RectF();
        IconShapeMeasurer measurer = IconShapeMeasurer.getInstance();
        boolean adaptiveIcons;
        adaptiveIcons = Utilities.isAdaptiveIconMode();
        float scale = 1.0F;
        // Shape measurement runs only outside adaptive mode or below API 26; otherwise scale
        // starts at 1 and rectf stays all zero.
        if(!adaptiveIcons || sdk < 26) {
            scale = measurer.measureIconBounds(drawable, rectf);
        }

        // The blur scale can only lower the factor further.
        scale = Math.min(scale, BlurShadowGenerator.getBlurScale(rectf));
        return PopupIconFactory.createScaledIcon(drawable, context, scale);
    }

    public static Bitmap loadIcon(PopupEntry shortcutInfoWrapper, Context context) {
        return loadIconWithBadge(shortcutInfoWrapper, context, true);
    }

    public static Bitmap loadIconWithBadge(PopupEntry shortcutInfoWrapper, Context context, boolean useBadge) {
        LauncherAppState instnace = LauncherAppState.getInstance();
        // Shortcut drawable at the profile's icon density; when it is null, the cache's default
        // icon for the user is used instead.
        Drawable fullResIcon = DeepShortcutManager.getInstance(context).getShortcutIcon(shortcutInfoWrapper, instnace.getDeviceProfile().iconDpi);
        IconCache cache = instnace.getIconCache();
        Bitmap b = null;
        if (fullResIcon == null) {
            b = cache.getDefaultIcon(shortcutInfoWrapper.getUserHandle());
        } else {
            // Because API 26 is passed, shape measurement happens here only when adaptive mode is
            // off.
            b = PopupIconFactory.createIconBitmap(fullResIcon, context, Build.VERSION_CODES.O);
        }
        // Without a badge, the bare bitmap is returned with no shadow.
        if (!useBadge) {
            return b;
        }
        Bitmap addShadow = addShadow(b, context);
        ComponentName activity = shortcutInfoWrapper.getActivity();
        Bitmap badgeBitmap;
        // With a known activity, the badge is that activity's launcher icon, looked up through a
        // MAIN/LAUNCHER intent; otherwise the package's app icon is used.
        if (activity != null) {
            AppInfo appInfo2 = new AppInfo();
            appInfo2.user = shortcutInfoWrapper.getUserHandle();
            appInfo2.componentName = activity;
            appInfo2.intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").setComponent(activity);
            cache.getTitleAndIcon(appInfo2, LauncherActivityInfoCompatVL.create(context, appInfo2.user, appInfo2.intent), false);
            badgeBitmap = appInfo2.iconBitmap;
        } else {
            PackageItemInfo workItemInfo = new PackageItemInfo(shortcutInfoWrapper.getPackage());
            cache.getTitleAndIconForApp(workItemInfo, false);
            badgeBitmap = workItemInfo.icon;
        }
        drawBadge(addShadow, badgeBitmap, context);
        return addShadow;
    }

    public static PopupIconFactory obtain(Context context) {
        return obtainPooled(context, false);
    }

    /**
     * Pops the head of the free list if there is one; otherwise it builds a new factory from the
     * invariant profile's dpi and bitmap size. A pooled factory keeps the shapeDetection value it
     * was built with.
     */
    public static PopupIconFactory obtainPooled(Context context, boolean shapeDetection) {
        InvariantDeviceProfile dispatcher;
        int sPoolSize;
        synchronized (sPoolLock) {
            if (sPool != null) {
                PopupIconFactory popupIconFactory2 = sPool;
                sPool = popupIconFactory2.next;
                popupIconFactory2.next = null;
                return popupIconFactory2;
            }
            // Read under the lock; this value becomes the new factory's iconSize, which recycle
            // later compares against.
            sPoolSize = PopupIconFactory.sPoolSize;
        }
        dispatcher = InvariantDeviceProfile.INSTANCE.get(context);
        return new PopupIconFactory(context, dispatcher.iconDpi, dispatcher.iconBitmapSize, sPoolSize, shapeDetection);
    }

    @Override
    public void close() {
        recycle();
    }

    public void recycle() {
        synchronized (sPoolLock) {
            // Only a factory whose iconSize matches the current sPoolSize is cleared and pushed
            // back onto the list; any other is simply not pooled.
            if (sPoolSize == this.iconSize) {
                clear();
                this.next = sPool;
                sPool = this;
            }
        }
    }
}
