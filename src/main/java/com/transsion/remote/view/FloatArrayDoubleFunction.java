package com.transsion.remote.view;

import java.util.function.IntToDoubleFunction;

/**
 * An {@code IntToDoubleFunction} returning elements of a {@code float[]}.
 */
public final class FloatArrayDoubleFunction implements IntToDoubleFunction {
    /**
     * Not copied, so later writes to the array show up in the results.
     */
    public final float[] values;
    public FloatArrayDoubleFunction(final float[] values) {
        this.values = values;
    }
    @Override
    public final double applyAsDouble(final int index) {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return values[index];
    }
}
