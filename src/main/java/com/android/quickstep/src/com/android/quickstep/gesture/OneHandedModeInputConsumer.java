package com.android.quickstep.src.com.android.quickstep.gesture;

import android.content.Context;
import android.view.MotionEvent;

import com.android.quickstep.src.com.android.quickstep.DeviceProfileProvider;
import com.android.quickstep.src.com.android.quickstep.InputConsumer;
import com.android.quickstep.src.com.android.quickstep.SystemUiProxy;
import com.android.systemui.shared.system.InputMonitorCompat;

/**
 * In front of another consumer: a swipe down on the navigation bar starts one-handed mode, a
 * swipe up while it is on stops it. Other swipes go on to the consumer behind.
 */
public class OneHandedModeInputConsumer extends AbstractInputConsumer {

    private final Context context;
    private final DeviceProfileProvider deviceState;
    private final SwipeTracker tracker;

    public OneHandedModeInputConsumer(Context context, DeviceProfileProvider deviceState,
            InputConsumer delegate, InputMonitorCompat inputMonitor) {
        super(delegate, inputMonitor);
        this.context = context;
        this.deviceState = deviceState;
        this.tracker = new SwipeTracker(context);
    }

    @Override
    public int getType() {
        return delegate.getType() | 2048;
    }

    @Override
    public void dispatchMotionEvent(MotionEvent ev) {
        int action = tracker.track(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            state = STATE_INACTIVE;
        }
        if (state == STATE_INACTIVE && action == MotionEvent.ACTION_MOVE && tracker.passedSlop()) {
            boolean down = tracker.getUpDistance() < 0;
            if (down || deviceState.isOneHandedModeActive()) {
                setActive(ev);
            } else {
                state = STATE_DELEGATE_ACTIVE;
            }
        }
        if (state == STATE_ACTIVE) {
            if (action == MotionEvent.ACTION_UP) {
                if (tracker.getUpDistance() < 0) {
                    SystemUiProxy.INSTANCE.get(context).startOneHanded();
                } else {
                    SystemUiProxy.INSTANCE.get(context).stopOneHanded();
                }
            }
        } else {
            delegate.dispatchMotionEvent(ev);
        }
    }
}
