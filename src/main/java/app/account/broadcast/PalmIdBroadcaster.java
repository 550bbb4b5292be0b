/*
 * Sends an in-process broadcast that announces a change, carrying the caller's extras plus an
 * is_local flag set to true.
 */
package app.account.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

public class PalmIdBroadcaster {

    public static final int defaultFlag;

    static {
        defaultFlag = 0;
        new HashMap<>();
    }

    public static void sendPalmIdChange(Context context, Bundle extra) {
        // A non-null bundle suppresses the broadcast unless notify is true, and a missing key
        // reads as false. A null bundle always broadcasts.
        if (extra != null && !extra.getBoolean("notify"))  return;

        Intent intent = new Intent("intent.action.PALM_ID_CHANGE");
        if (extra != null) intent.putExtras(extra);
        intent.putExtra("is_local", true);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
