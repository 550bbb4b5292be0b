/*
 * Drag shadow drawn at a scaled size. The reported shadow size is scaled to match, and the touch
 * point sits at its center.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

class ScaledDragShadowBuilder  extends View.DragShadowBuilder{

    private float scale;
    private float pivotX;
    private float pivotY;

    public ScaledDragShadowBuilder(View v, float scale, float pivotX, float pivotY) {
        super(v);
        this.scale = scale;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        canvas.scale(scale, scale, pivotX, pivotY);
        super.onDrawShadow(canvas);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        // A zero scale is replaced by 1 in the field itself, so onDrawShadow sees 1 afterwards as
        // well.
        if (scale == 0) {
            scale = 1.0f;
        }
        // The casts truncate: a scale of 0.5 on a 401x300 view gives 200x150, and the touch point
        // becomes (100, 75).
        int width = (int) (scale * getView().getWidth());
        int height = (int) (scale * getView().getHeight());

        // The touch point is set to the center of the shadow.
        outShadowSize.set(width, height);
        outShadowTouchPoint.set(width / 2, height / 2);
    }
}
