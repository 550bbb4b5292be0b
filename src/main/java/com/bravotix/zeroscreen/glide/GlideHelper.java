/*
 * Static entry points that load an image into an ImageView through Glide, using one resource as
 * both placeholder and error image and turning off the crossfade. Each method skips the request
 * when Utils.isActivityDestroyed returns true for the context. It then builds the request and
 * ignores any exception thrown while doing so. The variants differ only in the transformation:
 * none, center crop then circle, center crop then rounded corners, or grayscale through the
 * private GrayscaleTransformation.
 */
package com.bravotix.zeroscreen.glide;

import android.content.Context;
import android.widget.ImageView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravotix.zeroscreen.util.Utils;

public class GlideHelper {

    public static <T> void loadImage(Context context, T object, int resId, ImageView into) {

        if (Utils.isActivityDestroyed(context)) {
            return;
        }

        // Any exception from building or starting the request is caught and ignored, so the view
        // keeps whatever it showed before.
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
            // CenterCrop runs first and scales the image to fill the target size.
            // CropCircleTransformation then cuts a circle whose diameter equals the shorter side
            // of that output.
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
            // The corner radius is the given dimension resource in pixels, with margin 0. It is
            // applied after CenterCrop, so the rounding follows the cropped edges.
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

    /** Like loadImage, in shades of gray. */
    public static <T> void loadGrayImage(Context context, T object, int resId, ImageView into) {

        if (Utils.isActivityDestroyed(context)) {
            return;
        }

        try {
            Glide.with(context)
                    .asBitmap()
                    .load(object)
                    .transform(new GrayscaleTransformation())
                    .placeholder(resId)
                    .error(resId)
                    .dontAnimate()
                    .into(into);
        } catch (Exception e) {

        }
    }

    /**
     * Draws the bitmap through a color matrix with saturation 0, which turns each pixel gray and
     * keeps its alpha.
     */
    private static class GrayscaleTransformation extends BitmapTransformation {
        private static final byte[] ID = "com.bravotix.zeroscreen.glide.Grayscale".getBytes();

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The result has the source's own size, so outWidth and outHeight play no part here.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
            return result;
        }

        /**
         * Every instance does the same work, so equality is by class alone and hashCode is the
         * class hash. This lets Glide match cached results across requests.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof GrayscaleTransformation;
        }

        @Override
        public int hashCode() {
            return GrayscaleTransformation.class.hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull java.security.MessageDigest messageDigest) {
            // The fixed ID bytes are the whole disk cache key contribution of this transformation.
            messageDigest.update(ID);
        }
    }
}
