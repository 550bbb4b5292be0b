/*
 * Static helpers for the theme app: they launch screens with set extras and flags, parse
 * comma-separated color strings, apply OLED-dependent window and view colors, find on-device paths
 * for the system theme config, the default theme APK and the wallpapers, and load bitmaps from
 * theme APKs or zip archives. Path lookups prefer a product/theme/ tree over system/theme/. When a
 * country code is known, they switch to a country-specific path if that file exists. The country
 * code and the resolved default theme path are cached in static ThemeConfig fields, and whether a
 * navigation bar exists is cached in a static field here. Later calls reuse those first answers.
 */
package com.transsion.theme.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.lzy.okserver.download.DownloadInfo;
import com.transsion.theme.MainActivity;
import com.transsion.theme.R;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.SystemPropertiesUtil;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.wallpaper.model.OnlineWallpaper;
import com.transsion.uiengine.theme.utils.Zip4jUtils;

import app.systembar.ScreenUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Utilities {
    /**
     * Null until the first hasNavigationBar call, then holds that answer for the life of the
     * process. No shown code clears it.
     */
    private static Boolean sNavBarShownCache;
    /**
     * Read once when the class loads. "1" forces the answer to no navigation bar, "0" forces a
     * navigation bar, and any other value leaves the framework setting in charge.
     */
    private static String sMainKeysProperty = SystemPropertiesUtil.getProperty("qemu.hw.mainkeys");
    
    /**
     * True only when a navigation bar exists and its height reaches the three-button threshold, so
     * a shorter gesture bar gives false.
     */
    public static boolean hasOnScreenNavigationBar(Context context) {
        Resources resources = context.getResources();
        // The double negation reduces to hasNavigationBar && height >= threshold, which is the
        // same height test that isThreeButtonNavigationBar uses.
        return !(!hasNavigationBar(context)
                || getNavigationBarHeight(resources) < resources.getDimensionPixelSize(R.dimen.three_button_navigation_bar_height));
    }

    /**
     * dlTimeStamp is epoch milliseconds as a decimal string, and the limit is one hour. Example:
     * current 10,000,000 and stamp 6,000,000 give a gap of 4,000,000 > 3,600,000, so the result is
     * true. A gap of exactly 3,600,000 gives false, a null stamp gives false, and a non-numeric
     * stamp throws NumberFormatException.
     */
    public static boolean isTrialDownloadTimeout(long currentTimeStamp, String dlTimeStamp) {
        boolean isDlTimeOut = false;
        if (null != dlTimeStamp) {
            long interval = currentTimeStamp - Long.parseLong(dlTimeStamp);
            if (DebugConfig.DEBUG) {
                Log.d("Utilities", "isTrialDlTimeOut gap=" + interval);
            }
            if (interval > 3600000L) {
                isDlTimeOut = true;
            }
        }
        return isDlTimeOut;
    }

    /*
     * 跳转到指定类
     */
    public static void startActivityByClassName(Context context, String pkgName, String className) {
        Intent intent = new Intent();
        intent.setClassName(pkgName, className);
        // NEW_TASK lets a non-Activity context start the screen. SINGLE_TOP reuses an instance
        // already on top, which then receives the intent through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /*
     * 跳转到指定类
     */
    public static void startActivityWithSortLabel(Context context, String pkgName, String className, String value) {
        Intent intent = new Intent();
        intent.putExtra("sortLabel", value);
        intent.setClassName(pkgName, className);
        // There is no FLAG_ACTIVITY_NEW_TASK here, so the context passed in should be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as startActivityWithSortLabel, except the value travels under the "sortType" key.
     */
    public static void startActivityWithSortType(Context context, String pkgName, String className, String value) {
        Intent intent = new Intent();
        intent.putExtra("sortType", value);
        intent.setClassName(pkgName, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * The target is started by class within this app and reads the tag and URL list back under
     * these two keys.
     */
    public static void startThemeDetailActivity(Context context, Class<?> clazz, int currentTag, ArrayList<String> urlList) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("themeDetailTag", currentTag);
        intent.putStringArrayListExtra("themeDetailUrl", urlList);

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * The topic name, URL and id go into three extras. As with startActivityByClassName, NEW_TASK
     * allows a non-Activity caller.
     */
    public static void startTopicActivity(Context context, String pkgName, String className, String keyTopicName, String keyTopicUrl, int topicId) {
        Intent intent = new Intent();
        intent.putExtra("topicName", keyTopicName);
        intent.putExtra("topicUrl", keyTopicUrl);
        intent.putExtra("topicId", topicId);
        intent.setClassName(pkgName, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Accepts decimal "r,g,b" or "a,r,g,b". Example: "255,0,0" gives opaque red, and "128,0,0,255"
     * gives half-transparent blue. An empty string, a part count other than three or four, or any
     * unparsable part such as " 0" with a space gives defaultColor.
     */
    public static int parseColorOrDefault(String color, int defaultColor) {
        if (DebugConfig.DEBUG) {
            Log.d("Utilities", "parseColor content=" + color);
        }
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }

        try {
            int a = 255;
            int r = 0;
            int g = 0;
            int b = 0;
            String[] colors = color.split(",");
            // A string with fewer than three parts, such as "255,0", falls back to the default
            // before any parsing happens.
            if (colors == null || colors.length < 3) {
                return defaultColor;
            }

            // With three parts, they are red, green and blue, and alpha stays at its starting
            // value of 255.
            if (colors.length == 3) {
                for (int i = 0; i < colors.length; i++) {
                    switch (i) {
                    case 0:
                        if (null != colors[i]) {
                            r = Integer.parseInt(colors[i]);
                        }
                        break;
                    case 1:
                        if (null != colors[i]) {
                            g = Integer.parseInt(colors[i]);
                        }
                        break;
                    case 2:
                        if (null != colors[i]) {
                            b = Integer.parseInt(colors[i]);
                        }
                        break;
                    default:
                        break;
                    }
                }
                return Color.rgb(r, g, b);
            } else if (colors.length == 4) {
                // With four parts, the first part is alpha and the rest shift one place to red,
                // green and blue.
                for (int i = 0; i < colors.length; i++) {
                    switch (i) {
                    case 0:
                        if (null != colors[i]) {
                            a = Integer.parseInt(colors[i]);
                        }
                        break;
                    case 1:
                        if (null != colors[i]) {
                            r = Integer.parseInt(colors[i]);
                        }
                        break;
                    case 2:
                        if (null != colors[i]) {
                            g = Integer.parseInt(colors[i]);
                        }
                        break;
                    case 3:
                        if (null != colors[i]) {
                            b = Integer.parseInt(colors[i]);
                        }
                        break;
                    default:
                        break;
                    }
                }
                return Color.argb(a, r, g, b);
            } else {
                return defaultColor;
            }
        } catch (Exception e) {
            // Any parse exception lands here and is turned into defaultColor, so callers never see
            // the failure.
            if (DebugConfig.DEBUG) {
                Log.d("Utilities", "parseColor error=" + e);
            }
            return defaultColor;
        }
    }

    /**
     * Delegates entirely to ScreenUtils, applying the OLED background together with the status bar
     * setting.
     */
    public static void setStatusBarLight(Activity activity) {
        ScreenUtils.applyOledBackgroundWithStatusBar(activity);
    }

    /**
     * Delegates to ScreenUtils' plain OLED background, with no status-bar variant.
     */
    public static void setStatusBarDark(Activity activity) {
        ScreenUtils.applyOledBackground(activity);
    }

    /**
     * Does nothing on non-OLED screens or when the activity or its window is null. Otherwise it
     * sets the OLED window background drawable and paints the navigation bar with the resource
     * color.
     */
    public static void applyOledNavigationBar(Activity activity) {
        if (!ScreenUtils.isOledScreen()) {
            return;
        }
        if (activity != null) {
            int color = activity.getResources().getColor(R.color.th_oled_navigation_background_color);
            Window window = activity.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.os_background_oled_color);
                window.setNavigationBarColor(color);
            }
        }
    }

    /**
     * Only acts on OLED screens, so on other screens the view keeps whatever background it already
     * has.
     */
    public static void setOledBackgroundColor(View view, int oledColor) {
        if (!ScreenUtils.isOledScreen()) {
            return;
        }

        if (view != null) {
            view.setBackgroundColor(oledColor);
        }
    }

    /**
     * Unlike setOledBackgroundColor, this always sets a color on a non-null view, choosing
     * oledColor or normalColor by screen type.
     */
    public static void setBackgroundColorByOled(View view, int oledColor, int normalColor) {
        boolean isOledScreen = ScreenUtils.isOledScreen();

        if (view != null) {
            if (isOledScreen) {
                view.setBackgroundColor(oledColor);
            } else {
                view.setBackgroundColor(normalColor);
            }
        }
    }

    /**
     * Sends the common CROP action. outputX and outputY go out only as the aspect ratio; no
     * pixel-size extras are set. Because return-data is false, the cropped JPEG is written to
     * outUri, which the caller reads in onActivityResult for requestCode. Any exception, such as
     * no activity handling the action, ends in a toast.
     */
    public static void cropImageForResult(Activity activity,
            Uri uri, Uri outUri, int outputX, int outputY, int requestCode) {
        try {
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", outputX);
            intent.putExtra("aspectY", outputY);
            intent.putExtra("scale", true);
            // Runs before startActivityForResult so that whatever it adds to the intent for outUri
            // is already there when the crop activity launches.
            FileUtils.grantCropUriPermission(activity, outUri, intent);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ToastUtils.showMessageResId(R.string.no_app_perform_find);
        }
    }

    /**
     * A null context makes this a no-op. The resource id and paid flag go out as extras for the
     * target class.
     */
    public static void startResourceActivity(Context context, Class<?> clazz, int resourceId, boolean isPaid) {
        if (context != null) {
            Intent intent = new Intent(context, clazz);
            intent.putExtra("resourceId", resourceId);
            intent.putExtra("isPaid", isPaid);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * The "current_tab_name" extra is set only for wallpaper, so otherwise MainActivity opens on
     * its own default tab. Launch failures are swallowed.
     */
    public static void startThemeMainActivity(Activity activity, boolean isWallpaper) {
        if (activity != null) {
            try {
                Intent intent = new Intent(activity, MainActivity.class);
                if (isWallpaper) {
                    intent.putExtra("current_tab_name", "wallpaper");
                }
                activity.startActivity(intent);
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    Log.e("Utilities", "startThemeMainActivity error" + e);
                }
            }
        }
    }

    /**
     * Hides the view when a three-button-height navigation bar is present and shows it otherwise.
     */
    public static void updateNavigationBarVisibility(View view, Context context) {
        view.setVisibility(hasOnScreenNavigationBar(context) ? View.GONE : View.VISIBLE);
    }

    /**
     * Calls AssetManager's non-public addAssetPath by reflection so the APK's resources become
     * visible through assetManager. Every reflective failure is ignored. The manager then simply
     * lacks the APK, and later identifier lookups return 0.
     */
    public static void addAssetPathToManager(String apkPath, Object assetManager) {
        try {
            Method addAssetPathMethod = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPathMethod.invoke(assetManager, apkPath);
        } catch (IllegalAccessException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        }
    }

    /**
     * Upper-cases only the first character, using the default locale, and leaves the rest
     * untouched. For example, "theme" becomes "Theme" and "aBC" becomes "ABC". Null and empty
     * strings come back as they are.
     */
    public static String capitalize(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        String firstLetter;
        String remainingLetters;
        if (string.length() > 1) {
            firstLetter = string.substring(0, 1).toUpperCase();
            remainingLetters = string.substring(1, string.length());
        } else {
            firstLetter = string.toUpperCase();
            remainingLetters = "";
        }
        return firstLetter + remainingLetters;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 10dp at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Uses reflection on three private InputMethodManager fields and nulls any that hold a View
     * whose context is destContext. This lets that context be collected once it is gone. A field
     * that is missing or inaccessible throws, and the loop quietly moves on to the next field.
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object objGetter = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = inputMethodManager.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                objGetter = f.get(inputMethodManager);
                if (objGetter instanceof View) {
                    View getter_view = (View) objGetter;
                    Context get_context = getter_view.getContext();

                    // The first view belonging to a different context ends the whole loop. For
                    // example, if mCurRootView belongs to another activity, mServedView and
                    // mNextServedView are never examined.
                    if (get_context != destContext) {
                        if (DebugConfig.DEBUG) {
                            Log.d("InputMethodManagerLeak", "fixInputMethodManagerLeak break, " +
                                    "context is not suitable, get_context=" + get_context + " dest_context=" + destContext);
                        }
                        break;
                    }

                    // The field is cleared only when its view's context is the very same object as
                    // destContext.
                    f.set(inputMethodManager, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Returns "" when neither theme folder exists. When both exist, product/theme/ wins.
     */
    public static String getSystemThemeConfigPath() {
        String result = "";

        if (FileUtils.exists("product/theme/")) {
            result = "product/theme/itel_system_theme_cfg.xml";
        } else if (FileUtils.exists("system/theme/")) {
            result = "system/theme/itel_system_theme_cfg.xml";
        }
        return result;
    }

    /**
     * Follows the same folder precedence as getSystemThemeConfigPath, but points at the default
     * theme APK inside it.
     */
    public static String getDefaultThemeApkPath() {
        String result = "";

        if (FileUtils.exists("product/theme/")) {
            result = "product/theme/ItelTheme/ItelTheme.apk";
        } else if (FileUtils.exists("system/theme/")) {
            result = "system/theme/ItelTheme/ItelTheme.apk";
        }
        return result;
    }

    /**
     * Starts from the generic config path and replaces it with a country-specific one only when
     * the country code is known and that file exists. A null context yields "".
     */
    public static String getThemeConfigPath(Context context) {
        if (context == null) {
            return "";
        }

        // The country code must be loaded before ThemeConfig.countryCode is tested below.
        Utilities.initCountryCode();
        String systemThemeCfg = Utilities.getSystemThemeConfigPath();
        String tempPath = "";
        if (!TextUtils.isEmpty(ThemeConfig.countryCode)) {
            if (FileUtils.exists("product/theme/")) {
                tempPath = context.getString(R.string.product_theme_config_path, ThemeConfig.countryCode);
            } else if (FileUtils.exists("system/theme/")) {
                tempPath = context.getString(R.string.default_theme_config_path, ThemeConfig.countryCode);
            }

            if (FileUtils.exists(tempPath)) {
                systemThemeCfg = tempPath;
            }
        }
        return systemThemeCfg;
    }

    /**
     * The result is memoised in ThemeConfig.defaultThemePath. Only a non-empty cached value
     * short-circuits, so an empty result is worked out again on the next call.
     */
    public static String getDefaultThemePath(Context context) {
        if (context == null) {
            return "";
        }
        if (!TextUtils.isEmpty(ThemeConfig.defaultThemePath)) {
            return ThemeConfig.defaultThemePath;
        }
        String tempPath = "";
        Utilities.initCountryCode();
        String defaultThemePath = Utilities.getDefaultThemeApkPath();
        if (!TextUtils.isEmpty(ThemeConfig.countryCode)) {
            if (FileUtils.exists("product/theme/")) {
                // Both placeholders of the path format are filled with the same country code.
                tempPath = context.getString(R.string.product_theme_path,
                        ThemeConfig.countryCode, ThemeConfig.countryCode);
            } else if (FileUtils.exists("system/theme/")) {
                tempPath = context.getString(R.string.default_theme_path,
                        ThemeConfig.countryCode, ThemeConfig.countryCode);
            }

            if (FileUtils.exists(tempPath)) {
                defaultThemePath = tempPath;
            }
        }
        // Stored even when the path is empty, and the early return above skips an empty value, so
        // empty results are never reused.
        ThemeConfig.defaultThemePath = defaultThemePath;
        if (DebugConfig.DEBUG) {
            Log.d("Utilities", "getDefaultThemePath path =" + defaultThemePath);
        }
        return defaultThemePath;
    }

    /**
     * Builds standalone Resources over the APK from a fresh AssetManager, using the caller's
     * display metrics and configuration so density-specific drawables resolve as they do in the
     * app. Returns null on a missing drawable, a failed decode or any exception.
     */
    public static Bitmap loadBitmapFromApk(Context context,
            String apkPath, String packageName, String imageName) {
        try {
            Class<AssetManager> assetsCls = AssetManager.class;
            // Reflective creation uses AssetManager's no-argument constructor, giving a manager
            // with no asset paths until the APK is added next.
            AssetManager assetsManager = assetsCls.newInstance();
            Utilities.addAssetPathToManager(apkPath, assetsManager);

            Resources superRes = context.getResources();
            Resources resources = new Resources(assetsManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
            int resId = 0;
            // For system theme APKs with a country code, a suffixed drawable is tried first. For
            // example, imageName "wallpaper" with code "NG" looks up "wallpaper_ng", and the
            // lookup falls back to the plain name when that id is 0.
            if (isSystemThemePath(apkPath) && !TextUtils.isEmpty(ThemeConfig.countryCode)) {
                resId = resources.getIdentifier(imageName + "_" + ThemeConfig.countryCode.toLowerCase(), "drawable", packageName);
            }
            if (resId == 0) {
                resId = resources.getIdentifier(imageName, "drawable", packageName);
            }
            if (resId == 0) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
            if (null != bitmap) {
                return bitmap;
            }
        } catch (Exception ex) {
            return null;
        }
        return null;
    }

    /**
     * Same lookup order as loadBitmapFromApk, but on resources the caller already has. apkPath
     * only decides whether the country-suffixed name is tried.
     */
    public static Bitmap loadBitmapFromResources(Resources resources, String apkPath, String packageName, String imageName) {
        try {
            int resId = 0;
            if (isSystemThemePath(apkPath) && !TextUtils.isEmpty(ThemeConfig.countryCode)) {
                resId = resources.getIdentifier(imageName + "_" + ThemeConfig.countryCode.toLowerCase(), "drawable", packageName);
            }
            if (resId == 0) {
                resId = resources.getIdentifier(imageName, "drawable", packageName);
            }
            if (resId == 0) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
            if (null != bitmap) {
                return bitmap;
            }
        } catch (Exception ex) {
            return null;
        }
        return null;
    }

    /**
     * Keys starting with either paid prefix carry the theme name after the first '$'. For example,
     * "paid_theme_12$Ocean" gives "Ocean". A paid key without '$' gives "", other string keys come
     * back whole, and non-string data gives "".
     */
    public static String getThemeNameFromTask(DownloadInfo task) {
        Serializable data = task.getData();
        if (data instanceof String) {
            String key = (String) data;
            if (key.startsWith("trial_paid_theme") || key.startsWith("paid_theme")) {
                int moneyIndex = key.indexOf("$");
                // Both prefixes begin with a letter, so an index of 0 cannot occur, and this check
                // in practice catches a missing '$' (-1).
                if (moneyIndex <= 0) {
                    return "";
                }
                key = key.substring(moneyIndex + 1, key.length());
            }
            return key;
        }
        return "";
    }

    /**
     * Looks up the framework's navigation_bar_height dimen by name. If the platform lacks it, the
     * id is 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getNavigationBarHeight(Resources resources) {
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static PackageManager getAppPackageManager(Context context) {
        return context.getApplicationContext().getPackageManager();
    }

    /**
     * The input is epoch milliseconds as a string. It is formatted as yyyy-MM-dd in the device's
     * default time zone, and the English locale keeps the digits Latin. Empty or non-numeric input
     * gives "".
     */
    public static String formatPublishTime(String time) {
        String result = "";
        if (TextUtils.isEmpty(time)) {
            return result;
        }
        try {
            long timeMills = Long.parseLong(time);
            Date date = new Date(timeMills);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            result = sdf.format(date);
        } catch (Exception e) {
            result = "";
            if (DebugConfig.DEBUG) {
                Log.d("Utilities", "getPublishTime error=" + e);
            }
        }
        return result;
    }

    /**
     * Tries Zip4jUtils first. If that yields nothing, it walks the archive with a ZipInputStream
     * to get entry order, while the ZipFile supplies each matched entry's data. All three streams
     * are closed in the finally block whichever branch returns.
     */
    public static Bitmap loadThemeImageFromZip(String path, String imageName) {
        Bitmap bitmap = null;
        ZipFile zipFile = null;
        ZipInputStream zipInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        InputStream inputStream = null;
        try {
            bitmap = Zip4jUtils.getThemeImageFromZip(path, imageName);
            if (null != bitmap) {
                return bitmap;
            }
            zipFile = FileUtils.openZipFile(path);
            if (null == zipFile) {
                return bitmap;
            }
            bufferedInputStream = new BufferedInputStream(new FileInputStream(path));
            zipInputStream = new ZipInputStream(bufferedInputStream);
            ZipEntry zipEntry = null;
            String entryName = null;
            // Entries are visited in archive order, so which match wins, or whether the manifest
            // stops the search first, depends on how the archive was written.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    continue;
                }
                entryName = zipEntry.getName();
                // A substring match that needs a separator before the name. "preview.png" matches
                // "res/preview.png" but not a root-level "preview.png". Only the first match is
                // decoded, and a null decode is returned as null without checking further entries.
                if (entryName.contains(File.separator + imageName)) {
                    try {
                        inputStream = zipFile.getInputStream(zipEntry);
                        if (null != inputStream) {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        }
                    } catch (Exception e1) {
                        if (DebugConfig.DEBUG) {
                            Log.e("Utilities", "getThemeImageFromZip e1=" + e1);
                        }
                        // keep looking at the remaining entries
                        continue;
                    } finally {
                        FileUtils.closeQuietly(inputStream);
                    }
                    return bitmap;
                } else if (entryName.contains("AndroidManifest.xml")) {
                    return bitmap;
                }
            }
        } catch (Exception e) {
            // Any zip or I/O error gives null, even when a bitmap was already partly obtained.
            if (DebugConfig.DEBUG) {
                Log.e("Utilities", "zip-parse-Exception--");
            }
            return null;
        } finally {
            FileUtils.closeQuietly(zipInputStream);
            FileUtils.closeQuietly(bufferedInputStream);
            FileUtils.closeQuietly(zipFile);
        }
        return bitmap;
    }

    /**
     * Returns false only for special models and files whose base name is exactly "01" or
     * "wallpaper_01", whatever the extension. A name with no dot makes substring throw, and that
     * path ends in true.
     */
    public static boolean isSpecialWallpaper(boolean isSpecialModel, File file) {
        if (!isSpecialModel) {
            return true;
        }
        try {
            String fileName = file.getName();
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
            if (DebugConfig.DEBUG) {
                Log.d("Utilities", "isSpecialWallpaper name  >>  " + fileName);
            }
            return !("01".equals(fileName)
                    || "wallpaper_01".equals(fileName));
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("Utilities", "isSpecialWallpaper error" + e);
            }
        }
        return true;
    }

    /**
     * Builds the list in four groups and in this order: the installed default theme, system
     * wallpapers, the external wallpaper folder and the wallpaper cache folder.
     */
    public static ArrayList<OnlineWallpaper> getWallpaperList(Context context) {
        ArrayList<OnlineWallpaper> wallpapers = new ArrayList<OnlineWallpaper>();
        boolean isSystemApp = false;
        String systemWallpaperPath = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int flag_system = packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM;
            int flag_system_update = packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
            // Counts as a system app only when FLAG_SYSTEM is set and the app has not been
            // updated, the same test as isPreinstalledSystemApp.
            if (flag_system != 0 && flag_system_update == 0) {
                isSystemApp = true;
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("ThemeInit", "e=" + e);
            }
        }

        // Non-system installs copy the bundled DefaultTheme.apk asset into the files directory
        // when it is absent. The entry added below, however, is the path from
        // getInstalledThemeApkPath, and only if that file exists.
        if (!isSystemApp && !ThemeConfig.skipDefaultTheme) {
            String installedThemePath = FileUtils.getInstalledThemeApkPath(context);
            if (!FileUtils.exists(installedThemePath)) {
                String defaultThemePath = context.getFilesDir().getPath() + File.separator + "ItelTheme.apk";
                if (!FileUtils.exists(defaultThemePath)) {
                    FileUtils.copyAssetFile(context, "DefaultTheme.apk", defaultThemePath);
                }
                FileUtils.makeWorldReadable(context, defaultThemePath);
            }
            if (FileUtils.exists(installedThemePath)) {
                OnlineWallpaper info = new OnlineWallpaper();
                info.setRank(ThemeConfig.defaultWallpaperRank);
                info.setTitle(installedThemePath);
                wallpapers.add(info);
            }
        }

        // Prefers the product wallpaper folder over the system one. The path stays "" when neither
        // exists, and the block below is then skipped.
        if (FileUtils.exists("product/theme/wallpaper")) {
            systemWallpaperPath = "product/theme/wallpaper";
        } else if (FileUtils.exists("system/theme/wallpaper")) {
            systemWallpaperPath = "system/theme/wallpaper";
        }

        if (FileUtils.exists(systemWallpaperPath)) {
            Utilities.initCountryCode();
            // A country subfolder replaces the base folder only when it exists, so its files are
            // used instead of the generic ones, not alongside them.
            if (!TextUtils.isEmpty(ThemeConfig.countryCode)) {
                String tempPath = systemWallpaperPath + File.separator + ThemeConfig.countryCode;
                boolean isCountryPathExist = FileUtils.exists(tempPath);
                if (DebugConfig.DEBUG) {
                    Log.d("Utilities", "country_path exist =" + isCountryPathExist);
                }
                if (isCountryPathExist) {
                    systemWallpaperPath = tempPath;
                }
            }

            File systemWallpaperDir = new File(systemWallpaperPath);
            File[] systemWallpaperArray = systemWallpaperDir.listFiles();
            if (null != systemWallpaperArray && systemWallpaperArray.length > 0) {
                List<File> systemwallpaperList = Arrays.asList(systemWallpaperArray);
                if (null != systemwallpaperList) {
                    // Directories sort before files, and otherwise names compare with
                    // case-sensitive String.compareTo. For example, "10.jpg" comes before "2.jpg".
                    Collections.sort(systemwallpaperList, new Comparator<File>() {

                        @Override
                        public int compare(File lhs, File rhs) {
                            if (lhs.isDirectory() && rhs.isFile()) {
                                return -1;
                            } else if (lhs.isFile() && rhs.isDirectory()) {
                                return 1;
                            }
                            return lhs.getName().compareTo(rhs.getName());
                        }

                    });

                    String model = EnvironmentUtil.getModel();
                    String[] excludedModels = context.getResources().getStringArray(R.array.excluded_phone_models);
                    List<String> list = Arrays.asList(excludedModels);
                    // A device model listed in the resource array marks a special model, which
                    // drops the "01" wallpapers through isSpecialWallpaper.
                    boolean isSpecialModel = list.contains(model);

                    for (File file : systemwallpaperList) {
                        if (file.isFile()) {
                            String curPath = file.getPath();
                            if (FileUtils.isImageFile(curPath)) {
                                if (isSpecialWallpaper(isSpecialModel, file)) {
                                    OnlineWallpaper info = new OnlineWallpaper();
                                    info.setRank(ThemeConfig.defaultWallpaperRank);
                                    info.setTitle(curPath);
                                    wallpapers.add(info);
                                }
                            }
                        }
                    }
                }
            }
        }

        // External wallpapers are added in listFiles order, without sorting, and carry
        // themeWallpaperRank instead of the default rank.
        String externalWallpaperFilePath = ThemePathUtils.getExternalWallpaperDir();
        if (FileUtils.exists(externalWallpaperFilePath)) {
            File externalDir = new File(externalWallpaperFilePath);
            File[] file_list = externalDir.listFiles();
            if (null != file_list && file_list.length > 0) {
                for (File file : file_list) {
                    if (file.isFile()) {
                        String curPath = file.getPath();
                        if (FileUtils.isImageFile(curPath)) {
                            OnlineWallpaper info = new OnlineWallpaper();
                            info.setRank(ThemeConfig.themeWallpaperRank);
                            info.setTitle(curPath);
                            wallpapers.add(info);
                        }
                    }
                }
            }
        }

        // Cache-folder wallpapers get no rank set, so they keep OnlineWallpaper's default rank.
        File wallpaperHiddenDir = new File(ThemePathUtils.getWallpaperCacheDir());
        File[] file_list = wallpaperHiddenDir.listFiles();
        if (null != file_list && file_list.length > 0) {
            for (File file : file_list) {
                if (file.isFile()) {
                    String curPath = file.getPath();
                    if (FileUtils.isImageFile(curPath)) {
                        OnlineWallpaper info = new OnlineWallpaper();
                        info.setTitle(curPath);
                        wallpapers.add(info);
                    }
                }
            }
        }
        return wallpapers;
    }

    /**
     * The first call decides, and every later call returns the cached value whichever context it
     * passes. The framework's config_showNavigationBar, overridden by the main-keys property, is
     * used when it exists; otherwise a device without a permanent menu key counts as having a bar.
     */
    public static Boolean hasNavigationBar(Context context) {
        if (sNavBarShownCache != null) {
            return sNavBarShownCache;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNav = resources.getBoolean(id);
            if ("1".equals(sMainKeysProperty)) {
                hasNav = false;
            } else if ("0".equals(sMainKeysProperty)) {
                hasNav = true;
            }

            sNavBarShownCache = hasNav;
        } else {
            boolean hasNav = !ViewConfiguration.get(context).hasPermanentMenuKey();
            sNavBarShownCache = hasNav;
        }
        return sNavBarShownCache;
    }

    /**
     * Fills ThemeConfig.countryCode only when it is empty, first from the OOBE country property
     * and then from the global "current_set" setting. If both are empty, the code stays empty and
     * the next call tries again.
     */
    public static void initCountryCode() {
        if (TextUtils.isEmpty(ThemeConfig.countryCode)) {
            ThemeConfig.countryCode = SystemPropertiesUtil.getProperty("persist.sys.oobe_country");
            if (TextUtils.isEmpty(ThemeConfig.countryCode)) {
                if (null != ThemeManager.getContext()) {
                    try {
                        ThemeConfig.countryCode = Settings.Global.getString(ThemeManager.getContext().getContentResolver(),
                                "current_set");
                    } catch (Throwable t) {
                        if (DebugConfig.DEBUG) {
                            Log.d("Utilities", "get current_set error =" + t);
                        }
                    }
                }
            }
        }
        if (DebugConfig.DEBUG) {
            Log.d("Utilities", "COUNTRY_CODE =" + ThemeConfig.countryCode);
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        // Alive means non-null, not finishing and not yet destroyed. A finishing activity already
        // counts as gone.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * Accepts one or more ASCII letters, digits or spaces. For example, "" gives false, "é" gives
     * false, and null throws a NullPointerException.
     */
    public static boolean isAlphanumeric(String str) {
        return str.matches("^[a-z0-9A-Z ]+$");
    }

    /**
     * True only when both device_provisioned and user_setup_complete read 0, meaning setup is not
     * yet done. Missing settings default to 1, so they count as complete.
     */
    public static boolean isOobe(Context context) {
        if (context != null) {
            int flag01 = 1;
            int flag02 = 1;
            try {
                flag01 = Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
                flag02 = Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 1);
                if (DebugConfig.DEBUG) {
                    Log.d("WallpaperApply", "falg01 = " + "\n"
                            + flag01 + " ..." + "falg02 =" + flag02);
                }
                if (flag01 == 0 && flag02 == 0) {
                    return true;
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    Log.e("WallpaperApply", "isOobe error" + e);
                }
            }
        }
        return false;
    }

    /**
     * Uses the same height threshold as hasOnScreenNavigationBar but skips the hasNavigationBar
     * check.
     */
    public static boolean isThreeButtonNavigationBar(Context context) {
        Resources resources = context.getResources();
        return getNavigationBarHeight(resources) >= resources.getDimensionPixelSize(R.dimen.three_button_navigation_bar_height);
    }

    /**
     * Tests only FLAG_SYSTEM, so an updated system app also gives true, unlike
     * isPreinstalledSystemApp. An unknown package gives false.
     */
    public static boolean isSystemApp(String pkgName, Context context) {
        int flag = 0;
        try {
            flag = getAppPackageManager(context).getPackageInfo(pkgName, 0).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM;
            if (DebugConfig.DEBUG) {
                Log.d("Utilities", "isSystemApp pkgName =" + pkgName);
            }
        } catch (Exception e) {
            flag = 0;
            if (DebugConfig.DEBUG) {
                Log.d("Utilities", "isSystemApp error =" + e);
            }
            return false;
        }
        return flag != 0;
    }

    /**
     * True only for a system app that has not been updated. Only NameNotFoundException is caught
     * here.
     */
    public static boolean isPreinstalledSystemApp(String pkgName, Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            int flag_system = packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM;
            int flag_system_update = packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;

            if (DebugConfig.DEBUG) {
                Log.d("ThemeInit", "flag_system=" + flag_system + "flag_system_update=" + flag_system_update);
            }

            if (flag_system != 0 && flag_system_update == 0) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (DebugConfig.DEBUG) {
                Log.e("ThemeInit", "e=" + e);
            }
        }
        return false;
    }

    /**
     * A plain substring test, so any path containing either folder name counts, wherever in the
     * path it appears.
     */
    public static boolean isSystemThemePath(String path) {
        return !TextUtils.isEmpty(path)
            && (path.contains("system/theme/") || path.contains("product/theme/"));
    }
}
