/*
 * Turns a push message that carries an item into a system notification for the flash app it
 * describes. handlePush builds a FlashApp from the item and loads its icon asynchronously through
 * xUtils. On success or on error it calls showNotification, which makes sure the channel exists,
 * fills in the common title, text, small icon and tap intent, and then hands the builder to a
 * subclass's buildNotification to finish. Subclasses supply getNotificationId, which keys the tap
 * PendingIntent.
 */
package com.transsion.flashapp.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.transsion.flashapp.utils.FlashAppHelper;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.bean.info.PushInfo;
import com.transsion.xlauncher.library.engine.bean.info.ResponseEntity;
import com.transsion.xlauncher.library.engine.intent.ShareContentBuilder;

import flash.kit.res.Drawables;

import org.xutils.common.Callback;
import org.xutils.x;

public abstract class NotificationPush extends PushHandler {

    @TargetApi(Build.VERSION_CODES.O)
    protected NotificationChannel buildChannel() {
        return new NotificationChannel("flashApp", "flashApp", NotificationManager.IMPORTANCE_HIGH);
    }

    protected String channelId() {
        return "flashApp";
    }

    /**
     * Creates the channel only on API 26 and later when no channel with channelId() exists yet, so
     * later pushes reuse it; older versions need no channel.
     */
    private void ensureChannel(NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = manager.getNotificationChannel(channelId());
            if (null == channel) {
                manager.createNotificationChannel(buildChannel());
            }
        }
    }

    protected abstract Notification buildNotification(Context context, NotificationCompat.Builder builder, PushInfo push, FlashApp app);

    /**
     * The tap intent carries the push id and mode "6". With request code getNotificationId() and
     * FLAG_UPDATE_CURRENT, a later push from the same subclass updates the extras of an earlier
     * matching pending intent rather than creating a new one.
     */
    protected PendingIntent buildContentIntent(Context context, PushInfo push, FlashApp app) {
        final Intent intent = ShareContentBuilder.buildIntent(context, app);
        intent.putExtra("pushId", push.getPushId());
        intent.putExtra("mode", "6");
        return PendingIntent.getActivity(context, getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected abstract int getNotificationId();

    private void showNotification(Context context, PushInfo push, FlashApp app, Bitmap bitmap) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ensureChannel(nm);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "flashApp");
        // A null or empty push detail falls back to the app description.
        String content = push.getDetail();
        if (TextUtils.isEmpty(content)) {
            content = app.getDescription();
        }

        builder.E(Drawables.fa_ic_status_push);
        builder.q(push.getTitle());
        builder.p(content);
        builder.o(buildContentIntent(context, push, app));
        // The bitmap is null after a failed load or a non-bitmap drawable, which leaves the large
        // icon unset.
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        Notification notification = buildNotification(context, builder, push, app);
        // The posted id is the hash of the app's push id as a string, not getNotificationId(). For
        // example, push id 42 posts under "42".hashCode(), so a repeat of the same push id
        // replaces its notification while different ids stack.
        nm.notify(String.valueOf(app.getPushId()).hashCode(), notification);

    }

    @Override
    protected void handlePush(final Context context, final PushInfo push) {
        final ResponseEntity.Item item = push.getItem();
        // A push without an item is dropped with no notification.
        if (item == null) {
            return;
        }
        final FlashApp app = new FlashApp(item);
        x.image().loadDrawable(app.getIconUrl(), FlashAppHelper.getShortcutOption(), new Callback.CommonCallback<Drawable>() {
            // A cancelled icon load posts nothing, unlike an error.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed icon load still shows the notification, just without a large icon.
                showNotification(context, push, app, null);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(Drawable result) {
                Bitmap bitmap = null;
                if(result instanceof BitmapDrawable){
                    BitmapDrawable drawable = (BitmapDrawable)result;
                    bitmap = drawable.getBitmap();
                }
                showNotification(context, push, app, bitmap);


            }
        });
    }

}
