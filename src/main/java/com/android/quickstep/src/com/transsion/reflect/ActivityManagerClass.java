/*
 * Supplies the android.app.ActivityManager class, loaded by name, or null if loading fails, for
 * the lazy lookup of its getService method.
 */
package com.android.quickstep.src.com.transsion.reflect;

import java.util.function.Supplier;

public final class ActivityManagerClass implements Supplier {
    public static final ActivityManagerClass instance = new ActivityManagerClass();

    @Override
    public final Object get() {
        return FrameworkInvoker.loadClass("android.app.ActivityManager");
    }

    private ActivityManagerClass() {
    }
}
