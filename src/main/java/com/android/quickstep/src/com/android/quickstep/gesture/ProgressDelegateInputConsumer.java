package com.android.quickstep.src.com.android.quickstep.gesture;

import android.content.Context;
import android.view.MotionEvent;

import com.android.quickstep.src.com.android.quickstep.AnimatedFloatHolder;
import com.android.quickstep.src.com.android.quickstep.GestureInteractionState;
import com.android.quickstep.src.com.android.quickstep.GestureState;
import com.android.quickstep.src.com.android.quickstep.InputConsumer;
import com.android.systemui.shared.system.InputMonitorCompat;

/**
 * Hands the swipe to a progress that another screen follows (0 at the bottom, 1 at the top of
 * the screen); on the finger's up the progress animates to whichever end is nearer.
 */
public class ProgressDelegateInputConsumer implements InputConsumer {

    private final Context context;
    private final InputMonitorCompat inputMonitor;
    private final AnimatedFloatHolder progress;
    private final SwipeTracker tracker;

    public ProgressDelegateInputConsumer(Context context, GestureInteractionState taskAnimationManager,
            GestureState gestureState, InputMonitorCompat inputMonitor, AnimatedFloatHolder progress) {
        this.context = context;
        this.inputMonitor = inputMonitor;
        this.progress = progress;
        this.tracker = new SwipeTracker(context);
    }

    @Override
    public int getType() {
        return 512;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        int action = tracker.track(ev);
        float height = context.getResources().getDisplayMetrics().heightPixels;
        float value = Math.max(0, Math.min(1, tracker.getUpDistance() / height));
        if (action == MotionEvent.ACTION_DOWN) {
            progress.cancelAnimator();
            if (inputMonitor != null) {
                inputMonitor.pilferPointers();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            AnimatedFloatHolder.VALUE.setValue(progress, value);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            float end = action == MotionEvent.ACTION_UP && value > 0.5f ? 1 : 0;
            progress.animateTo(value, end).start();
        }
    }
}
