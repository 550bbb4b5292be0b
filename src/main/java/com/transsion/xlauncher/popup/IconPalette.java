package com.transsion.xlauncher.popup;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colors taken from an app icon for the notification header of its popup: the icon's dominant
 * color as background and a text color that stays readable on it.
 */
public class IconPalette {
    public final int dominantColor;
    public final int textColor;

    public IconPalette(int dominantColor) {
        this.dominantColor = dominantColor;
        double luminance = (0.299 * Color.red(dominantColor) + 0.587 * Color.green(dominantColor)
                + 0.114 * Color.blue(dominantColor)) / 255;
        this.textColor = luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /** The average of the opaque pixels of the icon; null for a missing bitmap. */
    public static IconPalette fromBitmap(Bitmap icon) {
        if (icon == null || icon.isRecycled()) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(icon, 16, 16, true);
        long r = 0, g = 0, b = 0, n = 0;
        for (int x = 0; x < small.getWidth(); x++) {
            for (int y = 0; y < small.getHeight(); y++) {
                int c = small.getPixel(x, y);
                if (Color.alpha(c) > 128) {
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    n++;
                }
            }
        }
        if (n == 0) {
            return null;
        }
        return new IconPalette(Color.rgb((int) (r / n), (int) (g / n), (int) (b / n)));
    }
}
