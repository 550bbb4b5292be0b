/*
 * Resolves and lazily creates the app's storage directories, builds theme, wallpaper and DIY file
 * paths inside them, and caches each resolved directory in a static ThemeConfig field. Most
 * directory getters return the cached field while that path still exists on disk; otherwise they
 * rebuild it from getStorageRoot, getBaseCachePath or getThemeDir, create it and store it again,
 * so a deleted directory is recreated on the next call. ThemeConfig.internalMode decides whether
 * everything sits under app-private storage or the external storage root. Theme files are named
 * name_payStatus.ext with spaces turned into underscores, and getThemeName reverses that; the
 * remaining helpers query ObserverAgent download records, record the theme in use, and format a
 * price label.
 */
package com.transsion.theme.theme.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;

import com.transsion.theme.ThemeManager;
import com.transsion.theme.ad.RewardedAdHelper;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.ThemeConfig;
import com.transsion.theme.pay.ThemeListParser;
import com.transsion.theme.videoshow.ObserverAgent;

import app.systembar.ScreenUtils;

import java.io.File;
import java.util.ArrayList;

public class ThemePathUtils {
    /**
     * Looks on disk in the theme directory, e.g. "My Theme" with payStatus 1 becomes
     * "My_Theme_1.temp"; the space replacement runs after concatenation, so it covers the whole
     * name.
     */
    public static boolean hasTempFile(String themeName, int payStatus) {
        String tempFileName = themeName + "_" + payStatus + ".temp";
        String tempFile = tempFileName.replace(" ", "_");
        return FileUtils.exists(getThemeDir() + File.separator + tempFile);
    }

    /**
     * Checks the disk under ThemeListParser.getGPaidDir(), not ObserverAgent's download record as
     * hasCachedXthFile does.
     */
    public static boolean hasXthFileInCache(String themeName, int payStatus) {
        String xthFileName = themeName + "_" + payStatus + ".xth";
        String xthFile = xthFileName.replace(" ", "_");
        return FileUtils.exists(ThemeListParser.getGPaidDir() + File.separator + xthFile);
    }

    // A valid name ends with "_" plus a 7-character suffix that has a digit at offset 0, 2 or 4.
    private static boolean isThemeFileNameValid(String fileName) {
        int dotPos = fileName.lastIndexOf(".");
        int underlinePos = fileName.lastIndexOf("_");
        // Rejects names whose last dot does not follow the last underscore, or whose last
        // underscore is missing or at index 0, e.g. "a_b.c_d" or "_1234567.xth".
        if (dotPos <= underlinePos || underlinePos <= 0) {
            return false;
        }
        if (dotPos - underlinePos - 1 != 7) {
            return false;
        }
        // A single digit at any of the three offsets is enough; e.g. in "Blue_Sky_1234567.xth" the
        // underscore is at 8, the dot at 16, and offset 9 holds '1'.
        return isDigitAt(fileName, underlinePos + 1) || isDigitAt(fileName, underlinePos + 3)
                || isDigitAt(fileName, underlinePos + 5);
    }

    /**
     * Consults ObserverAgent's record of downloaded jpg names, not the wallpaper cache directory
     * on disk.
     */
    public static boolean isWallpaperCached(int wallpaperId) {
        String wallpaperFileName = wallpaperId + ".jpg";
        return ObserverAgent.getInstance().isJpgDownloaded(wallpaperFileName);
    }

    public static boolean isNotInternalMode() {
        return !ThemeConfig.internalMode;
    }

    public static void saveUsedTheme(Context context, String packageName, String filePath) {
        // Writes nothing while ScreenUtils reports the user as locked.
        if (ScreenUtils.isUserLocked(context)) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri URI = ThemeUsedColumns.CONTENT_URI;
        // Deletes with no selection before inserting, so the new package name and path replace
        // earlier entries instead of accumulating beside them.
        resolver.delete(URI, null, null);
        ContentValues values = new ContentValues();
        values.put("theme_pkg_name", packageName);
        values.put("theme_used_file_path", filePath);
        context.getContentResolver().insert(URI, values);
    }

