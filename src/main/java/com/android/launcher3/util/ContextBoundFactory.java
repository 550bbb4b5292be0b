/*
 * LazyHolder.ContextFactory that keeps a target class and an int of flags and, on each create
 * call, passes them with the given context to a helper and returns its result.
 */
package com.android.launcher3.util;

import android.content.Context;

/**
 * Utility class to initialize an object with a context
 */
public final class ContextBoundFactory implements LazyHolder.ContextFactory {

    public final Class targetClass;
    public final int flags;

    public ContextBoundFactory(Class targetClass, int flags) {
        this.targetClass = targetClass;
        this.flags = flags;
    }

    @Override
    public final Object create(Context context) {
        return androidx.transition.l.q(targetClass, context, flags);
    }
}
