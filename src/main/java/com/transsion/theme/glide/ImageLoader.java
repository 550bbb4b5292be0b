/*
 * Thin wrapper over a caller-supplied Glide RequestManager that offers preset loads differing in
 * scaling, placeholder drawable, disk and memory caching, and listeners. Every load method
 * overwrites the single recorded view, and most also overwrite url and context, so one instance
 * tracks only its latest request and clearMemoryAndImage acts on that request. loadBitmap reports
 * results through the one BitmapCallback set with setCallback.
 */
package com.transsion.theme.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.transsion.theme.DrawableRes;

/**
 * Wraps Glide loads. Each call records the target view and its context so clearMemoryAndImage can release the
 * most recent one.
 */
public class ImageLoader {
    /**
     * Issues every load; Glide.get and Glide.with are used only when clearing.
     */
    private RequestManager requestManager;
    private ImageView imageView;
    /**
     * Read when the bitmap arrives rather than when loadBitmap runs, so a callback set after the
     * call still receives that result.
     */
    private BitmapCallback callback;
    /**
     * Taken from the latest target view; clearMemoryAndImage does nothing while this is null.
     */
    private Context context;
    private String url;

    /**
     * Invoked from loadBitmap's listener on each successful load, before Glide puts the bitmap
     * into the view.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public ImageLoader(RequestManager requestManager) {
        this.requestManager = requestManager;
    }



    /**
     * 清除内存缓存并释放ImageView中的图片
     */
    public void clearMemoryAndImage() {
        // clearMemory empties Glide's memory cache for the whole app, not just this view, and
        // Glide requires it on the main thread. Clearing the view cancels its request and releases
        // the resource; the view is then emptied and forgotten, so a second call only clears
        // memory.
        if (context != null) {
            Glide.get(context).clearMemory();
            if (imageView != null) {
                Glide.with(context.getApplicationContext()).clear(imageView);
                imageView.setImageBitmap(null);
                imageView = null;
            }
        }
    }

