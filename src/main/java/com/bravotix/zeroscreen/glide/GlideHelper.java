package com.bravotix.zeroscreen.glide;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DimenRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravotix.zeroscreen.util.Utils;

/**
 * Static image loaders. Each returns early when the context's activity is destroyed and swallows
 * any exception thrown while starting the load.
 */
public class GlideHelper {

    public static <T> void loadImage(Context context, T object, int resId, ImageView into) {

        // Glide.with rejects a destroyed activity, so the load is skipped before that can throw.
        if (Utils.isActivityDestroyed(context)) {
            return;
        }

        try {
            Glide.with(context)
                    .load(object)
                    .placeholder(resId)
                    .error(resId)
                    .dontAnimate()
                    .into(into);
        } catch (Exception e) {
        }
    }


    public static <T> void loadRoundImage(Context context, T object, int resId, ImageView into) {

        if (Utils.isActivityDestroyed(context)) {
            return;
        }

        try {
            // CenterCrop runs first to fill the target size, and the circle crop then takes the
            // square of that result.
            Glide.with(context)
                    .asBitmap()
                    .load(object)
                    .transform(new CenterCrop(), new CropCircleTransformation(context))
                    .placeholder(resId)
                    .error(resId)
                    .dontAnimate()
                    .into(into);
        } catch (Exception e) {

        }
    }

    public static <T> void loadRoundedCornerImage(Context context, T object, int resId, @DimenRes int dimenRes, ImageView into) {

        if (Utils.isActivityDestroyed(context)) {
            return;
        }

        try {
            // The corner radius is the dimension in pixels, and the margin is always 0 here.
            Glide.with(context)
                    .asBitmap()
                    .load(object)
                    .transform(new CenterCrop(), new RoundedCornersTransformation(context, into.getResources().getDimensionPixelSize(dimenRes), 0))
                    .placeholder(resId)
                    .error(resId)
                    .dontAnimate()
                    .into(into);
        } catch (Exception e) {

        }
    }
}
