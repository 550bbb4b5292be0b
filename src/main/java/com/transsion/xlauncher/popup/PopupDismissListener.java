/*
 * When a dialog is dismissed, closes the open PopupContainer with animation through the shared
 * PopupHelper; if no popup is still open, nothing happens.
 */
package com.transsion.xlauncher.popup;

import android.content.DialogInterface;

public final class PopupDismissListener implements DialogInterface.OnDismissListener {

    public final PopupHelper helper;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        helper.closePopup(true);
    }

    public PopupDismissListener(PopupHelper helper) {
        this.helper = helper;
    }

}
