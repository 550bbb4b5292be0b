/*
 * Supplies shared base behaviour for a theme plugin. Many interface queries answer with neutral
 * defaults (null, false, 0, or the input unchanged) that subclasses override, while a few methods
 * do real work. Flag-based icon lookups funnel into the subclass's getIconByName. Freezer art is
 * drawn by layering a background, a shrunken app icon and a top overlay onto a new bitmap.
 * Resources come from the theme file through a lazily reflected AssetManager, from an external
 * package opened by getResFromInfinix, or from the launcher's own drawables as a fallback, and the
 * freezer overlay bitmaps are cached in fields.
 */
package com.transsion.uiengine.theme.plugin.interf;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.util.Log;
import android.util.SparseIntArray;

import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.ImageUtil;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.DrawableRes;
import com.transsion.theme.ThemeManager;
import com.transsion.uiengine.graphics.UIBitmapUtils;
import com.transsion.uiengine.theme.plugin.LauncherIcon;
import com.transsion.uiengine.theme.plugin.XThemePluginInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

/*
 *  Description: all theme related common implementation for interface IXThemePlugin.
 */
public abstract class AbsXTheme implements IXThemePlugin {

    protected static final String THEME_CLASS_NAME =
            "com.transsion.theme.common.XThemeMain";

    /**
     * Names of wallpaper entries inside a theme: getIdleWallpaperName picks among the normal,
     * afternoon and night ones, and getLockWallpaperName returns the lock one.
     */
    protected static final String LOCK_WP_NAME = "keyguard_wallpaper";
    protected static final String NORMAL_WP_NAME = "wallpaper";
    protected static final String PM_WP_NAME = "pm_wallpaper";
    protected static final String NIGHT_WP_NAME = "night_wallpaper";
    protected static final String DIY_LOCK_WP_NAME = "lockscreen_wallpaper";

    /**
     * Fraction of the freezer canvas the app icon fills in createFreezedIcon; at 0.9 a 100-pixel
     * background gets a 90-pixel icon inset 5 pixels on each side.
     */
    protected static final float FREEZED_ICON_SCALE = 0.9f;
    /**
     * Freezer resource names, looked up by name in the default theme APK, the external package or
     * the launcher's own drawables.
     */
    protected static final String FREEZER_BG = "x_freezer_bg";
    protected static final String FREEZER_ICON_BG = "x_freezer_icon_bg";
    protected static final String FREEZER_ICON_TOP = "x_freezer_icon_top";
    protected static final String FREEZING_ANIM = "x_freezing_anim";
    protected static final String UNFREEZING_ANIM = "x_unfreezing_anim";
    protected static final String FREEZER_FOLDER_ICON = "x_freezr_folder_icon";

    protected static final String CUSTOM_CALENDAR_ICON_NAME = "transsion_calendarbg";

