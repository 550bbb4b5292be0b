/*
 * Holds a slice of a loaded item list so a callback dispatcher can replay it on the model
 * callbacks later, turning the stored start and count into a start and end pair.
 */
package com.android.launcher3.model;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.CallbackDispatcher;

import java.util.ArrayList;

public final class BindItemRange implements CallbackDispatcher.BindStep {
    public final ArrayList items;
    public final int start;
    public final int count;
    public final boolean animate;

    @Override
    public final void apply(LauncherModel.ModelCallbacksImpl receiver) {
        ArrayList loadedItems = this.items;
        // The end is start plus count, so start 4 with count 3 passes 4 and 7.
        receiver.bindItemsRange(loadedItems, this.start, (this.start + this.count), false, this.animate);
    }

    public BindItemRange(ArrayList items, int start, int count, boolean animate) {
        this.items = items;
        this.start = start;
        this.count = count;
        this.animate = animate;
    }
}