    public static String getBaseCachePath() {
        // Resolved at most once per non-empty result; the choice is external files dir, then
        // device-protected cache dir or files dir depending on ThemeConfig.useCacheDir.
        if (TextUtils.isEmpty(ThemeConfig.baseCachePath)) {
            Context context = ThemeManager.getContext();
            File baseDir = context.getExternalFilesDir(null);
            if (baseDir == null) {
                if (ThemeConfig.useCacheDir) {
                    context = ScreenUtils.getDeviceProtectedContext(context);
                    baseDir = context.getCacheDir();
                } else {
                    baseDir = context.getFilesDir();
                }
            }
            // If every directory lookup returned null, "" is stored, so the empty check above
            // retries on the next call.
            ThemeConfig.baseCachePath = baseDir != null ? baseDir.getAbsolutePath() : "";
        }
        if (DebugConfig.DEBUG) {
            Log.d("ThemeUtils", "getBaseCachePath sBaseCachePath = " + ThemeConfig.baseCachePath);
        }
        return ThemeConfig.baseCachePath;
    }

    /**
     * The decrypted copy is named by FileUtils.getFileHash of the source file name and kept in the
     * decrypt directory, so a second call for the same source returns the existing copy without
     * decrypting again. Returns "" when filePath is empty, when the hash is empty, or when
     * decryptFile reports failure.
     */
    public static String getDecryptedThemePath(String filePath) {
        String target = "";
        if (!TextUtils.isEmpty(filePath)) {
            String fileName = getFileName(filePath);
            String decryptFileName = FileUtils.getFileHash(fileName);
            if (!TextUtils.isEmpty(decryptFileName)) {
                String decryptFile = ThemePathUtils.getDecryptDir() + File.separator + decryptFileName;
                if (FileUtils.exists(decryptFile)) {
                    return decryptFile;
                }
                // decryptFile receives both a path named after the source file and the hashed
                // target path inside the decrypt directory.
                String sourceDecryptedFile = ThemePathUtils.getDecryptDir() + File.separator + fileName;
                boolean result = FileUtils.decryptFile(filePath, sourceDecryptedFile, decryptFile);
                if (result) {
                    target = decryptFile;
                }
            }
        }
        return target;
    }

    public static String getDecryptDir() {
        String root;
        // The directory is named ".decrypt_theme" directly under getStorageRoot, so in internal
        // mode it lands inside the base cache path.
        if (FileUtils.exists(ThemeConfig.decryptDir)) {
            return ThemeConfig.decryptDir;
        } else {
            root = ThemePathUtils.getStorageRoot();
            String decryptDirName = ".decrypt_theme";
            String decryptDir = root + File.separator + decryptDirName;
            ThemeConfig.decryptDir = decryptDir;
            FileUtils.makeDirs(ThemeConfig.decryptDir);
            return ThemeConfig.decryptDir;
        }
    }

    public static String getDiyDir() {
        if (FileUtils.exists(ThemeConfig.diyDir)) {
            return ThemeConfig.diyDir;
        } else {
            // In internal mode DIY sits directly under the base cache path; otherwise it sits
            // inside the Theme directory on external storage.
            if (ThemeConfig.internalMode) {
                String baseCachePath = ThemePathUtils.getBaseCachePath();
                String diyDirName = "DIY";
                ThemeConfig.diyDir = baseCachePath + File.separator + diyDirName;
            } else {
                String themeDir = ThemePathUtils.getThemeDir();
                String diyDirName = "DIY";
                ThemeConfig.diyDir = themeDir + File.separator + diyDirName;
            }
            FileUtils.makeDirs(ThemeConfig.diyDir);
            return ThemeConfig.diyDir;
        }
    }

    public static String getDiyThemeFile(String themeName, int payStatus) {
        // Returns null rather than "" when the file is missing, unlike getThemeFileInDir and
        // getXthFilePath.
        String diyFileName = themeName + "_" + payStatus + ".zth";
        String diyFile = diyFileName.replace(" ", "_");
        String currentDiyFilePath = ThemePathUtils.getDiyDir() + File.separator + diyFile;
        if(FileUtils.exists(currentDiyFilePath)){
            return currentDiyFilePath;
        }
        return null;
	}

    public static String getDownloadDir() {
        if (FileUtils.exists(ThemeConfig.downloadDir)) {
            return ThemeConfig.downloadDir;
        } else {
            String downloadDirName = "Download";
            // Calling this creates .EasyDIY first if it is missing, because the download directory
            // is nested inside it.
            ThemeConfig.downloadDir = ThemePathUtils.getEasyDiyDir() + File.separator + downloadDirName;
            FileUtils.makeDirs(ThemeConfig.downloadDir);
            return ThemeConfig.downloadDir;
        }
    }

