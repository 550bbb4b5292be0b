/*
 * Supplies StatusBarManager.disable(int), found through findMethod on the class loaded by name.
 * disableStatusBar invokes it on the status bar system service.
 */
package com.android.quickstep.src.com.transsion.reflect;

import java.util.function.Supplier;

public final class StatusBarDisableMethod implements Supplier {
    public static final StatusBarDisableMethod instance = new StatusBarDisableMethod();

    @Override
    public final Object get() {
        return FrameworkInvoker.findMethod(FrameworkInvoker.loadClass("android.app.StatusBarManager"),
                "disable", new Class[]{Integer.TYPE});
    }

    private StatusBarDisableMethod() {
    }
}
