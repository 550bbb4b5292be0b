/*
 * A Glide transformation that blurs a bitmap. It first draws the source into a pooled ARGB_8888
 * bitmap shrunk by the sampling factor. It then runs a stack blur of the given radius over that
 * smaller bitmap in place, a horizontal pass followed by a vertical pass. equals, hashCode and
 * updateDiskCacheKey all depend only on radius and sampling, so Glide treats two instances with
 * the same settings as the same transformation.
 */
package com.transsion.flashapp.lobby.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.lang.reflect.Array;
import java.security.MessageDigest;

public class BlurTransformation extends AbstractBitmapTransformation {
    /**
     * Blur radius in pixels of the downscaled bitmap; the window spans 2*radius+1 pixels.
     */
    private int radius;
    /**
     * Integer shrink factor applied before blurring; it must be at least 1, or the division in
     * applyTransform throws ArithmeticException.
     */
    private int sampling;

    public BlurTransformation() {
        this(25, 1);
    }

    public BlurTransformation(final int radius, final int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap applyTransform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        // Integer division drops remainders: a 100x60 source with sampling 4 gives a 25x15 target.
        int w = bitmap.getWidth() / this.sampling;
        int h = bitmap.getHeight() / this.sampling;
        Bitmap scaledBitmap = pool.get(w, h, Bitmap.Config.ARGB_8888);
        scaledBitmap.setDensity(bitmap.getDensity());
        Canvas canvas = new Canvas(scaledBitmap);
        // Scaling the canvas by 1/sampling makes the full-size bitmap drawn at the origin fill the
        // smaller target exactly; the filter flag smooths that downscale.
        canvas.scale(1.0f / sampling, 1.0f / sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        Bitmap itbmp;
        {
            final int blurRadius = radius;
            // A radius below 1 skips the blur, and null is returned in place of a bitmap.
            if (blurRadius < 1) {
                itbmp = null;
            } else {
                // stack blur: a horizontal pass into the channel arrays, then a vertical pass back into the pixels
                final int width = scaledBitmap.getWidth();
                final int height = scaledBitmap.getHeight();
                final int pixelCount = width * height;
                final int[] pixels = new int[pixelCount];
                scaledBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                final int widthMax = width - 1;
                final int heightMax = height - 1;
                // Window size; the default radius 25 gives 51.
                final int div = blurRadius + blurRadius + 1;
                final int[] red = new int[pixelCount];
                final int[] green = new int[pixelCount];
                final int[] blue = new int[pixelCount];
                final int[] edge = new int[Math.max(width, height)];
                // halfDiv is radius+1, and divSum=(radius+1)^2 equals the sum of the triangular
                // weights radius+1-|i| over the window (25 -> 676). Any weighted channel sum is
                // therefore below 256*divSum, and divTable[sum] gives the weighted average: all
                // 200s sum to 135200, which maps to 200.
                final int halfDiv = div + 1 >> 1;
                final int divSum = halfDiv * halfDiv;
                final int[] divTable = new int[divSum * 256];
                for (int i = 0; i < divSum * 256; ++i) {
                    divTable[i] = i / divSum;
                }
                // Circular buffer of div RGB entries holding the pixels now in the window; the
                // entry at stackPointer is the window centre.
                final int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, div, 3);
                final int radiusPlusOne = blurRadius + 1;
                int rowIndex = 0;
                int rowOffset = 0;
                for (int y = 0; y < height; ++y) {
                    int rSum = 0;
                    int gSum = 0;
                    int bSum = 0;
                    int rOutSum = 0;
                    int gOutSum = 0;
                    int bOutSum = 0;
                    int rInSum = 0;
                    int gInSum = 0;
                    int bInSum = 0;
                    // Primes the window for column 0 by clamping out-of-range columns to the edge.
                    // The left half and centre (i<=0) go into outSum and the right half into
                    // inSum; the two together decide how the weighted sum changes as the window
                    // slides.
                    for (int i = -blurRadius; i <= blurRadius; ++i) {
                        final int pixel = pixels[Math.min(widthMax, Math.max(i, 0)) + rowIndex];
                        final int[] entry = stack[i + blurRadius];
                        entry[0] = (pixel & 0xFF0000) >> 16;
                        entry[1] = (pixel & 0xFF00) >> 8;
                        entry[2] = pixel & 0xFF;
                        final int weight = radiusPlusOne - Math.abs(i);
                        rSum += entry[0] * weight;
                        gSum += entry[1] * weight;
                        bSum += entry[2] * weight;
                        if (i > 0) {
                            rInSum += entry[0];
                            gInSum += entry[1];
                            bInSum += entry[2];
                        } else {
                            rOutSum += entry[0];
                            gOutSum += entry[1];
                            bOutSum += entry[2];
                        }
                    }
                    // Starts the pointer at the centre entry that was just loaded.
                    int stackPointer = blurRadius;
                    for (int x = 0; x < width; ++x) {
                        red[rowIndex] = divTable[rSum];
                        green[rowIndex] = divTable[gSum];
                        blue[rowIndex] = divTable[bSum];
                        // Slides the window one pixel: every left-side weight drops by one, so
                        // outSum is subtracted. The oldest entry, at stackPointer-radius mod div,
                        // then leaves and is overwritten by the incoming pixel.
                        rSum -= rOutSum;
                        gSum -= gOutSum;
                        bSum -= bOutSum;
                        int[] entry = stack[(stackPointer - blurRadius + div) % div];
                        rOutSum -= entry[0];
                        gOutSum -= entry[1];
                        bOutSum -= entry[2];
                        // The clamped incoming column is the same for every row, so it is cached
                        // in edge on the first row only.
                        if (y == 0) {
                            edge[x] = Math.min(x + blurRadius + 1, widthMax);
                        }
                        final int pixel = pixels[rowOffset + edge[x]];
                        entry[0] = (pixel & 0xFF0000) >> 16;
                        entry[1] = (pixel & 0xFF00) >> 8;
                        entry[2] = pixel & 0xFF;
                        rInSum += entry[0];
                        gInSum += entry[1];
                        bInSum += entry[2];
                        // Adding inSum raises every right-side weight by one; the next step moves
                        // the new centre from the incoming half to the outgoing half.
                        rSum += rInSum;
                        gSum += gInSum;
                        bSum += bInSum;
                        stackPointer = (stackPointer + 1) % div;
                        entry = stack[stackPointer];
                        rOutSum += entry[0];
                        gOutSum += entry[1];
                        bOutSum += entry[2];
                        rInSum -= entry[0];
                        gInSum -= entry[1];
                        bInSum -= entry[2];
                        ++rowIndex;
                    }
                    rowOffset += width;
                }
                // The vertical pass reads the horizontally blurred channel arrays and writes the
                // final colours back into pixels.
                for (int x = 0; x < width; ++x) {
                    int rSum = 0;
                    int gSum = 0;
                    int bSum = 0;
                    int rOutSum = 0;
                    int gOutSum = 0;
                    int bOutSum = 0;
                    int rInSum = 0;
                    int gInSum = 0;
                    int bInSum = 0;
                    // Begins radius rows above the top; max(0, ...) clamps those rows to row 0.
                    int columnOffset = -blurRadius * width;
                    for (int i = -blurRadius; i <= blurRadius; ++i) {
                        final int index = Math.max(0, columnOffset) + x;
                        final int[] entry = stack[i + blurRadius];
                        entry[0] = red[index];
                        entry[1] = green[index];
                        entry[2] = blue[index];
                        final int weight = radiusPlusOne - Math.abs(i);
                        rSum += red[index] * weight;
                        gSum += green[index] * weight;
                        bSum += blue[index] * weight;
                        if (i > 0) {
                            rInSum += entry[0];
                            gInSum += entry[1];
                            bInSum += entry[2];
                        } else {
                            rOutSum += entry[0];
                            gOutSum += entry[1];
                            bOutSum += entry[2];
                        }
                        // Stops advancing past the last row, so rows below the bottom repeat row
                        // heightMax.
                        if (i < heightMax) {
                            columnOffset += width;
                        }
                    }
                    int index = x;
                    int stackPointer = blurRadius;
                    for (int y = 0; y < height; ++y) {
                        // Keeps the original alpha and replaces only the RGB bytes with the
                        // averaged channels.
                        pixels[index] = (pixels[index] & 0xFF000000) | divTable[rSum] << 16 | divTable[gSum] << 8 | divTable[bSum];
                        rSum -= rOutSum;
                        gSum -= gOutSum;
                        bSum -= bOutSum;
                        int[] entry = stack[(stackPointer - blurRadius + div) % div];
                        rOutSum -= entry[0];
                        gOutSum -= entry[1];
                        bOutSum -= entry[2];
                        // edge is reused from the horizontal pass; here it holds the clamped row
                        // offset (already multiplied by width), filled while handling column 0.
                        if (x == 0) {
                            edge[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                        }
                        final int source = edge[y] + x;
                        entry[0] = red[source];
                        entry[1] = green[source];
                        entry[2] = blue[source];
                        rInSum += entry[0];
                        gInSum += entry[1];
                        bInSum += entry[2];
                        rSum += rInSum;
                        gSum += gInSum;
                        bSum += bInSum;
                        stackPointer = (stackPointer + 1) % div;
                        entry = stack[stackPointer];
                        rOutSum += entry[0];
                        gOutSum += entry[1];
                        bOutSum += entry[2];
                        rInSum -= entry[0];
                        gInSum -= entry[1];
                        bInSum -= entry[2];
                        index += width;
                    }
                }
                // Writes the result back in place; the returned bitmap keeps the downscaled size.
                scaledBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                itbmp = scaledBitmap;
            }
        }
        return itbmp;
    }

    /**
     * Two instances are equal when both radius and sampling match, as Glide's cache keys require.
     */
    @Override
    public boolean equals(Object o) {
        if ((o instanceof BlurTransformation)) {
            o = (BlurTransformation) o;
            if ((((BlurTransformation) o).radius == this.radius) && (((BlurTransformation) o).sampling == this.sampling)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Derived from the same two fields as equals; radius 25 and sampling 1 give 737538620.
        return 737513610 + this.radius * 1000 + this.sampling * 10;
    }

    @Override
    public String toString() {
        return new StringBuilder("BlurTransformation(radius=").append(this.radius).append(", sampling=").append(this.sampling).append(")").toString();
    }

    /**
     * Puts both settings into the disk cache key, so blurs with different settings are cached
     * under different keys.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(new StringBuilder("jp.wasabeef.glide.transformations.BlurTransformation.1").append(this.radius).append(this.sampling).toString().getBytes(Key.CHARSET));
    }
}
