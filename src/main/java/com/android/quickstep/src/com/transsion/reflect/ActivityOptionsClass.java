/*
 * Supplies the android.app.ActivityOptions class, loaded by name, on which
 * setStartMultiWindowByRecent(int) is looked up lazily.
 */
package com.android.quickstep.src.com.transsion.reflect;

import java.util.function.Supplier;

public final class ActivityOptionsClass implements Supplier {
    public static final ActivityOptionsClass instance = new ActivityOptionsClass();

    @Override
    public final Object get() {
        return FrameworkInvoker.loadClass("android.app.ActivityOptions");
    }

    private ActivityOptionsClass() {
    }
}
