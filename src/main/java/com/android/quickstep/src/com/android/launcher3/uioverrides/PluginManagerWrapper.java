package com.android.quickstep.src.com.android.launcher3.uioverrides;

import android.content.Context;

import com.android.launcher3.util.LazyHolder;

/**
 * The launcher's one handle on the plug-in manager, made once per process from the app context.
 */
public class PluginManagerWrapper {

    private final Context mContext;

    private PluginManagerWrapper(Context context) {
        mContext = context;
    }

    public static class Holder {
        public static final LazyHolder<PluginManagerWrapper> INSTANCE =
                new LazyHolder<>(PluginManagerWrapper::new);
    }
}
