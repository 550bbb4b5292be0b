/*
 * Background runnable that saves the DIY icon files, then sends message 3 to the activity's
 * handler if a handler is set.
 */
package com.transsion.theme.local.view;

import android.os.Handler;

class IconSaveTask implements Runnable {
    final DIYReplaceActivity activity;

    IconSaveTask(DIYReplaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DIYReplaceActivity.saveIconFiles(activity);
        Handler handler = activity.handler;
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
    }
}
