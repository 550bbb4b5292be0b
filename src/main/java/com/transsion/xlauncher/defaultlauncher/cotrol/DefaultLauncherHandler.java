/*
 * Runs guide actions on this handler's looper, chosen by message code: 0 shows tips, 1 dismisses
 * them, 2 shows the home setting and 3 shows the retain view. Any other code does nothing.
 */
package com.transsion.xlauncher.defaultlauncher.cotrol;

import android.os.Handler;
import android.os.Message;

import app.guide.DefaultLauncherGuide;

public class DefaultLauncherHandler extends Handler {
    /**
     * These are static and non-final, so any assignment affects every caller that reads them.
     */
    public static long shortDelay = 100;
    public static long mediumDelay = 200;
    public static long longDelay = 10000;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                DefaultLauncherGuide.showTipsView();
                break;
            case 1:
                DefaultLauncherGuide.dismissTips();
                break;
            case 2:
                DefaultLauncherGuide.showHomeSetting();
                break;
            case 3:
                DefaultLauncherGuide.showRetainView();
                break;
            default:
                break;
        }
    }
}
