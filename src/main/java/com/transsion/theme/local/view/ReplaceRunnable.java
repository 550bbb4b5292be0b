/*
 * Runnable that calls DIYReplaceActivity.applyReplacement on its activity. Afterwards, only when
 * that activity's handler field is non-null, it sends the handler an empty message with code 2.
 */
package com.transsion.theme.local.view;

import android.os.Handler;

class ReplaceRunnable implements Runnable {

    final DIYReplaceActivity activity;

    ReplaceRunnable(DIYReplaceActivity diyReplaceActivity) {
        this.activity = diyReplaceActivity;
    }

    @Override
    public void run() {
        DIYReplaceActivity.applyReplacement(this.activity);
        Handler handler = this.activity.handler;
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }
}
