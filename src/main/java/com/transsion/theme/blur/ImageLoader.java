package com.transsion.theme.blur;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.transsion.theme.DrawableRes;

/**
 * The store's Glide loads for lists and details: the base loader's blurred, rounded and bitmap
 * loads, and loads of urls, files or resources with a placeholder colour, a priority or a
 * listener.
 */
public class ImageLoader extends com.transsion.theme.glide.ImageLoader {
    private final RequestManager requestManager;

    public ImageLoader(RequestManager requestManager) {
        super(requestManager);
        this.requestManager = requestManager;
    }

    /** Drops Glide's memory cache and the last loaded view's image. */
    public void clearMemory() {
        clearMemoryAndImage();
    }

    public void loadUrl(String url, ImageView imageView) {
        if (url == null || imageView == null) {
            return;
        }
        requestManager.load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .placeholder(DrawableRes.layer_cv_squarecorner)
                .error(DrawableRes.layer_cv_squarecorner)
                .into(imageView);
    }

    /**
     * As loadUrl, without the fade-in, for lists that rebind often.
     */
    public void loadUrlData(String url, ImageView imageView) {
        if (url == null || imageView == null) {
            return;
        }
        requestManager.load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .centerCrop()
                .placeholder(DrawableRes.layer_cv_squarecorner)
                .error(DrawableRes.layer_cv_squarecorner)
                .into(imageView);
    }

    /**
     * The image over a plain placeholder of the given colour until it arrives.
     */
    public void loadUrlWithColor(String url, ImageView imageView, int color) {
        if (imageView == null) {
            return;
        }
        ColorDrawable placeholder = new ColorDrawable(color);
        requestManager.load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    /**
     * Any model Glide takes (url, file, resource id) at the given priority.
     */
    public void loadObject(Object model, ImageView imageView, Priority priority) {
        if (model == null || imageView == null) {
            return;
        }
        requestManager.load(model)
                .priority(priority)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(imageView);
    }

    public void loadObjectWithListener(Object model, ImageView imageView, Priority priority,
                                       RequestListener listener, DiskCacheStrategy strategy) {
        if (model == null || imageView == null) {
            return;
        }
        requestManager.load(model)
                .priority(priority)
                .diskCacheStrategy(strategy)
                .dontAnimate()
                .listener(listener)
                .into(imageView);
    }

    public void loadObjectResized(Object model, ImageView imageView, Priority priority,
                                  RequestListener listener, DiskCacheStrategy strategy, int width, int height) {
        if (model == null || imageView == null) {
            return;
        }
        requestManager.load(model)
                .priority(priority)
                .diskCacheStrategy(strategy)
                .override(width, height)
                .centerCrop()
                .listener(listener)
                .into(imageView);
    }
}
