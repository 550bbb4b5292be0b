package com.android.quickstep.src.com.android.quickstep.gesture;

import android.content.Context;
import android.view.MotionEvent;

import com.android.quickstep.src.com.android.quickstep.DeviceProfileProvider;
import com.android.quickstep.src.com.android.quickstep.InputConsumer;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.InputMonitorCompat;

/**
 * While SystemUI's bubbles are expanded over the screen: a swipe up closes them (the system
 * windows) and goes no further.
 */
public class BirthdayPresenter implements InputConsumer {

    private final InputMonitorCompat inputMonitor;
    private final SwipeTracker tracker;

    public BirthdayPresenter(Context context, DeviceProfileProvider deviceState,
            InputMonitorCompat inputMonitor) {
        this.inputMonitor = inputMonitor;
        this.tracker = new SwipeTracker(context);
    }

    @Override
    public int getType() {
        return 1024;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        int action = tracker.track(ev);
        if (action == MotionEvent.ACTION_UP && tracker.passedSlop() && tracker.getUpDistance() > 0) {
            if (inputMonitor != null) {
                inputMonitor.pilferPointers();
            }
            ActivityManagerWrapper.getInstance().closeSystemWindows("bubbles");
        }
    }
}
