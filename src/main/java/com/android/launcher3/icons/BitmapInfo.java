package com.android.launcher3.icons;

import android.graphics.Bitmap;

/**
 * An icon as a bitmap, with the colour that stands for it.
 */
public class BitmapInfo {
    public final Bitmap icon;
    public final int color;

    public BitmapInfo(Bitmap icon, int color) {
        this.icon = icon;
        this.color = color;
    }
}