    public static String getEditDir() {
        if (FileUtils.exists(ThemeConfig.editDir)) {
            return ThemeConfig.editDir;
        } else {
            String editDirName = "Edit";
            // Nested inside .EasyDIY, like the download directory, so both share its internalMode
            // placement.
            ThemeConfig.editDir = ThemePathUtils.getEasyDiyDir() + File.separator + editDirName;
            FileUtils.makeDirs(ThemeConfig.editDir);
            return ThemeConfig.editDir;
        }
    }

    public static String getEasyDiyDir() {
        if (FileUtils.exists(ThemeConfig.easyDiyDir)) {
            return ThemeConfig.easyDiyDir;
        } else {
            // Same placement rule as getDiyDir: base cache path in internal mode, Theme directory
            // otherwise.
            if (ThemeConfig.internalMode) {
                String baseCachePath = ThemePathUtils.getBaseCachePath();
                String easyDiyDirName = ".EasyDIY";
                ThemeConfig.easyDiyDir = baseCachePath + File.separator + easyDiyDirName;
            } else {
                String themeDir = ThemePathUtils.getThemeDir();
                String easyDiyDirName = ".EasyDIY";
                ThemeConfig.easyDiyDir = themeDir + File.separator + easyDiyDirName;
            }
            FileUtils.makeDirs(ThemeConfig.easyDiyDir);
            return ThemeConfig.easyDiyDir;
        }
    }

    /**
     * endWith is used as given, with no space replacement or payStatus suffix; returns "" when the
     * file is absent.
     */
    public static String getXthFilePath(String dir, String endWith) {
        String valueXthFileName = endWith + ".xth";
        String xthPath = dir + File.separator + valueXthFileName;
        if(FileUtils.exists(xthPath)){
            return xthPath;
        }else{
            return "";
        }
    }

    /**
     * "Theme" under getStorageRoot; in internal mode that root is the base cache path, so this is
     * app-private too.
     */
    public static String getThemeDir() {
        if (FileUtils.exists(ThemeConfig.themeDir)) {
            return ThemeConfig.themeDir;
        } else {
            String root = ThemePathUtils.getStorageRoot();
            String themeDirName = "Theme";
            ThemeConfig.themeDir = root + File.separator + themeDirName;
            FileUtils.makeDirs(ThemeConfig.themeDir);
            return ThemeConfig.themeDir;
        }
    }

    /**
     * Never creates the directory: returns its path only outside internal mode and only if it
     * already exists, otherwise "".
     */
    public static String getExternalWallpaperDir() {
        if (!ThemeConfig.internalMode) {
            String root = Environment.getExternalStorageDirectory().toString();
            String externalWpDirName = "Wallpaper";
            String externalWpDir = root + File.separator + externalWpDirName;
            if (FileUtils.exists(externalWpDir)) {
                return externalWpDir;
            }
        }
        return "";
    }

    /**
     * Same naming as getThemeFileInThemeDir but in a caller-chosen directory, and returns ""
     * instead of null when missing.
     */
    public static String getThemeFileInDir(String themeDir, String themeName, int payStatus) {
        String valueName = themeName + "_" + payStatus + ".xth";
        String dealWithSpaceOfValueName = valueName.replace(" ", "_");
        String posThemeFileName = themeDir + File.separator + dealWithSpaceOfValueName;
        if(FileUtils.exists(posThemeFileName)){
            return posThemeFileName;
        }else{
            return "";
        }
    }

    public static String getStorageRoot() {
        String root = "";
        // getBaseCachePath may return "", in which case every directory built on this root becomes
        // a path starting with the separator.
        if (ThemeConfig.internalMode) {
            root = ThemePathUtils.getBaseCachePath();
        } else {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return root;
    }

	/**
	 * Returns "" both for an empty path and for a file that does not exist on disk, so callers
	 * cannot tell the two apart.
	 */
	public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        String tempName = file.getName();
        if (tempName == null || tempName.isEmpty()) {
            return "";
        }
        return tempName;
    }

