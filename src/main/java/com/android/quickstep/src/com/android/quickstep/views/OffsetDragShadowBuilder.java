/*
 * Drag shadow that keeps the view's full unscaled size but lets the caller choose where the finger
 * sits on it.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

class OffsetDragShadowBuilder  extends View.DragShadowBuilder{

    private float scale;
    private float offsetX;
    private float offsetY;

    public OffsetDragShadowBuilder(View v, float scale, float offsetX, float offsetY) {
        super(v);
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // The canvas scales about (0, 50), while the reported shadow size stays unscaled, so a
        // scale below 1 leaves part of the shadow area blank.
        canvas.scale(scale, scale, 0, 50);
        super.onDrawShadow(canvas);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        outShadowSize.set(getView().getWidth(), getView().getHeight());
        // The offsets are truncated, not rounded: 12.9 becomes 12.
        outShadowTouchPoint.set((int) offsetX, (int) offsetY);
    }
}
