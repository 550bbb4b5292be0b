/*
 * Sets a wallpaper from a file. When a system property enables it and isSelectedImage is true, it
 * first calls a hidden setOsDefaultWallpaper method; otherwise, or if that fails, it falls back to
 * WallpaperManager.setStream for the home and lock screens. The property is read once at class
 * load, and the reflected method is looked up once and reused. setWallpaper then calls an optional
 * Callback.
 */
package app.launcher.util;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;


import app.log.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;

public class WallpaperUtils {

    /**
     * Read once at class load; only the exact value "1" turns on the OS default wallpaper path.
     */
    private static final boolean osDefaultWallpaperSupported =
            "1".equals(SystemPropertyUtils.get("ro.os.default_local_wallpaper_support"));

    private static Method osDefaultWallpaperMethod;

    public static boolean isOsDefaultWallpaperSupported() {
        return osDefaultWallpaperSupported;
    }

    public static boolean invokeOsDefaultWallpaper(WallpaperManager wm, int flag, String name) {
        boolean result = false;
        try {
            if (osDefaultWallpaperMethod == null) {
                // The method is looked up on the class of the first manager passed in and reused
                // afterwards. Any failure, a missing method included, just gives false.
                osDefaultWallpaperMethod = wm.getClass().getDeclaredMethod("setOsDefaultWallpaper", int.class, String.class);
            }
            // setAccessible runs on every call so the hidden method can be invoked.
            osDefaultWallpaperMethod.setAccessible(true);
            osDefaultWallpaperMethod.invoke(wm, flag, name);
            result = true;
        } catch (Exception ignored) { }
        return result;
    }

    @SuppressLint("MissingPermission")
    private static boolean setStreamWallpaper(WallpaperManager wallManager, String filePath, int flag) {
        boolean result = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            // A null crop hint uses the whole image, true allows backup, and flag picks the
            // screen. result stays true unless this throws.
            wallManager.setStream(fis, null, true, flag);
            AppLog.debug("setStreamWallPaper result =  false, flag = " + flag);
        } catch (Exception e) {
            result = false;
            AppLog.debug("setStreamWallPaper  error = " + " " + e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return result;
    }

    @WorkerThread
    public static boolean setWallpaper(Context context, String fullPath, boolean isSelectedImage, int flag, Callback callback) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
        // An empty path, or a path that is missing or not a regular file, returns false before the
        // callback, so the callback runs only once a real file is found.
        if (TextUtils.isEmpty(fullPath)) {
            return false;
        }
        File file = new File(fullPath);
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        boolean result = false;
        String name = file.getName();
        if (osDefaultWallpaperSupported && isSelectedImage) {
            // Only the file name, not the full path, is passed to the OS method.
            result = invokeOsDefaultWallpaper(wallpaperManager, flag, name);
        }
        AppLog.debug("setOsDefaultWallpaper  result =  " + result + ", flag = " + flag + ", name = " + name);
        if (!result) {
            // When the OS method was skipped or failed, each screen named in flag is set on its
            // own. With flag FLAG_SYSTEM | FLAG_LOCK (3) both calls run and result holds only the
            // lock screen call's outcome; a flag with neither bit leaves result false.
            if ((flag & WallpaperManager.FLAG_SYSTEM) == WallpaperManager.FLAG_SYSTEM) {
                result = setStreamWallpaper(wallpaperManager, fullPath, WallpaperManager.FLAG_SYSTEM);
            }
            if ((flag & WallpaperManager.FLAG_LOCK) == WallpaperManager.FLAG_LOCK) {
                result = setStreamWallpaper(wallpaperManager, fullPath, WallpaperManager.FLAG_LOCK);
            }
        }
        // The callback runs whether or not the wallpaper was set.
        if (callback != null) {
            callback.onCallback();
        }
        AppLog.debug("setWallpaper  result =  " + result);
        return result;
    }

    /**
     * Told once setWallpaper is done.
     */
    public interface Callback {
        void onCallback();
    }

}
