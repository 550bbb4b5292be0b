package com.transsion.uiengine.theme.plugin;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.transsion.theme.common.util2.ConfigFetcher;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.uiengine.theme.utils.Zip4jUtils;

import java.io.InputStream;

/**
 * Reads a theme's wallpaper by name: from the "drawable" resources of an installed theme file
 * (type 1) or from the images of a zip theme (type 2).
 */
public class WallpaperUtils {

    public static InputStream getWallpaperInputStream(Context context, String name, String themePath, String packageName, int type) {
        if (name == null || themePath == null) {
            return null;
        }
        if (type == 2) {
            return Zip4jUtils.getInputStreamFromZip(themePath, name);
        }
        if (type == 1 && packageName != null) {
            try {
                AssetManager assets = AssetManager.class.newInstance();
                ConfigFetcher.addAssetPath(themePath, assets);
                Resources host = context.getResources();
                Resources res = new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
                int id = res.getIdentifier(name, "drawable", packageName);
                return id == 0 ? null : res.openRawResource(id);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static Bitmap getWallpaperBitmap(Context context, String name, String themePath, String packageName, int type) {
        InputStream in = getWallpaperInputStream(context, name, themePath, packageName, type);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            FileUtil.closeQuietly(in);
        }
    }

    /**
     * Lets the system set a built-in theme's home and lock wallpapers itself, where it offers
     * that; false when it doesn't.
     */
    public static boolean applyThemeWallpaperWithOsMethod(Context context, String themePath, String packageName) {
        if (!app.launcher.util.WallpaperUtils.isOsDefaultWallpaperSupported()) {
            return false;
        }
        WallpaperManager wm = WallpaperManager.getInstance(context);
        return app.launcher.util.WallpaperUtils.invokeOsDefaultWallpaper(wm, WallpaperManager.FLAG_SYSTEM, themePath)
                && app.launcher.util.WallpaperUtils.invokeOsDefaultWallpaper(wm, WallpaperManager.FLAG_LOCK, themePath);
    }
}
