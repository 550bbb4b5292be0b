package com.transsion.theme.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.transsion.theme.common.util2.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipFile;

/**
 * File helpers of the theme store: existence checks, folders, copies and the paid-theme and
 * default-theme files. The shared work is done by util2's FileUtil.
 */
public class FileUtils {
    private static final String INSTALLED_THEME_NAME = "ItelTheme.apk";

    public static boolean exists(String path) {
        return FileUtil.pathExists(path);
    }

    public static boolean isFileExist(String path) {
        return FileUtil.pathExists(path);
    }

    public static boolean isValidPath(String path) {
        return FileUtil.pathExists(path);
    }

    public static boolean isExistingFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isImageFile(String path) {
        return FileUtil.isImageFile(path);
    }

    public static boolean makeDirs(String path) {
        return FileUtil.ensureDirExists(path);
    }

    public static void deleteFile(String path) {
        FileUtil.deleteFile(path);
    }

    public static void closeQuietly(Closeable closeable) {
        FileUtil.closeQuietly(closeable);
    }

    public static ZipFile openZipFile(String path) {
        return FileUtil.openZipFile(path);
    }

    /**
     * Removes the paid-theme header of filePath into decryptFile, staging the copy at
     * stagingFile. False when that fails.
     */
    public static boolean decryptFile(String filePath, String stagingFile, String decryptFile) {
        return FileUtil.copyStrippingPaidHeader(filePath, stagingFile, decryptFile);
    }

    /**
     * The lower-case hex MD5 of the file name; "" for an empty name.
     */
    public static String getFileHash(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(fileName.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNameWithoutExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** The path of the theme in use, "" when none was saved. */
    public static String getCurrentTheme(Context context) {
        return FileUtil.getThemeUsingFilePath(context);
    }

    public static String getDataPath() {
        return Environment.getDataDirectory().getPath();
    }

    public static String getCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /** Where the default theme is kept in the app's files. */
    public static String getInstalledThemeApkPath(Context context) {
        return context.getFilesDir().getPath() + File.separator + INSTALLED_THEME_NAME;
    }

    public static boolean copyAssetFile(Context context, String assetName, String targetPath) {
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(targetPath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean makeWorldReadable(Context context, String path) {
        File file = new File(path);
        return file.exists() && file.setReadable(true, false);
    }

    public static void grantUriPermission(Context context, Uri uri, Intent intent) {
        FileUtil.grantIntentUriPermissions(context, uri, intent);
    }

    public static void grantCropUriPermission(Activity activity, Uri uri, Intent intent) {
        FileUtil.grantIntentUriPermissions(activity, uri, intent);
    }

    public static boolean createDir(String path) {
        return makeDirs(path);
    }

    public static boolean isFileValid(String path) {
        return isValidPath(path);
    }

    public static boolean isFileExists(String path) {
        return FileUtil.pathExists(path);
    }

    public static boolean isFileExists(File file) {
        return FileUtil.fileExists(file);
    }

    public static Bitmap loadBitmapFromApk(Context context, String path, String packageName, String previewType) {
        return FileUtil.getPreviewBitmap(context, path, packageName, previewType);
    }

    public static String getFileMd5(File file) {
        return FileUtil.getFileMd5(file);
    }
}
