package com.transsion.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of an app's receiver of push messages: a message addressed to the app comes as the
 * broadcast ACTION_MESSAGE, the SDK's start as ACTION_INIT.
 */
public abstract class IPushBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.transsion.push.intent.MESSAGE";
    public static final String ACTION_INIT = "com.transsion.push.intent.INIT";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CLIENT_ID = "clientId";
    public static final String EXTRA_TOKEN = "token";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessageReceive(context, intent.getLongExtra(EXTRA_MESSAGE_ID, 0), intent.getStringExtra(EXTRA_MESSAGE));
        } else if (ACTION_INIT.equals(intent.getAction())) {
            onSdkInitSuccess(context, intent.getStringExtra(EXTRA_CLIENT_ID), intent.getStringExtra(EXTRA_TOKEN));
        }
    }

    public abstract void onMessageReceive(Context context, long messageId, String message);

    public abstract void onSdkInitSuccess(Context context, String clientId, String token);
}
