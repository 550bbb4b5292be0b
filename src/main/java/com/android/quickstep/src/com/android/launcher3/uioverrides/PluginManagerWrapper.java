package com.android.quickstep.src.com.android.launcher3.uioverrides;

import android.content.Context;

import com.android.launcher3.util.LazyHolder;

import java.io.PrintWriter;

/**
 * The launcher's one handle on the plug-in manager, made once per process from the app context.
 */
public class PluginManagerWrapper {

    private final Context mContext;

    private PluginManagerWrapper(Context context) {
        mContext = context;
    }

    /** Writes the plug-in state to a service dump: the package whose plug-ins it handles. */
    public void dump(PrintWriter pw) {
        pw.println("PluginManagerWrapper:");
        pw.println("  package=" + mContext.getPackageName());
    }

    public static class Holder {
        public static final LazyHolder<PluginManagerWrapper> INSTANCE =
                new LazyHolder<>(PluginManagerWrapper::new);
    }
}
