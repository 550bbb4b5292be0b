/*
 * Turns an installed icon pack into launcher icons. onCreate passes this object to
 * IconPackHelper.parseIconPack and records the result in mValide, and the per-component and
 * calendar lookups return null unless that call succeeded. The back, mask and upon bitmaps are
 * decoded from their resource ids on first use, capped at MAX_ICON_SIZE, and cached until
 * onDestroy drops them. getThirdAppIcon draws an app icon centered on the back, cuts it to the
 * mask and then lays the upon image over it, while getAppClippingIcon and getBigFolderMask reuse
 * the back and mask as clipping shapes.
 */
package com.transsion.uiengine.theme.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.UserHandle;
import android.util.Log;
import android.util.SparseIntArray;

import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.ImageUtil;
import com.transsion.theme.ThemeManager;
import com.transsion.uiengine.graphics.UIBitmapUtils;
import com.transsion.uiengine.theme.plugin.interf.AbsXTheme;
import com.transsion.uiengine.theme.utils.XBitmapUtils;

import java.util.Map;

public class IconPackXTheme extends AbsXTheme {
    /**
     * Decoded pack bitmaps wider than this are shrunk to a square of this size by decodeMaxIcon.
     */
    private static int MAX_ICON_SIZE = 192;
    private static final String TAG = "IconPackXTheme";

    int iconbackResId;
    int iconmaskResId;
    Map<ComponentName, Integer> iconPacks;
    int iconuponResId;
    Resources mResources;
    Map<ComponentName, SparseIntArray> calendarPacks;

    /**
     * Set only by onCreate; getIcon and getCalendarIcon return null while it is false.
     */
    private boolean mValide = false;
    /**
     * Fraction of the back's size that the app icon fills in getThirdAppIcon, so 1.0 covers the
     * whole back.
     */
    float iconScale = 1.0F;
    private Bitmap iconBack;
    private Bitmap iconMask;
    private Bitmap iconUpon;
    /**
     * Measured once in onCreate and returned by getIconBackSize; it stays 0 when there is no back
     * resource or it fails to decode.
     */
    private int mIconBackSize;
    private ComponentName defaultCalendarComponent = ComponentName.unflattenFromString("com.android.calendar/com.android.calendar.AllInOneActivity");

    public IconPackXTheme(Context context, XThemePluginInfo info, LauncherIcon launcherIcon) {
        super(context, info, launcherIcon);
    }

