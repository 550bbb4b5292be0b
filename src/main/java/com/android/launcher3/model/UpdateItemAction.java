/*
 * A deferred bind step that asks the receiver to refresh one intent item, carrying only the item
 * and the force flag.
 */
package com.android.launcher3.model;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.CallbackDispatcher;
import com.android.launcher3.IntentItemInfo;

public final class UpdateItemAction implements CallbackDispatcher.BindStep {
    public final IntentItemInfo item;
    public final boolean forceUpdate;

    @Override
    public final void apply(LauncherModel.ModelCallbacksImpl receiver) {
        IntentItemInfo iteminfo = this.item;
        boolean forceUpdate = this.forceUpdate;
        // The other three arguments are always null, false and -1.
        receiver.updateItem(iteminfo, null, false, -1, forceUpdate);
    }

    public UpdateItemAction(IntentItemInfo item, boolean forceUpdate) {
        this.item = item;
        this.forceUpdate = forceUpdate;
    }
}
