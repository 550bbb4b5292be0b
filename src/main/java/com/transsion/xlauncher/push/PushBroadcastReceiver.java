/*
 * Receives push SDK callbacks. Each transmitted message goes first to PushNotifier, then is
 * rebroadcast with its id and raw payload under removeNewsAction. When the SDK finishes
 * initialising, the client id is logged with the token masked and CustomPush is initialised.
 */
package com.transsion.xlauncher.push;

import android.content.Context;
import android.content.Intent;

import com.transsion.launcher.LauncherLog;
import com.transsion.push.broadcast.IPushBroadcastReceiver;

import app.theme.push.PushNotifier;

public class PushBroadcastReceiver extends IPushBroadcastReceiver {
    /**
     * The action and extra keys are plain public fields; a receiver must use the same strings to
     * read the rebroadcast.
     */
    public String removeNewsAction = "com.welrovan.action.remove.news";
    public String messageIdExtra = "messageId";
    public String transDataExtra = "transData";

    @Override public void onMessageReceive(Context context, long messageId, final String message) {
        LauncherLog.log("PUSH_" + context.getPackageName() + " receive a transmit message, " + message);
        PushNotifier.handlePushMessage(messageId,message,context);
        Intent intent = new Intent(removeNewsAction);
        // The id is sent as a String, so receivers read it with getStringExtra rather than
        // getLongExtra.
        intent.putExtra(messageIdExtra, messageId + "");
        intent.putExtra(transDataExtra, message);
        // No package or component is set on the intent, so delivery goes to every receiver
        // registered for the action.
        context.sendBroadcast(intent);
    }

    @Override
    public void onSdkInitSuccess(Context context, String cid, String reginToken) {
        // A non-null token is replaced by *** so its value never reaches the log; a null token
        // prints as null.
        LauncherLog.log("PUSH_" + context.getPackageName() + " init complete clientId:" + cid + ", token:" + (reginToken == null ? null : "***"));
        // CustomPush is set up only after the SDK reports a successful init.
        CustomPush.init(context);
    }
}
