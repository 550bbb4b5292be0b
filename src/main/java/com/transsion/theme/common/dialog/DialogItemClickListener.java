/*
 * Forwards an adapter item click to a DialogInterface listener with the host's dialog and the
 * clicked position, then dismisses that dialog. Without a listener, the click neither notifies
 * anyone nor dismisses the dialog.
 */
package com.transsion.theme.common.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final SubscriptionInterface host;
    final DialogInterface.OnClickListener listener;

    DialogItemClickListener(SubscriptionInterface host, DialogInterface.OnClickListener listener) {
        this.host = host;
        this.listener = listener;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onClick(host.dialog, position);
            host.dialog.dismiss();
        }
    }
}
