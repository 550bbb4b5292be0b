package com.transsion.xlauncher.library.lightness;

import android.graphics.Paint;

/**
 * Shared drawing state for copying wallpaper and screen bitmaps: one paint that filters when a
 * bitmap is scaled.
 */
public class LightnessHelper {
    public static final Paint sBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
}