    /**
     * Indexed by getDayOfWeek's 0-based result, so index 0 must stay SUNDAY to match Calendar's
     * week ordering.
     */
    protected static final String[] WEEK_NAMES = {"SUNDAY", "MONDAY", "TUESDAY",
            "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};

    protected static final String CLEANER_WIDGET_BG = "cleaner_widget_bg";
    protected static final String CLEANER_WIDGET_INTERNAL_ICON =
            "cleaner_widget_internal_icon";
    protected static final String CLEANER_WIDGET_PEVIEW_ICON =
            "cleaner_widget_preview_icon";

    /**
     * Resource type strings passed to getIdentifier and compared against in the name-and-type
     * lookups.
     */
    protected static final String RES_TYPE_BOOLEAN = "bool";
    protected static final String TYPE_DRAWABLE = "drawable";

    protected static final String LAUNCHER_GUIDE_PEVIEW = "launcher_guide_preview";

    protected static final String ANALOG_CLOCK_MIN_BOTTOM = "analog_clock_draw_minute_bottom";

    /**
     * getIconByFlag maps flags 256 to 259 onto these four big-folder names.
     */
    protected static final String BIG_FOLDER_MIDDLE_FOREGROUND_FOUR_COL =
            "big_folder_last_icon_middle_fg_x4";
    protected static final String BIG_FOLDER_BOTTOM_FOREGROUND_FOUR_COL =
            "big_folder_last_icon_bottom_fg_x4";
    protected static final String BIG_FOLDER_MIDDLE_FOREGROUND_FIVE_COL =
            "big_folder_last_icon_middle_fg_x5";
    protected static final String BIG_FOLDER_BOTTOM_FOREGROUND_FIVE_COL =
            "big_folder_last_icon_bottom_fg_x5";

    private final String TAG = "AbsXTheme";

    /**
     * Flattened "package/class" component string for the all-apps widget, built in the constructor
     * from the host's own package name.
     */
    protected String mAllAppComponentName;
    /**
     * Cached freezer background, filled by createFreezedIcon through getFreezerIconBg and reloaded
     * whenever it is null or recycled.
     */
    private Bitmap mFreezerIconBg;

    /**
     * Cached overlay drawn over the frozen icon; it follows the same reload rule as
     * mFreezerIconBg.
     */
    private Bitmap mFreezerIconTop;

    /**
     * Produces the badged bitmaps for addIconBackground; when null, that method returns null.
     */
    private LauncherIcon mLauncherIcon;
    /**
     * Theme-file Resources, built on first use by getResources; stays null while createResources
     * fails.
     */
    private Resources mResources;
    protected Context mContext;
    protected XThemePluginInfo mXThemePluginInfo;

    /**
     * Keeps the application context rather than the caller's, so a long-lived theme object does
     * not hold on to an activity.
     */
    public AbsXTheme(Context context, XThemePluginInfo xThemePluginInfo,
                     LauncherIcon launcherIcon) {
        mContext = context.getApplicationContext();
        mXThemePluginInfo = xThemePluginInfo;
        mLauncherIcon = launcherIcon;
        mAllAppComponentName =
                mContext.getPackageName() + "/" + "com.android.launcher3.widget.AllAppIconWidget";
    }

    /**
     * Looks for the freezer background in the default theme APK, first at the path Utilities
     * reports, then at a fixed file name under this app's files directory. Returns null when
     * neither file exists. The package name handed to the loader is resolved from the APK file
     * itself.
     */
    private Bitmap getDefaultThemeFreezerBg(Context context) {
        String itelThemePath = Utilities.getDefaultThemePath(context);
        if (FileUtils.isFileExist(itelThemePath)) {
            return Utilities.loadBitmapFromApk(context, itelThemePath, EnvironmentUtil.getInstalledPackageName(context, itelThemePath), FREEZER_BG);
        } else {
            //Maybe itel theme in /data/data
            String apkPath = context.getFilesDir().getPath() + File.separator + "ItelTheme.apk";
            if (FileUtils.isFileExist(apkPath)) {
                return Utilities.loadBitmapFromApk(context, apkPath, EnvironmentUtil.getInstalledPackageName(context, apkPath), FREEZER_BG);
            }
        }
        return null;
    }

    /**
     * Wraps the bitmap in a BitmapDrawable and lets LauncherIcon add badge and background for the
     * given user at the running SDK level. Returns null when the bitmap fails ImageUtil's check or
     * no LauncherIcon was supplied.
     */
    protected Bitmap addIconBackground(Context context, Bitmap bitmap, UserHandle userHandle) {
        if (!ImageUtil.isBitmapValid(bitmap) || mLauncherIcon == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        return mLauncherIcon.createBadgedIconBitmap(drawable, userHandle,
                        Build.VERSION.SDK_INT).icon;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public XThemePluginInfo getXThemePluginInfo() {
        return mXThemePluginInfo;
    }

    /**
     * The wallpaper entry of the theme for a wallpaper flag: 150 the afternoon one, 151 the night
     * one, any other the normal one.
     */
    @Override
    public String getIdleWallpaperName(int which) {
        if (which == 151) {
            return NIGHT_WP_NAME;
        } else if (which == 150) {
            return PM_WP_NAME;
        }
        return NORMAL_WP_NAME;
    }

    @Override
    public String getLockWallpaperName() {
        return LOCK_WP_NAME;
    }

    @Override
    public Bitmap getWorkAppsBadgeIcon() {
        // Passing null means the default yields no badge, so callers keep the system one; a
        // subclass that wants a themed badge overrides this method.
        return maskWorkAppsBadge(mContext, null);
    }

    /**
     * The badge the theme draws on work-profile apps, or null to keep the system's.
     */
    public static Bitmap maskWorkAppsBadge(Context context, Bitmap badge) {
        // Returns its input unchanged, so any badge passed in is kept as is.
        return badge;
    }

    @Override
    public float getTriPartyIconScale() {
        // A scale of 1 leaves third-party icons at their own size.
        return 1f;
    }

    /**
     * Here and in the other wallpaper getters, null means the theme supplies no wallpaper of that
     * kind unless a subclass overrides.
     */
    @Override
    public Bitmap getWallpaper(int which) {
        return null;
    }

    @Override
    public InputStream getWallpaperInputStream(int which) {
        return null;
    }

    @Override
    public Bitmap getLockWallpaper() {
        return null;
    }

    @Override
    public InputStream getLockWallpaperInputStream() {
        return null;
    }

    /**
     * Each support check in this group defaults to false, so the feature stays off until a
     * subclass reports it.
     */
    @Override
    public boolean isAutoWpSupport(Context context) {
        return false;
    }

    @Override
    public int getAutoWpInterval(Context context) {
        return 0;
    }

    @Override
    public boolean isAmPmWpSupport(Context context) {
        return false;
    }

    @Override
    public boolean isNightWpSupport(Context context) {
        return false;
    }

    @Override
    public boolean hasCameraWinkSupport(Context context) {
        return false;
    }

    @Override
    public boolean hasCalendarWinkSupport(Context context) {
        return false;
    }

    @Override
    public boolean hasClockWinkSupport(Context context) {
        return false;
    }

    @Override
    public boolean hasAnalogClockWinkSupport() {
        return false;
    }

    @Override
    public boolean hasDigitalClockWinkSupport() {
        return false;
    }

    @Override
    public AnimationDrawable getCameraAnimationDrawable(Context context) {
        return null;
    }

    @Override
    public boolean isCameraWinkSupport(Context context) {
        return false;
    }

    @Override
    public Bitmap getFreezerIcon(Bitmap bitmap) {
        return null;
    }

    /**
     * Accepts a Bitmap, a BitmapDrawable or any other Drawable, rendering the last to a bitmap;
     * null or any other type yields null. The result is a new bitmap sized to the freezer
     * background, or to the top overlay when there is no background, with the icon scaled by
     * FREEZED_ICON_SCALE and centred between the two layers.
     */
    @Override
    public Bitmap createFreezedIcon(Context context, Object oldIcon) {
        if (oldIcon == null) {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "createFreezedIcon oldIcon is null,return null");
            }
            return null;
        }
        Bitmap bitmap = null;
        if (oldIcon instanceof Bitmap) {
            bitmap = (Bitmap) oldIcon;
        } else if (oldIcon instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) oldIcon).getBitmap();
        } else if (oldIcon instanceof Drawable) {
            bitmap = UIBitmapUtils.drawableToBitmap((Drawable) oldIcon);
        } else {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "createFreezedIcon Incorrect argument oldIcon:=" + oldIcon);
            }
            return null;
        }

        // Overlays are reloaded only when missing or recycled, so one load serves repeated calls
        // until something recycles them.
        if (!isBitmapAvailable(mFreezerIconBg)) {
            mFreezerIconBg = getFreezerIconBg();
        }

        if (!isBitmapAvailable(mFreezerIconTop)) {
            mFreezerIconTop = getFreezerIconTop();
        }

        // With neither overlay the plain icon comes back unaltered, which is the caller's own
        // object when a Bitmap was passed in.
        if (!isBitmapAvailable(mFreezerIconBg) && !isBitmapAvailable(mFreezerIconTop)) {
            return isBitmapAvailable(bitmap) ? bitmap : null;
        }

        // Output size comes from the background when ImageUtil accepts it, otherwise from the top
        // overlay; a 120x120 background gives a 120x120 result whatever the icon's size.
        int width = 0;
        int height = 0;
        if (ImageUtil.isBitmapValid(mFreezerIconBg)) {
            width = mFreezerIconBg.getWidth();
            height = mFreezerIconBg.getHeight();
        } else if (isBitmapAvailable(mFreezerIconTop)) {
            width = mFreezerIconTop.getWidth();
            height = mFreezerIconTop.getHeight();
        } else {
            return isBitmapAvailable(bitmap) ? bitmap : null;
        }

        // Bitmap filtering and anti-aliasing smooth the scaling done by the src-to-dest drawBitmap
        // calls below.
        final Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setAntiAlias(true);

        Bitmap freezedIcon = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(freezedIcon);
        Rect src = new Rect();
        Rect dest = new Rect();
        // Drawing order matters: background first, then the icon, then the top overlay, so each
        // layer covers the one before it.
        if (ImageUtil.isBitmapValid(mFreezerIconBg)) {
            src.set(0, 0, mFreezerIconBg.getWidth(), mFreezerIconBg.getHeight());
            dest.set(0, 0, width, height);
            canvas.drawBitmap(mFreezerIconBg, src, dest, p);
        }
        // Truncation and then halving centre the icon: width 100 gives iconW 90 and left 5; width
        // 75 gives iconW 67 and left 4, leaving the odd pixel on the right.
        int iconW = (int) (width * FREEZED_ICON_SCALE);
        int iconH = (int) (height * FREEZED_ICON_SCALE);
        int left = (width - iconW) / 2;
        int top = (height - iconH) / 2;
        if (isBitmapAvailable(bitmap)) {
            src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dest.set(left, top, left + iconW, top + iconH);
            canvas.drawBitmap(bitmap, src, dest, p);
            if (ImageUtil.isBitmapValid(mFreezerIconTop)) {
                src.set(0, 0, mFreezerIconTop.getWidth(), mFreezerIconTop.getHeight());
                dest.set(0, 0, width, height);
                canvas.drawBitmap(mFreezerIconTop, src, dest, p);
            }
            // Detaches the canvas from the output bitmap before handing the bitmap back.
            canvas.setBitmap(null);
            return freezedIcon;
        } else {
            // Without a usable icon the composed background is not returned; the caller gets null.
            canvas.setBitmap(null);
            return null;
        }
    }

    /**
     * Reads the current date on every call, so the result follows the device's time zone and
     * changes when the day rolls over.
     */
    protected int getDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar counts Sunday as 1 through Saturday as 7; subtracting 1 gives 0 to 6, the indices
     * of WEEK_NAMES.
     */
    protected int getDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * No background by default, so createFreezedIcon sizes its output from the top overlay alone.
     */
    protected Bitmap getFreezerIconBg() {
        return null;
    }

    /**
     * Asks the external package for the image form first. When that does not yield a Bitmap, it
     * falls back to the launcher's own drawable of the same name. If the launcher lacks it too,
     * getIdentifier gives 0 and the result rests on ImageUtil.getOriginalImage.
     */
    protected Bitmap getFreezerIconTop() {
        Object freezerIcon =
                getResFromInfinix(FREEZER_ICON_TOP, TYPE_DRAWABLE, mContext, true);
        if (freezerIcon instanceof Bitmap) {
            return (Bitmap) freezerIcon;
        } else {
            Resources res = mContext.getResources();
            return ImageUtil.getOriginalImage(res, res.getIdentifier(
                    FREEZER_ICON_TOP, TYPE_DRAWABLE, mContext.getPackageName()));
        }
    }

    /**
     * A bitmap counts as available only when it exists and has not been recycled; drawing a
     * recycled bitmap throws.
     */
    protected boolean isBitmapAvailable(Bitmap fileSource) {
        return fileSource != null && !fileSource.isRecycled();
    }

    /**
     * Skips nulls and already recycled bitmaps, so passing a null or the same bitmap twice does
     * nothing extra.
     */
    protected void recycle(Bitmap... bitmap) {
        for (Bitmap b : bitmap) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
    }

    /**
     * Built on first use; when creation fails the field stays null and the next call tries again.
     */
    protected Resources getResources() {
        if (mResources == null) {
            createResources();
        }
        return mResources;
    }

    /**
     * Builds Resources over the theme file by calling AssetManager's hidden addAssetPath through
     * reflection. It borrows the launcher's display metrics and configuration, so density and
     * qualifiers resolve as they do for the launcher. Any exception leaves mResources as it was.
     */
    protected void createResources() {
        try {
            AssetManager asset = AssetManager.class.newInstance();
            Method addAssetPathMethod = AssetManager.class.getMethod(
                    "addAssetPath", String.class);
            addAssetPathMethod.invoke(asset, mXThemePluginInfo.themeFilePath);
            Resources res = mContext.getResources();
            mResources = new Resources(asset, res.getDisplayMetrics(),
                    res.getConfiguration());
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "createResources themeFilePath="
                        + mXThemePluginInfo.themeFilePath);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens a fixed external package's resources with CONTEXT_IGNORE_SECURITY and looks up the
     * name and type there. Drawables come back as ImageUtil.getOriginalImage's result when isImage
     * is true, otherwise as a Drawable. Xml gives a parser, integer a boxed Integer and array a
     * TypedArray. Unknown types, missing names and any exception, including an absent package,
     * give null.
     */
    public final Object getResFromInfinix(String name, String type,
                                          Context ctx, boolean isImage) {
        try {
            Resources res = ctx.createPackageContext("com.itel", Context.CONTEXT_IGNORE_SECURITY).getResources();
            int id = res.getIdentifier(name, type, "com.itel");
            if (id != 0) {
                if (type.equals(TYPE_DRAWABLE)) {
                    return isImage ? ImageUtil.getOriginalImage(res, id) :
                            res.getDrawable(id);
                }
                if (type.equals("xml")) {
                    return res.getXml(id);
                }
                if (type.equals("integer")) {
                    return res.getInteger(id);
                }
                if (type.equals("array")) {
                    return res.obtainTypedArray(id);
                }
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "getResFromInfinix '" + name + "' error:" + e);
            }
        }
        return null;
    }

    /**
     * Uses the same dispatch as getResFromInfinix, but against the theme file's Resources and the
     * plugin's package name, and always returns drawables as Drawable. If getResources returns
     * null, the resulting exception is caught and null is returned.
     */
    public final Object getResByNameAndType(String name, String type) {
        try {
            int id = getResources().getIdentifier(name, type,
                    mXThemePluginInfo.packageName);
            if (id != 0) {
                if (type.equals(TYPE_DRAWABLE)) {
                    return getResources().getDrawable(id);
                }
                if (type.equals("xml")) {
                    return getResources().getXml(id);
                }
                if (type.equals("integer")) {
                    return getResources().getInteger(id);
                }
                if (type.equals("array")) {
                    return getResources().obtainTypedArray(id);
                }
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "getResByNameAndType '" + name + "' error:" + e);
            }
        }
        return null;
    }

    /**
     * Decodes a fixed-name webp from the app context's cache directory. Returns null when there is
     * no app context, no cache directory or no file, or when the file cannot be decoded.
     */
    protected Bitmap getThemeOnlineLogo() {
        Context context = ThemeManager.getAppContext();
        if (context == null) {
            return null;
        }
        File cacheDir = context.getCacheDir();
        Bitmap mFestivalOnlineBg = null;
        if (cacheDir != null && cacheDir.exists()) {
            File fileLogo = new File(cacheDir, "theme_log.webp");
            if (fileLogo.exists()) {
                mFestivalOnlineBg = BitmapFactory
                        .decodeFile(fileLogo.getAbsolutePath());
            }
        }
        return mFestivalOnlineBg;
    }

    @Override
    public Bitmap getIconByFlag(int type) {
        Bitmap b = null;
        switch (type) {
            case 48:
                b = getIconByName(null, "clock_bg");
                break;
            case 49:
                b = getIconByName(null, "camera_bg");
                break;
            case 50:
                b = getIconByName(null, "camera_rotate");
                break;
            case 2:
                b = getIconByName(null, "calendar_bg_out");
                break;
            case 1:
                b = getIconByName(null, "calendar_bg_in");
                break;
            case 16:
                b = getIconByName(null, "calendar_0");
                break;
            case 17:
                b = getIconByName(null, "calendar_1");
                break;
            case 18:
                b = getIconByName(null, "calendar_2");
                break;
            case 19:
                b = getIconByName(null, "calendar_3");
                break;
            case 20:
                b = getIconByName(null, "calendar_4");
                break;
            case 21:
                b = getIconByName(null, "calendar_5");
                break;
            case 22:
                b = getIconByName(null, "calendar_6");
                break;
            case 23:
                b = getIconByName(null, "calendar_7");
                break;
            case 24:
                b = getIconByName(null, "calendar_8");
                break;
            case 25:
                b = getIconByName(null, "calendar_9");
                break;
            case 134:
                b = getIconByName(null, "ic_search_end");
                break;
            case 103:
                b = getIconByName(null, "ic_widget_sunny");
                break;
            case 135:
                b = getIconByName(null, "ic_hot_words_search");
                break;
            case 104:
                b = getIconByName(null, "ic_widget_hazy");
                break;
            case 105:
                b = getIconByName(null, "ic_widget_cloudy");
                break;
            case 112:
                b = getIconByName(null, "ic_widget_cloud");
                break;
            case 113:
                b = getIconByName(null, "ic_widget_fog");
                break;
            case 114:
                b = getIconByName(null, "ic_widget_showers");
                break;
            case 115:
                b = getIconByName(null, "ic_widget_thunderstorms");
                break;
            case 116:
                b = getIconByName(null, "ic_widget_rainy");
                break;
            case 117:
                b = getIconByName(null, "ic_widget_snow_showers");
                break;
            case 118:
                b = getIconByName(null, "ic_widget_snow");
                break;
            case 119:
                b = getIconByName(null, "ic_widget_ice");
                break;
            case 120:
                b = getIconByName(null, "ic_widget_sleet");
                break;
            case 121:
                b = getIconByName(null, "ic_widget_freezing_rain");
                break;
            case 128:
                b = getIconByName(null, "ic_widget_rain_snow_maixed");
                break;
            case 129:
                b = getIconByName(null, "weather_hot_dark");
                break;
            case 130:
                b = getIconByName(null, "weather_cold_dark");
                break;
            case 131:
                b = getIconByName(null, "ic_widget_wind");
                break;
            case 146:
                b = getIconByName(null, "ic_widget_moon");
                break;
            case 147:
                b = getIconByName(null, "ic_widget_cloudy_moon");
                break;
            case 148:
                b = getIconByName(null, "ic_widget_showers_moon");
                break;
            case 102:
                b = getIconByName(null, "ic_widget_unknow");
                break;
            case 80:
                b = getIconByName(null, "com_android_launcher3_ic_allapps");
                break;
            case 81:
                b = getIconByName(null, "com_android_launcher3_ic_allapps_pressed");
                break;
            case 82:
                b = getIconByName(null, "switch_wallpaper");
                break;
            case 83:
                b = getIconByName(null, "hios_dynamic_icons_wallpaper");
                break;
            case 84:
                b = getIconByName(null, "hios_clean_icon");
                break;
            case 85:
                b = getIconByName(null, "hios_clean_yijianicon_center");
                break;
            case 86:
                b = getIconByName(null, "hios_clean_yijianicon_center2");
                break;
            case 96:
                b = getIconByName(null, "hios_clean_yijianicon_minor_warn_bottom");
                break;
            case 97:
                b = getIconByName(null, "hios_clean_yijianicon_warn_bottom");
                break;
            case 89:
                b = getIconByName(null, "hios_clean_yijianicon_bottom");
                break;
            case 87:
                b = getIconByName(null, "hios_clean_particle_pin");
                break;
            case 257:
                b = getIconByName(null, BIG_FOLDER_MIDDLE_FOREGROUND_FOUR_COL);
                break;
            case 256:
                b = getIconByName(null, BIG_FOLDER_BOTTOM_FOREGROUND_FOUR_COL);
                break;
            case 259:
                b = getIconByName(null, BIG_FOLDER_MIDDLE_FOREGROUND_FIVE_COL);
                break;
            case 258:
                b = getIconByName(null, BIG_FOLDER_BOTTOM_FOREGROUND_FIVE_COL);
                break;
            case 145:
                b = getIconByName(null, "xos_switch_wp");
                break;
            case 153:
                b = getIconByName(null, "xos_new_switch_wp");
                // Falls back to the launcher's own drawable of that name when the theme has none.
                if (b == null && mContext != null) {
                    Resources res = mContext.getResources();
                    b = ImageUtil.getOriginalImage(res, res.getIdentifier("xos_new_switch_wp",
                            TYPE_DRAWABLE, mContext.getPackageName()));
                }
                break;
            default:
                break;
        }
        return b;
    }

    /**
     * Ignores the theme and uses the launcher's bundled drawable; returns null only when no
     * context is given.
     */
    @Override
    public Object getDynamicIconsAnim(Context ctx) {
        if (ctx != null) {
            return ctx.getResources().getDrawable(DrawableRes.switch_wallpaper_dynamic_icons);
        }
        return null;
    }

    /**
     * Subclasses resolve a bitmap by component or by entry name; getIconByFlag always passes a
     * null component.
     */
    public abstract Bitmap getIconByName(ComponentName cn, String iconName);

    @Override
    public Object getFreezerAnim(boolean isAnim, Context ctx) {
        String animoName = isAnim ? FREEZING_ANIM : UNFREEZING_ANIM;
        Object freezerAnim = getResFromInfinix(animoName, TYPE_DRAWABLE, ctx, false);
        if (freezerAnim != null) {
            return freezerAnim;
        }
        try {
            return isAnim ? ctx.getResources().getDrawable(DrawableRes.x_freezing_anim) :
                    ctx.getResources().getDrawable(DrawableRes.x_unfreezing_anim);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "getFreezerAnim error =" + e);
            }
        }
        return null;
    }

    @Override
    public Bitmap getFreezerBg(Context ctx) {
        Bitmap freezerBg = getDefaultThemeFreezerBg(ctx);
        if (ImageUtil.isBitmapValid(freezerBg)) {
            return freezerBg;
        } else {
            return (Bitmap) getResFromInfinix(FREEZER_BG,
                    TYPE_DRAWABLE, ctx, true);
        }
    }

    @Override
    public Bitmap getFolderIcon() {
        return null;
    }

    /**
     * Numeric, typeface and color lookups default to 0 or null, meaning the theme sets no value of
     * its own.
     */
    @Override
    public int getPixelSizeByFlag(int type) {
        return 0;
    }

    @Override
    public Typeface getTypefaceByFlag(int type) {
        return null;
    }

    @Override
    public Integer getColorByFlag(int type) {
        return null;
    }

    @Override
    public boolean isAnalogClockDrawMinuteBottom() {
        return false;
    }

    @Override
    public TypedArray getAnalogClockDrArray() {
        return null;
    }

    @Override
    public Integer getClockDigitalHourColor(Context context) {
        return null;
    }

    @Override
    public Integer getClockDigitalMinuteColor(Context context) {
        return null;
    }

    @Override
    public int getClockDigitalSize(Context context) {
        return -1;
    }

    @Override
    public int getIconBackSize(Context ctx) {
        return 0;
    }

    @Override
    public float[] getFolderThemeValues(Context ctx) {
        return null;
    }

    @Override
    public Bitmap getCleanerWidgetBg() {
        return null;
    }

    @Override
    public Bitmap getCleanerWidgetInternalIcon() {
        return null;
    }

    @Override
    public Bitmap getCleanerWidgetPreview() {
        return null;
    }

    @Override
    public SparseIntArray getCleanerWidgetColors() {
        return null;
    }

    @Override
    public Bitmap getIconAddTop(Bitmap unThemeLaunchericon) {
        return unThemeLaunchericon;
    }

    @Override
    public Bitmap getLauncherGuidePreview() {
        return null;
    }

    @Override
    public boolean isDefaultTheme(Context ctx) {
        return false;
    }
}
