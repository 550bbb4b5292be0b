/*
 * Wraps any object in a Binder so it can be passed where an IBinder is expected; unwrap gives the
 * value back only for an ObjectBinder and null for anything else.
 */
package com.android.launcher3.util;

import android.os.Binder;
import android.os.IBinder;

public class ObjectBinder <T> extends Binder{

    private T value;

    public ObjectBinder(T value) {
        this.value = value;
    }

    public static <T> T unwrap(IBinder biner){
        return biner instanceof ObjectBinder ? ((ObjectBinder<T>) biner).value : null;
    }
}
