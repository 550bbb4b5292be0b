/*
 * Shows a toast with the send-to-desktop success message, formatted with an empty string argument,
 * whenever a broadcast reaches this receiver.
 */
package com.transsion.xlauncher.h5center.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.transsion.itel.launcher.R;

import app.systembar.ToastUtils;

public class ShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = context.getResources().getString(R.string.send_success_to_desktop, "");
        ToastUtils.show(context, msg);
    }
}
