/*
 * Static helpers for theme files. They create directory paths under the app's external files dir
 * lazily and cache them in static BuildFlags fields, build and check '<title>_<id>.xth' style
 * names, make decrypted copies of themes, and parse versions and display names from file names.
 * They also format price text and record the applied theme in the ThemesUsingColumns provider.
 * Download checks go through DownloadStateCache, while the pay dir and path lookups check the file
 * system.
 */
package com.transsion.theme.theme.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;

import androidx.annotation.WorkerThread;

import app.util.CommonUtils;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.pay.ThemePayConfig;
import com.transsion.theme.videoshow.DownloadStateCache;

import java.io.File;

public class ThemeUtils {

    @WorkerThread
    public static String getDecryptedThemePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        String themeFileName = getFileName(path);
        String themeKey = FileUtil.base64Encode(themeFileName);
        if (TextUtils.isEmpty(themeKey)) {
            return "";
        }

        final Context context = ThemeManager.getAppContext();
        // The cached dir path is rebuilt and the dir created whenever that path does not exist on
        // disk, for example after the dir was deleted.
        if (!FileUtil.pathExists(BuildFlags.board)) {
            BuildFlags.board = CommonUtils.appendTwoStrings(new StringBuilder().append(context.getExternalFilesDir(null)), File.separator, "decrypt_theme");
            FileUtil.ensureDirExists(BuildFlags.board);
        }
        String decryptDir = BuildFlags.board;

        String decryptedThemePath = CommonUtils.appendTwoStrings(CommonUtils.newStringBuilder(decryptDir), File.separator, themeKey);

        if (FileUtil.pathExists(decryptedThemePath)) {
            return decryptedThemePath;
        }

        String stripedPath = decryptDir + File.separator + themeFileName;
        if (FileUtil.copyStrippingPaidHeader(path, stripedPath, decryptedThemePath)) {
            return decryptedThemePath;
        }

