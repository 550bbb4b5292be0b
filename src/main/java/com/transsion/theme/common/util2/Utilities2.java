/*
 * Static helpers for a theme and wallpaper app. They find preinstalled theme and wallpaper files
 * on device partitions, build theme and wallpaper lists from those partitions and from app
 * storage, and read images out of theme packages. They also answer questions about the navigation
 * bar and device setup state. Several lookups cache their results in static fields so each is
 * worked out at most once per process while it succeeds: the product theme root, the country code
 * and the default theme path in BuildFlags, and the whitelist and navigation-bar flag here.
 * getProductThemeRoot and initCountryCode feed getDefaultThemePath, loadBitmapFromTheme and
 * getWallpaperList, which join the root with the country code to prefer country-specific content.
 * loadWhitelist must run before isInWhitelist can return true.
 */
package com.transsion.theme.common.util2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.transsion.itel.launcher.R;
import com.transsion.theme.MainActivity;
import com.transsion.theme.ProductThemeLoader;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.SystemPropertiesUtil;
import com.transsion.theme.theme.model.ThemeBean;
import com.transsion.theme.wallpaper.model.WallpaperItem;
import com.transsion.uiengine.theme.plugin.XThemeImpl;
import com.transsion.uiengine.theme.utils.Zip4jUtils;
import com.transsion.widgetslib.util.DensityUtils;

