/*
 * Holds a remote configuration parsed from JSON in static state and acts on it: splash image, logo
 * file, notice text and style data. initConfig has to run first. It parses either the cached copy
 * or a fresh JSON string, stores fresh JSON in the xConfig preferences, and keeps the result only
 * if its version is 3. configChanged tells preloadSplash whether to fetch again, and splashLoaded
 * turns true once Glide has fetched the splash.
 */
package com.transsion.theme.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.transsion.theme.common.SharedPrefsUtils;
import com.transsion.theme.common.config.Config;
import com.transsion.theme.common.config.NavicBean;
import com.transsion.theme.common.config.ResultData;
import com.transsion.theme.common.config.StyleBean;

import java.io.File;

import network.http.client.HttpRequests;
import network.http.client.callback.FileDownloadCallback;
import okhttp3.Call;
import okhttp3.Response;

public class ConfigUtil {
    /**
     * True when the last initConfig chose to parse; preloadSplash uses it to fetch again after a
     * change.
     */
    private static boolean configChanged;
    private static Config config;
    /**
     * Set true from Glide listener callbacks once a preload succeeds, and reset to false when a
     * new preload starts or a parse fails.
     */
    private static boolean splashLoaded;

    /**
     * With no config, clears the splash flag, the cached logo file and the stored notice, then
     * returns false. With a config, it changes nothing and returns true.
     */
    public static boolean resetConfig(Context context) {
        if (config == null) {
            splashLoaded = false;
            deleteLogoCache(context);
            SharedPreferences.Editor editor = context.getSharedPreferences("xConfig", 0).edit();
            editor.putString("config_notice", "");
            editor.putBoolean("display_notice", false);
            editor.apply();
            return false;
        }
        return true;
    }

    private static void deleteLogoCache(Context context) {
        File cachePath = context.getCacheDir();
        if (cachePath != null && cachePath.exists()) {
            // This is the name that loadLogo's download is renamed to, so deleting it removes the
            // last fetched logo.
            File logoFile = new File(cachePath, "theme_log.webp");
            if (logoFile.exists()) {
                logoFile.delete();
            }
        }
    }

    public static void loadSplashImage(Context context, ImageView splash) {
        if (context != null && splash != null && config != null && config.getSplash() != null) {
            String splashUrl = config.getSplash().getUrl();
            if (!TextUtils.isEmpty(splashUrl)) {
                // A type of gif, in any letter case, loads as an animated GIF, and anything else
                // loads as a plain drawable. DATA disk caching matches preloadSplash, so an image
                // fetched there can be read from disk.
                if ("gif".equalsIgnoreCase(config.getSplash().getType())) {
                    Glide.with(context).asGif().load(splashUrl).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().into(splash);
                } else {
                    Glide.with(context).load(splashUrl).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().into(splash);
                }
            }
        }
    }

    public static NavicBean getNavic() {
        if (config == null || config.getStyle() == null) {
            return null;
        }
        return config.getStyle().getNavic();
    }

    public static StyleBean getStyle() {
        if (config == null) {
            return null;
        }
        return config.getStyle();
    }

    /**
     * With loadCache, the cached JSON is parsed only if it is non-empty and no config is loaded.
     * Without loadCache, an empty json drops the config; otherwise json is saved when it differs
     * from the cache and parsed when it differs or nothing is loaded. Example: json equal to the
     * cache with a config already set leaves configChanged false and skips parsing. A parse that
     * yields null data keeps the previous config.
     */
    public static void initConfig(Context context, String json, boolean loadCache) {
        String cacheConfig;
        if (loadCache) {
            cacheConfig = (String) SharedPrefsUtils.get(context, "xConfig", "configdata", "");
            // Reset here so that a true left over from an earlier call cannot cause a second
            // parse.
            configChanged = false;
            if (!TextUtils.isEmpty(cacheConfig)) {
                if (config == null) {
                    configChanged = true;
                } else {
                    configChanged = false;
                }
            }
            if (configChanged) {
                try {
                    ResultData data = new Gson().fromJson(cacheConfig, ResultData.class);
                    if (data != null) {
                        config = data.getConfig();
                    }
                } catch (Exception e) {
                    config = null;
                    splashLoaded = false;
                    Log.e("ConfigUtil", "initConfig error :" + e);
                }
            }
        } else if (TextUtils.isEmpty(json)) {
            // configChanged is not touched in this branch, so it keeps the value from the previous
            // call.
            config = null;
        } else {
            cacheConfig = (String) SharedPrefsUtils.get(context, "xConfig", "configdata", "");
            Gson gson = new Gson();
            configChanged = false;
            if (!json.equals(cacheConfig)) {
                // Stored before parsing, so even JSON that fails to parse becomes the cached copy
                // for the next loadCache call.
                SharedPrefsUtils.put(context, "xConfig", "configdata", json);
                configChanged = true;
            } else if (config == null) {
                configChanged = true;
            } else {
                configChanged = false;
            }
            if (configChanged) {
                try {
                    ResultData data = gson.fromJson(json, ResultData.class);
                    if (data != null) {
                        config = data.getConfig();
                    }
                } catch (Exception e) {
                    config = null;
                    splashLoaded = false;
                    Log.e("ConfigUtil", "initConfig error :" + e);
                }
            }
        }
        // Any config whose getVer is not 3 is dropped, whichever branch produced it; configChanged
        // and splashLoaded are left as they were.
        if (!(config == null || config.getVer() == 3)) {
            config = null;
        }
    }

