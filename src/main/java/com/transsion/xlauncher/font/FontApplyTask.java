/*
 * Worker-thread job that copies the font at activity.fontPath into the cache directory and passes
 * the copy to FontUtils.resetFont and setDefaultFont. It then messages the activity's handler to
 * finish. Any exception is only logged, so no message is sent and the activity stays open.
 */
package com.transsion.xlauncher.font;

import app.launcher.util.FontUtils;
import app.util.CommonUtils;

import com.transsion.theme.common.util2.FileUtil;

class FontApplyTask implements Runnable {
    final FontApplyActivity activity;

    FontApplyTask(FontApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String dest = activity.getCacheDir().toString() + activity.fontPath.substring(activity.fontPath.lastIndexOf("/") + 1);
            FileUtil.copyFile(activity.fontPath, dest);
            FontUtils.resetFont(activity, dest);
            FontUtils.setDefaultFont(activity, dest);
            activity.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            CommonUtils.logErrorException("apply font :", e);
        }
    }
}
