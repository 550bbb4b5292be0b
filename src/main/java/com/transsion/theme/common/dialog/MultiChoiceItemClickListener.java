/*
 * Handles a click in a multi-choice list. It does nothing unless a listener, a scroll view and an
 * item list are all present. It marks the position only when the host has items, but it always
 * runs finishSelection and reports the click.
 */
package com.transsion.theme.common.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class MultiChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final SubscriptionInterface host;
    final DialogInterface.OnMultiChoiceClickListener listener;

    MultiChoiceItemClickListener(SubscriptionInterface host, DialogInterface.OnMultiChoiceClickListener listener) {
        this.host = host;
        this.listener = listener;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.listener == null || this.host.scrollView == null || this.host.itemList == null) {
            return;
        }
        if (this.host.items != null) {
            this.host.itemList.setSelectedPst(position);
        }
        SubscriptionInterface.finishSelection(this.host);
        // isChecked is read after setSelectedPst and finishSelection, so the listener sees the
        // state those calls leave.
        listener.onClick(this.host.dialog, position, this.host.itemList.isChecked(position));
    }

}
