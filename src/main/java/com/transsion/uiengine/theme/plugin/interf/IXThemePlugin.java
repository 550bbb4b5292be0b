package com.transsion.uiengine.theme.plugin.interf;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.UserHandle;
import android.util.SparseIntArray;

import com.transsion.uiengine.theme.plugin.XThemePluginInfo;

import java.io.InputStream;

/**
 * One loaded theme (an installed theme APK, a zip theme or an icon pack): its icons, wallpapers
 * and the values it gives the launcher's widgets.
 */
public interface IXThemePlugin {
    boolean onCreate();

    void onDestroy();

    int getType();

    XThemePluginInfo getXThemePluginInfo();

    Bitmap getIcon(ComponentName componentName);

    Bitmap getIconByName(ComponentName componentName, String iconName);

    Bitmap getCalendarIcon(ComponentName componentName);

    Bitmap getCalendarIconByDate();

    Bitmap getAppClippingIcon(Bitmap sourceBitmap);

    Bitmap getThirdAppIcon(Bitmap sourceBitmap, ComponentName cn, boolean isSupportAdd, UserHandle user);

    Bitmap getIconAddTop(Bitmap sourceBitmap);

    Bitmap getBigFolderMask(Bitmap sourceBitmap, boolean removeFolderMask);

    Bitmap getWorkAppsBadgeIcon();

    float getTriPartyIconScale();

    Bitmap getWallpaper(int which);

    InputStream getWallpaperInputStream(int which);

    Bitmap getLockWallpaper();

    InputStream getLockWallpaperInputStream();

    String getIdleWallpaperName(int which);

    String getLockWallpaperName();

    boolean isAutoWpSupport(Context context);

    int getAutoWpInterval(Context context);

    boolean isAmPmWpSupport(Context context);

    boolean isNightWpSupport(Context context);

    boolean hasCameraWinkSupport(Context context);

    boolean hasCalendarWinkSupport(Context context);

    boolean hasClockWinkSupport(Context context);

    boolean hasAnalogClockWinkSupport();

    boolean hasDigitalClockWinkSupport();

    AnimationDrawable getCameraAnimationDrawable(Context context);

    boolean isCameraWinkSupport(Context context);

    Bitmap getFreezerIcon(Bitmap bitmap);

    Bitmap createFreezedIcon(Context context, Object oldIcon);

    boolean isFreezerTopShow(Context context);

    Bitmap getIconByFlag(int type);

    Object getDynamicIconsAnim(Context context);

    Object getFreezerAnim(boolean isAnim, Context context);

    Bitmap getFreezerBg(Context context);

    Bitmap getFolderIcon();

    int getPixelSizeByFlag(int type);

    Typeface getTypefaceByFlag(int type);

    Integer getColorByFlag(int type);

    boolean isAnalogClockDrawMinuteBottom();

    TypedArray getAnalogClockDrArray();

    Integer getClockDigitalHourColor(Context context);

    Integer getClockDigitalMinuteColor(Context context);

    int getClockDigitalSize(Context context);

    int getIconBackSize(Context context);

    float[] getFolderThemeValues(Context context);

    Bitmap getCleanerWidgetBg();

    Bitmap getCleanerWidgetInternalIcon();

    Bitmap getCleanerWidgetPreview();

    SparseIntArray getCleanerWidgetColors();

    Bitmap getLauncherGuidePreview();

    boolean isDefaultTheme(Context context);
}
