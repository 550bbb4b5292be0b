/*
 * Loads named drawables, colors, dimensions, strings, booleans and arrays from a theme package's
 * Resources and turns them into launcher icons, calendar and freezer images, wallpapers, fonts and
 * widget colors. onCreate has to run before the getters, because it loads the shared mask,
 * backboard and top-board bitmaps and fills the cached flags and sizes that the getters return or
 * read. Icon requests go from component-to-name matching into getIconByName. Third-party icons are
 * run through the UIBitmapUtils cut-off, mask and CenterBlend helpers, together with those cached
 * boards. The wallpaper getters share one rotating index into the theme's auto wallpaper list, and
 * most lookups return null, -1 or a supplied default when a resource is absent or the lookup
 * throws.
 */
package com.transsion.uiengine.theme.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.transsion.theme.ArrayRes;
import com.transsion.theme.ColorRes;
import com.transsion.theme.DimenRes;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.ImageUtil;
import com.transsion.theme.common.utils.ThemeConfig;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.uiengine.graphics.UIBitmapUtils;
import com.transsion.uiengine.theme.plugin.interf.AbsXTheme;
import com.transsion.uiengine.theme.utils.XBitmapUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class NormalXTheme extends AbsXTheme {
    private static final String TAG = "NormalXTheme";

    private static final int THEME_TYPE = 1;

    /**
     * Set once in onCreate. The mask and board bitmaps are loaded before it is set, so they are
     * fetched while it is still false and getIconByName's all-apps branch cannot affect them.
     */
    private boolean mIsDefaultTheme;

    /**
     * Determine whether the default theme is currently enabled or not.
     */
    private boolean checkIsDefaultTheme(Context context) {
        boolean isDefault = false;
        if (context == null) {
            return isDefault;
        }
        String themePkgName = mXThemePluginInfo.packageName;
        String themePath = mXThemePluginInfo.themeFilePath;
        int version_code = EnvironmentUtil.getInstalledPackageVersionCode(context, Utilities.getDefaultThemePath(context));
        if (DebugConfig.debug) {
            Log.d(TAG, "isDefaultTheme themePkgName = " + themePkgName + ">>>version_code=" + version_code + ">>>>path="
                    + themePath);
        }

        // themeFilePath and packageName must be non-null here, because isEmpty is called on both.
        if (themePath.isEmpty() && themePkgName.isEmpty()) {
            isDefault = version_code < 3;
        } else if (!themePath.isEmpty() && !themePkgName.isEmpty() && "com.elbelix.itel.theme".equals(themePkgName)
                && version_code < 3) {
            isDefault = true;
        }
        return isDefault;
    }

    private boolean mIsDefaultXTheme;

    /**
     * Determine whether the default theme is currently enabled or not.
     */
    private boolean checkIsDefaultXTheme(Context context) {
        boolean isDefault = false;
        String themePkgName = mXThemePluginInfo.packageName;
        if (themePkgName != null && themePkgName.equals("com.elbelix.itel.theme")) {
            isDefault = true;
        }
        return isDefault;
    }

    /**
     * Set to true only by checkNightWpSupport, which initAutoWpInfo calls only when auto rotation
     * is unsupported. mIsAmPmWpSupport also needs the night wallpaper to exist.
     */
    private boolean mIsNightWpSupport;
    private boolean mIsAmPmWpSupport;
    /**
     * mWpList holds the drawable names from the theme's auto_wp_list array, mWpInterval its
     * auto_wp_gap integer, and mWpNumber the index of the next list entry to hand out.
     */
    private ArrayList<String> mWpList;
    private int mWpInterval;
    private int mWpNumber;


    /**
     * Cached result of checkIsWinkSupport from onCreate; isCameraWinkSupport returns it.
     */
    private boolean mIsWinkSupport;

    /**
     * Determine whether the camera wink animation is supported.
     */
    private boolean checkIsWinkSupport(Context context) {
        boolean isWinkSupport = false;
        if (context == null) {
            return isWinkSupport;
        }
        String themePkgName = mXThemePluginInfo.packageName;
        String themePath = mXThemePluginInfo.themeFilePath;
        if (DebugConfig.debug) {
            Log.d(TAG, "isCameraWinkSupport themePkgName = " + themePkgName + " ***path=" + themePath);
        }

        int version_code = EnvironmentUtil.getInstalledPackageVersionCode(context, Utilities.getDefaultThemePath(context));
        if (themePath.isEmpty() && themePkgName.isEmpty()) {
            isWinkSupport = (version_code < 3) || (getCameraAnimationDrawable(context) != null);
        } else if (!themePath.isEmpty() && !themePkgName.isEmpty()) {
            AnimationDrawable drawable = getCameraAnimationDrawable(context);
            if (DebugConfig.debug) {
                Log.d(TAG, "isCameraWinkSupport version_code = " + version_code + " ***drawable=" + drawable);
            }
            if ("com.elbelix.itel.theme".equals(themePkgName)) {
                isWinkSupport = (version_code < 3) || drawable != null;
            } else {
                isWinkSupport = drawable != null;
            }

        }
        return isWinkSupport;
    }

    public static final String THEME_WP_NAME = "wallpaper";
    public static final String PREVIEW_LOCK_NAME = "lockscreenpreview";
    public static final String PREVIEW_IDLE_NAME = "idlepreview";
    public static final String PREVIEW_GUIDE_NAME = "guide_preview";
    public static final String PREVIEW_LIST_NAME = "list_preview";

    /**
     * Week names from the theme's week_name_list array, indexed directly by getDayOfWeek(). It is
     * null when the array is absent, and getCalendarIconByDate then falls back to WEEK_NAMES.
     */
    private ArrayList<String> mWeekStr;
    private boolean mTranCalendarWeekSupport;
    private boolean mTranCalendarWeekDown;
    /**
     * Filled by initCellsForTranCalendar, but only when the theme has the calendar background
     * drawable. getCalendarIconByDate's text path tests the same drawable name, so it runs with
     * these values filled.
     */
    private int mTranCalendarDateSize;
    private int mTranCalendarDateColor;
    private Typeface mTranCalendarDateTf;
    private int mTranCalendarWeekSize;
    private int mTranCalendarWeekColor;
    private Typeface mTranCalendarWeekTf;
    private int mTranCalendarTextGap;
    private int mTranCalendarTopGap;
    /**
     * Fixed text baselines from the theme. A missing dimen comes back as -1, and any value of 0 or
     * less makes getCalendarIconByDate compute the baseline instead.
     */
    private int mTranCalendarDateY;
    private int mTranCalendarWeekY;
    /**
     * mCreateIcon comes from create_custom_icon. mSmallIconSize and mLargeIconSize are read only
     * when it is true, and are -1 when their dimens are missing; the size checks in
     * getThirdAppIcon reject -1 and 0.
     */
    private boolean mCreateIcon;
    private int mSmallIconSize;
    private static final float mEnlargeRatio = 1f;
    private static final float mShrinkRatio = 0.8f;
    private static final float mCirclePercentage = 0.21499997f;

    /**
     * Filled in onCreate by probing the camera_bg, calendar_0 and clock_bg drawables and the
     * analog clock array. onDestroy clears only the two clock flags.
     */
    private boolean hasCameraWinkSupport;
    private boolean hasCalendarWinkSupport;
    private boolean hasAnalogClockWinkSupport;
    private boolean hasDigitalClockWinkSupport;
    private int mLargeIconSize;

    /**
     * Each value prefers the theme's own resource and falls back to a host default, except the top
     * gap, which is always the host dimen in this branch. initCalendarWeekStr runs last to fill
     * mWeekStr.
     */
    private void initCellsForTranCalendar(Context context) {
        if (isIconExist("transsion_calendarbg")) {
            mTranCalendarWeekSupport = getCalendarWeekSupport();
            mTranCalendarWeekDown = getCalendarWeekSeat();
            mTranCalendarDateColor = getCalendarDateColor();
            mTranCalendarWeekColor = getCalendarWeekColor();
            mTranCalendarDateSize = getCalendarDateFontSize();
            mTranCalendarWeekSize = getCalendarWeekFontSize();
            mTranCalendarDateTf = getCalendarDateFontTypeFace();
            mTranCalendarWeekTf = getCalendarWeekFontTypeFace();
            mTranCalendarTextGap = getCalendarTextGap();
            mTranCalendarTopGap = context.getResources().getDimensionPixelSize(DimenRes.tran_calendar_top_gap);
            mTranCalendarDateY = getCalendarDateY();
            mTranCalendarWeekY = getCalendarWeekY();
            initCalendarWeekStr();
        }
    }

    /**
     * Weekday text stays off unless the theme sets transsion_calendar_week. The weekday is drawn
     * below the date unless transsion_calendar_week_down is false.
     */
    private boolean getCalendarWeekSupport() {
        return getThemeSwitchConfig("transsion_calendar_week", false);
    }

    private boolean getCalendarWeekSeat() {
        return getThemeSwitchConfig("transsion_calendar_week_down", true);
    }

    /**
     * getColorByName returns null both for a missing color and for a lookup that throws. The
     * fallback is the host's own color, or white when the app context is null.
     */
    private int getCalendarDateColor() {
        Integer color = getColorByName("tran_calendar_date_color");
        if (color != null) {
            return color;
        }
        Context context = ThemeManager.getAppContext();
        if(context != null){
            return context.getResources().getColor(ColorRes.tran_calendar_date_color);
        }else {
            return Color.WHITE;
        }
    }

    /**
     * getDimenByName returns -1 when the dimen is missing, so any result of 0 or less picks the
     * host dimen. Unlike the color getter, this path needs a non-null app context.
     */
    private int getCalendarDateFontSize() {
        int size = getDimenByName("tran_calendar_date_size");
        if (size > 0) {
            return size;
        }
        return ThemeManager.getAppContext().getResources().getDimensionPixelSize(
                DimenRes.tran_calendar_date_size);
    }

    /**
     * Priority order: a font family name from tran_calendar_date_font_family, then an asset path
     * inside the theme from tran_calendar_date_typeface, then the host's bundled
     * font/tran_calendar_date.otf asset. A family name wins even when a typeface path is also set.
     */
    private Typeface getCalendarDateFontTypeFace() {
        String family = getStringByName("tran_calendar_date_font_family");
        if (!TextUtils.isEmpty(family)) {
            return Typeface.create(family, Typeface.NORMAL);
        }
        String path = getStringByName("tran_calendar_date_typeface");
        Typeface tf = null;
        if (!TextUtils.isEmpty(path)) {
            tf = getTypefaceByPath(path);
        }
        if (tf == null) {
            return Typeface.createFromAsset(ThemeManager.getAppContext().getAssets(), "font/tran_calendar_date.otf");
        }
        return tf;
    }

    private int getCalendarWeekFontSize() {
        int size = getDimenByName("tran_calendar_week_size");
        if (size > 0) {
            return size;
        }
        return ThemeManager.getAppContext().getResources().getDimensionPixelSize(
                DimenRes.tran_calendar_week_size);
    }

    /**
     * Same priority as the date font. The last fallback here is the system sans-serif face rather
     * than a bundled asset.
     */
    private Typeface getCalendarWeekFontTypeFace() {
        String family = getStringByName("tran_calendar_week_font_family");
        if (!TextUtils.isEmpty(family)) {
            return Typeface.create(family, Typeface.NORMAL);
        }
        String path = getStringByName("tran_calendar_week_typeface");
        Typeface tf = null;
        if (!TextUtils.isEmpty(path)) {
            tf = getTypefaceByPath(path);
        }
        if (tf != null) {
            return tf;
        }
        return Typeface.SANS_SERIF;
    }

    /**
     * There is no null-context guard here, so the app context must be available when the theme
     * lacks tran_calendar_week_color.
     */
    private int getCalendarWeekColor() {
        Integer color = getColorByName("tran_calendar_week_color");
        if (color != null) {
            return color;
        }
        return ThemeManager.getAppContext().getResources().getColor(ColorRes.tran_calendar_week_color);
    }

    /**
     * Returns the theme's fixed baseline, or -1 when absent; getCalendarIconByDate uses it only
     * when it is positive.
     */
    private int getCalendarDateY() {
        return getDimenByName("tran_calendar_date_y");
    }

    private int getCalendarWeekY() {
        return getDimenByName("tran_calendar_week_y");
    }

    /**
     * A missing or non-positive theme gap is replaced by the host dimen when
     * ThemeManager.getContext() is non-null, and the result is clamped at 0. This getter reads
     * getContext(), not getAppContext() as its siblings do. Example: theme gap missing (-1) with
     * no context gives max(-1, 0) = 0; a theme gap of 8 gives 8.
     */
    private int getCalendarTextGap() {
        int gap = getDimenByName("tran_calendar_text_gap");
        Context context = ThemeManager.getContext();
        return Math.max((gap <= 0 && context != null) ? context.getResources().getDimensionPixelSize(
                DimenRes.tran_calendar_text_gap) : gap, 0);
    }

    /**
     * Resolves a dimen of the theme package by name and converts it to whole pixels with
     * getDimensionPixelSize. It returns -1 when the plugin info or package name is null, when the
     * name has no identifier, or when the lookup throws, so -1 means not found.
     */
    private int getDimenByName(String name) {

        int id = 0;
        int gap = -1;
        try {
            if (mXThemePluginInfo != null && mXThemePluginInfo.packageName != null) {
                id = getResources().getIdentifier(name, "dimen", mXThemePluginInfo.packageName);
                if (id == 0) {
                    if (DebugConfig.debug) {
                        Log.d(TAG, "id == 0");
                    }
                    return gap;
                }
                gap = getResources().getDimensionPixelSize(id);
            }
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e(TAG, e.toString());
            }
        }
        return gap;
    }

    /**
     * Same lookup pattern as getDimenByName, but for colors. Absence is signalled by null instead
     * of a sentinel, so every int, including 0, is a real color value.
     */
    private Integer getColorByName(String name) {

        int id = 0;
        Integer colorInt = null;
        try {
            if (mXThemePluginInfo != null && mXThemePluginInfo.packageName != null) {
                id = getResources().getIdentifier(name, "color", mXThemePluginInfo.packageName);
                if (id == 0) {
                    if (DebugConfig.debug) {
                        Log.d(TAG, "id == 0");
                    }
                    return colorInt;
                }
                colorInt = getResources().getColor(id);
            }
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e(TAG, e.toString());
            }
        }
        return colorInt;
    }

    /**
     * Returns null when the string is absent. Callers test the result with TextUtils.isEmpty, so
     * an empty string in the theme also counts as absent.
     */
    private String getStringByName(String name) {

        int id = 0;
        String resultString = null;
        try {
            if (mXThemePluginInfo!=null && mXThemePluginInfo.packageName != null) {
                id = getResources().getIdentifier(name, "string", mXThemePluginInfo.packageName);
                if (id == 0) {
                    if (DebugConfig.debug) {
                        Log.d(TAG, "id == 0");
                    }
                    return resultString;
                }
                resultString = getResources().getString(id);
            }
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e(TAG, e.toString());
            }
        }
        return resultString;
    }

    /**
     * Loads the font from the theme package's own assets (getResources().getAssets()), not the
     * host's. It returns null when the plugin info is missing or when createFromAsset throws.
     */
    private Typeface getTypefaceByPath(String path) {
        Typeface tf = null;
        try {
            if (mXThemePluginInfo!=null && mXThemePluginInfo.packageName != null) {
                tf = Typeface.createFromAsset(getResources().getAssets(), path);
            }
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e(TAG, "getTypefaceByPath error = " + e + " >> path = " + path);
            }
        }
        return tf;
    }

    /**
     * Returns a named drawable of the theme package through ImageUtil.getOriginalImage, after two
     * component-specific checks. First, the all-apps component under the default theme gets the
     * host's ic_allappicon when the name is blank or unknown. Second, one fixed class name gets
     * getThemeOnlineLogo when that returns non-null. A blank name then returns whatever those
     * checks produced, possibly null, and an unknown name returns null. Exceptions are swallowed
     * and give the icon obtained so far.
     */
    @Override
    public Bitmap getIconByName(ComponentName name, String iconName) {

        int id = 0;
        Bitmap icon = null;
        try {
            if (mXThemePluginInfo != null && mXThemePluginInfo.packageName != null) {

                // mAllAppComponentName is compared against the flattenToShortString form, so it
                // has to be stored in that short form for the branch to match.
                if (name != null && name.flattenToShortString().equals(mAllAppComponentName)
                        && mXThemePluginInfo != null
                        && mIsDefaultTheme) {
                    if (iconName == null || iconName.equals("")) {
                        Context context = ThemeManager.getAppContext();
                        Resources res = context.getResources();
                        icon = ImageUtil.getOriginalImage(res, res.getIdentifier("ic_allappicon",
                                "drawable", context.getPackageName()));
                        return icon;
                    }
                    id = getResources().getIdentifier(iconName, "drawable",
                            mXThemePluginInfo.packageName);
                    if (id == 0) {
                        Context context = ThemeManager.getAppContext();
                        Resources res = context.getResources();
                        icon = ImageUtil.getOriginalImage(res, res.getIdentifier("ic_allappicon",
                                "drawable", context.getPackageName()));
                        return icon;
                    }
                    // The method does not return here. The general lookup below loads the same
                    // name again and its result replaces icon.
                    icon = ImageUtil.getOriginalImage(getResources(), id);
                }

                // Callers that pass a null ComponentName, such as onCreate and the freezer and
                // widget getters, skip both component-specific branches.
                if (name != null && name.getClassName() != null &&
                        name.getClassName().equals("com.transsion.theme.common.XThemeMain")) {
                    icon = getThemeOnlineLogo();
                    if (icon != null) {
                        return icon;
                    }
                }

                if (iconName == null || iconName.equals("")) {
                    return icon;
                }

                id = getResources().getIdentifier(iconName, "drawable",
                        mXThemePluginInfo.packageName);
                if (id == 0) {
                    if (DebugConfig.debug) {
                        Log.d(TAG, "error: can not get the icon's res id,iconName is ==" + iconName);
                    }
                    return null;
                }

                icon = ImageUtil.getOriginalImage(getResources(), id);
            }
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e(TAG, e.toString());
            }
        }
        return icon;
    }
    /**
     * Only checks that the theme package defines a drawable of that name; nothing is decoded. A
     * blank name, missing plugin info or a throwing lookup gives false.
     */
    private boolean isIconExist(String iconName) {

        int id = 0;
        try {
            if (mXThemePluginInfo!=null && mXThemePluginInfo.packageName != null && !TextUtils.isEmpty(iconName)) {
                id = getResources().getIdentifier(iconName, "drawable",
                        mXThemePluginInfo.packageName);
                if (id > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e(TAG, e.toString());
            }
        }
        return false;
    }

    /**
     * Only forwards to AbsXTheme. The theme's bitmaps and cached flags are loaded later, in
     * onCreate.
     */
    public NormalXTheme(Context context, XThemePluginInfo xThemePluginInfo, LauncherIcon launcherIcon) {
        super(context, xThemePluginInfo, launcherIcon);

    }

    @Override
    public int getType() {
        return THEME_TYPE;
    }

    @Override
    public int getIconBackSize(Context context) {
        return mIconBackSize;
    }

    //todo 没有做缓存，使用方注意一下
    @Override
    public Bitmap getIcon(ComponentName componentName) {
        String[] iconName = mXThemeIconMatch.getMatchIconName(componentName);
        if (iconName == null) {
            return null;
        }
        for (String item : iconName) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            Bitmap bitmap = getIconByName(componentName, item);
            if (bitmap != null) {
                return bitmap;
            }
        }

        return null;
    }

    //todo 没有做缓存，使用方注意一下
    @Override
    public Bitmap getCalendarIcon(ComponentName componentName) {
        String[] iconName = mXThemeIconMatch.getMatchIconName(componentName);
        if (iconName == null) {
            return null;
        }
        for (String item : iconName) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
        // calendar
        if (item != null && item.contains("calendar")) {
            boolean isNoneGoogle = false;
            if(componentName != null){
                String packageName = componentName.getPackageName();
                String className = componentName.getClassName();
                // && binds tighter than ||, so each side pairs its own emptiness check with its
                // contains test.
                if(!TextUtils.isEmpty(packageName) && packageName.contains("google") ||
                        !TextUtils.isEmpty(className) && className.contains("google"))
                    isNoneGoogle = true;
            }

            if(isNoneGoogle){
                return getIconByName(componentName, item);
            }else {
                Bitmap bitmap = getCalendarIconByDate();
                if(bitmap == null){
                    return getIconByName(componentName, item);
                }else {
                    return bitmap;
                }
            }

        }
        }
        return null;
    }

    @Override
    public Bitmap getCalendarIconByDate() {
        final int date = getDayOfMonth();
        // Splits the day into tens and units for the digit-bitmap path: day 7 gives {0, 7} and day
        // 23 gives {2, 3}. Single-digit days therefore show a leading zero there, while the text
        // path prints dateStr without one.
        int[] dateNum = {date / 10, date % 10};

        int x, y;
        Bitmap bgBitmap = getTranCalendarBackGround();
        if (ImageUtil.isBitmapValid(bgBitmap)) {
            String dateStr = date + "";
            int calendarWidth = bgBitmap.getWidth();
            int calendarHeight = bgBitmap.getHeight();
            // Horizontal centre of the background. Each string's x is this value minus half its
            // measured advance: text 40 wide on a 100-pixel background starts at 50 - 20 = 30.
            float baseX = calendarWidth * 1f / 2;
            Bitmap result = Bitmap.createBitmap(calendarWidth, calendarHeight, Bitmap.Config.ARGB_8888);
            Canvas cvs = new Canvas(result);

            Paint backroundPaint = new Paint();
            backroundPaint.setAntiAlias(true);

            x = 0;
            y = 0;
            cvs.drawBitmap(bgBitmap, x, y, backroundPaint);

            Rect bounds = new Rect();
            Paint datePaint = new Paint();
            datePaint.setAntiAlias(true);
            datePaint.setColor(mTranCalendarDateColor);
            datePaint.setTextSize(mTranCalendarDateSize);
            datePaint.setTypeface(mTranCalendarDateTf);

            float dateXPos;
            float dateYPos;
            float gap = mTranCalendarTextGap;

            if (mTranCalendarWeekSupport) {
                int week = getDayOfWeek();
                String weekStr;
                if (mWeekStr == null || mWeekStr.isEmpty()) {
                    weekStr = WEEK_NAMES[week];
                } else {
                    weekStr = mWeekStr.get(week);
                }

                Paint weekPaint = new Paint();
                weekPaint.setAntiAlias(true);
                weekPaint.setColor(mTranCalendarWeekColor);
                weekPaint.setTextSize(mTranCalendarWeekSize);
                weekPaint.setTypeface(mTranCalendarWeekTf);

                float weekXPos;
                float weekYPos;
                // Date above weekday. The block height is the date's ink height plus the week's
                // ink height plus the gap; it is centred vertically and then moved down by
                // mTranCalendarTopGap. The date baseline sits |bounds.top| below the block top and
                // the week baseline at the block bottom. Example: height 100, date ink 30 with top
                // -30, week ink 12, gap 6 and top gap 0 gives pyGap 48, top 26, a date baseline of
                // 56 and a week baseline of 74.
                if (mTranCalendarWeekDown) {
                    datePaint.getTextBounds(dateStr, 0, dateStr.length(), bounds);
                    dateXPos = baseX - datePaint.measureText(dateStr) / 2;
                    // bounds is reused for the week text on the next lines, so the date's ascent
                    // and height must be copied out first.
                    float dy_date = Math.abs(bounds.top);
                    float py_date = bounds.height();

                    weekPaint.getTextBounds(weekStr, 0, weekStr.length(), bounds);
                    weekXPos = baseX - (int) (weekPaint.measureText(weekStr) / 2);
                    float py_week = bounds.height();
                    float pyGap = py_date + py_week + gap;

                    float top = (calendarHeight - pyGap) * 1f / 2;
                    top += mTranCalendarTopGap;
                    dateYPos = mTranCalendarDateY > 0 ? mTranCalendarDateY: (top + dy_date);
                    weekYPos = mTranCalendarWeekY > 0 ? mTranCalendarWeekY: (top + pyGap);
                    cvs.drawText(dateStr, dateXPos, dateYPos, datePaint);
                    cvs.drawText(weekStr, weekXPos, weekYPos, weekPaint);

                } else {
                    weekPaint.getTextBounds(weekStr, 0, weekStr.length(), bounds);
                    weekXPos = baseX - (int) (weekPaint.measureText(weekStr) / 2);
                    float py_week = bounds.height();

                    datePaint.getTextBounds(dateStr, 0, dateStr.length(), bounds);
                    dateXPos = baseX - datePaint.measureText(dateStr) / 2;
                    float py_date = bounds.height();
                    float pyGap = py_week + gap + py_date;

                    float top = (calendarHeight - pyGap) * 1f / 2;
                    dateYPos = mTranCalendarDateY > 0 ? mTranCalendarDateY: (top + pyGap);
                    weekYPos = mTranCalendarWeekY > 0 ? mTranCalendarWeekY: (top + py_week) ;
                    cvs.drawText(weekStr, weekXPos, weekYPos, weekPaint);
                    cvs.drawText(dateStr, dateXPos, dateYPos, datePaint);
                }

            } else {
                // No weekday, so only the date's ink box is centred: baseline = (height - ink
                // height) / 2 + ascent. Example: height 100 with bounds top -30 and height 30
                // gives top 35 and baseline 65.
                datePaint.getTextBounds(dateStr, 0, dateStr.length(), bounds);
                dateXPos = baseX - datePaint.measureText(dateStr) / 2;
                float top = (calendarHeight - bounds.height()) * 1f / 2;
                dateYPos = top + Math.abs(bounds.top);
                cvs.drawText(dateStr, dateXPos, dateYPos, datePaint);
            }

            return result;
        } else {

            // Digit-bitmap path, used when the calendar background is absent or invalid.
            Bitmap bmpBg = getIconByName(null, "tecno_calendarbg");

            Bitmap bmpDate0 = getIconByName(null, "tecno_calendar" + dateNum[0]);

            Bitmap bmpDate1 = getIconByName(null, "tecno_calendar" + dateNum[1]);

            if (bmpBg == null || bmpDate0 == null || bmpDate1 == null) {
                return null;
            } else {
                float bitmapInvisiblePrecent = UIBitmapUtils.getBitmapInvisibleAreaPrecent(bmpBg, 0f);
                if (DebugConfig.debug) {
                    Log.d(TAG, "getCalendarIconByDate bg invisible percentage = " + bitmapInvisiblePrecent);
                }
                // Rejects a background more than half invisible, and any digit wider than half the
                // background, since two such digits cannot sit side by side. All three bitmaps are
                // passed to recycle before returning null.
                if (bitmapInvisiblePrecent > 0.5
                        || bmpDate0.getWidth() > bmpBg.getWidth() / 2
                        || bmpDate1.getWidth() > bmpBg.getWidth() / 2) {
                    recycle(bmpBg, bmpDate0, bmpDate1);
                    return null;
                }

                // Example: a background 100 wide and digits 20 wide with this 4-pixel spacing put
                // the tens digit at x = (100 - 40 - 4) / 2 = 28 and the units digit at 28 + 20 + 4
                // = 52. Both use the y computed from the tens digit's height.
                int spaceBetweenDays = 4;
                int width = bmpBg.getWidth();
                int heigth = bmpBg.getHeight();
                int numberWidth = bmpDate0.getWidth();
                int numberHeigth = bmpDate0.getHeight();

                Bitmap result = Bitmap.createBitmap(width, heigth, Bitmap.Config.ARGB_8888);
                Canvas cvs = new Canvas(result);

                Paint p = new Paint();
                p.setAntiAlias(true);

                x = 0;
                y = 0;
                cvs.drawBitmap(bmpBg, x, y, p);

                x = (width - numberWidth * 2 - spaceBetweenDays) / 2;
                y = (heigth - numberHeigth) / 2;
                cvs.drawBitmap(bmpDate0, x, y, p);

                x = x + numberWidth + spaceBetweenDays;
                cvs.drawBitmap(bmpDate1, x, y, p);

                // Detaches the canvas from result before it is returned.
                cvs.setBitmap(null);

                return result;
            }
        }
    }


    @Override
    public Bitmap getAppClippingIcon(Bitmap sourceBitmap) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            if (DebugConfig.debug) {
                Log.e(TAG, "originBitmap is null,return null");
            }
            return null;
        }
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();

        BitmapDrawable bda = new BitmapDrawable(getResources(), sourceBitmap);
        Bitmap result = null;
        if (ImageUtil.isBitmapValid(mIconBackboard)) {
            if (UIBitmapUtils.isTransparentBitmap(mIconBackboard)) {
                if (ImageUtil.isBitmapValid(mIconMask)) {
                    Bitmap resultWithBg = UIBitmapUtils.CenterBlend(mIconMask, mIconBackboard);
                    result = UIBitmapUtils.getMaskedIcon(resultWithBg, bda, false, 1f, 1f, w, h, resultWithBg.getWidth(), resultWithBg.getHeight());
                    recycle(resultWithBg);
                }
            } else {
                result = UIBitmapUtils.getMaskedIcon(mIconBackboard, bda, false, 1f, 1f, w, h, mIconBackboard.getWidth(), mIconBackboard.getHeight());
            }
        } else if (ImageUtil.isBitmapValid(mIconMask)) {
            result = UIBitmapUtils.getMaskedIcon(mIconMask, bda, false, 1f, 1f, w, h, mIconMask.getWidth(), mIconMask.getHeight());
        }
        return result != null ? result : sourceBitmap;
    }

    @Override
    public synchronized Bitmap getThirdAppIcon(Bitmap sourceBitmap, ComponentName cn, boolean isSupportAdd, UserHandle user) {
        if (!ImageUtil.isBitmapValid(sourceBitmap)) {
            if (DebugConfig.debug) {
                Log.e(TAG, "originBitmap is null,return null");
            }
            return null;
        }
        boolean needAdd = false;
        Bitmap result = sourceBitmap;

        // Without a valid mask nothing is shaped, so even the backboard and top board are skipped
        // and the source is returned unchanged.
        if (!ImageUtil.isBitmapValid(mIconMask)) {
            return result;
        }

        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();

        int dualaid_w, dualaid_h;
        // edge drops from 0.8 to 0.6 only for icons that isTransparentBitmap reports as
        // transparent. dualProp shrinks the mask box to 90% for the hard-coded package below.
        float edge = 0.8f;
        float dualProp = 0.9f;
        float xUserProp = 1.0f;

        // The method works on a copy, so the caller's bitmap stays intact for the fallback
        // returns. out is passed to recycle on both branches below.
        Bitmap out = UIBitmapUtils.getIconBitmapTransparentCutOff(UIBitmapUtils.copyBitmap(sourceBitmap), 0);

        float percentage = UIBitmapUtils.getBitmapInvisibleAreaPrecent(out, 0.0f);

        // mTransparentPercentThreshold is the mask's own invisible share, computed in onCreate. An
        // icon needs a background only when it is more invisible than the mask by over 0.02. With
        // a threshold of 0.20, a share of 0.23 sets needAdd and 0.21 does not; neither reaches the
        // second cut-off below, which runs only at or below the threshold.
        if (percentage > mTransparentPercentThreshold) {
            double error = percentage - mTransparentPercentThreshold;
            if (error > 0.02) {
                needAdd = true;
            }
        } else {
            // At or below the threshold, an icon that isTransparentBitmap reports as transparent
            // still gets a background, with the lower 0.6 edge. Any other icon gets a second
            // cut-off pass with argument 120.
            if (UIBitmapUtils.isTransparentBitmap(out)) {
                needAdd = true;
                edge = 0.6f;
            } else {
                // add icon backgroud for white or opque icon
                out = UIBitmapUtils.getIconBitmapTransparentCutOff(out, 120);
            }
        }

        String pName = null;
        if (cn != null) {
            pName = cn.getPackageName();
        }

        String clsName = null;
        if (cn != null) {
            clsName = cn.getClassName();
        }

        // With theming enabled and the caller allowing it, background-needing icons skip masking
        // entirely. addIconBackground works from the original source, and getIconAddTop then adds
        // the top board.
        if (ThemeManager.enabled && needAdd && isSupportAdd) {
            recycle(out);
            return getIconAddTop(addIconBackground(ThemeManager.getContext(), sourceBitmap, user));
        } else {
            BitmapDrawable bda = new BitmapDrawable(getResources(), out);
            Bitmap maskedBitmap;
            // The private copy means the cached mIconMask is never the bitmap handed to
            // getMaskedIcon here; the copy is passed to recycle at the end.
            Bitmap sharp_copy = null;
            if (ImageUtil.isBitmapValid(mIconMask)) {
                sharp_copy = UIBitmapUtils.copyBitmap(mIconMask);
            }
            // The hard-coded package is handled separately. Its one named activity, and a null
            // class name, are masked at the full mask size. Its other activities are masked into
            // 90% of the mask: a 200x200 mask gives 180x180.
            if (pName != null && "com.excelliance.dualaid.vend".equals(pName)) {
                dualaid_w = (int) (mMaskW * dualProp);
                dualaid_h = (int) (mMaskH * dualProp);
                if (clsName != null) {
                    if (clsName.equalsIgnoreCase(DUALAID_APP_CLASS_NAME)) {
                        if (ImageUtil.isBitmapValid(sharp_copy)) {
                            maskedBitmap = UIBitmapUtils.getMaskedIcon(sharp_copy, bda, needAdd, edge, xUserProp, w, h, mMaskW, mMaskH);
                        } else {
                            maskedBitmap = UIBitmapUtils.copyBitmap(sourceBitmap);
                        }
                    } else {
                        if (ImageUtil.isBitmapValid(sharp_copy)) {
                            maskedBitmap = UIBitmapUtils.getMaskedIcon(sharp_copy, bda, dualaid_w, dualaid_h);
                        } else {
                            maskedBitmap = UIBitmapUtils.copyBitmap(sourceBitmap);
                        }
                    }
                } else {
                    if (ImageUtil.isBitmapValid(sharp_copy)) {
                        maskedBitmap = UIBitmapUtils.getMaskedIcon(sharp_copy, bda, needAdd, edge, xUserProp, w, h, mMaskW, mMaskH);
                    } else {
                        maskedBitmap = UIBitmapUtils.copyBitmap(sourceBitmap);
                    }
                }
            } else if (needAdd && sharp_copy != null) {
                if (ImageUtil.isBitmapValid(mIconBackboard)) {
                    maskedBitmap = UIBitmapUtils.getMaskedIcon(sharp_copy, bda, needAdd, edge, xUserProp, w, h, mMaskW, mMaskH);
                } else {
                    if (mCreateIcon && mMaskW > 0 && mMaskH > 0 && mSmallIconSize > 0 && mLargeIconSize > 0
                            && (mMaskW > mSmallIconSize) && (mMaskW > mLargeIconSize) && (mMaskH > mSmallIconSize)
                            && (mMaskH > mLargeIconSize)) {

                        if (DebugConfig.debug) {
                            if (cn != null) {
                                Log.d(TAG, "cn=" + cn.toString() + " \t percentage=" + percentage);
                            }
                        }

                        // percentage close to a round icon gets the large size
                        if (percentage > 0.18499997f && percentage < 0.24499997f) {
                            // The window is open at both ends, about 0.185 to 0.245. A share of
                            // 0.20 uses mLargeIconSize; 0.30 uses mSmallIconSize.
                            maskedBitmap = UIBitmapUtils.createCustomBitmap(bda, mLargeIconSize, mLargeIconSize, mMaskW, mMaskH);
                        } else {
                            maskedBitmap = UIBitmapUtils.createCustomBitmap(bda, mSmallIconSize, mSmallIconSize, mMaskW, mMaskH);
                        }
                    } else {
                        maskedBitmap = UIBitmapUtils.copyBitmap(sourceBitmap);
                    }
                }
            } else if (ImageUtil.isBitmapValid(sharp_copy)) {
                maskedBitmap = UIBitmapUtils.getMaskedIcon(sharp_copy, bda, needAdd, edge, xUserProp, w, h, mMaskW, mMaskH);
            } else {
                maskedBitmap = UIBitmapUtils.copyBitmap(sourceBitmap);
            }

            // A copy is taken because redrawColorThemeBg may replace backCopy and every
            // intermediate is passed to recycle at the end, while mIconBackboard has to survive
            // for later calls.
            Bitmap backCopy = null;
            if (ImageUtil.isBitmapValid(mIconBackboard)) {
                backCopy = UIBitmapUtils.copyBitmap(mIconBackboard);
            }

            // This applies only to the hard-coded default theme with redraw_theme_bg on (its
            // default). The expression groups as (package non-empty and in the fixed list) or
            // (class contains the substring) and is then negated, so redrawColorThemeBg recolours
            // the backboard only for components outside that list.
            if (mIsDefaultXTheme && mRedrawBg) {
                boolean isCanRedraw = !TextUtils.isEmpty(pName) &&
                        (pName.contains("google") ||
                                pName.equals("com.android.vending") ||
                                pName.equals("com.android.chrome") ||
                                pName.contains("facebook") ||
                                pName.equals("com.instagram.android") ||
                                pName.equals("com.whatsapp") ||
                                pName.equals("com.transsion.phoenix") ||
                                pName.equals("com.Shareitapplication.shareit")
                        )
                        || !TextUtils.isEmpty(clsName) && clsName.contains("google");

                isCanRedraw = !isCanRedraw;
                if (ImageUtil.isBitmapValid(backCopy) && isCanRedraw) {
                    backCopy = UIBitmapUtils.redrawColorThemeBg(maskedBitmap, backCopy);
                }
            }

            // Composition order: the masked icon with the backboard, then the top board with that
            // result. Without a valid backboard the masked icon is copied alone and the top board
            // is not applied.
            Bitmap topCopy = null;
            if (ImageUtil.isBitmapValid(maskedBitmap)) {
                if (ImageUtil.isBitmapValid(backCopy)) {
                    Bitmap resultWithBg = UIBitmapUtils.CenterBlend(maskedBitmap, backCopy);
                    if (ImageUtil.isBitmapValid(resultWithBg)) {
                        if (ImageUtil.isBitmapValid(mIconTopBoard)) {
                            topCopy = UIBitmapUtils.copyBitmap(mIconTopBoard);
                            result = UIBitmapUtils.CenterBlend(topCopy, resultWithBg);
                        } else {
                            result = UIBitmapUtils.copyBitmap(resultWithBg);
                        }
                        recycle(resultWithBg);
                    } else {
                        result = null;
                    }
                } else {
                    result = UIBitmapUtils.copyBitmap(maskedBitmap);
                }
            } else {
                result = null;
            }

            recycle(out, maskedBitmap, backCopy, sharp_copy, topCopy);
        }
        // A null result from any stage falls back to the untouched source.
        if (result == null) {
            return sourceBitmap;
        } else {
            return result;
        }
    }

    /**
     * The theme's online_theme_top overlay, loaded in onCreate. getThirdAppIcon and getIconAddTop
     * draw copies of it.
     */
    private Bitmap mIconTopBoard;

    @Override
    //todo 没有做缓存，使用方注意一下
    public Bitmap getIconAddTop(Bitmap sourceBitmap) {
        if (!mAutoAddTop) {
            return sourceBitmap;
        }
        if (!ImageUtil.isBitmapValid(sourceBitmap)) {
            return null;
        }
        Bitmap result = null;
        try {
            Bitmap cutOff = UIBitmapUtils.copyBitmap(sourceBitmap);
            cutOff = UIBitmapUtils.getIconBitmapTransparentCutOff(cutOff, 0);
            Bitmap topCopy = null;
            if (ImageUtil.isBitmapValid(mIconTopBoard)) {
                topCopy = UIBitmapUtils.copyBitmap(mIconTopBoard);
                topCopy = XBitmapUtils.scaleBitmap(topCopy, cutOff.getWidth(), cutOff.getHeight());
                result = UIBitmapUtils.CenterBlend(topCopy, cutOff);
            } else {
                result = UIBitmapUtils.copyBitmap(cutOff);
            }
            recycle(cutOff, topCopy);
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.d(TAG, "getIconAddTop error=" + e);
            }
        }
        if (result == null) {
            return sourceBitmap;
        } else {
            return result;
        }
    }

    //todo 没有做缓存，使用方注意一下
    @Override
    public Bitmap getBigFolderMask(Bitmap sourceBitmap, boolean removeFolderMask) {
        if (!ImageUtil.isBitmapValid(sourceBitmap)) {
            return null;
        }
        Bitmap result = null;
        Bitmap sharp_copy = null;
        if (ImageUtil.isBitmapValid(mIconBackboard)) {
            sharp_copy = UIBitmapUtils.copyBitmap(mIconBackboard);
        } else if (ImageUtil.isBitmapValid(mIconMask)) {
            sharp_copy = UIBitmapUtils.copyBitmap(mIconMask);
        }
        Bitmap originBitmap = null;
        if (ImageUtil.isBitmapValid(sharp_copy)) {
            originBitmap = UIBitmapUtils.copyBitmap(sourceBitmap);
            originBitmap = ImageUtil.scaleBitmap(originBitmap, sharp_copy.getWidth(), sharp_copy.getHeight());
            // The drawable is built with ThemeManager.getContext()'s Resources, so that context
            // must be non-null here.
            BitmapDrawable bda = new BitmapDrawable(ThemeManager.getContext().getResources(), originBitmap);
            result = UIBitmapUtils.getMaskedIcon(sharp_copy, bda, false, 1f, 1f, originBitmap.getWidth(), originBitmap.getHeight(), sharp_copy.getWidth(), sharp_copy.getHeight());
        }
        if (ImageUtil.isBitmapValid(result)) {
            if (removeFolderMask && ImageUtil.isBitmapValid(mIconBackboard)) {
                result = UIBitmapUtils.CenterBlend(result, mIconBackboard);
            } else {
                result = UIBitmapUtils.copyBitmap(result);
            }
        }
        recycle(sharp_copy, originBitmap);
        if (result == null) {
            return sourceBitmap;
        } else {
            return result;
        }
    }

    @Override
    public Bitmap getLauncherGuidePreview() {
        return getIconByName(null, "launcher_guide_preview");
    }

    @Override
    public Bitmap getLockWallpaper() {
        return getWallpaperByName("keyguard_wallpaper");
    }


    @Override
    public InputStream getLockWallpaperInputStream() {

        InputStream stream = getIconInputStreamByName("keyguard_wallpaper");
        if (stream != null) {
            return stream;
        } else {
            return null;
        }
    }


    @Override
    public Bitmap getWallpaper(int flag) {
        String iconName;
        if (flag == 151) {
            iconName = "night_wallpaper";
        } else if (flag == 150) {
            iconName = "pm_wallpaper";
        } else if (flag == 152) {
            if (mWpList == null || mWpList.size() <= 1) {
                iconName = THEME_WP_NAME;
            } else {
                // mWpNumber is shared with getIdleWallpaperName and getWallpaperInputStream, so a
                // 152 call to any of them moves the rotation for the other two as well. onDestroy
                // resets it to 0.
                iconName = mWpList.get(mWpNumber);
                if ((mWpNumber + 1) < mWpList.size()) {
                    mWpNumber++;
                } else {
                    mWpNumber = 0;
                }
            }
        } else {
            iconName = THEME_WP_NAME;
        }
        return getWallpaperByName(iconName);
    }

    @Override
    public String getIdleWallpaperName(int flag) {
        if (flag == 152) {
            if (mWpList == null || mWpList.size() <= 1) {
                return THEME_WP_NAME;
            }
            String name = mWpList.get(mWpNumber);
            mWpNumber = (mWpNumber + 1) < mWpList.size() ? mWpNumber + 1 : 0;
            return name;
        }
        return super.getIdleWallpaperName(flag);
    }

   @Override
   public InputStream getWallpaperInputStream(int flag) {
        String iconName;
        if (flag == 151) {
            iconName = "night_wallpaper";
        } else if (flag == 150) {
            iconName = "pm_wallpaper";
        } else if (flag == 152) {
            if (mWpList == null || mWpList.size() <= 1) {
                iconName = THEME_WP_NAME;
            } else {
                iconName = mWpList.get(mWpNumber);
                if ((mWpNumber + 1) < mWpList.size()) {
                    mWpNumber++;
                } else {
                    mWpNumber = 0;
                }
            }
        } else {
            iconName = THEME_WP_NAME;
        }

        InputStream stream = getIconInputStreamByName(iconName);
        if (stream != null) {
            return stream;
        } else {
            return null;
        }
    }

    @Override
    public boolean isNightWpSupport(Context context) {
        return mIsNightWpSupport;
    }

    @Override
    public boolean isAmPmWpSupport(Context context) {
        return mIsAmPmWpSupport;
    }

    @Override
    public boolean isAutoWpSupport(Context context) {
        return mWpInterval > 0 && (mWpList != null && mWpList.size() > 1);
    }

    /**
     * Read last in onCreate from auto_add_theme_top, default true. When false, getIconAddTop
     * returns its input untouched.
     */
    private boolean mAutoAddTop;

    private boolean initAutoAddThemeTop() {
        boolean autoAddTheme = getThemeSwitchConfig("auto_add_theme_top", true);
        return autoAddTheme;
    }

    /**
     * Reads auto_wp_list and auto_wp_gap from the theme. Night and AM/PM probing runs only when
     * rotation is unsupported, so a rotating theme reports both as unsupported. mXThemePluginInfo
     * must be non-null, since its package name is read without a check.
     */
    private void initAutoWpInfo(Context context) {
        if (getResources() == null) {
            if (DebugConfig.debug) {
                Log.e(TAG, "initAutoWpInfo getResources() is null");
            }
            return;
        }

        // init auto wallpapers
        int id = getResources().getIdentifier("auto_wp_list", "array", mXThemePluginInfo.packageName);
        String[] stringArray = null;
        if (id != 0) {
            stringArray = getResources().getStringArray(id);
            mWpList = new ArrayList<String>(Arrays.asList(stringArray));
        }

        // init auto wallpaper interval
        id = getResources().getIdentifier("auto_wp_gap", "integer", mXThemePluginInfo.packageName);
        if (id != 0) {
            mWpInterval = getResources().getInteger(id);
        }

        if (!isAutoWpSupport(context)) {
            checkNightWpSupport();
        }
    }

    /**
     * Reads a bool resource of the theme package by name. A missing resource, missing plugin info
     * or a throwing lookup returns defaultValue. Example: getThemeSwitchConfig("redraw_theme_bg",
     * true) is true unless the theme defines that bool as false.
     */
    private boolean getThemeSwitchConfig(String key, boolean defaultValue) {
        boolean autoAddTopValue = defaultValue;
        try {
            if (mXThemePluginInfo != null && mXThemePluginInfo.packageName != null) {
                int id = getResources().getIdentifier(key, "bool", mXThemePluginInfo.packageName);
                if (id != 0) {
                    autoAddTopValue = getResources().getBoolean(id);
                }
            }
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e(TAG, "getThemeSwitchConfig error = " + e);
            }
        }
        return autoAddTopValue;
    }

    /**
     * Each candidate is decoded only to test it, then handed to ImageUtil.recycleBitmap. AM/PM
     * support is reported only when night_wallpaper also exists, so a theme with pm_wallpaper
     * alone leaves both flags false.
     */
    private void checkNightWpSupport() {
        Bitmap bitmap = getWallpaperByName("night_wallpaper");
        if (ImageUtil.isBitmapValid(bitmap)) {
            ImageUtil.recycleBitmap(bitmap);
            mIsNightWpSupport = true;
        }

        bitmap = getWallpaperByName("pm_wallpaper");
        if (ImageUtil.isBitmapValid(bitmap)) {
            ImageUtil.recycleBitmap(bitmap);
            if (mIsNightWpSupport) {
                mIsAmPmWpSupport = true;
            }
        }
    }

    @Override
    public int getAutoWpInterval(Context context) {
        return mWpInterval;
    }


    /**
     * For themes at a system theme path with a non-empty ThemeConfig.suffix, the name with "_" and
     * the lower-cased suffix appended is tried first; suffix "XL" turns "wallpaper" into
     * "wallpaper_xl". The plain name is tried next. A missing resource returns null, and
     * exceptions are ignored, also giving null.
     */
    private Bitmap getWallpaperByName(String iconName) {
        int id = 0;
        Bitmap icon = null;
        try {
            if (mXThemePluginInfo!=null && mXThemePluginInfo.packageName != null && !TextUtils.isEmpty(iconName)) {
                if (Utilities.isSystemThemePath(mXThemePluginInfo.themeFilePath)) {
                    if (!TextUtils.isEmpty(ThemeConfig.suffix)) {
                        String realIconName = iconName + "_" + ThemeConfig.suffix.toLowerCase();
                        id = getResources().getIdentifier(realIconName, "drawable", mXThemePluginInfo.packageName);
                    }
                }
                if (id == 0) {
                    id = getResources().getIdentifier(iconName, "drawable", mXThemePluginInfo.packageName);
                }
                if (id == 0) {
                    if (DebugConfig.debug) {
                        Log.e(TAG, "error: can not get the icon's res id,iconName is ==" + iconName);
                    }
                    return null;
                }
                icon = ImageUtil.getOriginalImage(getResources(), id);
            }
        } catch (Exception e) {

        }
        return icon;
    }

    /**
     * Resolves the name the same way as getWallpaperByName, but opens the raw resource instead of
     * decoding it. The stream belongs to the caller.
     */
    public InputStream getIconInputStreamByName(String iconName) {

        int id = 0;
        InputStream stream = null;
        try {
            if (mXThemePluginInfo!=null && mXThemePluginInfo.packageName != null && !TextUtils.isEmpty(iconName)) {

                if (Utilities.isSystemThemePath(mXThemePluginInfo.themeFilePath)) {
                    if (!TextUtils.isEmpty(ThemeConfig.suffix)) {
                        String realIconName = iconName + "_" + ThemeConfig.suffix.toLowerCase();
                        id = getResources().getIdentifier(realIconName, "drawable", mXThemePluginInfo.packageName);
                    }
                }

                if (id == 0) {
                    id = getResources().getIdentifier(iconName, "drawable", mXThemePluginInfo.packageName);
                }

                if (id == 0) {
                    if (DebugConfig.debug) {
                        Log.d(TAG, "error: can not get the icon's res id,iconName is ==" + iconName);
                    }
                    return null;
                }
                stream = getResources().openRawResource(id);
            }
        } catch (Exception e) {

        }
        return stream;
    }

    @Override
    public boolean isFreezerTopShow(Context context) {
        return mIsFreezerTopShow;
    }

    /**
     * Describes the last getFreezerIcon result. It is true when that result came from
     * x_freezer_folder_top or was built from the source, and false for x_freezr_folder_icon or a
     * null result.
     */
    private boolean mIsFreezerTopShow = false;

    @Override
    //todo 没有做缓存，使用方注意一下
    public Bitmap getFreezerIcon(Bitmap sourceBitmap) {
        mIsFreezerTopShow = false;
        Bitmap result = getIconByName(null, "x_freezr_folder_icon");
        if (result == null) {
            result = getIconByName(null, "x_freezer_folder_top");
            if (result != null) {
                mIsFreezerTopShow = true;
            }
        }

        if (result == null && sourceBitmap != null) {
            Bitmap innerHolo = getIconByName(null, "com_android_launcher3_portal_ring_inner_holo");

            if (innerHolo != null) {
                int originWidth = innerHolo.getWidth();
                int originHeight = innerHolo.getHeight();

                Bitmap innerHoloCutOff = UIBitmapUtils.getIconBitmapTransparentCutOff(innerHolo);
                int w = innerHoloCutOff.getWidth();
                int h = innerHoloCutOff.getHeight();
                recycle(innerHolo, innerHoloCutOff);

                Bitmap coffe = UIBitmapUtils.getIconBitmapTransparentCutOff(sourceBitmap); // cut off to remove transparent boudle

                Bitmap scaled = Bitmap.createScaledBitmap(sourceBitmap, w, h, true);

                Bitmap holder = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_8888);
                Bitmap middle = UIBitmapUtils.CenterBlend(scaled, holder);
                Bitmap out = UIBitmapUtils.copyBitmap(middle);

                recycle(middle, scaled, holder, sourceBitmap, coffe);
                mIsFreezerTopShow = true;
                return out;
            }
        }
        return result;
    }

    @Override
    public Bitmap getFreezerBg(Context context) {
        Bitmap bg = getIconByName(null, "x_freezer_bg");
        if (bg == null) {
            return super.getFreezerBg(context);
        }
        return bg;

    }

    @Override
    protected Bitmap getFreezerIconBg() {
        Bitmap bg = getIconByName(null, "x_freezer_icon_bg");
        if (bg == null) {
            return super.getFreezerIconBg();
        }
        return bg;
    }

    @Override
    protected Bitmap getFreezerIconTop() {
        Bitmap bg = getIconByName(null, "x_freezer_icon_top");
        if (bg == null) {
            return super.getFreezerIconTop();
        }
        return bg;
    }

    @Override
    public Object getFreezerAnim(boolean isFreezer, Context context) {
        Object object = getResByNameAndType(isFreezer ? "x_freezing_anim" : "x_unfreezing_anim", "drawable");
        return object == null ? super.getFreezerAnim(isFreezer, context) : object;
    }

    @Override
    public Object getDynamicIconsAnim(Context context) {
        Object object = getResByNameAndType("xos_dynamic_icons_wallpaper", "drawable");
        return object == null ? super.getDynamicIconsAnim(context) : object;
    }

    @Override
    public TypedArray getAnalogClockDrArray() {
        int id = 0;
        TypedArray typedArray = null;
        try {
            if (mXThemePluginInfo!=null && mXThemePluginInfo.packageName != null) {
                id = getResources().getIdentifier("hios_dynamic_icons_clock", "array",
                        mXThemePluginInfo.packageName);
                if (id == 0) {
                    if (DebugConfig.debug) {
                        Log.d(TAG, "id == 0");
                    }
                    return null;
                }
                typedArray = getResources().obtainTypedArray(id);
            }
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e(TAG, e.toString());
            }
        }
        return typedArray;
    }

    @Override
    public AnimationDrawable getCameraAnimationDrawable(Context context) {
        if (getResources() == null) {
            if (DebugConfig.debug) {
                Log.e(TAG, "getCameraAnimationDrawable getResources() is null");
            }
            return null;
        }
        int id = getResources().getIdentifier("camera_wink_anim", "drawable", mXThemePluginInfo.packageName);
        if (id == 0) {
            return null;
        }
        return (AnimationDrawable) getResources().getDrawable(id);
    }

    @Override
    public boolean hasCameraWinkSupport(Context context) {
        return hasCameraWinkSupport;
    }

    /**
     * Decodes camera_bg only to test that it exists, then recycles it at once.
     */
    public boolean checkHasCameraWinkSupport() {
        Bitmap bitmap = getIconByName(null, "camera_bg");
        if (bitmap != null) {
            bitmap.recycle();
            return true;
        }

        return false;
    }

    @Override
    public SparseIntArray getCleanerWidgetColors() {
        int id = 0;
        SparseIntArray colors = null;
        try {
            if (mXThemePluginInfo!=null && mXThemePluginInfo.packageName != null) {
                final Context ctx = ThemeManager.getAppContext();
                String[] cleanerColorName = ctx.getResources().getStringArray(
                        ArrayRes.cleaner_color_name);
                int[] cleanerColorKey = ctx.getResources().getIntArray(
                        ArrayRes.cleaner_color_keys);

                if (cleanerColorName.length > 0 && cleanerColorKey.length > 0) {
                    colors = new SparseIntArray();
                    for (int i = 0; i < cleanerColorName.length; i++) {
                        String colorName = cleanerColorName[i];

                        id = getResources() .getIdentifier(colorName, "color",
                                        mXThemePluginInfo.packageName);

                        if (id == 0) {
                            if (DebugConfig.debug) {
                                Log.d(TAG, "id == 0");
                            }
                            return null;
                        }

                        int color = getResources().getColor(id);
                        if (cleanerColorKey.length > i) {
                            colors.put(cleanerColorKey[i], color);
                        }
                    }
                    return colors;
                }
            }
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e(TAG, e.toString());
            }
        }
        return null;
    }

    @Override
    public Typeface getTypefaceByFlag(int flag) {
        Typeface typeface = null;
        switch (flag) {
            case 260: {
                String family = getStringByName("digital_clock_font_family");
                if (!TextUtils.isEmpty(family)) {
                    typeface = Typeface.create(family, Typeface.NORMAL);
                } else {
                    String path = getStringByName("digital_clock_font_typeface");
                    typeface = getTypefaceByPath(path);
                }
                break;
            }

            case 137: {
                String family = getStringByName("weather_font_family");
                if (!TextUtils.isEmpty(family)) {
                    typeface = Typeface.create(family, Typeface.NORMAL);
                } else {
                    typeface = getTypefaceByPath("font/weather_font.ttf");
                }
                break;
            }

            case 144: {
                String family = getStringByName("weather_time_font_family");
                if (!TextUtils.isEmpty(family)) {
                    typeface = Typeface.create(family, Typeface.NORMAL);
                } else {
                    typeface = getTypefaceByPath("font/weather_time_font.ttf");
                }
                break;
            }

            case 136: {
                String family = getStringByName("search_font_family");
                if (!TextUtils.isEmpty(family)) {
                    typeface = Typeface.create(family, Typeface.NORMAL);
                } else {
                    typeface = getTypefaceByPath("font/search_font.ttf");
                }
                break;
            }

            case 261: {
                String family = getStringByName("xos_cleaner_font_family");
                if (!TextUtils.isEmpty(family)) {
                    typeface = Typeface.create(family, Typeface.NORMAL);
                } else {
                    String path = getStringByName("xos_cleaner_font_typeface");
                    typeface = getTypefaceByPath(path);
                }
                break;
            }

            default:
                break;
        }

        return typeface;
    }

    @Override
    public Integer getClockDigitalHourColor(Context context) {
        return getColorByName("clock_digital_hour_color");
    }

    @Override
    public Integer getClockDigitalMinuteColor(Context context) {
        return getColorByName("clock_digital_minute_color");
    }

    @Override
    public int getClockDigitalSize(Context context) {
        return getDimenByName("clock_digital_size");
    }

    @Override
    public Integer getColorByFlag(int flag) {
        Integer color = null;
        switch (flag) {
            case 99:
                color = getColorByName("weather_city_text_color");
                break;

            case 100:
                color = getColorByName("weather_temp_text_color");
                break;

            case 101:
                color = getColorByName("weather_time_text_color");
                break;
            case 98:
                color = getColorByName("weather_date_text_color");
                break;
            case 133:
                color = getColorByName("search_widget_bg_color");
                break;
            case 132:
                color = getColorByName("search_hot_words_color");
                break;
            default:
                break;
        }

        return color;
    }

    @Override
    public int getPixelSizeByFlag(int flag) {
        int size = 0;
        switch (flag) {
            case 262:
                size = getDimenByName("xos_cleaner_text_size");
                break;
            default:
                break;
        }
        return size;
    }

    @Override
    public Bitmap getCleanerWidgetPreview() {
        return getIconByName(null, "cleaner_widget_preview_icon");
    }

    @Override
    public Bitmap getCleanerWidgetInternalIcon() {
        Bitmap icon = getIconByName(null, "cleaner_widget_internal_icon");
        if (ImageUtil.isBitmapValid(icon)) {
            if (UIBitmapUtils.getBitmapInvisibleAreaPrecent(icon) > 0.95f) {
                return icon;
            }
            Bitmap out = UIBitmapUtils.getIconBitmapTransparentCutOff(icon, 0);
            ImageUtil.recycleBitmap(icon);
            return out;
        }

        return null;
    }

    @Override
    public Bitmap getCleanerWidgetBg() {
        return getIconByName(null, "cleaner_widget_bg");
    }

    @Override
    public boolean hasCalendarWinkSupport(Context context) {
        return hasCalendarWinkSupport;
    }

    public boolean checkHasCalendarWinkSupport() {
        Bitmap bitmap = getIconByName(null, "calendar_0");
        if (bitmap != null) {
            bitmap.recycle();
            return true;
        }

        return false;
    }

    @Override
    public boolean hasAnalogClockWinkSupport() {
        return hasAnalogClockWinkSupport;
    }

    /**
     * Support needs the agent's analog clock array to be non-empty and every entry to resolve to a
     * drawable; an exception counts as unsupported. Returns inside the try still run the finally
     * block, so every non-null array is recycled exactly once.
     */
    private boolean isAnalogClockWinkSupport() {
        TypedArray typedArray = XThemeAgent.getInstance().getAnalogClockDrArray(mContext);

        if (typedArray == null) {
            return false;
        }

        if (typedArray.length() == 0) {
            typedArray.recycle();
            return false;
        }

        try {
            for (int i = 0; i < typedArray.length(); i++) {
                if (typedArray.getDrawable(i) == null) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            typedArray.recycle();
        }
        return true;
    }

    @Override
    public boolean hasClockWinkSupport(Context context) {
        return hasDigitalClockWinkSupport || hasAnalogClockWinkSupport;
    }

    @Override
    public boolean isAnalogClockDrawMinuteBottom() {
        return getThemeSwitchConfig("analog_clock_draw_minute_bottom", false);
    }

    @Override
    public boolean hasDigitalClockWinkSupport() {
        return hasDigitalClockWinkSupport;
    }

    /**
     * The digital flag is only raised here, never lowered, so it relies on onDestroy to be
     * cleared. The analog flag is overwritten on each call.
     */
    public void checkHasClockWinkSupport() {
        Bitmap bitmap = getIconByName(null, "clock_bg");
        if (bitmap != null) {
            hasDigitalClockWinkSupport = true;
        }
        hasAnalogClockWinkSupport = isAnalogClockWinkSupport();
        recycle(bitmap);
    }

    @Override
    public boolean isCameraWinkSupport(Context context) {
        return mIsWinkSupport;
    }

    @Override
    public boolean isDefaultTheme(Context context) {
        return mIsDefaultTheme;
    }

    @Override
    //todo 没有做缓存，使用方注意一下
    public Bitmap getFolderIcon() {
        return getIconByName(null, "com_android_launcher3_portal_ring_inner_holo");
    }

    /**
     * From redraw_theme_bg, default true. getThirdAppIcon reads it only when mIsDefaultXTheme is
     * also set.
     */
    private boolean mRedrawBg;
    /**
     * Created first in onCreate. getIcon and getCalendarIcon dereference it, so they need onCreate
     * to have run.
     */
    private XThemeIconMatch mXThemeIconMatch;

    private int mIconBackSize;

    /**
     * Mask dimensions, or 0 when the theme has no valid mask; they are the target box for
     * getMaskedIcon and createCustomBitmap in getThirdAppIcon.
     */
    private int mMaskW, mMaskH;
    /**
     * Replaced in onCreate by the invisible share of the mask's cut-off copy when the mask is
     * valid; getThirdAppIcon compares icons against it.
     */
    private float mTransparentPercentThreshold = 5f / 100f;

    /**
     * Loaded in onCreate and read by getAppClippingIcon, getThirdAppIcon and getBigFolderMask.
     */
    private Bitmap mIconMask;

    /**
     * The online_theme_bg drawable. Its width is also cached separately as mIconBackSize.
     */
    private Bitmap mIconBackboard;

    private static final String DUALAID_PACKAGE_NAME = "com.excelliance.dualaid.vend";
    private static final String DUALAID_APP_CLASS_NAME = "com.excelliance.kxqp.ui.HelloActivity";


    @Override
    public boolean onCreate() {
        mXThemeIconMatch = new XThemeIconMatch(mContext);

        mIconMask = getIconByName(null, "tecno_icon_sharped_bg");
        mIconBackboard = getIconByName(null, "online_theme_bg");
        mIconTopBoard = getIconByName(null, "online_theme_top");

        Context context = ThemeManager.getAppContext();
        mIsDefaultTheme = checkIsDefaultTheme(context);
        mIsWinkSupport = checkIsWinkSupport(context);
        mIsDefaultXTheme = checkIsDefaultXTheme(context);
        // The threshold is measured on a cut-off copy, so mIconMask itself is left as loaded.
        if (ImageUtil.isBitmapValid(mIconMask)) {
            Bitmap sharpCutOff = UIBitmapUtils.getIconBitmapTransparentCutOff(UIBitmapUtils.copyBitmap(mIconMask), 0);
            mTransparentPercentThreshold = UIBitmapUtils.getBitmapInvisibleAreaPrecent(sharpCutOff, 0f);
            if (sharpCutOff != null) {
                sharpCutOff.recycle();
            }
        }
        if (ImageUtil.isBitmapValid(mIconMask)) {
            mMaskW = mIconMask.getWidth();
            mMaskH = mIconMask.getHeight();
        }

        hasCameraWinkSupport = checkHasCameraWinkSupport();
        hasCalendarWinkSupport = checkHasCalendarWinkSupport();
        checkHasClockWinkSupport();

        mIconBackSize = getResourceIconBackSize();
        initAutoWpInfo(context);
        initCellsForTranCalendar(context);
        initCustomIconInfo();

        mRedrawBg = initRedrawThemeBg();
        mAutoAddTop = initAutoAddThemeTop();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWpList != null){
            mWpList.clear();
            mWpList = null;
        }
        if (mWeekStr != null){
            mWeekStr.clear();
            mWeekStr = null;
        }
        mWpInterval = 0;
        mWpNumber = 0;
        mIsNightWpSupport = false;
        mIsAmPmWpSupport = false;
        hasDigitalClockWinkSupport = false;
        hasAnalogClockWinkSupport = false;
    }

    /**
     * Converts the string to its glyph outline with getTextPath and fills that path. The canvas
     * therefore receives a path draw rather than a text draw; x and y are the baseline origin, as
     * in drawText.
     */
    public void drawTextWithoutHighContrastEffects(Canvas canvas, String text, float x, float y, Paint paint) {
        Path p = new Path();
        paint.getTextPath(text, 0, text.length(), x, y, p);
        canvas.drawPath(p, paint);
    }

    /**
     * The sizes are read only when create_custom_icon is true. For other themes both stay 0, which
     * fails getThirdAppIcon's size check.
     */
    private void initCustomIconInfo() {

        try {
            if (mXThemePluginInfo != null && mXThemePluginInfo.packageName != null) {
                mCreateIcon = getThemeSwitchConfig("create_custom_icon", false);
                if (mCreateIcon) {
                    mSmallIconSize = getDimenByName("custom_icon_small_size");
                    mLargeIconSize = getDimenByName("custom_icon_large_size");
                }
            }
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e(TAG, "initCustomIconInfo error = " + e);
            }
        }
    }

    private boolean initRedrawThemeBg() {

        boolean redrawBg = getThemeSwitchConfig("redraw_theme_bg", true);

        return redrawBg;
    }

    /**
     * Decodes online_theme_bg only to read its width, then hands the bitmap to
     * ImageUtil.recycleBitmap. It returns 0 when the drawable is absent or fails to decode.
     * Exceptions from the resource calls are not caught here.
     */
    private int getResourceIconBackSize() {
        int size = 0;
        Bitmap bitmap = null;
        if (mXThemePluginInfo != null && mXThemePluginInfo.packageName != null) {
            int id = getResources().getIdentifier("online_theme_bg", "drawable", mXThemePluginInfo.packageName);
            if (id == 0) {
                return size;
            }
            bitmap = BitmapFactory.decodeResource(getResources(), id);
            if (bitmap != null) {
                size = bitmap.getWidth();
            }
        }
        ImageUtil.recycleBitmap(bitmap);
        return size;
    }

    /**
     * Decodes a new bitmap with BitmapFactory on every call. It returns null when the drawable is
     * absent or the lookup throws.
     */
    private Bitmap getTranCalendarBackGround() {
        int id;
        Bitmap bitmap = null;
        try {
            if (mXThemePluginInfo != null && mXThemePluginInfo.packageName != null) {
                id = getResources().getIdentifier("transsion_calendarbg", "drawable", mXThemePluginInfo.packageName);
                if (id == 0) {
                    return null;
                }
                bitmap = BitmapFactory.decodeResource(getResources(), id);
            }
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e(TAG, e.toString());
            }
        }
        return bitmap;
    }

    /**
     * Leaves mWeekStr null when week_name_list is absent. When the array is present, it needs an
     * entry at every index getDayOfWeek() can return, since getCalendarIconByDate indexes it
     * directly.
     */
    private void initCalendarWeekStr() {

        int id = getResources().getIdentifier("week_name_list", "array", mXThemePluginInfo.packageName);
        String[] stringArray = null;
        if (id != 0) {
            stringArray = getResources().getStringArray(id);
            mWeekStr = new ArrayList<String>(Arrays.asList(stringArray));
        }
    }
}
