/*
 * Keeps one remote configuration in static fields and serves splash and navigation style from it.
 * initConfig parses JSON into a ResultData, either from the copy stored in the "xConfig"
 * preferences under "configdata" or from newly supplied content, which it also saves there.
 * loadSplash and getNavicStyle then read the cached config, and isLoadOk reports whether a splash
 * URL is available.
 */
package com.transsion.theme.common.util2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import app.util.CommonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.config.Config;
import com.transsion.theme.common.config.NavicBean;
import com.transsion.theme.common.config.ResultData;

public class ConfigManager {
    /**
     * Shared by all methods; null means there is no usable config, including after a parse error
     * or a version other than 3.
     */
    private static Config config;
    private static boolean loadOk;
    /**
     * Set on each initConfig call to decide whether JSON is parsed again.
     */
    private static boolean needsReload;

    /**
     * Does nothing without an ImageView and a loaded config with a non-empty splash URL. A type of
     * "gif", in any case, is loaded as an animated GIF. DATA keeps the downloaded bytes in the
     * disk cache, and dontAnimate drops Glide's transition.
     */
    public static void loadSplash(Context context, ImageView splash) {
        if (splash != null && config != null && config.getSplash() != null) {
            String splashUrl = config.getSplash().getUrl();
            if (!TextUtils.isEmpty(splashUrl)) {
                RequestBuilder requestBuilder;
                if ("gif".equalsIgnoreCase(config.getSplash().getType())) {
                    requestBuilder = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).asGif().load(splashUrl).priority(Priority.HIGH)).diskCacheStrategy(DiskCacheStrategy.DATA)).dontAnimate();
                } else {
                    requestBuilder = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(splashUrl).priority(Priority.HIGH)).diskCacheStrategy(DiskCacheStrategy.DATA)).dontAnimate();
                }
                requestBuilder.into(splash);
            }
        }
    }

    public static NavicBean getNavicStyle() {
        if (config == null || config.getStyle() == null) {
            return null;
        }
        return config.getStyle().getNavic();
    }

    public static boolean isLoadOk() {
        return loadOk;
    }

    public static void initConfig(Context context, String content, boolean fromLocal) {
        // The local path parses the stored JSON only when a stored copy exists and no config is in
        // memory yet.
        if (fromLocal) {
            String contentSP = (String) ThemeUtils.getPreferenceValue(context, "xConfig", "configdata", "");
            needsReload = false;
            if (!TextUtils.isEmpty(contentSP)) {
                if (config == null) {
                    needsReload = true;
                } else {
                    needsReload = false;
                }
            }
            if (needsReload) {
                try {
                    ResultData resultData = new Gson().fromJson(contentSP, ResultData.class);
                    if (resultData != null) {
                        // A null result keeps whatever config was already loaded.
                        config = resultData.getConfig();
                    }
                } catch (Exception e) {
                    config = null;
                    loadOk = false;
                    CommonUtils.logErrorWithTag("initConfig error :", e, "ConfigUtil");
                }
            }
        } else if (TextUtils.isEmpty(content)) {
            // Empty remote content clears the config, so loadOk ends false.
            config = null;
        } else {
            String contentSP2 = (String) ThemeUtils.getPreferenceValue(context, "xConfig", "configdata", "");
            Gson gson = new Gson();
            needsReload = false;
            // Example: content equal to the stored string, with a config already loaded, skips
            // parsing. Different content is saved first and then parsed, replacing the old config.
            if (content.equals(contentSP2)) {
                if (config == null) {
                    needsReload = true;
                } else {
                    needsReload = false;
                }
            } else {
                ThemeUtils.putPreferenceValue(context, "xConfig", "configdata", content);
                needsReload = true;
            }
            if (needsReload) {
                try {
                    ResultData resultData = gson.fromJson(content, ResultData.class);
                    if (resultData != null) {
                        config = resultData.getConfig();
                    }
                } catch (Exception e) {
                    config = null;
                    loadOk = false;
                    CommonUtils.logErrorWithTag("initConfig error :", e, "ConfigUtil");
                }
            }
        }
        // Only config format version 3 is supported.
        if (config != null && config.getVer() != 3) {
            config = null;
        }
        // Recomputed on every call from the final config, so a parse failure, a wrong version or a
        // missing splash URL each leave it false.
        loadOk = config != null && config.getSplash() != null && !TextUtils.isEmpty(config.getSplash().getUrl());
    }
}
