/*
 * Moves a point along a PointLoadingView's points array, one segment per animation pass, and
 * writes the position into the view's movingPoint before requesting a redraw. When progress wraps,
 * it advances currentIndex and moves Dot objects between the view's activeDots and idleDots lists.
 * It reads and writes the view's fields directly.
 */
package com.transsion.xlauncher.library.widget;

import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class PointLoadingAnimation extends Animation {
    final PointLoadingView view;

    PointLoadingAnimation(PointLoadingView view) {
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // the progress wrapped around, so the moving point advances to the next position
        if (view.lastProgress > 0.5f + interpolatedTime) {
            view.currentIndex = (view.currentIndex + 1) % view.pointCount;
            PointLoadingView.Dot animatedPoint = view.activeDots.get(0);
            // If the first active dot sits on the new index, it goes back to the idle list, and an
            // emptied active list is refilled with one idle dot placed at the new index.
            if (animatedPoint.index == view.currentIndex) {
                view.activeDots.remove(0);
                view.idleDots.add(animatedPoint);
                if (view.activeDots.isEmpty()) {
                    PointLoadingView.Dot remove = view.idleDots.remove(0);
                    remove.index = view.currentIndex;
                    view.activeDots.add(remove);
                }
            } else if (!view.idleDots.isEmpty()) {
                PointLoadingView.Dot remove = view.idleDots.remove(0);
                remove.index = view.currentIndex;
                view.activeDots.add(remove);
            }
        }
        Point formerPoint = view.points[view.currentIndex];
        Point nextPoint = view.points[(view.currentIndex + 1) % view.pointCount];
        final int dx = (nextPoint.x - formerPoint.x);
        final int dy = (nextPoint.y - formerPoint.y);

        // Linear interpolation between the current point and the next, wrapping to the first
        // point, with casts truncating: from (0,0) to (100,40) at 0.25 gives (25,10).
        final int offsetX = (int) (formerPoint.x + interpolatedTime * dx);
        final int offsetY = (int) (formerPoint.y + interpolatedTime * dy);
        view.movingPoint.set(offsetX, offsetY);
        view.lastProgress = interpolatedTime;
        // postInvalidate is used because it may be called from any thread, unlike invalidate.
        view.postInvalidate();
    }
}
