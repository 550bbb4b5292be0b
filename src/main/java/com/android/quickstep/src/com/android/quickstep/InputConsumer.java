package com.android.quickstep.src.com.android.quickstep;

import android.view.MotionEvent;

/**
 * Takes the touches of one system gesture. The service hands each event to onMotionEvent; a
 * consumer that wraps another hands events on with dispatchMotionEvent.
 */
public interface InputConsumer {

    /** The names of the type bits, lowest bit first. */
    String[] NAMES = new String[]{"TYPE_NO_OP", "TYPE_OVERVIEW", "TYPE_OTHER_ACTIVITY",
            "TYPE_ASSISTANT", "TYPE_DEVICE_LOCKED", "TYPE_ACCESSIBILITY", "TYPE_SCREEN_PINNED"};

    /** The type bits of this consumer and of those it wraps. */
    int getType();

    /** The consumer in the chain that is handling the gesture now. */
    default InputConsumer getActiveConsumerInHierarchy() {
        return this;
    }

    /** Whether the service may take the gesture back when it ends. */
    default boolean allowInterceptByParent() {
        return true;
    }

    /** Whether the gesture still waits for this consumer to decide whether to take it. */
    default boolean isPending() {
        return false;
    }

    default void onMotionEvent(MotionEvent ev) {
    }

    default void dispatchMotionEvent(MotionEvent ev) {
        onMotionEvent(ev);
    }

    /** Called before the service hands the next gesture to another consumer. */
    default void onConsumerAboutToBeSwitched() {
    }

    /** Called when the service cancels the running gesture. */
    default void onForceCancel() {
    }

    default void setCancelled(boolean cancelled) {
    }

    /** Called when a SystemUI dialog shows as the gesture starts. */
    default void onSystemUiDialogShowing() {
    }

    /** The type names of this consumer, joined with ":". */
    default String getName() {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < NAMES.length; i++) {
            if ((getType() & (1 << i)) != 0) {
                if (name.length() > 0) {
                    name.append(":");
                }
                name.append(NAMES[i]);
            }
        }
        return name.toString();
    }
}
