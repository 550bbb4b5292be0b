/*
 * Dialog button listener that hides one item from recent apps through PopupHelper.hideRecentItem,
 * passing false so that this click does not close the popup again.
 */
package com.transsion.xlauncher.popup;

import android.content.DialogInterface;

import com.android.launcher3.ItemInfo;

public final class HideRecentClickListener implements DialogInterface.OnClickListener {

    public final PopupHelper helper;
    public final ItemInfo item;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        helper.hideRecentItem(item, false);
    }

    public HideRecentClickListener(PopupHelper helper, ItemInfo item) {
        this.helper = helper;
        this.item = item;
    }
}
