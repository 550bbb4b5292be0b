/*
 * Supplies the accessible displayId Field of the TaskInfo class; it is null if the class or field
 * is missing, and LazyValue then retries on the next get().
 */
package com.android.quickstep.src.com.transsion.reflect;

import java.util.function.Supplier;

public final class DisplayIdField implements Supplier {
    public static final DisplayIdField instance = new DisplayIdField();

    @Override
    public final Object get() {
        return FrameworkInvoker.getField(FrameworkInvoker.taskInfoClass.get(), "displayId");
    }

    private DisplayIdField() {
    }
}
