/*
 * Shows a short toast saying the shortcut was sent whenever it receives a broadcast;
 * FlashAppHelper points the pin-shortcut callback PendingIntent at it.
 */
package com.transsion.flashapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.transsion.itel.launcher.R;

import app.systembar.ToastUtils;

/**
 * description:广播接收器，收到广播时候，弹出提示
 */
public class ShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.showToast(context, context.getResources().getString(R.string
                .send_shortcut_success), Toast.LENGTH_SHORT);
    }
}
