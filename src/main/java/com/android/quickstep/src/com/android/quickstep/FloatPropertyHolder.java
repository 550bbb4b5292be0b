/*
 * Singleton Runnable whose run() only reads the static AnimatedFloatHolder.VALUE. That read makes
 * the JVM initialize AnimatedFloatHolder if it has not been initialized yet.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.util.FloatProperty;

public final class FloatPropertyHolder implements Runnable {
    public static final FloatPropertyHolder INSTANCE = new FloatPropertyHolder();

    private FloatPropertyHolder() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        FloatProperty<AnimatedFloatHolder> value = AnimatedFloatHolder.VALUE;
    }
}
