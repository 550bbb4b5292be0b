/*
 * Rates how light a bitmap is by running the AndroidX Palette over horizontal bands and scoring
 * each band's dominant swatch with a weighted luminance. getLightnessLevel checks the top tenth,
 * the middle and the bottom tenth, while getTopLightnessLevel checks only the top quarter. Both
 * return 0 for light, 1 otherwise, and 2 when something throws.
 */
package app.palette;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

public class PaletteLightness {
    public static int getLightnessLevel(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth() / 1;
            int height = bitmap.getHeight() / 1;
            // For a 1000-pixel-high bitmap the band is 100, so the top covers rows 0–100, the
            // middle rows 100–900 and the bottom rows 900–1000.
            int bandHeight = height / 10;
            int area = width * height;
            Rect midRect = new Rect(0, bandHeight, width, height - bandHeight);
            Rect topRect = new Rect(0, 0, width, bandHeight);
            Rect bottomRect = new Rect(0, bandHeight * 9, width, height);
            int midRgb = getRgb(bitmap, midRect, area);
            int topRgb = getRgb(bitmap, topRect, area);
            int bottomRgb = getRgb(bitmap, bottomRect, area);
            Log.d("checkPaletteLightness", ",topRgb:" + topRgb + ",midRgb :" + midRgb + ", bottomRgb:" + bottomRgb);
            // Light (0) only when all three bands score above 192. A band whose swatch lookup
            // failed scores 0, so the result is 1, not 2.
            if (midRgb > 192) {
                if (topRgb > 192 && bottomRgb > 192) {
                    return 0;
                }
            }
            return 1;
        } catch (Throwable th) {
            return 2;
        }
    }

    public static int getTopLightnessLevel(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth() / 1;
            int height = bitmap.getHeight() / 1;
            // A 1000-pixel-high bitmap gives a top region of rows 0–250.
            int topHeight = height / 4;
            int area = height * width;
            int topRgb = getRgb(bitmap, new Rect(0, 0, width, topHeight), area);
            Log.d("checkPaletteLightness", ",topRgb:" + topRgb);
            return topRgb > 192 ? 0 : 1;
        } catch (Throwable th) {
            return 2;
        }
    }

    public static int toLuminance(int color) {
        // Weighted sum of the channels, truncated toward zero: pure red scores 76 and pure green
        // scores 150.
        return (int) (((double) Color.red(color)) * 0.3d + ((double) Color.green(color)) * 0.59d + ((double) Color.blue(color)) * 0.11d);
    }

    // Luminance of the palette swatch found in the given region, 0 if there is none.
    private static int getRgb(Bitmap bitmap, Rect rect, int area) {
        int luminance = 0;
        try {
            androidx.palette.graphics.Palette.Builder builder = androidx.palette.graphics.Palette.from(bitmap);
            // Removes the default swatch filters so near-white and near-black colors still count
            // toward the dominant swatch.
            builder.clearFilters();
            // Passing the bitmap's full pixel area means Palette has no reason to scale it down
            // before sampling.
            builder.resizeBitmapArea(area);
            builder.setRegion(rect.left, rect.top, rect.right, rect.bottom);
            androidx.palette.graphics.Palette.Swatch swatch = builder.generate().getDominantSwatch();
            if (swatch != null) {
                luminance = toLuminance(swatch.getRgb());
            }
            return luminance;
        } catch (Throwable th) {
            Log.d("getRectRgb", th.toString());
            return 0;
        }
    }
}
