package com.android.quickstep.src.com.android.quickstep.util;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Tells when a finger that swipes along one axis stops: it is paused once it moves slower than a
 * speed for a short while, and moves on once it is clearly faster again. A swipe up that pauses
 * asks for recents; one that keeps going goes home.
 */
public class MotionPauseDetector {

    /** Slower than this, in dp per ms, for HOLD_TO_PAUSE_MS counts as a pause. */
    private static final float PAUSE_SPEED_DP_PER_MS = 0.3f;
    /** Faster than this ends a pause; higher than the pause speed so it doesn't flicker. */
    private static final float RESUME_SPEED_DP_PER_MS = 0.6f;
    private static final long HOLD_TO_PAUSE_MS = 40;

    public static final int AXIS_Y = 1;

    private final float pauseSpeed;
    private final float resumeSpeed;
    private final int axis;

    private OnMotionPauseListener listener;
    private boolean disallowPause;
    private boolean isPaused;
    private boolean hasEverBeenPaused;
    private float previousPosition;
    private long previousTime = -1;
    private long slowStartTime = -1;

    public MotionPauseDetector(Context context, boolean useSharedPredictor, int axis) {
        float density = context.getResources().getDisplayMetrics().density;
        this.pauseSpeed = PAUSE_SPEED_DP_PER_MS * density;
        this.resumeSpeed = RESUME_SPEED_DP_PER_MS * density;
        this.axis = axis;
    }

    public void setOnMotionPauseListener(OnMotionPauseListener listener) {
        this.listener = listener;
    }

    /** While pause is disallowed, the motion never counts as paused. */
    public void setDisallowPause(boolean disallowPause) {
        this.disallowPause = disallowPause;
        updatePaused(isPaused);
    }

    /** Adds the position of the pointer at pointerIndex in the event. */
    public void addPosition(MotionEvent ev, int pointerIndex) {
        long time = ev.getEventTime();
        float position = axis == AXIS_Y ? ev.getY(pointerIndex) : ev.getX(pointerIndex);
        if (previousTime >= 0 && time > previousTime) {
            float speed = Math.abs(position - previousPosition) / (time - previousTime);
            checkMotionPaused(speed, time);
        }
        previousPosition = position;
        previousTime = time;
    }

    private void checkMotionPaused(float speed, long time) {
        boolean paused;
        if (isPaused) {
            paused = speed < resumeSpeed;
            if (!paused) {
                slowStartTime = -1;
            }
        } else if (speed < pauseSpeed) {
            if (slowStartTime < 0) {
                slowStartTime = time;
            }
            paused = time - slowStartTime >= HOLD_TO_PAUSE_MS;
        } else {
            slowStartTime = -1;
            paused = false;
        }
        updatePaused(paused);
    }

    private void updatePaused(boolean paused) {
        if (disallowPause) {
            paused = false;
        }
        if (isPaused != paused) {
            isPaused = paused;
            if (paused && !hasEverBeenPaused) {
                hasEverBeenPaused = true;
                if (listener != null) {
                    listener.onMotionPauseDetected();
                }
            }
            if (listener != null) {
                listener.onMotionPauseChanged(paused);
            }
        }
    }

    public boolean isPaused() {
        return isPaused;
    }

    /** Forgets the motion, for the next gesture. */
    public void clear() {
        isPaused = false;
        hasEverBeenPaused = false;
        disallowPause = false;
        previousTime = -1;
        slowStartTime = -1;
    }

    public interface OnMotionPauseListener {
        /** The first pause of the gesture. */
        void onMotionPauseDetected();

        /** Every change between moving and paused. */
        default void onMotionPauseChanged(boolean isPaused) {
        }
    }
}
