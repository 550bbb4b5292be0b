package com.transsion.telrinex.cardtemplate.utils;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Shapes of the card views: aspect ratio codes and rounded corners.
 */
public class ShapeUtils {

    /**
     * An aspect ratio code holds the width in its high four bits and the height in its low four
     * bits: 0x11 is 1:1, 0x32 (50) is 3:2, 0x68 (104) is 3:4. Returns height / width, or 0 for a
     * code with a zero side.
     */
    public static float getAspectRatio(int code) {
        int width = (code >> 4) & 0xF;
        int height = code & 0xF;
        if (width == 0 || height == 0) {
            return 0;
        }
        return (float) height / width;
    }

    /**
     * Clips the canvas to a width x height rectangle with the four given corner radii, clockwise
     * from the top left. An empty size clips nothing.
     */
    public static void clipRoundRect(Canvas canvas, float width, float height, float leftTop, float rightTop,
                                     float rightBottom, float leftBottom) {
        if (width <= 0 || height <= 0) {
            return;
        }
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{leftTop, leftTop, rightTop, rightTop,
                rightBottom, rightBottom, leftBottom, leftBottom}, Path.Direction.CW);
        canvas.clipPath(path);
    }
}
