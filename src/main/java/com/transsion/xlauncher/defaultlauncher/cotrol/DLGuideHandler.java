package com.transsion.xlauncher.defaultlauncher.cotrol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.defaultlauncher.DefaultLauncherUtils;

/**
 * Runs the default-launcher guide steps of DefaultLauncherUtils on the main thread: 0 shows the
 * tips bar, 1 dismisses it, 2 shows the home setting and 3 the retain view.
 */
public class DLGuideHandler extends Handler {
    /** The last message code handled, -1 before the first. */
    public static int handlerFlag = -1;

    public DLGuideHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        handlerFlag = msg.what;
        switch (msg.what) {
            case 0:
                DefaultLauncherUtils.showTipsView();
                break;
            case 1:
                DefaultLauncherUtils.dismissTips();
                break;
            case 2:
                DefaultLauncherUtils.showHomeSettingView();
                break;
            case 3:
                DefaultLauncherUtils.showRetainView();
                break;
            default:
                break;
        }
    }
}
