/*
 * Shared array generator that, given a length, returns a new empty RecentsLayoutState array of
 * that length, for example as a stream toArray argument.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.graphics.Rect;

import com.android.quickstep.src.com.android.quickstep.util.RecentsLayoutState;

import java.util.function.IntFunction;

public final class ControlArrayFactory implements IntFunction {

    public static final ControlArrayFactory INSTANCE = new ControlArrayFactory();

    private ControlArrayFactory() {
    }

    @Override
    public final Object apply(int size) {
        Rect rect = SpringAnimHelper.tempRect;
        // A size of 0 yields an empty array; a negative size throws NegativeArraySizeException.
        return new RecentsLayoutState[size];
    }
}
