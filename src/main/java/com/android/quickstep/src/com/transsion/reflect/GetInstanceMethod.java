/*
 * Supplies getInstance(Context) from the split-screen manager class, found through findMethod's
 * superclass walk. Null means the class or method was not found, and the miss is logged.
 */
package com.android.quickstep.src.com.transsion.reflect;

import android.content.Context;

import java.util.function.Supplier;

public final class GetInstanceMethod implements Supplier {
    public static final GetInstanceMethod instance = new GetInstanceMethod();

    @Override
    public final Object get() {
        return FrameworkInvoker.findMethod(FrameworkInvoker.splitScreenManagerClass.get(),
                "getInstance", new Class[]{Context.class});
    }

    private GetInstanceMethod() {
    }
}
