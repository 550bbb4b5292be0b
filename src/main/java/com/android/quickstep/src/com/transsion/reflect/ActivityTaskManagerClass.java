/*
 * Supplies the android.app.IActivityTaskManager interface, loaded by name; the multi-window,
 * boost, blur and root-leash methods are looked up on it.
 */
package com.android.quickstep.src.com.transsion.reflect;

import java.util.function.Supplier;

public final class ActivityTaskManagerClass implements Supplier {
    public static final ActivityTaskManagerClass instance = new ActivityTaskManagerClass();

    @Override
    public final Object get() {
        return FrameworkInvoker.loadClass("android.app.IActivityTaskManager");
    }

    private ActivityTaskManagerClass() {
    }
}
