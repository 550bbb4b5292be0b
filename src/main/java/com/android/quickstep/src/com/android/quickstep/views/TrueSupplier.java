/*
 * Stateless singleton Supplier whose get always returns Boolean.TRUE. The private constructor
 * keeps INSTANCE as the only instance.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import java.util.function.Supplier;

public final class TrueSupplier implements Supplier {
    public static final TrueSupplier INSTANCE = new TrueSupplier();

    private TrueSupplier() {
    }

    @Override
    public final Object get() {
        return Boolean.TRUE;
    }
}
