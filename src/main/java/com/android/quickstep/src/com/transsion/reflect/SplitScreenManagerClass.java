/*
 * Supplies the split-screen manager class by name. Where it is absent the result is null, and the
 * dependent method and field lookups fail as well.
 */
package com.android.quickstep.src.com.transsion.reflect;

import java.util.function.Supplier;

public final class SplitScreenManagerClass implements Supplier {
    public static final SplitScreenManagerClass instance = new SplitScreenManagerClass();

    @Override
    public final Object get() {
        return FrameworkInvoker.loadClass("com.transsion.splitscreen.SplitScreenManager");
    }

    private SplitScreenManagerClass() {
    }
}
