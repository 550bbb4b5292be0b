/*
 * Gives a view a rounded-rectangle outline over the fixed bounds passed in, not over the view's
 * own size.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

class RoundedRectOutlineProvider extends ViewOutlineProvider {
    final RectF bounds;

    RoundedRectOutlineProvider(TaskView taskView, RectF bounds) {
        this.bounds = bounds;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Four x,y radius pairs in the order top-left, top-right, bottom-right, bottom-left, so
        // each corner is 48 wide and 24 tall.
        float[] floats = {48, 24, 48, 24, 48, 24, 48, 24};
        Path path = new Path();
        path.addRoundRect(bounds, floats, Path.Direction.CW);
        outline.setPath(path);
    }
}
