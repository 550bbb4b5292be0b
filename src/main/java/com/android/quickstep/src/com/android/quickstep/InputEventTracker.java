package com.android.quickstep.src.com.android.quickstep;

import android.view.Choreographer;
import android.view.MotionEvent;

import com.android.systemui.shared.system.InputChannelCompat;
import com.android.systemui.shared.system.InputMonitorCompat;

/**
 * Owns the service's input monitor and its receiver while they are registered (unregistering
 * disposes both), and notes the last motion event.
 */
public class InputEventTracker {

    private static final InputEventTracker INSTANCE = new InputEventTracker();

    private InputMonitorCompat monitor;
    private InputChannelCompat.InputEventReceiver receiver;
    private int lastAction = -1;
    private long lastEventTimeMs;

    public static InputEventTracker getInstance() {
        return INSTANCE;
    }

    public void register(InputMonitorCompat monitor, InputChannelCompat.InputEventReceiver receiver) {
        this.monitor = monitor;
        this.receiver = receiver;
    }

    /** Disposes the pair given (the registered one when they match), then forgets it. */
    public void unregister(InputMonitorCompat monitor, InputChannelCompat.InputEventReceiver receiver) {
        if (receiver != null) {
            receiver.dispose();
        }
        if (monitor != null) {
            monitor.dispose();
        }
        if (this.monitor == monitor) {
            this.monitor = null;
            this.receiver = null;
        }
    }

    public void onMotionEvent(MotionEvent event, Choreographer choreographer) {
        lastAction = event.getActionMasked();
        lastEventTimeMs = event.getEventTime();
    }

    @Override
    public String toString() {
        return "InputEventTracker{monitor=" + monitor + ", lastAction=" + lastAction
                + ", lastEventTimeMs=" + lastEventTimeMs + "}";
    }
}
