package com.transsion.uiengine.theme.utils;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * String helpers of the theme engine's logs and lookups.
 */
public class StringUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String toArrayString(int... values) {
        return Arrays.toString(values);
    }

    public static String toBitmapSizeString(Bitmap bitmap) {
        return bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight();
    }
}
