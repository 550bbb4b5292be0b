/*
 * Shared stateless function that unboxes an Integer argument to a double; an argument of any other
 * type fails the cast with ClassCastException.
 */
package com.android.launcher3.util;

import java.util.function.ToDoubleFunction;

public final class IntegerToDoubleFunction implements ToDoubleFunction {
    public static final IntegerToDoubleFunction INSTANCE = new IntegerToDoubleFunction();

    private IntegerToDoubleFunction() {
    }

    @Override
    public final double applyAsDouble(Object obj) {
        Integer value = (Integer) obj;
        boolean z = CloudFolderUtils.configLoaded;
        return (double) value.intValue();
    }
}
