package com.transsion.theme.common.customview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.transsion.uiengine.graphics.UIBitmapUtils;

/**
 * Drawable helpers of the custom views.
 */
public class DrawableUtils {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return UIBitmapUtils.drawableToBitmap(drawable);
    }
}
