/*
 * Keeps the pop-up's config, a JSON string in the xTheme_pref preferences that Gson parses into a
 * static MainRecBean on first use, and decides when MainRecActivity may be shown. launchActivity
 * shows it only when the switch is on, no click is recorded, a positive size is set, both URLs are
 * non-empty and the image is preloaded. Otherwise it starts a Glide preload whose success sets
 * imageReady, so a later call can show the pop-up. saveConfig replaces the config only when the
 * string changes, and then clears imageReady and the clicked flag.
 */
package com.transsion.theme.mainrec;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.transsion.theme.common.SharedPrefsUtils;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.mainrec.bean.MainRecBean;

public class MainRecHelper {

    /**
     * The parsed config is cached for the process and stays null while nothing valid is stored, so
     * every getter falls back to its empty default.
     */
    private static MainRecBean config;
    /**
     * Set only by the preload listener and cleared by saveConfig; it lives in memory only, so a
     * new process must preload again before the pop-up can show.
     */
    private static boolean imageReady = false;

    public static void loadImage(Context context,ImageView imageView,String url) {
        // Loads only after a preload has succeeded; both requests use the DATA disk strategy on
        // the same URL, so the source bytes stored by the preload can be reused.
        if(!imageReady || context == null || imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        int imageSize = getImageSize(context);
        RequestBuilder<Drawable> builder = Glide.with(context).load(url).priority(Priority.HIGH);
        builder = builder.override(imageSize, imageSize).centerCrop();
        builder = builder.diskCacheStrategy(DiskCacheStrategy.DATA);
        builder.dontAnimate().into(imageView);
    }

    public static String getImageUrl(Context context) {
        loadConfig(context);
        String url = "";
        if(config != null) {
            String type = config.getType();
            if("link".equals(type) && config.getLink() != null) {
                url = config.getLink().getImgUrl();
            } else if("topic".equals(type) && config.getTopic() != null) {
                url = config.getTopic().getImgUrl();
            } else if("tdetail".equals(type) && config.getTdetail() != null) {
                url = config.getTdetail().getImgUrl();
            }
        }

        // Returns "" unchanged when no type matched or the URL is empty; a null URL from the bean
        // also passes through as null, since isEmpty is true for it.
        return TextUtils.isEmpty(url) ? url : url.trim();
    }

    public static String getJumpUrl(Context context) {
        loadConfig(context);
        String url = "";
        if(config != null) {
            String type = config.getType();
            if("link".equals(type) && config.getLink() != null) {
                url = config.getLink().getJumpUrl();
            } else if("topic".equals(type) && config.getTopic() != null) {
                url = config.getTopic().getJumpUrl();
            } else if("tdetail".equals(type) && config.getTdetail() != null) {
                // density level 1 uses the FHD url, others the HD url
                if(1 == EnvironmentUtil.getDensity(context)) {
                    url = config.getTdetail().getFhdUrl();
                } else {
                    url = config.getTdetail().getHdUrl();
                }
            }
        }

        return TextUtils.isEmpty(url) ? url : url.trim();
    }

    /**
     * Get the configured image size in pixels.
     * @return the size in pixels, or 0 if no positive size is configured
     */
    public static int getImageSize(Context context) {
        loadConfig(context);
        int size = 0;
        if(config != null) {
            int configSize = config.getSize();
            if(configSize > 0){
                // The configured size is passed to Utilities.dpToPx, and the result is used for
                // both sides of the square image.
                size = Utilities.dpToPx(context,configSize);
            }
        }

        return size;
    }

    public static String getType(Context context) {
        loadConfig(context);
        if(config != null) {
            return config.getType();
        }

        return "";
    }

    private static void loadConfig(Context context) {
        if (config == null) {
            // Reads the raw JSON stored by saveConfig; an empty string means nothing is stored, so
            // config stays null.
            String configStr = (String)SharedPrefsUtils.get(context,"xTheme_pref","main_rec_cfg","");
            if(!TextUtils.isEmpty(configStr)) {
                try {
                    config = new Gson().fromJson(configStr, MainRecBean.class);
                } catch (Exception e) {
                    if(DebugConfig.enabled) Log.e("MainRecHelper", "MainRecHelper :" + e);
                }
            }
        }
    }

    public static boolean isImageReady() {
        return imageReady;
    }

    public static boolean isEnabled(Context context) {
        loadConfig(context);
        // The feature switch is on only when getS() is exactly 1; without a config it is off.
        return config != null ? config.getS() == 1 : false;//功能开关
    }

    public static void preloadImage(Context context, String imageUrl) {
        if(imageReady || TextUtils.isEmpty(imageUrl) || context == null) {
            return;
        }

        try {
            int imageSize = getImageSize(context);
            RequestBuilder<Drawable> builder = Glide.with(context).load(imageUrl).priority(Priority.HIGH);
            builder = builder.diskCacheStrategy(DiskCacheStrategy.DATA).centerCrop();
            builder = builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if(DebugConfig.enabled) Log.e("MainRecHelper", "optMainRecImage listener error = " + e);
                    // Returning false lets Glide carry on with its normal failure handling;
                    // imageReady stays false, so the next launchActivity call tries again.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if(DebugConfig.enabled) Log.d("MainRecHelper", "optMainRecImage OK");
                    // This is the only place that sets imageReady, which unlocks loadImage and
                    // launchActivity.
                    imageReady = true;
                    return false;
                }
            });

