/*
 * Shared BooleanSupplier that always answers false; the private constructor keeps INSTANCE the
 * only one.
 */
package com.android.quickstep.src.com.android.quickstep;

import java.util.function.BooleanSupplier;

public final class FalseSupplier implements BooleanSupplier {
    public static final FalseSupplier INSTANCE = new FalseSupplier();

    private FalseSupplier() {
    }

    @Override
    public final boolean getAsBoolean() {
        return false;
    }
}
