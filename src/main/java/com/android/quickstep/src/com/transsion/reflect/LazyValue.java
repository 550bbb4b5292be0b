/*
 * Caches the first non-null value from a Supplier, using double-checked locking on a volatile
 * field. A null result is not stored, so the supplier runs again on the next get().
 */
package com.android.quickstep.src.com.transsion.reflect;

import java.util.function.Supplier;

public class LazyValue<T> {
    private volatile T value;
    private final Supplier<T> supplier;

    public LazyValue(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public final T get() {
        if (this.value == null) {
            synchronized (this) {
                if (this.value == null) {
                    this.value = this.supplier.get();
                }
            }
        }
        return this.value;
    }
}
