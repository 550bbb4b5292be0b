/*
 * Tracks a multi-pointer pinch from move events and keeps a scale relative to the spread at the
 * start of the gesture, plus a coarse center point. analyseMotionEvent reduces each move to a
 * spread and a center. The first usable move sets the baseline, and later moves divide by it. The
 * lifecycle callbacks only log.
 */
package com.transsion.gesture.detection;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.transsion.gesture.TranGestureManager;
import com.transsion.gesture.consumer.GestureConsumer;
import com.transsion.gesture.detector.probe.Probe;

public class ScaleDetector extends BaseDetector {

    private static final String TAG = "f";

    public static final int DEFAULT_STATE = 0;
    private boolean started = false;
    private final VelocityTracker velocityTracker = VelocityTracker.obtain();
    private float lastCenterX, lastCenterY;
    private float baseSpread;
    private float scale;

    public ScaleDetector(Context context, GestureConsumer consumer, TranGestureManager manager) {
        super(context, consumer, manager);
    }

    @Override
    public void onTriggered() {
        Log.d(TAG, "onGestureTriggered ");
    }

    @Override
    public void onClose() {
        Log.d(TAG, "onTransferEnd ");
    }

    @Override
    public void onMotionEvent(MotionEvent event) {
        if (debug) {
            Log.d(TAG, "onEvent " + event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                velocityTracker.addMovement(event);
                int count = event.getPointerCount();
                int what = ScaleProbe.PRIORITY;
                float[] fValues = analyseMotionEvent(event);
                float x = fValues[1], y = fValues[2];
                float scale = fValues[0];
                // The first move with a nonzero spread fixes the baseline at scale 1; down, up
                // and cancel reset started.
                if (!started || baseSpread == 0) {
                    // A single pointer gives a spread of 0, so the baseline is retaken until
                    // pointers spread out, which keeps the division below from using zero.
                    started = true;
                    baseSpread = scale;
                    this.scale = 1f;
                } else {
                    // Example: a baseline of 100 and a current spread of 150 give 1.5. If the
                    // stored scale is 1.0, a new value of 1.02 is dropped and 1.05 is kept.
                    float newScale = scale / baseSpread;
                    // Only take scale changes of at least 3%
                    if (Math.abs(this.scale - newScale) >= 0.03f) {
                        this.scale = newScale;
                    }
                    // The center moves only after a jump of more than 10 on either axis, so small
                    // jitter leaves it unchanged. It is not reset when a gesture restarts.
                    if (Math.abs(x - lastCenterX) > 10 || Math.abs(y - lastCenterY) > 10) {
                        lastCenterX = x;
                        lastCenterY = y;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                started = false;
                break;
        }
    }

    // Returns {spread of all pointers, center x, center y}
    private float[] analyseMotionEvent(MotionEvent event) {
        int count = event.getPointerCount();
        float sumX = 0, sumY = 0, x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        // MotionEvent always reports at least one pointer, so count is never zero here.
        x = sumX / count;
        y = sumY / count;
        float spreadX = 0, spreadY = 0;
        for (int i = 0; i < count; i++) {
            spreadX += Math.abs(event.getX(i) - x);
            spreadY += Math.abs(event.getY(i) - y);
        }
        spreadX /= count;
        spreadY /= count;
        // Doubling the mean offsets approximates pointer distance. For example, pointers at (0,0)
        // and (100,0) give center (50,0), spreadX 50, spreadY 0 and a spread of 100.
        float spreadLen = (float) Math.hypot(
                spreadX * 2,
                spreadY * 2
        );
        return new float[]{spreadLen, x, y};
    }

    public static class ScaleProbe extends Probe {
        public static final int PRIORITY = 0;
    }

}
