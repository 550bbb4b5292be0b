/*
 * Appends the DisplayBounds array carried in a Pair to the bounds collection of a DisplayInfo, for
 * use as a Consumer callback.
 */
package com.android.launcher3.util;

import android.util.Pair;

import java.util.Collections;
import java.util.function.Consumer;

public final class AddAllConsumer implements Consumer {
    public final DisplayController.DisplayInfo target;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // The argument must be a Pair whose second element is a DisplayBounds array, or the casts
        // throw ClassCastException.
        Collections.addAll(this.target.bounds, (DisplayBounds[]) ((Pair) obj).second);
    }

    public AddAllConsumer(DisplayController.DisplayInfo bVar) {
        this.target = bVar;
    }
}
