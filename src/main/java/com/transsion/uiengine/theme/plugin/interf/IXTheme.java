package com.transsion.uiengine.theme.plugin.interf;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import com.android.launcher3.compat.LoadBadgedIconI;

/**
 * The launcher's view of the current theme: it switches themes and hands out themed icons,
 * wallpapers and widget values from the active plugin.
 */
public interface IXTheme {
    Bitmap getWorkAppBadgeIcon(Context context);

    boolean notifyThemeChanged(Context context, String packageName, String themeDir, int themeType, int launcherIcon, int iconBitmap);

    Bitmap getAppClippingIcon(Context context, ComponentName cn, Bitmap bitmap, int width, int height);

    Bitmap getThemeIcon(Context context, ComponentName cn, Bitmap bitmap, int width, int height, boolean isAdaptiveIcon);

    Bitmap getThemeIcon(Context context, int width, int height, int density, LoadBadgedIconI info);

    Bitmap shapeIcon(Bitmap bitmap);

    Drawable shapeIcon(Drawable drawable);

    void switchThemedIcon(Context context);

    void switchThemedShape();

    Object getDynamicIconsAnim(Context context);

    Bitmap getBigFolderMask(Context context, Drawable first, boolean isFirstLine);

    float getTriPartyIconScale();

    float[] getFolderThemeValues(Context context);

    AnimationDrawable getCameraAnimationDrawable(Context context);

    Bitmap getFreezerIcon(Bitmap bitmap);

    Bitmap getCleanerWidgetBg(Context context);

    Integer getClockDigitalMinuteColor(Context context);

    int getClockDigitalSize(Context context);

    Integer getClockDigitalHourColor(Context context);

    Bitmap getFreezerBg(Context context);

    Object getFreezerAnim(boolean isFreezed, Context context);

    SparseIntArray getCleanerWidgetColors(Context context);

    Bitmap getCleanerWidgetInternalIcon(Context context);

    Bitmap getCleanerWidgetPreview(Context context);

    Bitmap getFolderIcon(Context context, boolean isSmallFolder);

    boolean hasCameraWinkSupport(Context context);

    boolean hasAnalogClockWinkSupport();

    boolean hasDigitalClockWinkSupport();

    boolean hasClockWinkSupport(Context context);

    boolean isCameraWinkSupport(Context context);

    boolean hasCalendarWinkSupport(Context context);

    Bitmap getCalendarIconByDate(Context context);

    int getIconBackSize(Context context);

    Bitmap getLauncherGuidePreview(Context context);

    boolean isFreezerTopShow(Context context);

    boolean isAnalogClockDrawMinuteBottom();

    Integer getColorByFlag(int flag);

    Bitmap getIconByFlag(int flag);

    int getPixelSizeByFlag(int flag);

    Typeface getTypefaceByFlag(int flag);

    int getAutoWpInterval(Context context);

    boolean isAutoWpSupport(Context context);

    boolean isNightWpSupport(Context context);

    boolean isAmPmWpSupport(Context context);

    void applyWallpaper(Context context, int wpIndex);

    void applyIdleWallpaper(Context context, int wpIndex);

    Bitmap createFreezedIcon(Context context, Object object);

    TypedArray getAnalogClockDrArray();

    boolean isDefaultTheme(Context context);
}
