package com.android.quickstep.src.com.android.quickstep.util;

import android.graphics.Matrix;
import android.view.MotionEvent;

import java.util.ArrayDeque;

/**
 * Keeps copies of the last touch events of a gesture, each transformed by the matrix set at the
 * time it was recorded, so the gesture can be looked at after it went wrong.
 */
public class MotionEventRecorder {

    private static final int MAX_EVENTS = 64;

    private final ArrayDeque<MotionEvent> events = new ArrayDeque<>();
    private Matrix matrix;

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public boolean isEmpty() {
        return events.isEmpty();
    }

    public void record(MotionEvent ev) {
        MotionEvent copy = MotionEvent.obtain(ev);
        if (matrix != null) {
            copy.transform(matrix);
        }
        if (events.size() == MAX_EVENTS) {
            events.pollFirst().recycle();
        }
        events.addLast(copy);
    }
}