            // Fetches the image into Glide's caches at the square size without any view, so
            // nothing is displayed yet.
            builder.preload(imageSize, imageSize);
        }catch (Exception e) {
            if(DebugConfig.enabled) Log.e("MainRecHelper", "optConfigSplash error = " + e);
        }
    }

    public static void setClicked(Context context, boolean click) {
        SharedPrefsUtils.put(context,"xTheme_pref","main_rec_click",click);
    }

    public static void saveConfig(Context context,String mainRecConfig) {
        if(mainRecConfig == null)return;
        String preCfg = (String)SharedPrefsUtils.get(context,"xTheme_pref","main_rec_cfg","");
        // An unchanged config keeps the cached image and the clicked flag, so a pop-up that was
        // already clicked is not shown again.
        if(!mainRecConfig.equals(preCfg)) {// config changed
            imageReady = false;
            setClicked(context, false);
            SharedPrefsUtils.put(context,"xTheme_pref","main_rec_cfg",mainRecConfig);
            try {
                // If the new JSON fails to parse, config keeps its previous value while the stored
                // string is already the new one.
                config = new Gson().fromJson(mainRecConfig, MainRecBean.class);
            } catch (Exception e) {
                if(DebugConfig.enabled) Log.e("MainRecHelper", "saveMainRecConfig :" + e);
            }
        }
    }

    //启动主题首页推荐界面Activity
    public static void launchActivity(Context context) {
        if(context == null || (boolean)SharedPrefsUtils.get(context,"xTheme_pref","main_rec_click",false) || isEnabled(context) == false) {//功能总开关
            return;
        }
        // A size of 0 means no positive size is configured, and that also covers a missing config.
        if(getImageSize(context) <= 0) {
            return;
        }

        String imageUrl = getImageUrl(context);
        String jumpUrl = getJumpUrl(context);
        if (isImageReady() && !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(jumpUrl)) {
            Intent intent = new Intent(context, MainRecActivity.class);
            intent.putExtra("type", getType(context));
            intent.putExtra("imageUrl", imageUrl);
            intent.putExtra("jumpUrl", jumpUrl);
            context.startActivity(intent);
        } else {
            // The pop-up is not ready yet, so start the preload for a later call; nothing is shown
            // on this call.
            preloadImage(context, getImageUrl(context));
        }
    }
}
