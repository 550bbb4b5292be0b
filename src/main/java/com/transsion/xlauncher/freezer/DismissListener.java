/*
 * On any dismissal of the dialog, calls showOpenConfirmDialog with null, as ConfirmClickListener
 * also does after its animation.
 */
package com.transsion.xlauncher.freezer;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final FreezerController freezer;

    DismissListener(FreezerController freezer) {
        this.freezer = freezer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        freezer.showOpenConfirmDialog(null);
    }
}
