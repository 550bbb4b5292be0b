package com.android.quickstep.src.com.android.quickstep;

import java.util.function.Supplier;

/**
 * The rotation recents is shown in, for the touches that the gesture's input consumer passes on.
 */
public final class ConsumerSwitchCallback implements Supplier<Integer> {
    public final AbsSwipeUpHandler handler;

    public ConsumerSwitchCallback(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final Integer get() {
        return handler.targetHolders[0].getLayoutState().getOrientationState()
                .getRecentsActivityRotation();
    }
}
