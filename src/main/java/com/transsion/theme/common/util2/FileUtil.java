/*
 * Provides static helpers for theme files: copying and deleting files, telling archives and paid
 * themes apart by their first four bytes, adding or stripping the paid marker, hashing files, and
 * loading preview bitmaps either from zip entries or from a theme package's drawable resources.
 * writeWithPaidHeader puts PAID_MAGIC in front of a file's bytes, isPaidTheme detects it and
 * copyStrippingPaidHeader removes it, so all three depend on the same array. The theme in use is
 * recorded in the "theme_using_info" shared preferences: saveThemeUsingInfo writes it and also
 * refreshes the static themeBackground cache that isThemeBackground reads first. Zip lookups try
 * Zip4jUtils before falling back to a java.util.zip scan of the entries.
 */
package com.transsion.theme.common.util2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.transsion.uiengine.theme.utils.Zip4jUtils;

import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileUtil {
    /**
     * Cached copy of the "theme_using_theme_background" preference, where null means not loaded
     * yet. isThemeBackground fills it once from preferences, and after that only
     * saveThemeUsingInfo changes it, so the preference changed by other means is not seen here
     * while the process lives.
     */
    private static Boolean themeBackground;
    /**
     * Decides by suffix alone and is case-sensitive: "a.png" gives true, while "a.PNG", "a.jpeg",
     * null and "" give false. The file itself is never opened.
     */
    public static boolean isImageFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return (filePath.endsWith(".jpg") || filePath.endsWith(".png") || filePath.endsWith(".webp")) ? true : false;
        }
        return false;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a "temp" folder under the external cache
     * dir, replacing any file with the same name, and returns its absolute path. Returns null for
     * an empty name, a null bitmap, a temp folder that can't be created, or any exception while
     * writing, which is only printed.
     */
    public static String saveBitmapToCacheTemp(Context context, String imageName, Bitmap bitmap) {
        String str = null;
        if(TextUtils.isEmpty(imageName)){
            Log.e("FileUtil","saveBitmapToCacheTemp: filename is null");
            return null;
        }
        if(bitmap == null){
            Log.e("FileUtil","saveBitmapToCacheTemp: bitmap is null");
            return null;
        }
        FileOutputStream fileOutputStream = null;
        try {
            File appDir = new File(context.getExternalCacheDir().getPath() + "/" + "temp");
            // If the folder is missing and mkdirs fails, the block is skipped and str stays null.
            if ((FileUtil.fileExists(appDir))||(appDir.mkdirs())) {
                File file = new File(appDir, imageName);
                if(FileUtil.fileExists(file)){
                    file.delete();
                }
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                str = file.getAbsolutePath();
                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return str;
    }
    /**
     * Stores the theme now in use in the "theme_using_info" preferences, reached through the
     * storage context from ItelUtils, under keys that getThemeUsingFilePath, getThemeUsingPrefs
     * and isThemeBackground read back. applyAsync selects apply, which returns at once and writes
     * later, over commit, which blocks until the write finishes.
     */
    public static void saveThemeUsingInfo(Context context, String pkgName, String filePath, int themeType, boolean customDiy, String uiStyle, boolean background, boolean applyAsync) {
        Log.d("FileUtil","saveThemeUsingInfo: path = " + filePath + ", themeIconStyle = " + uiStyle + ", forceUseBackground = " + background);
        SharedPreferences.Editor edit = ItelUtils.getStorageContext(context, "theme_using_info").getSharedPreferences("theme_using_info", Context.MODE_PRIVATE).edit();
        edit.putString("theme_using_pkgname", pkgName);
        edit.putString("theme_using_filepath", filePath);
        edit.putInt("theme_using_type", themeType);
        edit.putBoolean("theme_using_custom_diy", customDiy);
        edit.putString("theme_using_icon_style", uiStyle);
        edit.putBoolean("theme_using_theme_background", background);
        // The cache is set before the edit is saved, so isThemeBackground returns the new value at
        // once, without another preferences read.
        themeBackground = background;
        if (applyAsync) {
            edit.apply();
        } else {
            edit.commit();
        }
    }

    /**
     * Returns true when the directory already exists or when mkdirs does not throw; the boolean
     * from mkdirs is only logged. False comes back only when mkdirs throws. A path that exists as
     * a plain file also gives true.
     */
    public static boolean ensureDirExists(String path) {
        File dir = new File(path);
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugConcat("path =", path, "FileUtil");
        }
        if (!dir.exists()) {
            try {
                boolean mkdirs = dir.mkdirs();
                if (DebugConfig.debugLogEnabled) {
                    Log.d("FileUtil", "result =" + mkdirs);
                }
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logErrorWithTag("e =", e, "FileUtil");
                }
                return false;
            }
        }
        return true;
    }


    /**
     * Takes any Closeable, skips null and swallows every exception, logging it only when debug
     * logging is on, so finally blocks can pass streams that were never opened.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logErrorWithTag("closeInputStream error--", e, "FileUtil");
                }
            }
        }
    }

    /**
     * Copies byte for byte through a 4096-byte buffer. Returns true on success and false when the
     * source is missing or any exception occurs. An empty source produces an empty target and
     * true.
     */
    public static boolean copyFile(String sourceFilePath, String targetFilePath) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            File sourceFile = new File(sourceFilePath);
            File targetFile = new File(targetFilePath);
            // The target is deleted before the source is checked, so a call with a missing source
            // still removes an existing target.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            // A missing source is reported as a failure
            if (!sourceFile.exists()) {
                return false;
            }
            fileInputStream = new FileInputStream(sourceFilePath);
            fileOutputStream = new FileOutputStream(targetFilePath);
            byte[] buffer = new byte[4096];
            while (true) {
                int length = fileInputStream.read(buffer);
                if (length == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, length);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * Copies inputFilePath to outputFilePath without its first PAID_MAGIC.length bytes, then
     * renames the copy to targetFilePath. Returns true only when some bytes were transferred and
     * the rename succeeded; exceptions are swallowed and give false. For a 1000-byte paid theme
     * the output is 996 bytes, taken from offset 4 onward. The skipped bytes are not compared with
     * PAID_MAGIC; isPaidTheme is the method that makes that check.
     */
    public static boolean copyStrippingPaidHeader(String inputFilePath, String outputFilePath, String targetFilePath) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileChannel fileInputChannel = null;
        FileChannel fileOutputChannel = null;
        boolean renamed = false;
        try {
            File inputFile = new File(inputFilePath);
            File outputFile = new File(outputFilePath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            if (!inputFile.exists()) {
                return false;
            }
            fileInputStream = new FileInputStream(inputFile);
            fileInputChannel = fileInputStream.getChannel();
            fileOutputStream = new FileOutputStream(outputFile);
            fileOutputChannel = fileOutputStream.getChannel();
            long byteCount = (long) PAID_MAGIC.length;
            // transferTo starts at position byteCount and copies size minus byteCount bytes. A
            // file exactly as long as the marker gives a count of zero, so nothing transfers and
            // false is returned; a shorter file gives a negative count, which makes transferTo
            // throw, and the catch also leaves false.
            if (fileInputChannel.transferTo(byteCount, fileInputChannel.size() - byteCount, fileOutputChannel) > 0) {
                // If the rename fails, the stripped copy stays at outputFilePath and the method
                // returns false.
                renamed = outputFile.renameTo(new File(targetFilePath));
            }
        } catch (Exception e) {
        } finally {
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
            closeQuietly(fileInputChannel);
            closeQuietly(fileOutputChannel);
        }
        return renamed;

    }

    /**
     * Deletes a plain file, or a directory depth first: children go before their parent, because
     * File.delete only removes empty directories. Failed deletes are ignored and not reported. A
     * path that does not exist is neither file nor directory and is left alone. When listFiles
     * returns null, only the directory itself is tried.
     */
    public static void deleteRecursively(File file) {
        File[] files;
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            if (files.length > 0) {
                for (File file2 : files) {
                    deleteRecursively(file2);
                }
            }
            file.delete();
        }
    }
    /**
     * The start of a file is compared with this array and the next by isArchiveFile; matching
     * either one counts as an archive.
     */
    private static byte[] ZIP_LOCAL_HEADER = new byte[]{(byte) 80, (byte) 75, (byte) 3, (byte) 4};
    private static byte[] ZIP_END_HEADER = new byte[]{(byte) 80, (byte) 75, (byte) 5, (byte) 6};
    // Marker written in front of the archive data of paid themes
    private static byte[] PAID_MAGIC = new byte[]{(byte) 112, (byte) 97, (byte) 105, (byte) 100};

    /**
     * Removes a single path if it exists, skipping empty paths and ignoring failures and
     * exceptions; a directory is removed only if it is already empty.
     */
    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Writes PAID_MAGIC and then the whole of input into output, overwriting output, which gives
     * the layout isPaidTheme detects and copyStrippingPaidHeader reverses. Returns true after a
     * full copy and false on an IOException, including a missing input; any other throwable is
     * rethrown after both streams are closed.
     */
    public static boolean writeWithPaidHeader(File input, File output) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        int i = 4096;
        try {

            // If opening input fails, fileOutputStream is still null and closeQuietly skips it.
            fileInputStream = new FileInputStream(input);
            try {
                fileOutputStream = new FileOutputStream(output);
                fileOutputStream.write(PAID_MAGIC, 0, PAID_MAGIC.length);
                byte[] buf = new byte[i];
                while (true) {
                    int read = fileInputStream.read(buf);
                    // The loop ends on any read count that is not positive; -1 marks the end of
                    // the input.
                    if (read > 0) {
                        fileOutputStream.write(buf, 0, read);
                    } else {
                        closeQuietly(fileInputStream);
                        closeQuietly(fileOutputStream);
                        return true;
                    }
                }
            } catch (IOException e) {
                closeQuietly(fileInputStream);
                closeQuietly(fileOutputStream);
                return false;
            } catch (Throwable th) {
                closeQuietly(fileInputStream);
                closeQuietly(fileOutputStream);
                throw th;
            }
        }catch (IOException e2) {
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
            return false;
        } catch (Throwable th2) {
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
            throw th2;
        }
    }

    /**
     * Base64-encodes the UTF-8 bytes of str; flag 2 is Base64.NO_WRAP, so the result has no line
     * breaks, e.g. "ab" gives "YWI=". Any exception, including one from a null str, returns "".
     */
    public static String base64Encode(String str) {
        String result = "";
        try {
            return new String(Base64.encode(str.getBytes(StandardCharsets.UTF_8), 2), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Returns the "avatar" folder path under the external cache dir after trying to create it; the
     * result of ensureDirExists is not checked.
     */
    public static String getAvatarDir(Context context) {
        String path = context.getExternalCacheDir().toString() + File.separator + "avatar";
        ensureDirExists(path);
        return path;
    }

    /**
     * Tries Zip4jUtils first, then walks the entries with a ZipInputStream and decodes the matched
     * entry's data through a ZipFile opened on the same path. An entry matches when its name
     * contains the separator followed by imageName: "preview_launcher_0" matches
     * "res/preview_launcher_0.png", but not a top-level "preview_launcher_0.png", which has no
     * leading separator. The scan ends at the first match, at an entry whose name contains
     * "AndroidManifest.xml", or at the last entry. Any parse error gives null.
     */
    public static Bitmap getPreviewBitmapFromZip(String zipFilePath, String imageName) {
        ZipFile zipfile = null;
        ZipInputStream zipInputStream = null;
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferInputStream = null;
        try {
            Bitmap bitmap = Zip4jUtils.getPreviewImageFromZip(zipFilePath, imageName);
            if (bitmap != null) {
                return bitmap;
            }
            zipfile = new ZipFile(zipFilePath);
            fileInputStream = new FileInputStream(zipFilePath);
            bufferInputStream = new BufferedInputStream(fileInputStream);
            zipInputStream = new ZipInputStream(bufferInputStream);
            while (true) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                if (zipEntry.isDirectory()) {
                    continue;
                }
                if (zipEntry.getName().contains(File.separator + imageName)) {
                    InputStream is = null;
                    try {
                        is = zipfile.getInputStream(zipEntry);
                        if (is != null) {
                            bitmap = BitmapFactory.decodeStream(is);
                        }
                    } catch (Exception e) {
                        if (DebugConfig.debugLogEnabled) {
                            Log.e("FileUtil", "getDiyImageFromZip e1=" + e);
                        }
                        continue;
                    } finally {
                        FileUtil.closeQuietly(is);
                    }
                    break;
                }
                // Entries listed after the manifest are never examined.
                if (zipEntry.getName().contains("AndroidManifest.xml")) {
                    break;
                }
            }
            return bitmap;
        } catch (Exception e2) {
            if (DebugConfig.debugLogEnabled) {
                Log.e("FileUtil", "zip-parse-Exception--");
            }
        } finally {
            FileUtil.closeQuietly(zipInputStream);
            FileUtil.closeQuietly(zipfile);
            FileUtil.closeQuietly(bufferInputStream);
            FileUtil.closeQuietly(fileInputStream);
        }
        return null;
    }

    /**
     * Reads the file through MD5 in 1024-byte chunks and returns the digest as lowercase hex, two
     * characters per byte. Returns null for a directory, a missing path or any error.
     */
    public static String getFileMd5(File file) {
        InputStream is = null;
        String result = null;
        if (!file.isFile()) {
            return null;
        }
        byte[] buffer = new byte[1024];
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            while (true) {
                int length = is.read(buffer, 0, 1024);
                if (length == -1) {
                    break;
                }
                digest.update(buffer, 0, length);
            }
            byte[] md5Bytes = digest.digest();
            StringBuilder hex = new StringBuilder("");
            if (md5Bytes == null || md5Bytes.length <= 0) {
                return null;
            }
            int byteCount = md5Bytes.length;
            for (int i = 0; i < byteCount; i++) {
                // Masking with 255 treats the byte as unsigned before formatting, and single
                // digits get a leading zero, so 0x0a adds "0a" and 0xff adds "ff".
                String abs = Integer.toHexString(md5Bytes[i] & 255);
                if (abs.length() < 2) {
                    hex.append(0);
                }
                hex.append(abs);
            }
            result = hex.toString();
            return result;
        } catch (Exception e) {
        } finally {
            closeQuietly(is);
        }
        return result;
    }

    /**
     * Returns null for an empty path or a path that is not a regular file; otherwise hands off to
     * getFileMd5.
     */
    public static String getFilePathMd5(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (file.isFile()) {
            return getFileMd5(file);
        }
        return null;
    }

    /**
     * Returns the text after the last dot of the trimmed string, or "" when there is none.
     * "theme.zip" gives "zip" and "a.b.png" gives "png". "name." gives "", because split drops
     * trailing empty strings and leaves one element, and ".hidden" gives "hidden".
     */
    public static String getFileExtension(String str) {
        String result = "";

        try {
            if (!TextUtils.isEmpty(str)) {
                String[] split = str.trim().split("\\.");
                int len = split.length;
                if (len >= 2) {
                    result = split[len - 1];
                }
            }
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * For the zip theme package, loads "preview_launcher_0" when previewType is "idlepreview" and
     * "preview_lockscreen_0" for any other value, through Utilities2.loadThemeImageFromZip. Any
     * other package goes to Utilities2.loadBitmapFromTheme.
     */
    public static Bitmap getPreviewBitmap(Context context, String filePath, String packageName, String previewType) {
        if ("com.xostheme.ziptheme".equals(packageName)) {
            Bitmap bm = Utilities2.loadThemeImageFromZip(filePath, previewType.equals("idlepreview") ? "preview_launcher_0" : "preview_lockscreen_0");
            if (bm != null) {
                return bm;
            }
            return null;
        }
        return Utilities2.loadBitmapFromTheme(context, filePath, packageName, previewType);
    }

    /**
     * Uses the same two-stage lookup and entry matching as getPreviewBitmapFromZip, but returns
     * the entry's stream instead of a decoded bitmap. A stream found by Zip4jUtils is returned
     * directly.
     */
    public static InputStream getInputStreamFromZip(String zipFilePath, String imageName) {
        InputStream inputStream = null;
        ZipFile zipFile = null;
        BufferedInputStream bufferInputStream = null;
        ZipInputStream zipInputStream = null;
        try {
            inputStream = Zip4jUtils.getInputStreamFromZip(zipFilePath, imageName);
            if (inputStream != null) {
                return inputStream;
            }
            zipFile = FileUtil.openZipFile(zipFilePath);
            // openZipFile gives null for a missing path or a file ZipFile can't open, which ends
            // the lookup.
            if (zipFile == null) {
                return null;
            }
            bufferInputStream = new BufferedInputStream(new FileInputStream(zipFilePath));
            zipInputStream = new ZipInputStream(bufferInputStream);
            while (true) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                if (zipEntry.isDirectory()) {
                    continue;
                }
                if (zipEntry.getName().contains(File.separator + imageName)) {
                    inputStream = zipFile.getInputStream(zipEntry);
                    break;
                }
                if (zipEntry.getName().contains("AndroidManifest.xml")) {
                    break;
                }
            }
            return inputStream;
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                Log.e("FileUtil", "zip-parse-Exception--");
            }
        } finally {
            FileUtil.closeQuietly(zipInputStream);
            FileUtil.closeQuietly(bufferInputStream);
            FileUtil.closeQuietly(zipFile);
        }
        return null;
    }

    /**
     * For the zip theme package, the preview is chosen from imageName as in getPreviewBitmap and
     * then cropped. For other themes, a new AssetManager is pointed at themePath with
     * Utilities2.addAssetPath, wrapped in Resources with the caller's display metrics and
     * configuration, and a drawable named imageName is looked up in packageName. The result is the
     * decoded bitmap when it already measures cropWidth by cropHeight; otherwise it is the
     * EnvironmentUtil.cropWallpaper result, and the uncropped bitmap is recycled. If cropping
     * returns null, the result is null. Any exception also gives null.
     */
    public static Bitmap loadPreviewBitmap(Context context, String themePath, String packageName, String imageName, int cropWidth, int cropHeight) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Bitmap bitmap = null;
        if (packageName.equals("com.xostheme.ziptheme")) {
            Bitmap bmp = getPreviewBitmapFromZip(themePath, imageName.equals("idlepreview") ? "preview_launcher_0" : "preview_lockscreen_0");
            if (bmp != null) {
                return EnvironmentUtil.cropWallpaper(bmp, cropWidth, cropHeight);
            }
            return null;
        }
        Resources resources = null;
        try {
            AssetManager asset = AssetManager.class.newInstance();
            Utilities2.addAssetPath(themePath, asset);
            resources = new Resources(asset, context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
            int id = 0;
            // For themes under the product theme root with a brand set, a branded drawable is
            // tried first: imageName "idlepreview" and brand "ABC" look up "idlepreview_abc", and
            // plain "idlepreview" is used only when that id is 0.
            if (Utilities2.isInProductThemeRoot(themePath) && !TextUtils.isEmpty(BuildFlags.brand)) {
                id = resources.getIdentifier(imageName + "_" + BuildFlags.brand.toLowerCase(), "drawable", packageName);
            }
            if (id == 0) {
                id = resources.getIdentifier(imageName, "drawable", packageName);
            }
            if (id != 0) {
                Bitmap decoded = BitmapFactory.decodeResource(resources, id);
                if (decoded != null) {
                    if (decoded.getWidth() == cropWidth && decoded.getHeight() == cropHeight) {
                        bitmap = decoded;
                    } else {
                        Bitmap bm = EnvironmentUtil.cropWallpaper(decoded, cropWidth, cropHeight);
                        if (bm != null) {
                            EnvironmentUtil.recycleBitmap(decoded);
                            bitmap = bm;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Follows loadPreviewBitmap step for step but resolves drawables in the caller's Resources.
     * Outside the zip branch, themePath only feeds the product-root check for the branded name.
     */
    public static Bitmap loadPreviewBitmapFromResources(Resources res, String themePath, String packageName, String imageName, int cropWidth, int cropHeight) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Bitmap bitmap = null;
        if (packageName.equals("com.xostheme.ziptheme")) {
            Bitmap bmp = getPreviewBitmapFromZip(themePath, imageName.equals("idlepreview") ? "preview_launcher_0" : "preview_lockscreen_0");
            if (bmp != null) {
                return EnvironmentUtil.cropWallpaper(bmp, cropWidth, cropHeight);
            }
            return null;
        }
        try {
            int id = 0;
            if (Utilities2.isInProductThemeRoot(themePath) && !TextUtils.isEmpty(BuildFlags.brand)) {
                id = res.getIdentifier(imageName + "_" + BuildFlags.brand.toLowerCase(), "drawable", packageName);
            }
            if (id == 0) {
                id = res.getIdentifier(imageName, "drawable", packageName);
            }
            if (id != 0) {
                Bitmap decoded = BitmapFactory.decodeResource(res, id);
                if (decoded != null) {
                    if (decoded.getWidth() == cropWidth && decoded.getHeight() == cropHeight) {
                        bitmap = decoded;
                    } else {
                        Bitmap bm = EnvironmentUtil.cropWallpaper(decoded, cropWidth, cropHeight);
                        if (bm != null) {
                            EnvironmentUtil.recycleBitmap(decoded);
                            bitmap = bm;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Returns the path saved by saveThemeUsingInfo, or "" for a null context or when nothing has
     * been saved. Mode 0 is Context.MODE_PRIVATE, the mode that saveThemeUsingInfo uses.
     */
    public static String getThemeUsingFilePath(Context context) {
        if (context == null) {
            return "";
        }
        return ItelUtils.getStorageContext(context, "theme_using_info").getSharedPreferences("theme_using_info", 0).getString("theme_using_filepath", "");
    }

    /**
     * Gives callers the same preferences file, so they can read the other keys saveThemeUsingInfo
     * writes.
     */
    public static SharedPreferences getThemeUsingPrefs(Context context) {
        return ItelUtils.getStorageContext(context, "theme_using_info").getSharedPreferences("theme_using_info", 0);
    }

    /**
     * Returns null for an empty or missing path, or when the ZipFile constructor throws. The
     * caller owns the returned ZipFile and is responsible for closing it.
     */
    public static ZipFile openZipFile(String filePath) {
        if (FileUtil.pathExists(filePath)) {
            try {
                return new ZipFile(filePath);
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logErrorWithTag("getZipFile error=", e, "FileUtil");
                }
                return null;
            }
        }
        return null;
    }


    /**
     * Only when BuildFlags.isAndroid11 is set, grants read and write access to contentUri to the
     * package of each activity that resolves intent with MATCH_DEFAULT_ONLY. Nothing is granted
     * when no activity matches.
     */
    public static void grantIntentUriPermissions(Context context, Uri contentUri, Intent intent) {
        if (BuildFlags.isAndroid11) {
            int unusedFlags = Utilities2.ZERO;
            List<ResolveInfo> resInfoList = context.getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfoList.isEmpty()) {
                return;
            }
            for (ResolveInfo info : resInfoList) {
                context.grantUriPermission(info.activityInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }

    /**
     * Returns true when the first four bytes equal either signature array, and false for
     * directories, files shorter than four bytes and read errors. A file that starts with
     * PAID_MAGIC fails this test until copyStrippingPaidHeader has removed the marker.
     */
    public static boolean isArchiveFile(File source) {
        boolean result = true;
        if (source.isDirectory()) {
            return false;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(source);
            byte[] header = new byte[4];
            // A read that returns fewer than four bytes, as for a two-byte file, gives false.
            if (fileInputStream.read(header, 0, 4) != 4) {
                result = false;
            } else if (!(Arrays.equals(ZIP_LOCAL_HEADER, header) || Arrays.equals(ZIP_END_HEADER, header))) {
                result = false;
            }
            closeQuietly(fileInputStream);
            return result;
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                Log.e("FileUtil", "isArchiveFile error--" + e);
            }
            closeQuietly(fileInputStream);
            return false;
        } catch (Throwable th) {
            closeQuietly(fileInputStream);
            throw th;
        }
    }
    /**
     * Null-safe check: a null File gives false instead of throwing.
     */
    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Null or empty paths give false without creating a File.
     */
    public static boolean pathExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() ? true : false;
    }


    /**
     * Returns the cached flag, reading it from preferences with a default of false on the first
     * call only. A null context returns false without loading or changing the cache.
     */
    public static boolean isThemeBackground(Context context) {
        if (context == null) {
            return false;
        }
        if (themeBackground == null) {
            themeBackground = Boolean.valueOf(ItelUtils.getStorageContext(context, "theme_using_info").getSharedPreferences("theme_using_info", 0).getBoolean("theme_using_theme_background", false));
        }
        return themeBackground.booleanValue();
    }

    /**
     * Returns true only when the first PAID_MAGIC.length bytes equal PAID_MAGIC; directories,
     * shorter files and errors give false. A file written by writeWithPaidHeader tests true, and
     * its copyStrippingPaidHeader output tests false.
     */
    public static boolean isPaidTheme(File source) {
        boolean paid = false;
        if (source.isDirectory()) {
            return false;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(source);
            byte[] header = new byte[PAID_MAGIC.length];
            if (fileInputStream.read(header, 0, header.length) == header.length) {
                paid = Arrays.equals(PAID_MAGIC, header);
            }
            closeQuietly(fileInputStream);
            return paid;
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                Log.e("FileUtil", "isPaidTheme error--" + e);
            }
            closeQuietly(fileInputStream);
            return false;
        } catch (Throwable th) {
            closeQuietly(fileInputStream);
            throw th;
        }
    }
}
