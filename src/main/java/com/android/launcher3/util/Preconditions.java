package com.android.launcher3.util;

import android.os.Looper;

/**
 * Checks of the thread a call runs on.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /** Throws unless called on the main (UI) thread. */
    public static void assertUIThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Should be called from the main thread");
        }
    }
}
