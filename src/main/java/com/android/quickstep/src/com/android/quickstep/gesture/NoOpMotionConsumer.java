/*
 * Accepts objects and discards them after casting each one to MotionEvent, so any other type
 * throws ClassCastException. Callers use the shared INSTANCE, because the constructor is private.
 */
package com.android.quickstep.src.com.android.quickstep.gesture;

import android.view.MotionEvent;

import java.util.function.Consumer;

public final class NoOpMotionConsumer implements Consumer {
    public static final NoOpMotionConsumer INSTANCE = new NoOpMotionConsumer();

    private NoOpMotionConsumer() {
    }

    @Override
    public void accept(Object event) {
        MotionEvent motionEvent = (MotionEvent) event;
        int i = TouchConstants.otherLoginType;
    }
}
