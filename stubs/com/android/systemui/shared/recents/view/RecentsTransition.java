/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * draws a view into a hardware bitmap for a transition thumbnail.
 */
package com.android.systemui.shared.recents.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.view.View;

public class RecentsTransition {

    public static Bitmap drawViewIntoHardwareBitmap(int width, int height, View view, float scale,
            int eraseColor) {
        int w = (int) (width * scale);
        int h = (int) (height * scale);
        if (w <= 0 || h <= 0) {
            return null;
        }
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(w, h);
        canvas.drawColor(eraseColor);
        if (view != null) {
            canvas.scale(scale, scale);
            view.draw(canvas);
        }
        picture.endRecording();
        return Bitmap.createBitmap(picture);
    }
}
