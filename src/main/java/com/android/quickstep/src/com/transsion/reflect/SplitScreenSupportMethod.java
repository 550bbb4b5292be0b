/*
 * Supplies isSupportsSplitScreenMultiWindow(int, String) via findMethod. It resolves only if the
 * split-screen class loads and it or a superclass declares exactly this signature.
 */
package com.android.quickstep.src.com.transsion.reflect;

import java.util.function.Supplier;

public final class SplitScreenSupportMethod implements Supplier {
    public static final SplitScreenSupportMethod instance = new SplitScreenSupportMethod();

    @Override
    public final Object get() {
        return FrameworkInvoker.findMethod(FrameworkInvoker.splitScreenManagerClass.get(),
                "isSupportsSplitScreenMultiWindow", new Class[]{Integer.TYPE, String.class});
    }

    private SplitScreenSupportMethod() {
    }
}
