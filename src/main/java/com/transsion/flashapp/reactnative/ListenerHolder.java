/*
 * Keeps a FinishListener weakly; getListener yields null when none was set or it was garbage
 * collected.
 */
package com.transsion.flashapp.reactnative;

import android.os.Environment;

import java.lang.ref.WeakReference;

public class ListenerHolder {
    private WeakReference<FinishListener> listener;

    static {
        String bundleDir = Environment.getExternalStorageDirectory() + "/FlashApp/";
    }

    final FinishListener getListener() {
        return listener != null ? listener.get() : null;
    }

}
