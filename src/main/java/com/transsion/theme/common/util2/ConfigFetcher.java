package com.transsion.theme.common.util2;

import android.content.res.AssetManager;

import java.lang.reflect.Method;

/**
 * Opens a theme file's resources: adds its path to an AssetManager.
 */
public class ConfigFetcher {

    /**
     * The cookie AssetManager.addAssetPath gives, 0 when the path could not be added.
     */
    public static int addAssetPath(String path, AssetManager assetManager) throws Exception {
        Method method = AssetManager.class.getMethod("addAssetPath", String.class);
        Object cookie = method.invoke(assetManager, path);
        return cookie instanceof Integer ? (Integer) cookie : 0;
    }
}