import app.launcher.util.FoldableScreenUtils;
import app.util.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Utilities2 {

    /**
     * Read once when the class loads and only consulted by hasNavigationBar, so a later change to
     * the property is not seen in this process.
     */
    private static String mainKeysProp = SystemPropertiesUtil.getProperty("qemu.hw.mainkeys");
    public static final int ZERO = 0;
    /**
     * Package names filled by loadWhitelist and read by isInWhitelist; it stays empty until
     * loadWhitelist runs, so every lookup before that returns false.
     */
    private static final ArrayList<String> whitelist = new ArrayList<>();
    /**
     * Set after the first loadWhitelist attempt even when the file was missing or unreadable, so
     * the file is never read a second time.
     */
    private static boolean whitelistLoaded;
    /**
     * Remembers the whitelist file that was found; it stays null when neither candidate file
     * exists.
     */
    private static String whitelistPath;
    /**
     * Boxed so that null can mean not yet computed; hasNavigationBar fills it on its first call
     * and returns it from then on.
     */
    private static Boolean hasNavBar;

    /**
     * True only when the device reports a navigation bar and the framework bar height is at least
     * the app's three-button threshold dimension; the Boolean from hasNavigationBar is
     * auto-unboxed here.
     */
    public static boolean isThreeButtonNavVisible(Context context) {
        Resources resources = context.getResources();
        return hasNavigationBar(context) && getNavigationBarHeight(resources) >= resources.getDimensionPixelSize(R.dimen.three_button_navigation_bar_height);
    }

    /**
     * trialFreeTime is a millisecond timestamp string, and the trial times out once more than
     * 3600000 ms (one hour) has passed: current 10000000 with trial 6000000 gives a gap of
     * 4000000, so true. A null string gives false, and a non-numeric string makes Long.parseLong
     * throw NumberFormatException to the caller.
     */
    public static boolean isTrialDownloadTimeout(long currentTime, String trialFreeTime) {
        boolean isTrialDownLoadTimeOut = false;
        if (trialFreeTime != null) {
            long tryFreeTime = Long.parseLong(trialFreeTime);
            long surplusTime = currentTime - tryFreeTime;
            if (DebugConfig.debugLogEnabled) {
                Log.d("Utilities", "isTrialDlTimeOut gap=" + surplusTime);
            }
            if (surplusTime > 3600000) {
                isTrialDownLoadTimeOut = true;
            }
        }
        return isTrialDownLoadTimeOut;
    }

    /**
     * Matches on the package name only, so every class of a whitelisted package counts. A null
     * component, an empty package name or a not-yet-loaded list all give false.
     */
    public static boolean isInWhitelist(ComponentName component) {
        boolean isInWhiteList = false;
        if (!whitelist.isEmpty() && component != null) {
            String packageName = component.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                isInWhiteList = whitelist.contains(packageName);
            }
        }
        return isInWhiteList;
    }

    /**
     * Builds a crop intent with read access to the source image; return-data is false, so the
     * cropped JPEG arrives through the destination URI and not in the result intent.
     */
    public static void startCropActivity(Activity activity, Uri imageUri, Uri destination, int aspectX, int aspectY, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction("com.android.camera.action.CROP");
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("scale", true);
            // The destination is handed to FileUtil together with the intent before it is stored
            // as the output extra.
            FileUtil.grantIntentUriPermissions(activity, destination, intent);
            intent.putExtra("output", destination);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ThemeUtils.showToastByCode(R.string.no_app_perform_find);
        }
    }

    /**
     * A null context makes this a no-op; SINGLE_TOP reuses the detail activity when it is already
     * on top, so it gets the new extras through onNewIntent.
     */
    public static void startDetailActivity(Context context, Class<?> cls, int resourceId, boolean isPaid) {
        if (context != null) {
            Intent intent = new Intent(context, cls);
            intent.putExtra("resourceId", resourceId);
            intent.putExtra("isPaid", isPaid);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * The extra only selects the wallpaper tab; without it the main activity opens on its own
     * default tab. Launch failures are logged only when debug logging is on.
     */
    public static void startMainActivity(Activity activity, boolean isWallpaper) {
        try {
            Intent intent = new Intent(activity, MainActivity.class);
            if (isWallpaper) {
                intent.putExtra("current_tab_name", "wallpaper");
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("startThemeMainActivity error", e, "Utilities");
            }
        }
    }

    /**
     * The given view is hidden while three-button navigation is visible and shown in every other
     * case.
     */
    public static void setNavBarVisibility(View view, Context context) {
        view.setVisibility(isThreeButtonNavVisible(context) ? View.GONE : View.VISIBLE);
    }

    // Calls the hidden AssetManager.addAssetPath through reflection
    public static void addAssetPath(String apkPath, Object assetManager) {
        // Every reflection failure is swallowed, so a failed call leaves the AssetManager without
        // the path and later getIdentifier lookups on it return 0.
        try {
            AssetManager.class.getDeclaredMethod("addAssetPath", new Class[]{String.class}).invoke(assetManager, new Object[]{apkPath});
        } catch (IllegalAccessException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalArgumentException ignored) {
        } catch (InvocationTargetException ignored) {
        }
    }

    /**
     * Uppercases only the first character with the default locale, so "theme" becomes "Theme" and
     * a single "a" becomes "A"; null or empty input comes back unchanged.
     */
    public static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        if (str.length() > 1) {
            return str.substring(0, 1).toUpperCase() + str.substring(1);
        }
        return str.toUpperCase();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: density 1.5
        // with 3 dp gives 4.5 + 0.5 = 5.
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5F);
    }

    // Clears views held by InputMethodManager that still reference the given context
    public static void fixInputMethodManagerLeak(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The three fields are checked in this order; a field that is null or not a View is
            // skipped and the next name is tried.
            String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
            Field f = null;
            Object obj_get = null;
            for (String param : arr) {
                try {
                    f = imm.getClass().getDeclaredField(param);
                    if (!f.isAccessible()) {
                        f.setAccessible(true);
                    }
                    obj_get = f.get(imm);
                    if (obj_get instanceof View) {
                        View v_get = (View) obj_get;
                        // Only a View created from the same context is cleared; the first View
                        // that belongs to another context ends the whole method, so any later
                        // fields are left alone.
                        if (v_get.getContext() == context) {
                            f.set(imm, null);
                        } else if (DebugConfig.debugLogEnabled) {
                            Log.d("InputMethodManagerLeak", "fixInputMethodManagerLeak break, context is not suitable, get_context=" + v_get.getContext() + " dest_context=" + context);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        continue;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * The result is cached in BuildFlags.manufacturer, and once that is non-empty it is returned
     * without touching the file system. An empty result is stored too, so the search runs again on
     * the next call. A null context gives "".
     */
    public static String getDefaultThemePath(Context context) {
        String result = "";
        if (context != null) {
            if (!TextUtils.isEmpty(BuildFlags.manufacturer)) {
                return BuildFlags.manufacturer;
            }
            // The country code must be loaded before the country-specific path below can be built
            // from it.
            initCountryCode();
            String originalResult = getProductThemeRoot();
            boolean exist = FileUtil.pathExists(originalResult);
            if (exist) {
                // The fixed APK path beneath the root is set whenever the root exists; the APK
                // file itself is not checked.
                result = originalResult + File.separator + "ItelTheme/ItelTheme.apk";
            }

            if (!TextUtils.isEmpty(BuildFlags.brand)) {
                String oldPath = getProductThemeRoot();
                String path = "";
                if (FileUtil.pathExists(oldPath)) {
                    // The string resource is formatted with the root and then the country code
                    // twice; this path replaces the default only when it exists.
                    path = context.getString(R.string.product_theme_path, oldPath, BuildFlags.brand, BuildFlags.brand);
                }
                if (FileUtil.pathExists(path)) {
                    result = path;
                }
            }
            BuildFlags.manufacturer = result;
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugConcat("getDefaultThemePath path =", result, "Utilities");
            }
            return result;
        }
        return "";
    }

    /**
     * Builds a separate Resources over the theme package, using the app's own display metrics and
     * configuration so density and locale qualifiers resolve the same way as in the app.
     */
    public static Bitmap loadBitmapFromTheme(Context context, String themePath, String packageName, String resourceName) {
        Bitmap bitmap = null;
        try {
            AssetManager asset_manager = AssetManager.class.newInstance();
            addAssetPath(themePath, asset_manager);
            Resources theme_res = new Resources(asset_manager, context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
            int rid = 0;
            // For themes under the product theme root with a country code set, a country-suffixed
            // name is tried first: resourceName "bg" with code "AB" looks up "bg_ab". The plain
            // name is the fallback.
            if (isInProductThemeRoot(themePath) && !TextUtils.isEmpty(BuildFlags.brand)) {
                rid = theme_res.getIdentifier(resourceName + "_" + BuildFlags.brand.toLowerCase(), "drawable", packageName);
            }
            if (rid == 0) {
                rid = theme_res.getIdentifier(resourceName, "drawable", packageName);
            }
            if (rid == 0) {
                // Null is returned when neither name resolves, and also when any exception is
                // thrown while loading.
                return null;
            }
            bitmap = BitmapFactory.decodeResource(theme_res, rid);
            return bitmap;
        } catch (Exception ignored) {

        }
        return bitmap;
    }

    // Paid and trial tags carry the theme name after '$'
    public static String getThemeNameFromTag(com.lzy.okserver.download.DownloadInfo themeTag) {
        // For paid or trial tags the text after the first '$' is returned, so "paid_theme$Ocean"
        // gives "Ocean". A paid tag with no '$', or with '$' as its first character, gives "". Any
        // other String tag is returned whole, and non-String data gives "".
        Serializable tag = themeTag.getData();
        if (tag instanceof String) {
            String tagStr = (String) tag;
            boolean isTrial = tagStr.startsWith("trial_paid_theme");
            boolean isPaid = tagStr.startsWith("paid_theme");
            if (isTrial || isPaid) {
                int index = tagStr.indexOf("$");
                if (index > 0) {
                    return tagStr.substring(index + 1, tagStr.length());
                }
            } else {
                return tagStr;
            }
        }
        return "";
    }

    /**
     * Needs API 30 for WindowMetrics. Returns -1 outside device setup, when the metrics or insets
     * are null, or on any error.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public static int getNavBarHeightOobe(Context context) {
        int result = -1;
        try {
            Insets insets;
            if (isOobe(context)) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                WindowMetrics windowMetrics = windowManager.getMaximumWindowMetrics();
                if (windowMetrics != null) {
                    WindowInsets windowInsets = windowMetrics.getWindowInsets();
                    if (windowInsets != null) {
                        // Insets are read while ignoring visibility, so a hidden bar still reports
                        // its size; the height is the absolute bottom-minus-top difference, e.g.
                        // bottom 48 and top 0 gives 48.
                        insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars());
                        Log.d("getNavBarHeightWhenOOBE", " get Height:insets:" + insets);
                        result = Math.abs(insets.bottom - insets.top);
                    } else {
                        Log.d("getNavBarHeightWhenOOBE", " get Height fail cause of  windowInsets is null ");
                    }
                } else {
                    Log.d("getNavBarHeightWhenOOBE", " get Height fail cause of  windowMetrics is null ");
                }
                return result;
            }
        } catch (Throwable th) {
            Log.d("getNavBarHeightWhenOOBE", " get Height fail cause of error: " + th);
        }
        return result;
    }

    public static int getNavigationBarHeight(Resources res) {
        // Reads the framework dimension by name; if the identifier is missing, getIdentifier
        // returns 0 and getDimensionPixelSize throws Resources.NotFoundException to the caller.
        return res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"));
    }

    public static PackageManager getAppPackageManager(Context context) {
        // Always goes through the application context, so the caller's context type does not
        // matter.
        return context.getApplicationContext().getPackageManager();
    }

    /**
     * The root is cached in BuildFlags.model. While it is null, candidates are tried in order: the
     * partition property plus "/theme", then "product/theme", then "system/theme". If none exists
     * the field stays null, this returns null, and the search repeats on the next call.
     */
    public static String getProductThemeRoot() {
        String filePath;
        if (BuildFlags.model == null) {
            filePath = null;
            String root = SystemPropertiesUtil.getProperty("ro.product.theme_tran_partition");
            if (FileUtil.pathExists(root)) {
                filePath = root.trim() + File.separator + "theme";
            }
            if (FileUtil.pathExists(filePath)) {
                BuildFlags.model = filePath;
            } else {
                if (FileUtil.pathExists("product/theme")) {
                    BuildFlags.model = "product/theme";
                } else {
                    if (FileUtil.pathExists("system/theme")) {
                        BuildFlags.model = "system/theme";
                    }
                }
            }
        }
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugAppend(new StringBuilder("PRODUCT_THEME_ROOT_PATH ="), BuildFlags.model, "Utilities");
        }
        return BuildFlags.model;
    }

    /**
     * Parses epoch milliseconds and formats them as yyyy-MM-dd in the default time zone; the
     * English locale keeps the digits ASCII. "0" gives "1970-01-01" in UTC, and empty or
     * non-numeric input gives "".
     */
    public static String formatPublishTime(String timeStamp) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        try {
            Date date = new Date(Long.parseLong(timeStamp));
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugException("getPublishTime error=", e, "Utilities");
            }
            return "";
        }
    }

    public static int getRandomColorInt() {
        // DensityUtils supplies a color resource id, which is resolved through the application
        // context so the caller needs no context.
        int randomColorResId = DensityUtils.getRandomColor();
        return ThemeManager.getAppContext().getResources().getColor(randomColorResId);
    }

    public static Drawable getRandomColorDrawable() {
        int randomColorResId = DensityUtils.getRandomColor();
        int randomColor = ThemeManager.getAppContext().getResources().getColor(randomColorResId);
        ColorDrawable colorDrawable = new ColorDrawable(randomColor);
        return colorDrawable;
    }

    // Unless needAll is set, at most two downloaded and DIY themes are listed in total
    @WorkerThread
    public static ArrayList<ThemeBean> loadLocalThemes(Context context, boolean needAll) {
        // The result holds product themes from loadThemeList first, then downloaded .xth files
        // from the theme directory, then DIY .zth files.
        ArrayList<ThemeBean> themeList = new ArrayList<>();
        themeList.addAll(loadThemeList(context));
        ArrayList<ThemeBean> noDownloadLocalThemeList = new ArrayList<>();
        Context applicationContext = context.getApplicationContext();
        String usingFilePath = FileUtil.getThemeUsingFilePath(context);
        // The limit applies to the downloaded themes; with needAll the size can never reach
        // Integer.MAX_VALUE, so every matching file is listed.
        int maxItemNum = needAll ? Integer.MAX_VALUE : 2;
        ArrayList<ThemeBean> localThemeList = new ArrayList<>();
        File xthDir = new File(com.transsion.theme.theme.model.ThemeUtils.getThemeDir(applicationContext));
        if (xthDir.exists() && xthDir.isDirectory()) {
            File[] files = xthDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (!file.isDirectory() && file.getName().endsWith(".xth")) {
                        ThemeBean themeBean = new ThemeBean();
                        themeBean.setName(com.transsion.theme.theme.model.ThemeUtils.stripThemeSuffix(file.getName()));
                        themeBean.setPath(file.getPath());
                        themeBean.setThemeId(com.transsion.theme.theme.model.ThemeUtils.parseThemeVersion(file.getName()));
                        // The using flag comes from a substring match of the file name inside the
                        // stored in-use path, not from full path equality.
                        themeBean.setUsing(!TextUtils.isEmpty(usingFilePath) && usingFilePath.contains(file.getName()));
                        themeBean.setType(1);
                        localThemeList.add(themeBean);
                        if (localThemeList.size() == maxItemNum) {
                            break;
                        }
                    }
                }
            }
        }
        noDownloadLocalThemeList.addAll(localThemeList);
        // DIY themes fill what is left of the shared limit of two: one .xth file leaves room for
        // one .zth file, and two .xth files skip the DIY scan unless needAll is set.
        int zthNum = 2 - localThemeList.size();
        if (zthNum > 0 || needAll) {
            ArrayList<ThemeBean> diyThemeList = new ArrayList<>();
            File diyDir = new File(com.transsion.theme.theme.model.ThemeUtils.getDiyDir(applicationContext));
            if (diyDir.exists() && diyDir.isDirectory()) {
                File[] files = diyDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File diyFile : files) {
                        if (!diyFile.isDirectory() && diyFile.getName().endsWith(".zth")) {
                            ThemeBean diyThemeBean = new ThemeBean();
                            diyThemeBean.setName(com.transsion.theme.theme.model.ThemeUtils.stripThemeSuffix(diyFile.getName()));
                            diyThemeBean.setPath(diyFile.getPath());
                            diyThemeBean.setThemeId(com.transsion.theme.theme.model.ThemeUtils.parseThemeVersion(diyFile.getName()));
                            diyThemeBean.setUsing(!TextUtils.isEmpty(usingFilePath) && usingFilePath.contains(diyFile.getName()));
                            diyThemeBean.setDiyTheme(true);
                            diyThemeBean.setType(1);
                            diyThemeList.add(diyThemeBean);
                            // With needAll the target is Integer.MAX_VALUE, which is never
                            // reached, so all DIY files are added; otherwise the loop stops at
                            // zthNum. listFiles gives no fixed order, so which files are taken can
                            // vary.
                            if (diyThemeList.size() == (needAll ? Integer.MAX_VALUE : zthNum)) {
                                break;
                            }
                        }
                    }
                }
            }
            noDownloadLocalThemeList.addAll(diyThemeList);
        }
        themeList.addAll(noDownloadLocalThemeList);
        return themeList;
    }

    /**
     * Zip4jUtils is tried first. If it returns null, entries are walked in order through a
     * ZipInputStream, and the matching entry is read by random access through the ZipFile that was
     * opened separately.
     */
    public static Bitmap loadThemeImageFromZip(String filePath, String fileName) {
        Bitmap bitmap = null;
        ZipInputStream in = null;
        BufferedInputStream br = null;
        InputStream is = null;
        ZipFile zf = null;
        try {
            bitmap = Zip4jUtils.getThemeImageFromZip(filePath, fileName);
            if (bitmap == null) {
                zf = FileUtil.openZipFile(filePath);
                if (zf == null) {
                    // No stream has been opened yet on this path, so the method falls through and
                    // returns the null bitmap.
                    FileUtil.closeQuietly(null);
                    FileUtil.closeQuietly(null);
                    FileUtil.closeQuietly(zf);
                } else {
                    br = new BufferedInputStream(new FileInputStream(filePath));
                    in = new ZipInputStream(br);
                    while (true) {
                        ZipEntry ze = in.getNextEntry();
                        if (ze != null) {
                            if (!ze.isDirectory()) {
                                // An entry matches when its name contains a separator followed by
                                // fileName, so a file at the archive root with no directory part
                                // does not match.
                                if (ze.getName().contains(File.separator + fileName)) {
                                    try {
                                        is = zf.getInputStream(ze);
                                        if (is != null) {
                                            bitmap = BitmapFactory.decodeStream(is);
                                        }
                                    } catch (Exception e) {
                                        if (DebugConfig.debugLogEnabled) {
                                            Log.e("Utilities", "getThemeImageFromZip e1=" + e);
                                        }
                                        // A decode failure on a matching entry closes its stream
                                        // in the finally block and moves on to later entries; a
                                        // null result from decodeStream does not throw, so the
                                        // loop stops at that entry.
                                        continue;
                                    } finally {
                                        FileUtil.closeQuietly(is);
                                    }
                                    break;
                                } else if (ze.getName().contains("AndroidManifest.xml")) {
                                    // Scanning stops at the first manifest entry, so images stored
                                    // after it are never found by this fallback.
                                    break;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                    FileUtil.closeQuietly(in);
                    FileUtil.closeQuietly(br);
                    FileUtil.closeQuietly(zf);
                }
            }
        } catch (Exception e2) {
            try {

                if (DebugConfig.debugLogEnabled) {
                    Log.e("Utilities", "zip-parse-Exception--");
                }
            } finally {
                FileUtil.closeQuietly(in);
                FileUtil.closeQuietly(br);
                FileUtil.closeQuietly(zf);
            }
        } catch (Throwable th) {
            FileUtil.closeQuietly(in);
            FileUtil.closeQuietly(br);
            FileUtil.closeQuietly(zf);
            throw th;
        }
        return bitmap;
    }


    /**
     * Preinstalled wallpapers from the product theme root come first with sort index CONST_ONE.
     * User wallpapers from app or external storage follow, capped at two entries.
     */
    public static ArrayList<WallpaperItem> getWallpaperList(Context context) {
        WallpaperItem wallpaperItem;
        int index;
        File file;
        File[] arrFiles;
        String wallpaperName = "";
        ArrayList<WallpaperItem> list = new ArrayList();
        Context appContext = ThemeManager.getAppContext();
        String result = getProductThemeRoot();
        List<File> fileList = null;
        int fLength;
        int i;
        String countryCodePath;
        File fi;
        String path;
        if (!TextUtils.isEmpty(result)) {
            // A foldable device that is folded uses the sub-path string resource; every other
            // device uses the main wallpaper root, both formatted with the theme root.
            wallpaperName = appContext.getString(FoldableScreenUtils.isFoldableDevice && !FoldableScreenUtils.isUnfolded(ThemeManager.getAppContext()) ? R.string.default_wallpaper_root_sub_path : R.string.default_wallpaper_root_path, result);
        }
        if (FileUtil.pathExists(wallpaperName)) {
            initCountryCode();
            // The config list is read from the base folder before the country subfolder is chosen;
            // the country folder only matters when the config gives nothing and the folder is
            // listed directly.
            fileList = ThemeUtils.getWallpapersFromConfig(wallpaperName);
            if (!TextUtils.isEmpty(BuildFlags.brand)) {
                countryCodePath = wallpaperName + File.separator + BuildFlags.brand;
                boolean countrExist = FileUtil.pathExists(countryCodePath);
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logDebugBoolean("country_path exist =", countrExist, "Utilities");
                }
                if (countrExist) {
                    wallpaperName = countryCodePath;
                }
            }
            if (fileList == null || fileList.size() == 0) {
                fi = new File(wallpaperName);
                arrFiles = fi.listFiles();
                if (arrFiles != null && arrFiles.length > 0) {
                    fileList = Arrays.asList(arrFiles);
                }
            }
            if (fileList != null) {
                // Directories sort before files, and entries of the same kind sort by name; only
                // files are turned into items below.
                Collections.sort(fileList, new Comparator() {
                    @Override
                    public int compare(Object a, Object b) {
                        File f1 = (File) a;
                        File f2 = (File) b;
                        if (f1.isDirectory() && f2.isFile()) {
                            return -1;
                        }
                        if (f1.isFile() && f2.isDirectory()) {
                            return 1;
                        }
                        return f1.getName().compareTo(f2.getName());
                    }
                });
                // Computed once for the device, and passed to isNotSpecialWallpaper to drop the 01
                // wallpapers on the listed models.
                boolean filter = Arrays.asList(context.getResources().getStringArray(R.array.excluded_phone_models)).contains(Build.MODEL);
                Iterator<File> iterator = fileList.iterator();
                while (iterator.hasNext()) {
                    fi = iterator.next();
                    if (fi.isFile()) {
                        path = fi.getPath();
                        if (FileUtil.isImageFile(path) && isNotSpecialWallpaper(filter, fi)) {
                            wallpaperItem = new WallpaperItem();
                            wallpaperItem.setSortIndex(BuildFlags.CONST_ONE);
                            wallpaperItem.setDescription(path);
                            list.add(wallpaperItem);
                        }
                    }
                }
            }
        }
        // Only the first two directory entries are examined, and an entry that is not an image
        // still uses up one of the two places.
        if (BuildFlags.isAndroid11) {
            path = com.transsion.theme.theme.model.ThemeUtils.getWallpaperDir();
            fileList = null;
            if (FileUtil.pathExists(path)) {
                File folder = new File(path);
                arrFiles = folder.listFiles();
                if (arrFiles != null && arrFiles.length > 0) {
                    fileList = Arrays.asList(arrFiles);
                }
            }
            if (fileList != null) {
                int fileCount = fileList.size();
                fLength = Math.min(2, fileCount);
                for (i = 0; i < fLength; i++) {
                    file = fileList.get(i);
                    if (file.isFile()) {
                        countryCodePath = file.getPath();
                        if (FileUtil.isImageFile(countryCodePath)) {
                            wallpaperItem = new WallpaperItem();
                            wallpaperItem.setSortIndex(BuildFlags.CONST_TWO);
                            wallpaperItem.setDescription(countryCodePath);
                            list.add(wallpaperItem);
                        }
                    }
                }
            }
        } else {
            File[] files;
            // On this branch countryCodePath is reused to hold the external Wallpaper folder and
            // path the hidden .Wallpaper folder.
            countryCodePath = Environment.getExternalStorageDirectory() + File.separator + "Wallpaper";
            path = Environment.getExternalStorageDirectory() + File.separator + ".Wallpaper";
            int cnt = 0;
            if (FileUtil.pathExists(countryCodePath)) {
                files = new File(countryCodePath).listFiles();
                if (files != null && files.length > 0) {
                    int len = files.length;
                    cnt = Math.min(2, len);
                    for (index = 0; index < cnt; index++) {
                        File f3 = files[index];
                        if (f3.isFile()) {
                            String pathw = f3.getPath();
                            if (FileUtil.isImageFile(pathw)) {
                                wallpaperItem = new WallpaperItem();
                                wallpaperItem.setSortIndex(BuildFlags.CONST_TWO);
                                wallpaperItem.setDescription(pathw);
                                list.add(wallpaperItem);
                            }
                        }
                    }
                }
            }
            // cnt counts entries examined, not images added: a Wallpaper folder with five entries
            // sets cnt to 2 and skips .Wallpaper even if neither entry was an image. Items from
            // .Wallpaper get no sort index.
            if (FileUtil.pathExists(path) && cnt < 2) {
                files = new File(path).listFiles();
                if (files != null && files.length > 0) {
                    fLength = Math.min(2 - cnt, files.length);
                    for (index = 0; index < fLength; index++) {
                        file = files[index];
                        if (file.isFile()) {
                            path = file.getPath();
                            if (FileUtil.isImageFile(path)) {
                                wallpaperItem = new WallpaperItem();
                                wallpaperItem.setDescription(path);
                                list.add(wallpaperItem);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    // qemu.hw.mainkeys overrides the framework config: "1" hides, "0" shows the navigation bar
    public static Boolean hasNavigationBar(@NonNull Context context) {
        // Computed on the first call and cached for the process, so later property or
        // configuration changes are not seen.
        if (hasNavBar != null) {
            return hasNavBar;
        }
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // The property override applies only when the framework resource exists: config true
            // with the property "1" gives false.
            if ("1".equals(mainKeysProp)) {
                hasNav = false;
            } else {
                if ("0".equals(mainKeysProp)) {
                    hasNav = true;
                }
            }
            hasNavBar = Boolean.valueOf(hasNav);
            return hasNav;
        }
        // Without the framework resource, a permanent menu key is taken to mean the device has no
        // navigation bar.
        boolean bHasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        hasNavBar = Boolean.valueOf(!bHasMenuKey);
        return hasNavBar;
    }

    @WorkerThread
    public static ArrayList<ThemeBean> loadThemeList(Context context) {
        new Gson();
        // Only product themes are loaded here; an empty load returns a fresh empty list.
        ArrayList<ThemeBean> themeList = ProductThemeLoader.loadProductThemes(context.getApplicationContext());
        if (themeList.isEmpty()) {
            return new ArrayList();
        }
        String usingFilePath = FileUtil.getThemeUsingFilePath(context);
        for (ThemeBean theme : themeList) {
            if (TextUtils.isEmpty(usingFilePath)) {
                // With no in-use theme recorded, themes with id -1 or -99, or the only theme in
                // the list, are marked in use and each is saved in turn as the in-use theme.
                if (theme.getThemeId() == -1 || theme.getThemeId() == -99 || themeList.size() == 1) {
                    theme.setUsing(true);
                    Log.d("Utilities", "initAndGetProductTheme getThemeData  theme.getIconStyle() = " + theme.getIconStyle());
                    FileUtil.saveThemeUsingInfo(context, "", theme.getPath(), 1, false, theme.getIconStyle(), theme.getForceUseThemeBackground(), true);
                }
            } else if (usingFilePath.equals(theme.getPath())) {
                theme.setUsing(true);
            }
            if ("Default".equals(theme.getName())) {
                theme.setName(context.getResources().getString(R.string.religion_names_01));
            }
            // Type 0 marks product themes, while downloaded and DIY files get type 1 in
            // loadLocalThemes.
            theme.setType(0);
            theme.setSupportColoring(XThemeImpl.isThemeSupportColoring(context, theme.getPath()));
        }

        return themeList;
    }

    /**
     * The country code is kept in BuildFlags.brand. It is read from the persist.sys.oobe_country
     * property first, then from the global setting current_set. If both are empty it stays empty
     * and the lookup repeats on the next call.
     */
    public static void initCountryCode() {
        if (TextUtils.isEmpty(BuildFlags.brand)) {
            BuildFlags.brand = SystemPropertiesUtil.getProperty("persist.sys.oobe_country");
            if (TextUtils.isEmpty(BuildFlags.brand) && ThemeManager.getAppContext() != null) {
                try {
                    BuildFlags.brand = Settings.Global.getString(ThemeManager.getAppContext().getContentResolver(), "current_set");
                } catch (Throwable th) {
                    if (DebugConfig.debugLogEnabled) {
                        Log.d("Utilities", "get current_set error =" + th);
                    }
                }
            }
        }
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugAppend(new StringBuilder("COUNTRY_CODE ="), BuildFlags.brand, "Utilities");
        }
    }

    public static void loadWhitelist() {
        if (!whitelistLoaded) {
            whitelist.clear();
            String filePath = whitelistPath;
            if (filePath == null) {
                filePath = "";
                // "system/theme" is tried only when "product/theme" does not exist; if
                // "product/theme" exists without the file, no whitelist is loaded.
                if (FileUtil.pathExists("product/theme")) {
                    filePath = "product/theme" + File.separator + "operator_app_icon_whitelist.txt";
                    if (FileUtil.pathExists(filePath)) {
                        whitelistPath = filePath;
                    } else {
                        filePath = "";
                    }
                } else if (FileUtil.pathExists("system/theme")) {
                    filePath = "system/theme" + File.separator + "operator_app_icon_whitelist.txt";
                    if (FileUtil.pathExists(filePath)) {
                        whitelistPath = filePath;
                    } else {
                        filePath = "";
                    }
                }
            }
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugConcat("white list filePath  = ", filePath, "Utilities");
            }
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.isFile() && file.exists()) {
                    InputStreamReader read = null;
                    BufferedReader bufferedReader = null;
                    try {
                        read = new InputStreamReader(new FileInputStream(file));
                        bufferedReader = new BufferedReader(read);
                        while (true) {
                            String txt = bufferedReader.readLine();
                            if (txt == null) {
                                break;
                            }
                            if (DebugConfig.debugLogEnabled) {
                                Log.d("Utilities", "white list lineTxt  = " + txt);
                            }
                            // Each non-empty line is trimmed and added; the file is read with the
                            // platform default charset.
                            if (!TextUtils.isEmpty(txt)) {
                                whitelist.add(txt.trim());
                            }
                        }
                    } catch (Exception e) {
                        if (DebugConfig.debugLogEnabled) {
                            Log.d("Utilities", "white list read error  = " + e);
                        }
                    } finally {
                        FileUtil.closeQuietly(read);
                        FileUtil.closeQuietly(bufferedReader);
                    }
                }
            }
            whitelistLoaded = true;
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        // A null, finishing or destroyed activity counts as not alive, so UI work can be skipped.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * With filter off every file passes. With it on, the name is cut at the last dot, so "01.jpg"
     * and "wallpaper_01.png" are rejected. A name without a dot makes substring throw, and the
     * catch lets the file pass.
     */
    public static boolean isNotSpecialWallpaper(boolean filter, File file) {
        if (!filter) {
            return true;
        }
        try {
            String name = file.getName();
            name = name.substring(0, name.lastIndexOf("."));
            if (DebugConfig.debugLogEnabled) {
                Log.d("Utilities", "isSpecialWallpaper name  >>  " + name);
            }
            return ("01".equals(name) || "wallpaper_01".equals(name)) ? false : true;
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {

                CommonUtils.logErrorWithTag("isSpecialWallpaper error", e, "Utilities");
            }
        }
        return true;
    }

    public static boolean isOobe(Context context) {
        boolean inSetup = false;
        if (context == null) {
            return false;
        }
        try {
            // Both settings default to 1 when missing, which reads as setup finished.
            int provisioned = Settings.Global.getInt(context.getContentResolver(), "device_provisioned", 1);
            int setupComplete = Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 1);
            if (DebugConfig.debugLogEnabled) {
                Log.d("WallpaperApply", "falg01 = \n" + provisioned + " ...falg02 =" + setupComplete);
            }
            // Setup counts as in progress only when both flags are 0; any exception also gives
            // false.
            if (provisioned == 0 && setupComplete == 0) {
                inSetup = true;
            }
            return inSetup;
        } catch (Exception e) {

            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("isOobe error", e, "WallpaperApply");
            }
            return false;
        }
    }

    /**
     * Same height test as isThreeButtonNavVisible but without asking hasNavigationBar, so it can
     * be true on a device that reports no navigation bar.
     */
    public static boolean isThreeButtonNavHeight(Context context) {
        Resources resources = context.getResources();
        return getNavigationBarHeight(resources) >= resources.getDimensionPixelSize(R.dimen.three_button_navigation_bar_height);
    }


    /**
     * Uses substring containment, not a prefix test, so any path containing the root string
     * matches. It also resolves and caches the root through getProductThemeRoot, and gives false
     * when the path or the root is empty.
     */
    public static boolean isInProductThemeRoot(String path) {
        String productThemeRoot = getProductThemeRoot();
        return !TextUtils.isEmpty(path) && !TextUtils.isEmpty(productThemeRoot) && path.contains(productThemeRoot);
    }
}