    public static String getThemeName(String fileNameWithName) {
        // Null, empty and names without a .xth or .zth extension are returned unchanged.
        if (!TextUtils.isEmpty(fileNameWithName) && (fileNameWithName.endsWith(".xth")
                || fileNameWithName.endsWith(".zth"))) {
            // Valid case traced: "Blue_Sky_1234567.xth" splits into three parts, the last
            // "1234567.xth" has length 11, substring(0, 20 - 11 - 1) gives "Blue_Sky", and
            // underscores become spaces to give "Blue Sky".
            if(isThemeFileNameValid(fileNameWithName)){
                int fullNameLength = fileNameWithName.length();
                String splitStr = "_";
                String[] splitArray = fileNameWithName.split(splitStr);
                int splitArrayLength = splitArray.length;
                String themeName;
                if (splitArrayLength < 2) {
                    int postIndex = fileNameWithName.lastIndexOf(".");
                    themeName = fileNameWithName.substring(0, postIndex);
                } else {
                    String lastStr = splitArray[splitArrayLength - 1];
                    int lastLength = lastStr.length();
                    themeName = fileNameWithName.substring(0, fullNameLength - lastLength - 1);
                    String replaceStr = " ";
                    themeName = themeName.replace(splitStr, replaceStr);
                }
                return themeName;
            }else{
                // Names without the 7-character suffix keep everything before the last dot, e.g.
                // "My_Theme.zth" becomes "My Theme".
                int postIndex = fileNameWithName.lastIndexOf(".");
                String textName = fileNameWithName.substring(0, postIndex);
                return textName.replace("_", " ");
            }        
        } else {
            return fileNameWithName;
        }
    }

    /**
     * Returns null when the file is missing; calling this also creates the Theme directory if
     * needed.
     */
    public static String getThemeFileInThemeDir(String themeName, int payStatus) {
        String valueName = themeName + "_" + payStatus + ".xth";
        String dealWithSpaceOfValueName = valueName.replace(" ", "_");
        String posThemeFileName = ThemePathUtils.getThemeDir() + File.separator + dealWithSpaceOfValueName;
        if (FileUtils.exists(posThemeFileName)) {
            return posThemeFileName;
        }
        return null;
    }

    public static SpannableString buildPriceText(Context AppContext, OnlineTheme theme, int color1, int color2) {
        String priceText;
        int extrDotIndex;
        // While a rewarded ad is showing, the alternate currency and prices are used; otherwise
        // the regular ones, with the same layout.
        if (RewardedAdHelper.getInstance().isShowing()) {
            if(RewardedAdHelper.getInstance().isEnabled(AppContext)){
                // When rewarded ads are enabled the lead price is shown as 0, ahead of any
                // discount check.
                String free = "0" + " ";
                priceText = free + theme.getAltCurrency() + " ";
                // extrDotIndex marks the trailing space after the lead price and currency, which
                // is where the coloring switches.
                extrDotIndex = priceText.length() - 1;
            }else if (theme.getAltDiscountPrice() > 0) {
                String discountPriceText = theme.getAltDiscountPrice() + " ";
                priceText = discountPriceText + theme.getAltCurrency() + " ";
                extrDotIndex = priceText.length() - 1;
            } else {
                priceText = "";
                extrDotIndex = 0;
            }
            // The final text is lead, a space, the original price, a space and the currency; e.g.
            // discount 5 and currency "USD" with original 10 gives "5 USD  10 USD" with
            // extrDotIndex 5.
            String value = priceText;
            value += " ";
            String tmp = theme.getAltOriginalPrice() + "";
            value += tmp;
            value += " ";
            tmp = theme.getAltCurrency();
            value += tmp;
            priceText = value;

        } else {
            if(RewardedAdHelper.getInstance().isEnabled(AppContext)){
                String free = "0" + " ";
                priceText = free + theme.getCurrency() + " ";
                extrDotIndex = priceText.length() - 1;
            }else if (theme.getDiscountPrice() > 0) {
                String discountPriceText = theme.getDiscountPrice() + " ";
                priceText = discountPriceText + theme.getCurrency() + " ";
                extrDotIndex = priceText.length() - 1;
            } else {
                priceText = "";
                extrDotIndex = 0;
            }
            String value = priceText;
            value += " ";
            String tmp = theme.getOriginalPrice() + "";
            value += tmp;
            value += " ";
            tmp = theme.getCurrency();
            value += tmp;
            priceText = value;
        }
        SpannableString discountPriceSpan = new SpannableString(priceText);
        ForegroundColorSpan colorSpanA = new ForegroundColorSpan(color1);
        ForegroundColorSpan colorSpanB = new ForegroundColorSpan(color2);
        StrikethroughSpan lineSpan = new StrikethroughSpan();
        // With a lead price, color1 covers [0, extrDotIndex), here "5 USD", and color2 plus
        // strikethrough cover from extrDotIndex + 1 to the end, here " 10 USD"; without a lead,
        // e.g. " 10 USD", the whole text gets color1 and no strikethrough.
        if (extrDotIndex > 0) {
            int spanFlag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
            discountPriceSpan.setSpan(colorSpanA, 0, extrDotIndex, spanFlag);
            discountPriceSpan.setSpan(colorSpanB, extrDotIndex + 1, discountPriceSpan.length(), spanFlag);
            discountPriceSpan.setSpan(lineSpan, extrDotIndex + 1, discountPriceSpan.length(), spanFlag);
        } else {
            int spanFlag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
            discountPriceSpan.setSpan(colorSpanA, 0, discountPriceSpan.length(), spanFlag);
        }
        return discountPriceSpan;
    }

