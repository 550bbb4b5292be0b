/*
 * Glide transformation that turns an image into a small blurred backdrop. It keeps only the middle
 * third of the width, draws that at half scale into a new bitmap and blurs the result with
 * LauncherUtils.fastBlur. All instances compare equal and share the key "blur", so Glide treats
 * every use as the same transformation for its memory and disk cache keys.
 */
package com.transsion.theme.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import app.launcher.common.LauncherUtils;
import com.transsion.theme.common.utils.DebugConfig;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation{
    private static final String TAG = "a";

    public BlurTransformation(Context context) {

    }

    public String getKey() {
        return "blur";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(getKey().hashCode());
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (DebugConfig.isDebug)
            Log.d(TAG, "image blur transform....");
        // The output is a sixth of the input width and half its height, matching the middle-third
        // crop drawn at 0.5 scale. For example, 1080x1920 becomes 180x960, drawn from a 360x1920
        // crop that starts at x = 360.
        Bitmap resultB = Bitmap.createBitmap((int) (toTransform.getWidth() / 6.0F),
                (int) (toTransform.getHeight() / 2.0F), Bitmap.Config.ARGB_8888);     //for performance, scale 50%
        Canvas canvas = new Canvas(resultB);
        canvas.scale(0.5F, 0.5F);
        Paint paint = new Paint();
        // Bilinear filtering smooths the downscale.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        //for performance, cut input bitmap
        Bitmap resultB1 = Bitmap.createBitmap(toTransform, toTransform.getWidth() / 3, 0, toTransform.getWidth() / 3, toTransform.getHeight());
        canvas.drawBitmap(resultB1, 0, 0, paint);
        // The crop is a new bitmap made here and is recycled once drawn; the input bitmap is not
        // touched.
        if (resultB1 != null && !resultB1.isRecycled()) {
            resultB1.recycle();
        }
        return LauncherUtils.fastBlur(resultB, 40, true);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes());
    }
}
