package com.android.quickstep.src.com.android.quickstep.gesture;

import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.statemanager.BaseState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.quickstep.src.com.android.quickstep.GestureState;
import com.android.quickstep.src.com.android.quickstep.InputConsumer;
import com.android.systemui.shared.system.InputMonitorCompat;

/**
 * A swipe from the bottom while recents' activity is on top: the touches go to the activity's
 * views, which move between its states. Once the swipe passes the slop, the windows below lose it.
 */
public class OverviewInputConsumer<S extends BaseState<S>, T extends StatefulActivity<S>>
        implements InputConsumer {

    private final T activity;
    private final InputMonitorCompat inputMonitor;
    private final boolean startingInActivityBounds;
    private final SwipeTracker tracker;
    private boolean pilfered;

    public OverviewInputConsumer(GestureState gestureState, T activity,
            InputMonitorCompat inputMonitor, boolean startingInActivityBounds) {
        this.activity = activity;
        this.inputMonitor = inputMonitor;
        this.startingInActivityBounds = startingInActivityBounds;
        this.tracker = new SwipeTracker(activity);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean allowInterceptByParent() {
        return !pilfered;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        int action = tracker.track(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            pilfered = false;
        }
        View root = activity.getRootView();
        if (root != null) {
            // A swipe from the gesture strip is marked as started in the navigation bar (edge
            // flag 1 << 8), as the activity's touch controllers read it.
            int edgeFlags = ev.getEdgeFlags();
            if (!startingInActivityBounds) {
                ev.setEdgeFlags(edgeFlags | (1 << 8));
            }
            root.dispatchTouchEvent(ev);
            ev.setEdgeFlags(edgeFlags);
        }
        if (!pilfered && !startingInActivityBounds && tracker.passedSlop() && inputMonitor != null) {
            pilfered = true;
            inputMonitor.pilferPointers();
        }
    }

    @Override
    public void onForceCancel() {
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        View root = activity.getRootView();
        if (root != null) {
            root.dispatchTouchEvent(cancel);
        }
        cancel.recycle();
    }
}
