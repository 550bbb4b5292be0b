/*
 * Lets SpringViewHelper reach the host view's superclass drawing, touch and scrollbar code, and
 * ask whether the view is being dragged.
 */
package com.transsion.xlauncher.library.springview;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface SpringScrollable {
    void superDraw(Canvas canvas);

    void superAwakenScrollBars();

    boolean superOnTouchEvent(MotionEvent event);

    boolean isBeingDragged();
}
