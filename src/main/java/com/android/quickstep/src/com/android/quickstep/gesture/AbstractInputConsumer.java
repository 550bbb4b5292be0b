package com.android.quickstep.src.com.android.quickstep.gesture;

import android.view.MotionEvent;

import com.android.quickstep.src.com.android.quickstep.InputConsumer;
import com.android.systemui.shared.system.InputMonitorCompat;

/**
 * A consumer in front of another: it watches the gesture and, once it takes it (setActive), the
 * consumer behind gets a cancel and no more events.
 */
public abstract class AbstractInputConsumer implements InputConsumer {

    protected static final int STATE_INACTIVE = 0;
    protected static final int STATE_ACTIVE = 1;
    protected static final int STATE_DELEGATE_ACTIVE = 2;

    protected final InputConsumer delegate;
    protected final InputMonitorCompat inputMonitor;
    protected int state;

    public AbstractInputConsumer(InputConsumer delegate, InputMonitorCompat inputMonitor) {
        this.delegate = delegate;
        this.inputMonitor = inputMonitor;
        this.state = STATE_INACTIVE;
    }

    @Override
    public InputConsumer getActiveConsumerInHierarchy() {
        return state == STATE_ACTIVE ? this : delegate.getActiveConsumerInHierarchy();
    }

    @Override
    public boolean allowInterceptByParent() {
        return delegate.allowInterceptByParent() && state != STATE_ACTIVE;
    }

    @Override
    public void onConsumerAboutToBeSwitched() {
        delegate.onConsumerAboutToBeSwitched();
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        dispatchMotionEvent(ev);
    }

    @Override
    public abstract void dispatchMotionEvent(MotionEvent ev);

    /** Takes the gesture: the windows and the consumer behind lose it. */
    protected void setActive(MotionEvent ev) {
        state = STATE_ACTIVE;
        inputMonitor.pilferPointers();
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        delegate.dispatchMotionEvent(cancel);
        cancel.recycle();
    }
}
