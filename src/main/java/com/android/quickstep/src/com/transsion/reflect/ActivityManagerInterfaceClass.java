/*
 * Supplies the android.app.IActivityManager interface, loaded by name; the observer,
 * stopAppForUser and restriction-reason methods are looked up on it.
 */
package com.android.quickstep.src.com.transsion.reflect;

import java.util.function.Supplier;

public final class ActivityManagerInterfaceClass implements Supplier {
    public static final ActivityManagerInterfaceClass instance = new ActivityManagerInterfaceClass();

    @Override
    public final Object get() {
        return FrameworkInvoker.loadClass("android.app.IActivityManager");
    }

    private ActivityManagerInterfaceClass() {
    }
}
