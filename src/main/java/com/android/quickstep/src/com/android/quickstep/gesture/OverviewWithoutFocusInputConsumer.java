package com.android.quickstep.src.com.android.quickstep.gesture;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.android.quickstep.src.com.android.quickstep.DeviceProfileProvider;
import com.android.quickstep.src.com.android.quickstep.GestureInteractionState;
import com.android.quickstep.src.com.android.quickstep.GestureState;
import com.android.quickstep.src.com.android.quickstep.InputConsumer;
import com.android.systemui.shared.system.InputMonitorCompat;

/**
 * A swipe up while recents' activity is on screen but has no focus (a shade or the minus-one
 * screen over it): a swipe up past a tenth of the screen goes home.
 */
public class OverviewWithoutFocusInputConsumer implements InputConsumer {

    private final Context context;
    private final InputMonitorCompat inputMonitor;
    private final boolean disableHorizontalSwipe;
    private final GestureInteractionState taskAnimationManager;
    private final SwipeTracker tracker;

    public OverviewWithoutFocusInputConsumer(Context context, DeviceProfileProvider deviceState,
            GestureState gestureState, InputMonitorCompat inputMonitor,
            boolean disableHorizontalSwipe, GestureInteractionState taskAnimationManager) {
        this.context = context;
        this.inputMonitor = inputMonitor;
        this.disableHorizontalSwipe = disableHorizontalSwipe;
        this.taskAnimationManager = taskAnimationManager;
        this.tracker = new SwipeTracker(context);
    }

    @Override
    public int getType() {
        return 128;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        int action = tracker.track(ev);
        if (action == MotionEvent.ACTION_UP && tracker.isSwipeUp(
                context.getResources().getDisplayMetrics().heightPixels, 0.1f)) {
            if (inputMonitor != null) {
                inputMonitor.pilferPointers();
            }
            taskAnimationManager.finishRunningRecentsAnimation(true);
            context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
