/*
 * Wraps two kinds of tracing. beginTrace and endTrace call Trace natives found by reflection,
 * using the tag 64 and a message prefixed "TM#". trace() wraps a supplier in public Trace
 * sections.
 */
package com.android.launcher3.util;

import android.os.Trace;

import androidx.annotation.MainThread;

import app.config.DeviceUtils;

import java.lang.reflect.Method;
import java.util.function.Supplier;

public class SystemTrace {
    public static SystemTrace INSTANCE = new SystemTrace();

    static Method beginMethod = null;
    static Method endMethod = null;
    static {
        // The reflective lookup only runs when the flag is set. Otherwise both methods stay null
        // and beginTrace and endTrace do nothing.
        if(DeviceUtils.enabledByDefault) {
            try {
                Method beginMethod = Trace.class.getDeclaredMethod("nativeTraceBegin", long.class, String.class);
                Method endMethod = Trace.class.getDeclaredMethod("nativeTraceEnd", long.class);

                if(beginMethod != null) {
                    beginMethod.setAccessible(true);
                    SystemTrace.beginMethod = beginMethod;
                }
                if(endMethod != null) {
                    endMethod.setAccessible(true);
                    SystemTrace.endMethod = endMethod;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void beginTrace(String msg) {
        if(beginMethod == null) {
            return;
        }
        try {
            SystemTrace.beginMethod.invoke(null, 64L, "TM#" + msg);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void endTrace() {
        endNativeTrace();
    }

    public static void endNativeTrace() {
        if(endMethod == null) {
            return;
        }
        try {
            SystemTrace.endMethod.invoke(null, 64L);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @MainThread
    public static <T> T trace(String tag, Supplier<T> execute) {
        Trace.beginSection(tag);
        try {
            return execute.get();
        } finally {
            Trace.endSection();
        }
    }
}
