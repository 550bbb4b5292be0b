package com.transsion.uiengine.theme.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import com.transsion.theme.ThemeManager;
import com.transsion.uiengine.theme.plugin.interf.IXThemePlugin;
import com.transsion.uiengine.theme.utils.XBitmapUtils;

import java.io.File;

/**
 * The process-wide entry to the theme engine. It keeps one XThemeImpl, made on first use with the
 * theme store's application context, and hands each call on to it.
 */
public class XThemeAgent {
    /** True when the launcher runs as the system home; set by the application at start. */
    public static boolean sIsSystemHome;
    /** The calendar activity whose icon the theme draws with today's date. */
    public static ComponentName DYNAMIC_CALENDAR_CN;

    private static volatile XThemeAgent sInstance;
    private XThemeImpl mXThemeImpl;

    private XThemeAgent(Context context) {
        mXThemeImpl = new XThemeImpl(context);
    }

    public static XThemeAgent getInstance() {
        if (sInstance == null) {
            synchronized (XThemeAgent.class) {
                if (sInstance == null) {
                    sInstance = new XThemeAgent(ThemeManager.getContext());
                }
            }
        }
        return sInstance;
    }

    public XThemeImpl getXthemeImpl() {
        return mXThemeImpl;
    }

    public boolean notifyThemeChanged(Context context, String packageName, String themeDir, int themeType, int launcherIcon, int iconBitmap) {
        return mXThemeImpl.notifyThemeChanged(context, packageName, themeDir, themeType, launcherIcon, iconBitmap);
    }

    public Bitmap getThemeIcon(Context context, ComponentName cn) {
        return mXThemeImpl.getThemeIcon(context, cn, null, 0, 0, false);
    }

    public Bitmap getThemeIcon(Context context, ComponentName cn, Bitmap bitmap, int width, int height) {
        return mXThemeImpl.getThemeIcon(context, cn, bitmap, width, height, false);
    }

    public Bitmap getThemeIcon(Context context, ComponentName cn, Drawable drawable, int width, int height) {
        Bitmap bitmap = drawable == null ? null : XBitmapUtils.drawableToBmp(context, drawable);
        return mXThemeImpl.getThemeIcon(context, cn, bitmap, width, height, drawable instanceof AdaptiveIconDrawable);
    }

    /**
     * The icon of cn as the theme at themePath would draw it, without switching to that theme.
     * Null when the theme gives none.
     */
    public Bitmap getThemePreviewIcon(Context context, String packageName, String themePath, int themeType, int width, int height, ComponentName cn) {
        if (context == null || themePath == null) {
            return null;
        }
        XThemePluginInfo info = new XThemePluginInfo();
        info.packageName = packageName;
        info.themeFilePath = new File(themePath).getAbsolutePath();
        IXThemePlugin plugin;
        if (themeType == 2) {
            plugin = new ZipXTheme(context, info, null);
        } else {
            plugin = new NormalXTheme(context, info, null);
        }
        try {
            plugin.onCreate();
            Bitmap icon = plugin.getIcon(cn);
            if (icon != null && width > 0 && height > 0) {
                icon = XBitmapUtils.scaleBitmap(icon, width, height);
            }
            return icon;
        } finally {
            plugin.onDestroy();
        }
    }

    public Bitmap shapeIcon(Bitmap bitmap) {
        return mXThemeImpl.shapeIcon(bitmap);
    }

    public Drawable shapeIcon(Drawable drawable) {
        return mXThemeImpl.shapeIcon(drawable);
    }

    public boolean isThemeIconSupport() {
        return mXThemeImpl.isThemedIconSupport();
    }

    public boolean isSystemTheme() {
        return mXThemeImpl.isSystemTheme();
    }

    public void switchThemedIcon(Context context) {
        mXThemeImpl.switchThemedIcon(context);
    }

    public void switchThemeShape() {
        mXThemeImpl.switchThemedShape();
    }

    public TypedArray getAnalogClockDrArray(Context context) {
        return mXThemeImpl.getAnalogClockDrArray();
    }

    public boolean isAnalogClockDrawMinuteBottom() {
        return mXThemeImpl.isAnalogClockDrawMinuteBottom();
    }

    public boolean hasAnalogClockWinkSupport() {
        return mXThemeImpl.hasAnalogClockWinkSupport();
    }

    public boolean hasCameraWinkSupport(Context context) {
        return mXThemeImpl.hasCameraWinkSupport(context);
    }

    public boolean hasClockWinkSupport(Context context) {
        return mXThemeImpl.hasClockWinkSupport(context);
    }

    public boolean hasCalendarWinkSupport(Context context) {
        return mXThemeImpl.hasCalendarWinkSupport(context);
    }

    public Bitmap getIconByFlag(int flag) {
        return mXThemeImpl.getIconByFlag(flag);
    }

    public Typeface getTypefaceByFlag(int flag) {
        return mXThemeImpl.getTypefaceByFlag(flag);
    }

    public int getPixelSizeByFlag(int flag) {
        return mXThemeImpl.getPixelSizeByFlag(flag);
    }

    public Integer getColorByFlag(int flag) {
        return mXThemeImpl.getColorByFlag(flag);
    }

    public int getClockDigitalSize(Context context) {
        return mXThemeImpl.getClockDigitalSize(context);
    }

    public Integer getClockDigitalHourColor(Context context) {
        return mXThemeImpl.getClockDigitalHourColor(context);
    }

    public Integer getClockDigitalMinuteColor(Context context) {
        return mXThemeImpl.getClockDigitalMinuteColor(context);
    }

    public Bitmap createFreezedIcon(Context context, Object icon) {
        return mXThemeImpl.createFreezedIcon(context, icon);
    }

    public Object getFreezerAnim(boolean isFreezed, Context context) {
        return mXThemeImpl.getFreezerAnim(isFreezed, context);
    }

    public Bitmap getFreezerBg(Context context) {
        return mXThemeImpl.getFreezerBg(context);
    }

    public boolean isFreezerTopShow(Context context) {
        return mXThemeImpl.isFreezerTopShow(context);
    }

    public SparseIntArray getCleanerWidgetColors(Context context) {
        return mXThemeImpl.getCleanerWidgetColors(context);
    }

    public Bitmap getCleanerWidgetPreview(Context context) {
        return mXThemeImpl.getCleanerWidgetPreview(context);
    }

    public Bitmap getLauncherGuidePreview(Context context) {
        return mXThemeImpl.getLauncherGuidePreview(context);
    }

    public boolean isAutoWpSupport(Context context) {
        return mXThemeImpl.isAutoWpSupport(context);
    }

    public boolean isAmPmWpSupport(Context context) {
        return mXThemeImpl.isAmPmWpSupport(context);
    }

    public boolean isNightWpSupport(Context context) {
        return mXThemeImpl.isNightWpSupport(context);
    }

    public int getAutoWpInterval(Context context) {
        return mXThemeImpl.getAutoWpInterval(context);
    }

    public void applyWallpaper(Context context, int wpIndex) {
        mXThemeImpl.applyWallpaper(context, wpIndex);
    }

    public void applyIdleWallpaper(Context context, int wpIndex) {
        mXThemeImpl.applyIdleWallpaper(context, wpIndex);
    }
}
