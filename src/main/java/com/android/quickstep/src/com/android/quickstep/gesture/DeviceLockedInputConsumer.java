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
 * A swipe up over an app shown above the lock screen: past a third of the screen it asks for
 * home, which brings up the keyguard to unlock first.
 */
public class DeviceLockedInputConsumer implements InputConsumer {

    private final Context context;
    private final InputMonitorCompat inputMonitor;
    private final SwipeTracker tracker;

    public DeviceLockedInputConsumer(Context context, DeviceProfileProvider deviceState,
            GestureInteractionState taskAnimationManager, GestureState gestureState,
            InputMonitorCompat inputMonitor) {
        this.context = context;
        this.inputMonitor = inputMonitor;
        this.tracker = new SwipeTracker(context);
    }

    @Override
    public int getType() {
        return 16;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        int action = tracker.track(ev);
        if (action == MotionEvent.ACTION_UP && tracker.isSwipeUp(
                context.getResources().getDisplayMetrics().heightPixels, 1 / 3f)) {
            if (inputMonitor != null) {
                inputMonitor.pilferPointers();
            }
            context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