    public static boolean isSplashLoaded() {
        return splashLoaded;
    }

    public static void loadLogo(Context context) {
        if (config == null || config.getLogo() == null) {
            deleteLogoCache(context);
        } else if (config.getLogo().getS() == 1) {
            final File cachePath = context.getCacheDir();
            if (cachePath != null && cachePath.exists()) {
                String url = "";
                // isXos is checked before isHios. With neither set, the URL stays empty and the
                // cache is deleted.
                if (ThemeConfig.isXos) {
                    url = config.getLogo().getXos();
                } else if (ThemeConfig.isHios) {
                    url = config.getLogo().getHios();
                }
                if (TextUtils.isEmpty(url)) {
                    deleteLogoCache(context);
                    return;
                }
                boolean needDownload;
                // The URL saved under the key theme_log.webp records where the cached file came
                // from. With the same URL, the logo is downloaded only if the file is gone. With a
                // new URL, the URL is recorded and the logo downloaded. A failed download leaves
                // the new URL stored and no file, so the next call tries again.
                String cacheUrl = (String) SharedPrefsUtils.get(context, "xConfig", "theme_log.webp", "");
                if (url.equals(cacheUrl)) {
                    needDownload = !new File(cachePath, "theme_log.webp").exists();
                } else {
                    needDownload = true;
                    SharedPrefsUtils.put(context, "xConfig", "theme_log.webp", url);
                }
                if (needDownload) {
                    // Downloads into theme_log.temp and renames it in onSuccess, so theme_log.webp
                    // is written only on the success path.
                    HttpRequests.get(url).execute(new FileDownloadCallback(cachePath.getAbsolutePath(), "theme_log.temp") {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            HttpUtils.closeResponse(response);
                        }

                        @Override
                        public void onSuccess(File file, Call call, Response response) {
                            if (file != null && file.exists()) {
                                file.renameTo(new File(cachePath.getAbsolutePath() + File.separator + "theme_log.webp"));
                            }
                        }
                    });
                }
            }
        } else {
            deleteLogoCache(context);
        }
    }

    public static void saveNotice(Context context) {
        // Needs initConfig to have left a config, because config is read here without a null
        // check.
        if (!TextUtils.isEmpty(config.getNotice())) {
            SharedPreferences ss = context.getSharedPreferences("xConfig", 0);
            // display_notice is raised only when the notice differs from the stored one, so the
            // same notice is flagged once.
            if (!ss.getString("config_notice", "").equals(config.getNotice())) {
                SharedPreferences.Editor editor = ss.edit();
                editor.putString("config_notice", config.getNotice());
                editor.putBoolean("display_notice", true);
                editor.apply();
            }
        }
    }

    public static void preloadSplash(Context context) {
        // Returns early only when nothing changed and the splash is already loaded, so a load that
        // failed earlier is retried on the next call.
        if (!configChanged && splashLoaded) {
            return;
        }
        if (config == null || config.getSplash() == null) {
            splashLoaded = false;
            return;
        }
        // Cleared before starting so that isSplashLoaded reads false until the new image arrives.
        // Glide loads asynchronously, so this method returns at once.
        splashLoaded = false;
        String splashUrl = config.getSplash().getUrl();
        if (!TextUtils.isEmpty(splashUrl) && context != null) {
            try {
                if ("gif".equalsIgnoreCase(config.getSplash().getType())) {
                    Glide.with(context).asGif().load(splashUrl).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.DATA).listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            if (DebugConfig.debug) {
                                Log.e("ConfigUtil", "optConfigSplash gif listener error = " + e);
                            }
                            // Returning false lets Glide continue its normal handling, and
                            // splashLoaded stays false after a failure.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (DebugConfig.debug) {
                                Log.d("ConfigUtil", "optConfigSplash gif OK");
                            }
                            ConfigUtil.splashLoaded = true;
                            return false;
                        }
                    }).preload();
                } else {
                    Glide.with(context).load(splashUrl).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.DATA).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (DebugConfig.debug) {
                                Log.e("ConfigUtil", "optConfigSplash listener error = " + e);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (DebugConfig.debug) {
                                Log.e("ConfigUtil", "optConfigSplash OK");
                            }
                            ConfigUtil.splashLoaded = true;
                            return false;
                        }
                    }).preload();
                }
            } catch (Exception e) {
                if (DebugConfig.debug) {
                    Log.e("ConfigUtil", "optConfigSplash error = " + e);
                }
            }
        }
    }
}
