/*
 * Supplies isSupported(Context) from the split-screen manager class through findMethod, which
 * makes it accessible. Null if the class or method is missing.
 */
package com.android.quickstep.src.com.transsion.reflect;

import android.content.Context;

import java.util.function.Supplier;

public final class IsSupportedMethod implements Supplier {
    public static final IsSupportedMethod instance = new IsSupportedMethod();

    @Override
    public final Object get() {
        return FrameworkInvoker.findMethod(FrameworkInvoker.splitScreenManagerClass.get(),
                "isSupported", new Class[]{Context.class});
    }

    private IsSupportedMethod() {
    }
}
