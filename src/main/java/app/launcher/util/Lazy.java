/*
 * Holds a value that a Supplier computes on first use, with double-checked locking so concurrent
 * callers share one result.
 */
package app.launcher.util;

import java.util.function.Supplier;

/**
 * Lazy delegate, used to hold singleton objects.
 */
public class Lazy<T> {
    private final Supplier<T> supplier;
    private volatile T value;

    public Lazy(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public final T get() {
        // The volatile field is read once into a local so the fast path does a single volatile
        // read. If the supplier returns null, nothing is cached and the next get runs it again.
        T result = value;
        if (result == null) {
            synchronized (this) {
                result = value;
                if (result == null) {
                    value = result = supplier.get();
                }
            }
        }
        return result;
    }
}
