/*
 * Dialog button handler that plays the frozen item's click animation through FreezerController. It
 * then calls showOpenConfirmDialog with null, the same call DismissListener makes.
 */
package com.transsion.xlauncher.freezer;

import android.content.DialogInterface;

import com.android.launcher3.ShortcutInfo;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final FreezerController freezer;
    final ShortcutInfo item;

    ConfirmClickListener(FreezerController freezer, ShortcutInfo item) {
        this.freezer = freezer;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FreezerController.playFreezedItemClickAnim(freezer, item);
        freezer.showOpenConfirmDialog(null);
    }
}
