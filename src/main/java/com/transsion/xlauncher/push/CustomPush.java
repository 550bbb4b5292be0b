/*
 * Initializes the push SDK once per process and registers a listener that passes each received
 * push message, with its id, to PushNotifier.handlePushMessage. The initialized flag is set only
 * after the listener is registered, so an exception during setup is logged and a later call to
 * init tries again.
 */
package com.transsion.xlauncher.push;

import android.content.Context;

import com.android.launcher3.LauncherAppState;
import com.transsion.core.CoreUtil;
import com.transsion.launcher.Logger;
import com.transsion.push.PushManager;
import com.transsion.push.TPushListener;

import app.theme.push.PushNotifier;
import app.util.CommonUtils;

public class CustomPush {
    private static boolean initialized;
    public static void init(Context context) {
        if (initialized) {
            Logger.logDebug("CustomPush inited.");
            return;
        }
        try {
            Logger.logDebug("CustomPush init");
            CoreUtil.init(context);
            PushManager.getInstance().init(context.getApplicationContext());
            TPushListener tPushListener = new TPushListener() {
                @Override
                public void onSdkInitSuccess(String oldToken, String curtoken) {
                }

                @Override
                public void onMessageReceive(long msgID, String msg) {
                    Logger.logDebug("PUSH_  onMessageReceive " + msg);
                    // The launcher's application context is fetched when a message is delivered;
                    // the context passed to init is not used here.
                    PushNotifier.handlePushMessage(msgID, msg,
                            LauncherAppState.getAppContext());
                }

                @Override
                public void onNotificationShow(long msgID,String msg) {

                }
            };
            PushManager.getInstance().registerPushListener(tPushListener);
            initialized = true;
        } catch (Exception e) {
            CommonUtils.logErrorException("initTranssionPush error = ", e);
        }
    }
}
