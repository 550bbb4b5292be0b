package com.android.quickstep.src.com.android.quickstep.gesture;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.MotionEvent;

import com.android.quickstep.src.com.android.quickstep.AbsSwipeUpHandler;
import com.android.quickstep.src.com.android.quickstep.DeviceProfileProvider;
import com.android.quickstep.src.com.android.quickstep.GestureInteractionState;
import com.android.quickstep.src.com.android.quickstep.GestureState;
import com.android.quickstep.src.com.android.quickstep.InputConsumer;
import com.android.systemui.shared.system.InputChannelCompat;
import com.android.systemui.shared.system.InputMonitorCompat;

import java.util.function.Consumer;

/**
 * A consumer that takes a swipe over an app and drives the swipe-up handler with it. It is a
 * context of its own (the service's), as the handler and the status bar calls need one; the
 * consumer keeps the other arguments itself.
 */
public abstract class BaseInputConsumer extends ContextWrapper implements InputConsumer {

    private boolean cancelled;

    public BaseInputConsumer(Context base, DeviceProfileProvider deviceState,
            GestureInteractionState taskAnimationManager, GestureState gestureState,
            boolean isDeferredDownTarget, Consumer<BaseInputConsumer> onInactive,
            InputMonitorCompat inputMonitor, InputChannelCompat.InputEventReceiver inputEventReceiver,
            boolean isSmallWindow, AbsSwipeUpHandler.AbsSwipeUpHandlerFactory handlerFactory) {
        super(base);
    }

    /** Forgets the touch positions of the gesture. */
    public abstract void resetTouchState();

    /** Stops following the finger; the gesture ends where it is. */
    public abstract void cancelTouchTracking();

    /** Lets go of the recents animation that the gesture started. */
    public abstract void releaseRecents();

    /** Whether every touch now goes to this consumer and none to the windows below. */
    public abstract boolean isInterceptingAllTouches();

    /** The service's events go where a subclass takes them, its dispatchMotionEvent. */
    @Override
    public void onMotionEvent(MotionEvent ev) {
        dispatchMotionEvent(ev);
    }

    @Override
    public abstract void dispatchMotionEvent(MotionEvent ev);

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onForceCancel() {
        cancelTouchTracking();
    }

    @Override
    public boolean allowInterceptByParent() {
        return !isInterceptingAllTouches();
    }
}
