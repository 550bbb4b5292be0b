/*
 * Shared Function that always returns null. Its input is cast to GestureState, so a non-null
 * argument of another type throws ClassCastException.
 */
package com.android.quickstep.src.com.android.quickstep;

import java.util.function.Function;

public final class NullStateFunction implements Function {

    public static final NullStateFunction INSTANCE = new NullStateFunction();

    private NullStateFunction() {
    }

    @Override
    public final Object apply(Object state) {
        GestureState gestureState = (GestureState) state;
        int defaultFlags = TouchInteractionService.DEFAULT_FLAGS;
        return null;
    }
}
