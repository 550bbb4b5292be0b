package com.bravotix.zeroscreen.activity.cardblur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurred backgrounds of the cards: a copy of a view's drawing cache, blurred off the main thread
 * (the launcher's blur does the work).
 */
public class BlurUtil {

    /** A copy the caller owns, as the drawing cache is reused by its view; null for null. */
    public static Bitmap copy(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    public static Bitmap blur(Context context, Bitmap bitmap, int width, int height) {
        return com.transsion.xlauncher.utils.BlurUtil.blur(context, bitmap, width, height);
    }
}
