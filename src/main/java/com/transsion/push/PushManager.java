package com.transsion.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.transsion.core.CoreUtil;
import com.transsion.push.broadcast.TimerBroadcastReceiver;
import com.transsion.push.tracker.Tracker;
import com.transsion.push.utils.NotificationHelper;
import com.transsion.push.utils.PushLogUtils;

/**
 * Entry of the push SDK. init keeps the context and sets a repeating alarm whose broadcast
 * (TimerBroadcastReceiver) syncs the push config and reports the tracked events when they are due.
 */
public class PushManager {

    public static final String ACTION_PUSH_ALARM = "tpush.intent.action.PUSH_ALARM";
    private static final PushManager INSTANCE = new PushManager();

    private TPushListener pushListener;
    private boolean testEnv;
    private boolean debug;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        CoreUtil.init(context);
        Tracker.getInstance().init();
        Context app = CoreUtil.getContext();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent alarm = new Intent(ACTION_PUSH_ALARM).setClass(app, TimerBroadcastReceiver.class);
        PendingIntent operation = PendingIntent.getBroadcast(app, 0, alarm,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        long interval = NotificationHelper.getTrackerReportInterval();
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + interval, interval, operation);
        PushLogUtils.LOG.d("push init, alarm every " + interval + " ms");
    }

    public void registerPushListener(TPushListener listener) {
        pushListener = listener;
    }

    public TPushListener getPushListener() {
        return pushListener;
    }

    public boolean getTestEnv() {
        return testEnv;
    }

    public boolean getDebug() {
        return debug;
    }

    /** Counts a notification the app showed itself. */
    public void trackShow(long messageId) {
        Tracker.getInstance().trackShow(messageId, 0, System.currentTimeMillis(), true, 0);
    }

    public void trackClick(long messageId) {
        Tracker.getInstance().trackClick(messageId);
    }
}