    /**
     * The result has the back's size, and the icon is stretched into a centered box scaled by
     * scale without keeping its aspect ratio. For example, a 192-pixel back with scale 0.8 gives
     * (int) 153.6 = 153 and padding (192 - 153) / 2 = 19, so the box runs from 19 to 172.
     */
    private static Bitmap centerBlend(Bitmap icon, Bitmap back, float scale) {
        int width = back.getWidth();
        int height = back.getHeight();
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(back, 0.0f, 0.0f, paint);
        Rect bitmapRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        int scaledWidth = (int) (width * scale);
        int scaledHeight = (int) (height * scale);
        int paddingX = (width - scaledWidth) / 2;
        int paddingY = (height - scaledHeight) / 2;
        canvas.drawBitmap(icon, bitmapRect, new Rect(paddingX, paddingY,
                scaledWidth + paddingX, scaledHeight + paddingY), paint);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Only the width is tested, and both sides go to MAX_ICON_SIZE, so a 256x256 image becomes
     * 192x192 and the larger original is recycled; a null decode is passed through.
     */
    private Bitmap decodeMaxIcon(int resId) {
        Bitmap bitmap = decodeBitmap(resId);
        if ((bitmap != null) && (bitmap.getWidth() > MAX_ICON_SIZE)) {
            Bitmap newBitmap = XBitmapUtils.scaleBitmap(bitmap, MAX_ICON_SIZE, MAX_ICON_SIZE);
            bitmap.recycle();
            bitmap = newBitmap;
        }
        return bitmap;
    }

    /**
     * Decodes the whole back image only to read its width and then recycles it. It returns 0 when
     * there are no resources, the id is 0 or decoding yields null.
     */
    private int getResourceIconBackSize() {
        int i = 0;
        if ((mResources != null) && (iconbackResId != 0)) {
            Bitmap bitmap = BitmapFactory.decodeResource(mResources, iconbackResId);
            if (bitmap != null) {
                i = bitmap.getWidth();
            }
            ImageUtil.recycleBitmap(bitmap);
        }
        return i;
    }

    /**
     * The output takes the smaller width and height of the two inputs, so a 192x192 icon with a
     * 144x144 mask gives 144x144. Both inputs are stretched to that size, and DST_IN keeps icon
     * pixels only where the mask has alpha, scaled by it.
     */
    private static Bitmap maskBitmap(Bitmap icon, Bitmap mask) {
        int width = Math.min(icon.getWidth(), mask.getWidth());
        int height = Math.min(icon.getHeight(), mask.getHeight());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect rect1 = new Rect(0, 0, width, height);
        Rect rect2 = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        canvas.drawBitmap(icon, rect2, rect1, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        rect2.set(0, 0, mask.getWidth(), mask.getHeight());
        canvas.drawBitmap(mask, rect2, rect1, paint);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Any decode exception is swallowed and null is returned; it is logged only in debug builds.
     */
    public Bitmap decodeBitmap(int resId) {
        Bitmap bitmap = null;
        try {
            bitmap = ImageUtil.getOriginalImage(mResources, resId);
        } catch (Exception e) {
            if (DebugConfig.DEBUG)
                Log.e(TAG, "decodeBitmap e=" + e);
        }
        return bitmap;
    }

    @Override
    public Bitmap getAppClippingIcon(Bitmap icon) {
        Bitmap back = getIconBack();
        Bitmap mask = getIconMask();
        if (!ImageUtil.isBitmapValid(back)) {
            return icon;
        } else if (!UIBitmapUtils.isTransparentBitmap(back)) {
            icon = maskBitmap(icon, back);
        } else if (ImageUtil.isBitmapValid(mask)) {
            Bitmap blended = UIBitmapUtils.CenterBlend(mask, back);
            icon = maskBitmap(icon, blended);
            recycle(blended);
        }
        return icon;
    }

    @Override
    public Bitmap getBigFolderMask(Bitmap defaultBitmap, boolean blendCenter) {
        if (!ImageUtil.isBitmapValid(defaultBitmap)) {
            return null;
        }
        Bitmap maskedBitmap = null;
        Bitmap back = getIconBack();
        Bitmap mask = getIconMask();
        // Shape taken from the icon back, or the icon mask if there is no back
        Bitmap shape;
        if (ImageUtil.isBitmapValid(back)) {
            shape = UIBitmapUtils.copyBitmap(back);
        } else if (ImageUtil.isBitmapValid(mask)) {
            shape = UIBitmapUtils.copyBitmap(mask);
        } else {
            shape = null;
        }
        Bitmap scaled;
        if (ImageUtil.isBitmapValid(shape)) {
            // The default is scaled to the shape's exact size so getMaskedIcon can fill the shape.
            scaled = ImageUtil.scaleBitmap(UIBitmapUtils.copyBitmap(defaultBitmap), shape.getWidth(), shape.getHeight());
            maskedBitmap = UIBitmapUtils.getMaskedIcon(shape, new BitmapDrawable(ThemeManager.getContext().getResources(), scaled), false,
                    1.0F, 1.0F, scaled.getWidth(), scaled.getHeight(), shape.getWidth(), shape.getHeight());
        } else {
            scaled = null;
        }
        if (ImageUtil.isBitmapValid(maskedBitmap)) {
            if (blendCenter && ImageUtil.isBitmapValid(back)) {
                maskedBitmap = UIBitmapUtils.CenterBlend(maskedBitmap, back);
            } else {
                maskedBitmap = UIBitmapUtils.copyBitmap(maskedBitmap);
            }
        }
        // The shape is a copy, so freeing it here leaves the cached back and mask untouched.
        recycle(shape, scaled);
        return maskedBitmap != null ? maskedBitmap : defaultBitmap;
    }

    @Override
    public Bitmap getCalendarIcon(ComponentName componentName) {
        if (mValide) {
            SparseIntArray sparseIntArray = calendarPacks.get(componentName);
            if (sparseIntArray != null) {
                // Keys are zero-based days, so the first of the month looks up key 0; a missing
                // key reads as 0 and yields null.
                int i = sparseIntArray.get(getDayOfMonth() - 1);
                if (i != 0)
                    return ImageUtil.getOriginalImage(mResources, i);
            }
        }
        return null;
    }

    @Override
    public Bitmap getCalendarIconByDate() {
        // Always looks up the calendar activity fixed in defaultCalendarComponent.
        return getCalendarIcon(this.defaultCalendarComponent);
    }

    @Override
    public Bitmap getIcon(ComponentName componentName) {
        if (mValide) {
            Integer integer = iconPacks.get(componentName);
            // A missing entry or a stored id of 0 both mean the pack has no icon for this
            // component.
            if (integer != null && integer != 0)
                return ImageUtil.getOriginalImage(mResources, integer);

        }
        return null;
    }

    public Bitmap getIconBack() {
        // Decodes again whenever isBitmapAvailable rejects the cached bitmap, and never when the
        // resource id is 0.
        if ((!isBitmapAvailable(iconBack)) && (iconbackResId != 0))
            iconBack = decodeMaxIcon(iconbackResId);
        return iconBack;
    }

    @Override
    public int getIconBackSize(Context context) {
        return mIconBackSize;
    }

    @Override
    public Bitmap getIconByName(ComponentName componentName, String name) {
        return null;
    }

    public Bitmap getIconMask() {
        if ((!isBitmapAvailable(iconMask)) && (iconmaskResId != 0))
            iconMask = decodeMaxIcon(iconmaskResId);
        return iconMask;
    }

    public Bitmap getIconUpon() {
        if ((!isBitmapAvailable(iconUpon)) && (iconuponResId != 0))
            iconUpon = decodeMaxIcon(iconuponResId);
        return iconUpon;
    }

    @Override
    public Bitmap getThirdAppIcon(Bitmap icon, ComponentName componentName, boolean b, UserHandle userHandle) {
        Bitmap bitmap = getIconMask();
        if (bitmap == null)
            return icon;
        Bitmap back = getIconBack();
        Bitmap upon = getIconUpon();
        float scale = iconScale;
        if (back != null) {
            Bitmap blendedBitmap = centerBlend(icon, back, scale);
            icon.recycle();
            icon = blendedBitmap;
        }
        if (bitmap != null) {
            Bitmap blendedBitmap = maskBitmap(icon, bitmap);
            icon.recycle();
            icon = blendedBitmap;
        }
        if (upon != null) {
            // The icon built so far acts as the background, so the upon image is stretched over
            // its full size.
            Bitmap blendedBitmap = centerBlend(upon, icon, 1.0F);
            icon.recycle();
            icon = blendedBitmap;
        }
        return icon;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isFreezerTopShow(Context context) {
        return false;
    }

    @Override
    public boolean onCreate() {
        mValide = IconPackHelper.parseIconPack(mContext, mXThemePluginInfo.packageName, this);
        if (!mValide) {
            if (DebugConfig.DEBUG)
                Log.e(TAG, "onCreate parseIconPack error");
            return false;
        }
        mIconBackSize = getResourceIconBackSize();
        if (DebugConfig.DEBUG)
            Log.d(TAG, "onCreate iconScale=" + iconScale + "\niconbackResId=" + iconbackResId + ", iconuponResId=\n" + iconuponResId + ", iconmaskResId=" + iconmaskResId);
        return true;
    }

    @Override
    public void onDestroy() {
        // Drops the cached bitmaps without recycling them, so the next getter decodes them again.
        super.onDestroy();
        iconBack = null;
        iconMask = null;
        iconUpon = null;
    }
}
