package com.android.quickstep.src.com.android.quickstep.gesture;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;

import com.android.quickstep.src.com.android.quickstep.DeviceProfileProvider;
import com.android.quickstep.src.com.android.quickstep.GestureState;
import com.android.quickstep.src.com.android.quickstep.InputConsumer;
import com.android.systemui.shared.system.InputMonitorCompat;

/**
 * In front of another consumer, for a touch that starts in a bottom corner: a swipe from the
 * corner towards the middle of the screen, farther than a tenth of its width, starts the
 * assistant. Any other swipe goes on to the consumer behind.
 */
public class TouchConstants extends AbstractInputConsumer {

    private final Context context;
    private final SwipeTracker tracker;
    private float downX;

    public TouchConstants(Context context, GestureState gestureState, InputConsumer delegate,
            InputMonitorCompat inputMonitor, DeviceProfileProvider deviceState, MotionEvent startEvent) {
        super(delegate, inputMonitor);
        this.context = context;
        this.tracker = new SwipeTracker(context);
    }

    @Override
    public int getType() {
        return delegate.getType() | 8;
    }

    @Override
    public void dispatchMotionEvent(MotionEvent ev) {
        int action = tracker.track(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            state = STATE_INACTIVE;
            downX = ev.getX();
        }
        if (state == STATE_INACTIVE && action == MotionEvent.ACTION_MOVE && tracker.passedSlop()) {
            float width = context.getResources().getDisplayMetrics().widthPixels;
            boolean towardsMiddle = downX < width / 2 ? ev.getX() > downX : ev.getX() < downX;
            if (towardsMiddle && Math.abs(ev.getX() - downX) > width * 0.1f) {
                setActive(ev);
            } else if (!towardsMiddle) {
                state = STATE_DELEGATE_ACTIVE;
            }
        }
        if (state == STATE_ACTIVE) {
            if (action == MotionEvent.ACTION_UP) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_ASSIST)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    Log.w("AssistantInputConsumer", "No assistant to start", e);
                }
            }
        } else {
            delegate.dispatchMotionEvent(ev);
        }
    }
}
