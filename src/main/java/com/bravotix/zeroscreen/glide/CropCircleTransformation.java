/*
 * Crops a bitmap to the largest centered circle and hands the result back to Glide as a resource
 * tied to the bitmap pool. transform takes the shorter side as the square size and shifts a
 * clamped shader so that the middle of the source lands in that square. It then paints a filled
 * anti-aliased circle, so the corners stay transparent. updateDiskCacheKey feeds in the fixed
 * getId string, so every instance gives the same cache key.
 */
package com.bravotix.zeroscreen.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class CropCircleTransformation implements Transformation<Bitmap> {
    private BitmapPool mBitmapPool;

    public CropCircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CropCircleTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // Example: a 300x200 source gives size 200, x = 50 and y = 0, so the middle 200x200 region
        // is kept and the circle has radius 100.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        // A bitmap is taken from the pool when one of this size and config is available; otherwise
        // a new one is allocated.
        Bitmap squaredBitmap = mBitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (squaredBitmap == null) {
            squaredBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(squaredBitmap);
        Paint paint = new Paint();


        BitmapShader shader =
                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader starts at the source's origin, and translating it by (-x, -y) moves the
        // centered square to the canvas origin. When both offsets are zero the source is already
        // square and no matrix is needed.
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        return BitmapResource.obtain(squaredBitmap, mBitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes());
    }

    public String getId() {
        return "CropCircleTransformation()";
    }

}
