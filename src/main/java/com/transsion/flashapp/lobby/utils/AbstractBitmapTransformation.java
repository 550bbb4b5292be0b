/*
 * Base for Glide bitmap transformations. It checks the requested size and resolves
 * Target.SIZE_ORIGINAL (Integer.MIN_VALUE) to the source bitmap's own width or height. It then
 * passes the concrete size, the application context and Glide's shared BitmapPool to the
 * subclass's applyTransform. If a new bitmap comes back, it is wrapped in a pooled resource;
 * otherwise the original resource is returned.
 */
package com.transsion.flashapp.lobby.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

public abstract class AbstractBitmapTransformation implements Transformation<Bitmap> {

    @NonNull
    @Override
    public final Resource<Bitmap> transform(@NonNull Context context, @NonNull final Resource<Bitmap> resource,
                                      final int outWidth, final int outHeight) {
        // Rejects any dimension that is zero or negative unless it is the SIZE_ORIGINAL marker, so
        // each size passed on below is either positive or the marker.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height: " + outHeight
                    + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }

        final BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        final Bitmap toTransform = resource.get();
        int targetWidth = outWidth;
        if (outWidth == Integer.MIN_VALUE) {
            targetWidth = toTransform.getWidth();
        }
        int targetHeight = outHeight;
        if (outHeight == Integer.MIN_VALUE) {
            targetHeight = toTransform.getHeight();
        }
        final Bitmap transformed = this.applyTransform(context.getApplicationContext(), bitmapPool, toTransform, targetWidth, targetHeight);
        // A different bitmap is wrapped with the pool, so Glide can recycle it later; returning
        // the input bitmap keeps the caller's resource as is.
        if (!toTransform.equals(transformed)) {
            return BitmapResource.obtain(transformed, bitmapPool);
        }
        return resource;
    }

    /**
     * Receives real pixel sizes, never the SIZE_ORIGINAL marker, and may return the input bitmap
     * itself to mean no change.
     */
    protected abstract Bitmap applyTransform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                                             int outWidth, int outHeight);
}
