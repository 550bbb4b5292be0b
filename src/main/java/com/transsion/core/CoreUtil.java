package com.transsion.core;

import android.content.Context;

/**
 * Holds the application context for the platform libraries; init keeps the application context of
 * whatever context it is given.
 */
public class CoreUtil {

    private static Context context;
    private static boolean debug;

    public static void init(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    public static boolean isInit() {
        return context != null;
    }

    /** The context given to init, or null before it. */
    public static Context getContext() {
        return context;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
