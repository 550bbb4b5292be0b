package com.android.launcher3.util;

import android.content.Context;

/**
 * One object per process, made by its factory from the application context on first use.
 */
public class LazyHolder<T> extends MainThreadInitializedObject<T> {

    public LazyHolder(ContextFactory<T> factory) {
        super(factory::create);
    }

    public T getInstance(Context context) {
        return get(context);
    }

    public interface ContextFactory<T> {
        T create(Context context);
    }
}
