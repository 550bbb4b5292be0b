/*
 * Measures how much of its square an icon's visible shape fills, and returns a shrink factor so
 * that large or squarish shapes are drawn smaller. measureIconBounds draws the drawable into a
 * shared alpha-only bitmap and copies the alpha bytes into pixelBuffer. It then records each row's
 * leftmost and rightmost opaque column in leftBounds and rightBounds, and interpolateRange
 * reshapes both edges before the enclosed area is summed. Every buffer is sized from twice the
 * device profile's iconBitmapSize, and reallocate rebuilds them while holding the same monitor
 * that measureIconBounds holds.
 */
package com.transsion.xlauncher.popup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.android.launcher3.LauncherAppState;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class IconShapeMeasurer {
    private static final Object instanceLock = new Object();
    private static IconShapeMeasurer instance;
    /**
     * Read as rows of size bytes, one alpha byte per pixel, so row y starts at index y * size.
     */
    private byte[] pixelBuffer;
    private float[] leftBounds;
    private float[] rightBounds;
    private int size;
    private Bitmap bitmap;
    private Canvas canvas;

    private IconShapeMeasurer() {
        LauncherAppState instanse = LauncherAppState.getInstance();
        size = instanse.getDeviceProfile().iconBitmapSize * 2;
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8);
        canvas = new Canvas(bitmap);
        pixelBuffer = new byte[(size * size)];
        leftBounds = new float[size];
        rightBounds = new float[size];
    }

    /**
     * Rewrites ptr[start..end] as a piecewise-linear edge through the non-empty rows, where -1
     * marks a row with no opaque pixel. Each non-empty row i is joined to the last anchor
     * regionStart, the rows between get interpolated values, and their slopes are kept in dPtr. If
     * the new slope turns against direction (smaller for the left edge, larger for the right), the
     * anchor steps back toward start until the slope stops undercutting the stored one, which
     * pushes the edge outward. Example with direction 1: [5, -1, 3] becomes [5, 4, 3].
     */
    private static void interpolateRange(float[] ptr, int direction, int start, int end) {
        int regionStart = -1;
        float med = Float.MAX_VALUE;
        float[] dPtr = new float[(ptr.length - 1)];
        float directionFloat = (float) direction;
        for (int i = start + 1; i <= end; i++) {
            if (ptr[i] > -1.0f) {
                if (med == Float.MAX_VALUE) {
                    regionStart = start;
                } else {
                    float m = (ptr[i] - ptr[regionStart]) / ((float) (i - regionStart));
                    if ((m - med) * directionFloat < 0.0f) {
                        while (regionStart > start) {
                            regionStart--;
                            if ((((ptr[i] - ptr[regionStart]) / ((float) (i - regionStart))) - dPtr[regionStart]) * directionFloat >= 0.0f) {
                                break;
                            }
                        }
                    }
                }
                med = (ptr[i] - ptr[regionStart]) / ((float) (i - regionStart));
                for (int j = regionStart; j < i; j++) {
                    dPtr[j] = med;
                    ptr[j] = ptr[regionStart] + (med * ((float) (j - regionStart)));
                }
                regionStart = i;
            }
        }
    }

    /**
     * Lazily creates the single instance under instanceLock; the constructor reads the device
     * profile, so LauncherAppState must already be available.
     */
    public static IconShapeMeasurer getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new IconShapeMeasurer();
            }
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run once.
     */
    public static IconShapeMeasurer peekInstance() {
        return instance;
    }

    /**
     * Recycles the old bitmap and rebuilds every buffer for the current icon size; because it is
     * synchronized, it cannot run while a measurement is using them.
     */
    public synchronized void reallocate() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        LauncherAppState instanse = LauncherAppState.getInstance();
        size = instanse.getDeviceProfile().iconBitmapSize * 2;
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8);
        canvas = new Canvas(bitmap);
        pixelBuffer = new byte[(size * size)];
        leftBounds = new float[size];
        rightBounds = new float[size];
    }

    public synchronized float measureIconBounds(Drawable icon, RectF inset) {
        int n;
        int rowPad;
        int iHeight;
        int iWidth = icon.getIntrinsicWidth();
        iHeight = icon.getIntrinsicHeight();
        // Oversized drawables are shrunk to fit size with their aspect ratio kept, e.g. 300x150
        // with size 192 becomes 192x96.
        if (iWidth > 0 && iHeight > 0) {
            if (iWidth > size || iHeight > size) {
                int max = Math.max(iWidth, iHeight);
                iWidth = (size * iWidth) / max;
                iHeight = (size * iHeight) / max;
            }
        } else {
            // A non-positive intrinsic dimension falls back to size; a positive one is only capped
            // at size.
            if (iWidth > size || iWidth <= 0) {
                iWidth = size;
            }
            if (iHeight > size || iHeight <= 0) {
                iHeight = size;
            }
        }
        // The bitmap is reused across calls, so it is cleared before each draw.
        bitmap.eraseColor(0);
        icon.setBounds(0, 0, iWidth, iHeight);
        icon.draw(canvas);
        ByteBuffer rgba = ByteBuffer.wrap(pixelBuffer);
        ((Buffer) rgba).rewind();
        bitmap.copyPixelsToBuffer(rgba);
        int topY = -1;
        int leftX = size + 1;
        int rightX = -1;
        int bottomY = -1;
        // The drawing occupies only the first iWidth columns of each row, so rowPad skips the
        // remaining bytes.
        rowPad = size - iWidth;
        n = 0;
        for (int y = 0; y < iHeight; y++) {
            int left = -1;
            int bound = -1;
            for (int x = 0; x < iWidth; x++) {
                // A pixel counts as part of the shape only when its alpha exceeds 40 of 255.
                if ((pixelBuffer[n] & 255) > 40) {
                    if (left == -1) {
                        left = x;
                    }
                    bound = x;
                }
                n++;
            }
            n += rowPad;
            leftBounds[y] = (float) left;
            rightBounds[y] = (float) bound;
            if (left != -1) {
                if (topY == -1) {
                    topY = y;
                }
                leftX = Math.min(leftX, left);
                rightX = Math.max(rightX, bound);
                bottomY = y;
            }
        }
        // Nothing passed the alpha threshold, so no shrink is applied.
        if (topY == -1 || rightX == -1) {
            return 1.0f;
        }
        interpolateRange(leftBounds, 1, topY, bottomY);
        interpolateRange(rightBounds, -1, topY, bottomY);
        float area = 0.0f;
        // After interpolation, every row from topY to bottomY has bounds, so this sums the
        // outlined shape's pixels, including rows that were empty.
        for (int y = 0; y < iHeight; y++) {
            if (leftBounds[y] > -1.0f) {
                area += rightBounds[y] - leftBounds[y] + 1.0f;
            }
        }
        // Compares that area with the bounding box of the opaque pixels; a filled square gives
        // 1.0.
        float rectRatio = area / ((float) (((bottomY + 1) - topY) * ((rightX + 1) - leftX)));
        float scaleRequired;
        // Shapes filling less than PI / 4 of their bounds are treated like a circle
        if (rectRatio < 0.7853982f) {
            scaleRequired = 0.6597222f;
        } else {
            // Above PI / 4 the required scale moves linearly, e.g. rectRatio 1.0 gives 0.6510417
            // and 0.8 gives about 0.6591.
            scaleRequired = (1.0f - rectRatio) * 0.040449437f + 0.6510417f;
        }
        // Insets are fractions of the drawn size, e.g. leftX 10 with width 100 gives 0.1.
        if (inset != null) {
            inset.left = ((float) leftX) / ((float) iWidth);
            inset.right = 1.0f - (((float) rightX) / ((float) iWidth));
            inset.top = ((float) topY) / ((float) iHeight);
            inset.bottom = 1.0f - (((float) bottomY) / ((float) iHeight));
        }
        // Measured against the whole drawn rectangle; when it exceeds scaleRequired, the returned
        // factor shrinks the area down to it, e.g. 0.9 against 0.6510417 gives sqrt(0.7234), about
        // 0.85.
        float areaScale = area / ((float) (iWidth * iHeight));
        return areaScale > scaleRequired ? (float) Math.sqrt(scaleRequired / areaScale) : 1.0f;
    }
}
