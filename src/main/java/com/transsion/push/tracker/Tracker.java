package com.transsion.push.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.push.utils.NotificationHelper;
import com.transsion.push.utils.PushLogUtils;
import com.transsion.push.utils.PushMessageUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import push.gateway.PushHttpUtil;

/**
 * Queues what happens to each message (received, shown, clicked, target uninstalled) and reports
 * the queue to the push server ("tracker" under the server url). The queue is kept in the
 * "tpush_tracker" preferences until a report succeeds.
 */
public class Tracker {

    private static final String PREFS = "tpush_tracker";
    private static final String KEY_EVENTS = "events";
    public static final String KEY_LAST_REPORT = "last_report";
    private static final Tracker INSTANCE = new Tracker();

    public static Tracker getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return CoreUtil.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Checks that the queue kept from earlier runs is readable, else starts it empty. */
    public synchronized void init() {
        if (CoreUtil.getContext() != null) {
            prefs().edit().putString(KEY_EVENTS, events().toString()).apply();
        }
    }

    private JSONArray events() {
        try {
            String stored = prefs().getString(KEY_EVENTS, "");
            return TextUtils.isEmpty(stored) ? new JSONArray() : new JSONArray(stored);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public synchronized int pendingCount() {
        return CoreUtil.getContext() == null ? 0 : events().length();
    }

    private synchronized void add(String event, long messageId, JSONObject extra) {
        if (CoreUtil.getContext() == null) {
            return;
        }
        JSONArray events = events();
        try {
            extra.put("event", event);
            extra.put("messageId", messageId);
            extra.put("time", System.currentTimeMillis());
            events.put(extra);
            prefs().edit().putString(KEY_EVENTS, events.toString()).apply();
        } catch (Exception e) {
            PushLogUtils.LOG.e("track fail, e:" + e.getMessage());
        }
    }

    public void trackMessage(long messageId, int type, long timeStamp, String result, int code) {
        try {
            add("message", messageId, new JSONObject().put("type", type).put("timeStamp", timeStamp)
                    .put("result", result).put("code", code));
        } catch (Exception ignore) {
        }
    }

    public void trackShow(long messageId, int type, long timeStamp, boolean notificationsOn, int code) {
        try {
            add("show", messageId, new JSONObject().put("type", type).put("timeStamp", timeStamp)
                    .put("noticeEnable", notificationsOn).put("code", code));
        } catch (Exception ignore) {
        }
    }

    public void trackClick(long messageId) {
        add("click", messageId, new JSONObject());
    }

    public void trackUninstall(long messageId, String packageName) {
        try {
            add("uninstall", messageId, new JSONObject().put("pkg", packageName));
        } catch (Exception ignore) {
        }
    }

    /** Sends the queue; on success it is emptied and the report time kept. */
    public boolean report() {
        String server = NotificationHelper.getPushServerUrl();
        String payload;
        int sent;
        synchronized (this) {
            JSONArray events = events();
            if (events.length() == 0 || TextUtils.isEmpty(server)) {
                return false;
            }
            sent = events.length();
            try {
                payload = new JSONObject().put("appId", PushMessageUtils.getAppId())
                        .put("events", events).toString();
            } catch (Exception e) {
                return false;
            }
        }
        try {
            byte[] answer = PushHttpUtil.post(server + "tracker", payload.getBytes(StandardCharsets.UTF_8));
            if (answer == null) {
                return false;
            }
        } catch (Exception e) {
            PushLogUtils.LOG.e("report tracker fail, e:" + e.getMessage());
            return false;
        }
        synchronized (this) {
            JSONArray events = events();
            JSONArray rest = new JSONArray();
            // Events tracked while the report was on its way stay queued.
            for (int i = sent; i < events.length(); i++) {
                rest.put(events.opt(i));
            }
            prefs().edit().putString(KEY_EVENTS, rest.toString())
                    .putLong(KEY_LAST_REPORT, System.currentTimeMillis()).apply();
        }
        return true;
    }
}