    public static String getVideoShowDir() {
        if (FileUtils.exists(ThemeConfig.videoShowDir)) {
            return ThemeConfig.videoShowDir;
        } else {
            // Same placement rule as the DIY directories, under the hidden name ".videoshow".
            if (ThemeConfig.internalMode) {
                String baseCachePath = ThemePathUtils.getBaseCachePath();
                String videoShowDirName = ".videoshow";
                ThemeConfig.videoShowDir = baseCachePath + File.separator + videoShowDirName;
            } else {
                String themeDir = ThemePathUtils.getThemeDir();
                String videoShowDirName = ".videoshow";
                ThemeConfig.videoShowDir = themeDir + File.separator + videoShowDirName;
            }
            FileUtils.makeDirs(ThemeConfig.videoShowDir);
            return ThemeConfig.videoShowDir;
        }
    }

    public static ArrayList<Integer> getCachedWallpaperIds() {
        // Ids come from ObserverAgent's download record, not from listing the wallpaper cache
        // directory.
        return ObserverAgent.getInstance().getJpgIds();
    }

    /**
     * Builds the path without checking that the file exists, though calling it creates the cache
     * directory if missing.
     */
    public static String getWallpaperPath(int wallpaperId) {
        String wallpaperFileName = wallpaperId + ".jpg";
        String wallpaperPath = ThemePathUtils.getWallpaperCacheDir() + File.separator + wallpaperFileName;
        return wallpaperPath;
    }

    public static String getWallpaperCacheDir() {
        if (FileUtils.exists(ThemeConfig.wallpaperCacheDir)) {
            return ThemeConfig.wallpaperCacheDir;
        }

        String root = ThemePathUtils.getStorageRoot();
        String wallpaperDir = ".Wallpaper";
        ThemeConfig.wallpaperCacheDir = root + File.separator + wallpaperDir;
        FileUtils.makeDirs(ThemeConfig.wallpaperCacheDir);

        return ThemeConfig.wallpaperCacheDir;
    }

    public static boolean isFileNameIn(String fileName, String content) {
        // Only an existing file is tested; the match is a plain substring search on its bare name,
        // so "a.jpg" also matches inside "ba.jpg".
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(content)) {
            File source = new File(fileName);
            if (source.exists()) {
                String pureFileName = source.getName();
                return content.contains(pureFileName);
            }
        }
        return false;
    }

    private static boolean isDigitAt(String text, int index) {
        // Out-of-range indexes give false rather than throwing; callers only pass offsets after an
        // underscore.
        if (index < text.length()) {
            char c = text.charAt(index);
            return Character.isDigit(c);
        }
        return false;
    }

    public static boolean hasCachedFile(String filename) {
        // The name is passed as given, with no space replacement.
        return ObserverAgent.getInstance().isZthDownloaded(filename);
    }

    /**
     * Checks ObserverAgent's download record for the name, e.g. "My Theme" with payStatus 2
     * becomes "My_Theme_2.zth".
     */
    public static boolean hasZthFile(String themeName, int payStatus) {
        String filename = themeName + "_" + payStatus + ".zth";
        filename = filename.replace(" ", "_");
        return hasCachedFile(filename);
    }

    public static boolean hasCachedXthFile(String themeName, int payStatus) {
        String filename = themeName + "_" + payStatus + ".xth";
        filename = filename.replace(" ", "_");
        return ObserverAgent.getInstance().isXthDownloaded(filename);
    }
}