    /**
     * 加载图片，设置背景虚化效果
     */
    public void loadBlur(String url, ImageView imageView) {
        // The fields are overwritten before the null checks, so even a rejected call replaces the
        // recorded view.
        this.url = url;
        this.imageView = imageView;
        if (this.imageView != null) {
            context = imageView.getContext();
        }
        // Context is checked here because BlurTransformation is built from it.
        if (url == null || imageView == null || context == null)
            return;

        RequestOptions options = new RequestOptions().transform(new BlurTransformation(context));
        requestManager.load(String.class).fitCenter().load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载图片，使用圆角或方角占位图
     */
    public void loadRounded(String url, ImageView imageView, boolean whiteBg) {
        this.url = url;
        this.imageView = imageView;
        if (this.imageView != null) {
            context = imageView.getContext();
        }
        if (url == null || imageView == null)
            return;

        int cardCorner = whiteBg ? DrawableRes.layer_cv_roundcorner : DrawableRes.layer_cv_squarecorner;
        // DATA caches the downloaded source on disk rather than the resized result. dontAnimate
        // shows the result without a transition, and the same drawable serves as both placeholder
        // and error image.
        requestManager.load(String.class)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontAnimate()
                        .fitCenter()
                        .load(url)
                        .placeholder(cardCorner)
                        .error(cardCorner)
                        .into(imageView);
    }

    /**
     * 加载无动画
     */
    public void loadNoAnimation(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
        if (this.imageView != null) {
            context = imageView.getContext();
        }
        if (url == null || imageView == null)
            return;

        // Same chain as loadRounded but with no placeholder or error drawable, so the view shows
        // nothing while loading or after a failure.
        requestManager.load(String.class)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontAnimate()
                        .fitCenter()
                        .load(url)
                        .into(imageView);
    }

    /**
     * 居中裁剪加载图片，使用圆角或方角占位图
     */
    public void loadCentered(String url, ImageView imageView, boolean whiteBg) {
        this.url = url;
        this.imageView = imageView;
        if (this.imageView != null) {
            context = imageView.getContext();
        }
        if (url == null || imageView == null)
            return;

        int cardCorner = whiteBg ? DrawableRes.layer_cv_roundcorner : DrawableRes.layer_cv_squarecorner;
        // centerCrop fills the view and cuts off the overflow instead of fitting the whole image
        // inside it.
        requestManager.load(String.class)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontAnimate()
                        .centerCrop()
                        .load(url)
                        .placeholder(cardCorner)
                        .error(cardCorner)
                        .into(imageView);
    }

    /**
     * 居中裁剪加载图片，使用8dp圆角或圆角占位图
     */
    public void loadCenteredSmall(String url, ImageView imageView, boolean whiteBg) {
        this.url = url;
        this.imageView = imageView;
        if (this.imageView != null) {
            context = imageView.getContext();
        }
        if (url == null || imageView == null)
            return;

        // whiteBg picks the 8dp rounded drawable and otherwise the ordinary rounded one; the
        // square drawable is never used here.
        int cardCorner = whiteBg ? DrawableRes.layer_cv_roundcorner_eight_dp : DrawableRes.layer_cv_roundcorner;
        requestManager.load(String.class)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontAnimate()
                        .centerCrop()
                        .load(url)
                        .placeholder(cardCorner)
                        .error(cardCorner)
                        .into(imageView);
    }

    /**
     * 按指定尺寸加载图片并回调加载结果
     */
    public void loadSized(String url, ImageView imageView, boolean whiteBg, int width, int height, RequestListener<Drawable> requestListener) {
        this.url = url;
        this.imageView = imageView;
        if (this.imageView != null) {
            context = imageView.getContext();
        }
        if (url == null || imageView == null)
            return;

        int cardCorner = whiteBg ? DrawableRes.layer_cv_roundcorner_eight_dp : DrawableRes.layer_cv_roundcorner;
        // override fixes the decode size at width x height regardless of the view's size, and
        // requestListener is told whether the load succeeded or failed.
        requestManager.load(String.class)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontAnimate()
                        .override(width, height)
                        .centerCrop()
                        .load(url)
                        .placeholder(cardCorner)
                        .error(cardCorner)
                        .addListener(requestListener)
                        .into(imageView);
    }

    /**
     * Unlike the other loads this one leaves url and context untouched, so clearMemoryAndImage still refers to
     * the context recorded by an earlier call.
     */
    public void loadWithoutMemoryCache(String url, ImageView imageView, boolean whiteBg) {
        this.imageView = imageView;
        int cardCorner = whiteBg ? DrawableRes.layer_cv_roundcorner : DrawableRes.layer_cv_squarecorner;

        // skipMemoryCache bypasses the memory cache for this request while DATA still caches the
        // source on disk, so every repeat decodes again from disk.
        requestManager.load(String.class)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .centerCrop()
                        .load(url)
                        .placeholder(cardCorner)
                        .error(cardCorner)
                        .into(imageView);
    }

    /**
     * 以Bitmap方式加载，加载完成后通知callback
     */
    public void loadBitmap(String url, ImageView imageView) {
        // Unlike the other loads there are no null checks here, and asBitmap makes the listener
        // receive a Bitmap instead of a Drawable.
        this.url = url;
        this.imageView = imageView;
        if (this.imageView != null) {
            context = imageView.getContext();
        }

        requestManager
                .asBitmap()
                .load(url)
                .placeholder(DrawableRes.layer_cv_squarecorner)
                .error(DrawableRes.layer_cv_squarecorner)
                .dontAnimate()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false in both callbacks lets Glide still show the error
                        // drawable or set the bitmap on the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onBitmapLoaded(resource);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }


    /**
     * Replaces any earlier callback; one callback serves every loadBitmap call on this instance.
     */
    public void setCallback(BitmapCallback callback) {
        this.callback = callback;
    }
}
