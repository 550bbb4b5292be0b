/*
 * Supplies the android.app.TaskInfo class by name, or null on failure. DisplayIdField reads the
 * displayId field from it.
 */
package com.android.quickstep.src.com.transsion.reflect;

import java.util.function.Supplier;

public final class TaskInfoClass implements Supplier {
    public static final TaskInfoClass instance = new TaskInfoClass();

    @Override
    public final Object get() {
        return FrameworkInvoker.loadClass("android.app.TaskInfo");
    }

    private TaskInfoClass() {
    }
}