        return "";
    }

    public static String getDiyDir(Context context) {
        // Same lazy pattern as the decrypt dir: the path is rebuilt and the dir recreated whenever
        // the cached path is missing on disk.
        if (!FileUtil.pathExists(BuildFlags.product)) {
            BuildFlags.product = CommonUtils.appendTwoStrings(new StringBuilder().append(context.getExternalFilesDir(null)), File.separator, "DIY");
            FileUtil.ensureDirExists(BuildFlags.product);
        }
        return BuildFlags.product;
    }

    /**
     * Reads the number between the last underscore and the last dot, so 'Blue_Sky_1020304.xth'
     * gives 1020304. Returns 0 when no underscore sits past index 0, the dot does not follow it,
     * or the text is not an int. The path must not be null.
     */
    public static int parseThemeVersion(String path) {
        int lastUnderscore = path.lastIndexOf("_");
        int lastDot = path.lastIndexOf(".");
        if (lastDot > lastUnderscore && lastUnderscore > 0) {
            String s = path.substring(lastUnderscore + 1, lastDot);
            try {
                return Integer.parseInt(s);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public static String getEasyDiyDir(Context context) {
        if (!FileUtil.pathExists(BuildFlags.hardware)) {
            BuildFlags.hardware = CommonUtils.appendTwoStrings(new StringBuilder().append(context.getExternalFilesDir(null)), File.separator, ".EasyDIY");
            FileUtil.ensureDirExists(BuildFlags.hardware);
        }
        return BuildFlags.hardware;
    }

    public static String getThemeDir(Context context) {
        if (!FileUtil.pathExists(BuildFlags.codename)) {
            BuildFlags.codename = CommonUtils.appendTwoStrings(new StringBuilder().append(context.getExternalFilesDir(null)), File.separator, "Theme");
            FileUtil.ensureDirExists(BuildFlags.codename);
        }
        return BuildFlags.codename;
    }

    /**
     * Spaces become underscores across the whole name, so 'Blue Sky' with id 12 looks for
     * 'Blue_Sky_12.xth' in folder. Returns the full path only if it exists, and an empty string
     * otherwise.
     */
    public static String getThemeFilePath(String folder, String themeName, int themeId) {
        String fileName = themeName + '_' + themeId + ".xth";
        fileName = fileName.replace(" ", "_");
        folder = CommonUtils.appendTwoStrings(CommonUtils.newStringBuilder(folder), File.separator, fileName);
        if (FileUtil.pathExists(folder)) {
            return folder;
        }
        return "";
    }

    /**
     * Returns an empty string for an empty path or a file that does not exist, so a non-empty
     * result also means the file exists.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File aFile = new File(path);
        if (!aFile.exists()) {
            return "";
        }
        String name = aFile.getName();
        if (name == null || name.isEmpty()) {
            return "";
        }

        return name;
    }

    /**
     * Turns a .xth or .zth name into a display name by dropping the extension and any version part
     * and turning underscores into spaces; other names come back unchanged. Example: in
     * 'Blue_Sky_1020304.xth' seven characters lie between the underscore at 8 and the dot at 16,
     * with a digit at 9. The last '_' part (11 characters) and its underscore are therefore cut
     * from the 20-character name, leaving 'Blue_Sky', which becomes 'Blue Sky'.
     */
    public static String stripThemeSuffix(String themeFileName) {
        String nameDisp = themeFileName;
        if (!TextUtils.isEmpty(themeFileName) && (themeFileName.endsWith(".xth")
                || themeFileName.endsWith(".zth"))) {
            // A 7-character part after the last underscore containing digits is treated as a version
            boolean hasVersion = false;
            int lastUnderscore = themeFileName.lastIndexOf("_");
            int lastDot = themeFileName.lastIndexOf(".");
            if (lastDot > lastUnderscore && lastUnderscore > 0) {
                if (lastDot - lastUnderscore - 1 == 7) {
                    if (isDigitAt(themeFileName, lastUnderscore + 1) || isDigitAt(themeFileName, lastUnderscore + 3) ||
                            isDigitAt(themeFileName, lastUnderscore + 5)) {
                        hasVersion = true;
                    }
                }
            }

            if (hasVersion) {
                int end = themeFileName.length();
                String[] components = themeFileName.split("_");
                int length = components.length;
                if (length < 2) {
                    nameDisp = themeFileName.substring(0, themeFileName.lastIndexOf("."));
                } else {
                    String versionStr = components[length - 1];
                    nameDisp = themeFileName.substring(0, end - versionStr.length() - 1);
                    nameDisp = nameDisp.replace("_", " ");
                }
            } else {
                nameDisp = themeFileName.substring(0, themeFileName.lastIndexOf("."));
                nameDisp = nameDisp.replace("_", " ");
            }
        }

        return nameDisp;
    }

    /**
     * Tries '<title>_<id>.xth' and then '<title>.xth' in the theme dir, with spaces turned into
     * underscores. Returns null, not an empty string, when neither exists.
     */
    public static String findThemeFile(String title, int resId) {
        String xthName = title + "_" + resId + ".xth";
        xthName = xthName.replace(" ", "_");
        String targetPath = getThemeDir(ThemeManager.getAppContext()) + File.separator + xthName;
        if (FileUtil.pathExists(targetPath)) {
            return targetPath;
        }

        xthName = title + ".xth";
        xthName = xthName.replace(" ", "_");
        targetPath = getThemeDir(ThemeManager.getAppContext()) + File.separator + xthName;
        if (FileUtil.pathExists(targetPath)) {
            return targetPath;
        }

        return null;
    }

    /**
     * Without a positive rating, the whole 'price subtitle' text gets priceColor. With rating 4.5,
     * subtitle '$' and price '2', the text is '4.5 $ 2 $' and amountStart is 5, the space before
     * the price. '4.5 $' then gets priceColor, and '2 $' is gray and struck through.
     */
    public static SpannableString buildPriceText(ThemeDetail theme, int priceColor, int grayColor) {
        double score = theme.getRating();
        String scorePart = "";
        int amountStart = 0;

        if (score > 0) {
            scorePart += score + " " + theme.getSubtitle() + " ";
            amountStart = scorePart.length() - 1;
        }

        String priceText = scorePart + theme.getPrice();
        priceText = priceText + " " + theme.getSubtitle();
        SpannableString sp = new SpannableString(priceText);

        ForegroundColorSpan colorPriceSpan = new ForegroundColorSpan(priceColor);
        ForegroundColorSpan grayPriceSpan = new ForegroundColorSpan(grayColor);
        StrikethroughSpan lineSpan = new StrikethroughSpan();

        if (amountStart > 0) {
            sp.setSpan(colorPriceSpan, 0, amountStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(grayPriceSpan, amountStart + 1, sp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(lineSpan, amountStart + 1, sp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            sp.setSpan(colorPriceSpan, 0, sp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return sp;
    }

    /**
     * Only builds the '.jpg' path for the id inside the wallpaper dir; it does not check that the
     * file exists.
     */
    public static String getWallpaperPath(int wallpaperId) {
        String name = CommonUtils.concatIntString(wallpaperId, ".jpg");
        String filePath = getWallpaperDir();
        filePath = CommonUtils.appendTwoStrings(new StringBuilder().append(filePath), File.separator, name);
        return filePath;
    }

    public static String getWallpaperDir() {
        if (!FileUtil.pathExists(BuildFlags.device)) {
            Context context = ThemeManager.getAppContext();
            BuildFlags.device = CommonUtils.appendTwoStrings(new StringBuilder().append(context.getExternalFilesDir(null)), File.separator, ".Wallpaper");
            FileUtil.ensureDirExists(BuildFlags.device);
        }
        return BuildFlags.device;
    }

    /**
     * True only when filePath names an existing file whose name appears anywhere in themeFilePath.
     * The match is by substring, not by path component.
     */
    public static boolean isFileContained(String filePath, String themeFilePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        if (TextUtils.isEmpty(themeFilePath)) {
            return false;
        }

        File aFile = new File(filePath);
        if (aFile.exists()) {
            String fileName = aFile.getName();
            return themeFilePath.contains(fileName);
        }
        return false;
    }

    /**
     * Indices past the end count as non-digits, so stripThemeSuffix can probe near the end of a
     * name without reading past it.
     */
    private static boolean isDigitAt(String name, int index) {
        if (index < name.length()) {
            return Character.isDigit(name.charAt(index));
        }
        return false;
    }

    /**
     * hasZthFile, hasXthFile and hasWallpaper ask DownloadStateCache about the file name instead
     * of the disk, while isThemeInPayDir checks the account cache dir on disk.
     */
    public static boolean hasZthFile(String title, int resId) {
        String convertedThemeTitle = title + "_" + resId + ".zth";
        convertedThemeTitle = convertedThemeTitle.replace(" ", "_");
        return DownloadStateCache.getInstance().isZthDownloaded(convertedThemeTitle);
    }

    public static boolean hasXthFile(String title, int resId) {
        String xthName = title + "_" + resId + ".xth";
        xthName = xthName.replace(" ", "_");
        return DownloadStateCache.getInstance().isXthDownloaded(xthName);
    }

    public static boolean isThemeInPayDir(String title, int resId) {
        String xthName = title + "_" + resId + ".xth";
        xthName = xthName.replace(" ", "_");
        String pathName = ThemePayConfig.getAccountCacheDir() + File.separator;
        pathName = pathName + xthName;
        return FileUtil.pathExists(pathName);
    }

    public static boolean hasWallpaper(int resId) {
        String convertedWallpaperTitle = CommonUtils.concatIntString(resId, ".jpg");
        return DownloadStateCache.getInstance().isJpgDownloaded(convertedWallpaperTitle);
    }

    /**
     * Deletes every row first, so the only row this call leaves from its own writes is the latest
     * applied theme, inserted with theme_apply_status 0.
     */
    public static void saveThemeApplyState(Context context, String pkgName, String filePath, String stringId) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ThemesUsingColumns.CONTENT_URI, null, null);

        ContentValues values = new ContentValues();
        values.put("theme_pkg_name", pkgName);
        values.put("theme_used_file_path", filePath);
        values.put("theme_used_string_id", stringId);
        values.put("theme_apply_status", 0);

        context.getContentResolver().insert(ThemesUsingColumns.CONTENT_URI, values);
    }

    /**
     * For each row whose theme_apply_status is 0, runs an update with no selection, which sets
     * status 1 on all rows. Rows without the column are skipped, and the cursor is closed in
     * finally even if an update throws.
     */
    public static void resetThemeApplyStatus(Context context) {
        Cursor cursor = context.getContentResolver().query(ThemesUsingColumns.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex("theme_apply_status");
                    if (DebugConfig.debugLogEnabled) {
                        Log.d("ThemeUtils", "setThemeApplyEnd columnIndex =" + columnIndex);
                    }
                    if (columnIndex >= 0) {
                        int status = cursor.getInt(columnIndex);
                        if (DebugConfig.debugLogEnabled) {
                            Log.d("ThemeUtils", "setThemeApplyEnd status =" + status);
                        }
                        if (status == 0) {
                            ContentValues currentValues = new ContentValues();
                            currentValues.put("theme_apply_status", 1);
                            context.getContentResolver().update(ThemesUsingColumns.CONTENT_URI, currentValues, null, null);
                        }
                    }
                }
            } finally {
                FileUtil.closeQuietly(cursor);
            }
        }
    }
}
