/*
 * Supplies the android.app.QueuedWork class, loaded by name, or null when it cannot be loaded, for
 * the lazy queuedWorkClass handle.
 */
package com.android.quickstep.src.com.transsion.reflect;

import java.util.function.Supplier;

public final class QueuedWorkClass implements Supplier {
    public static final QueuedWorkClass instance = new QueuedWorkClass();

    @Override
    public final Object get() {
        return FrameworkInvoker.loadClass("android.app.QueuedWork");
    }

    private QueuedWorkClass() {
    }
}
