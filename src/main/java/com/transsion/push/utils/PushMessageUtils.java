package com.transsion.push.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.push.PushManager;
import com.transsion.push.TPushListener;
import com.transsion.push.bean.PushMessage;
import com.transsion.push.broadcast.IPushBroadcastReceiver;

import push.gateway.PushHttpUtil;

/**
 * Reading, delivering and de-duplicating push messages.
 */
public class PushMessageUtils {

    private static final String PREFS = "tpush_messages";
    private static final String KEY_SHOWN = "shown_ids";

    /** The message in the intent's "message" extra (JSON), or null. */
    public static PushMessage parsePushMessage(Intent intent) {
        String json = intent == null ? null : intent.getStringExtra("message");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return PushHttpUtil.fromJson(json, PushMessage.class);
        } catch (Exception e) {
            PushLogUtils.LOG.e("message unreadable, e:" + e.getMessage());
            return null;
        }
    }

    /**
     * Gives a message addressed to this app to the app: to the registered listener, and as a
     * broadcast to the app's IPushBroadcastReceiver.
     */
    public static void deliverMessage(PushMessage message) {
        String json = PushHttpUtil.toJson(message);
        TPushListener listener = PushManager.getInstance().getPushListener();
        if (listener != null) {
            listener.onMessageReceive(message.messageId, json);
        }
        Context context = CoreUtil.getContext();
        Intent intent = new Intent(IPushBroadcastReceiver.ACTION_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(IPushBroadcastReceiver.EXTRA_MESSAGE_ID, message.messageId)
                .putExtra(IPushBroadcastReceiver.EXTRA_MESSAGE, json);
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs() {
        return CoreUtil.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** False for a message already shown, so a message delivered twice shows once. */
    public static boolean shouldShow(PushMessage message, int from) {
        String shown = prefs().getString(KEY_SHOWN, "");
        boolean seen = (" " + shown + " ").contains(" " + message.messageId + " ");
        if (seen) {
            PushLogUtils.LOG.d("message " + message.messageId + " already shown (from " + from + ")");
        }
        return !seen;
    }

    /** Keeps the last 100 shown ids. */
    public static void markShown(long messageId) {
        String shown = prefs().getString(KEY_SHOWN, "");
        String updated = TextUtils.isEmpty(shown) ? String.valueOf(messageId) : shown + " " + messageId;
        String[] ids = updated.split(" ");
        if (ids.length > 100) {
            updated = TextUtils.join(" ", java.util.Arrays.copyOfRange(ids, ids.length - 100, ids.length));
        }
        prefs().edit().putString(KEY_SHOWN, updated).apply();
    }

    public static Bitmap getAppIconBitmap(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
        Drawable icon = pm.getApplicationIcon(packageName);
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        int w = Math.max(1, icon.getIntrinsicWidth());
        int h = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        return bitmap;
    }

    /** The push app id: this app's package name. */
    public static String getAppId() {
        return CoreUtil.getContext().getPackageName();
    }

    /** The app has no separate push key. */
    public static String getAppKey() {
        return "";
    }
}
