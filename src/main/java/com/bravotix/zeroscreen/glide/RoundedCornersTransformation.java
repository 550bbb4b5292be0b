/*
 * Clips a bitmap to a rounded rectangle inset by a margin on every side, and can keep chosen
 * corners square. transform draws the source through a clamped shader onto a same-sized bitmap
 * from the pool, using drawRoundRect. It returns that bitmap as a Glide resource backed by the
 * same pool. The getId string includes radius, margin, diameter and the corner flags; it is the
 * disk cache key and feeds hashCode.
 */
package com.bravotix.zeroscreen.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

public class RoundedCornersTransformation implements Transformation<Bitmap> {
    private BitmapPool mBitmapPool;

    private int mRadius;
    private int mDiameter;
    private int mMargin;
    /**
     * The order is top-left, top-right, bottom-left, bottom-right. setNeedCorner replaces the
     * array, and drawRoundRect reads it by these indices.
     */
    private boolean[] mCorners = {true, true, true, true};

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(Glide.get(context).getBitmapPool(), radius, margin);
    }

    public RoundedCornersTransformation(BitmapPool pool, int radius, int margin) {
        this.mBitmapPool = pool;
        this.mRadius = radius;
        // mDiameter is read only when getId builds its string.
        this.mDiameter = radius * 2;
        this.mMargin = margin;
        rectF = new RectF();
    }

    /**
     * Created once in the constructor and reset by drawRoundRect before each draw.
     */
    private RectF rectF;

    private void drawRoundRect(Canvas canvas, Paint paint, float width, float height) {
        // Example: width 100, height 80 and margin 4 give the rectangle (4, 4)-(96, 76). Pixels
        // outside it stay transparent.
        rectF.set(mMargin, mMargin, width - mMargin, height - mMargin);
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        // Corners that are not rounded are drawn square again.
        float right = width - mMargin;
        float bottom = height - mMargin;
        // Each corner meant to stay square is painted with the same shader over a radius-by-radius
        // box, which covers the rounded cut. Example: right = 96, margin 4 and radius 8 give the
        // top-right box (88, 4)-(96, 12).
        if (!mCorners[0]) {
            canvas.drawRect(mMargin, mMargin, mMargin + mRadius, mMargin + mRadius, paint);
        }
        if (!mCorners[1]) {
            canvas.drawRect(right - mRadius, mMargin, right, mMargin + mRadius, paint);
        }
        if (!mCorners[2]) {
            canvas.drawRect(mMargin, bottom - mRadius, mMargin + mRadius, bottom, paint);
        }
        if (!mCorners[3]) {
            canvas.drawRect(right - mRadius, bottom - mRadius, right, bottom, paint);
        }
    }

    /** Which corners are rounded (all by default); the others stay square. */
    public void setNeedCorner(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        mCorners = new boolean[]{topLeft, topRight, bottomLeft, bottomRight};
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();

        // The output matches the source size; outWidth and outHeight are not used.
        Bitmap rounderBitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (rounderBitmap == null) {
            rounderBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(rounderBitmap);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        // No matrix is set, so source pixels map one-to-one onto the output, and the margin inset
        // only leaves a transparent border.
        BitmapShader shader =
                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint.setShader(shader);

        drawRoundRect(canvas, paint, width, height);

        return BitmapResource.obtain(rounderBitmap, mBitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes());
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when their radius matches; margin and corner flags take no part
        // in the comparison.
        return o instanceof RoundedCornersTransformation &&
                ((RoundedCornersTransformation) o).mRadius == mRadius;
    }

    public String getId() {
        return "RoundedTransformation(radius="
                + mRadius + ", margin=" + mMargin + ", diameter=" + mDiameter + ", cornerType="
                + java.util.Arrays.toString(mCorners) + ")";
    }

    @Override
    public int hashCode() {
        // Combines the hash of the full id string with the hash of the radius.
        return Util.hashCode(getId().hashCode(), Util.hashCode(mRadius));
    }
}
