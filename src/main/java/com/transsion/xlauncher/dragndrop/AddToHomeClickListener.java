/*
 * Forwards clicks on the dialog's add button to AddItemActivity.addItem.
 */
package com.transsion.xlauncher.dragndrop;

import android.view.View;

class AddToHomeClickListener implements View.OnClickListener {
    final AddItemActivity activity;

    AddToHomeClickListener(AddItemActivity addItemActivity) {
        activity = addItemActivity;
    }

    @Override
    public void onClick(View v) {
        activity.addItem();
    }
}
