package com.android.quickstep.src.com.android.quickstep.gesture;

import android.app.ActivityTaskManager;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.android.quickstep.src.com.android.quickstep.GestureState;
import com.android.quickstep.src.com.android.quickstep.InputConsumer;
import com.android.quickstep.src.com.android.quickstep.util.MotionPauseDetector;

/**
 * While an app is pinned, a swipe up that stops and holds unpins it.
 */
public class ScreenPinnedInputConsumer implements InputConsumer {

    private final MotionPauseDetector motionPauseDetector;
    private final SwipeTracker tracker;

    public ScreenPinnedInputConsumer(Context context, GestureState gestureState) {
        motionPauseDetector = new MotionPauseDetector(context, false, MotionPauseDetector.AXIS_Y);
        motionPauseDetector.setOnMotionPauseListener(() -> {
            try {
                ActivityTaskManager.getService().stopSystemLockTaskMode();
            } catch (Exception e) {
                Log.w("ScreenPinnedInputConsumer", "Failed to stop screen pinning", e);
            }
            motionPauseDetector.clear();
        });
        tracker = new SwipeTracker(context);
    }

    @Override
    public int getType() {
        return 64;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        int action = tracker.track(ev);
        if (action == MotionEvent.ACTION_MOVE && tracker.passedSlop() && tracker.getUpDistance() > 0) {
            motionPauseDetector.addPosition(ev, 0);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            motionPauseDetector.clear();
        }
    }
}
