/*
 * Handles a click in a single-choice list. The listener, if any, gets the host's dialog and the
 * position, the host's item list marks that position as selected, and
 * SubscriptionInterface.finishSelection runs on the host. The last two steps happen even without a
 * listener.
 */
package com.transsion.theme.common.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final SubscriptionInterface host;
    final DialogInterface.OnClickListener listener;

    ListItemClickListener(SubscriptionInterface host, DialogInterface.OnClickListener listener) {
        this.host = host;
        this.listener = listener;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onClick(host.dialog, position);
        }
        if (host.itemList != null) {
            host.itemList.setSelectedPst(position);
        }
        SubscriptionInterface.finishSelection(host);
    }
}
