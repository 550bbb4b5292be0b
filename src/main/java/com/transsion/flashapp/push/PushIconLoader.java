/*
 * Loads a push's app icon asynchronously with xUtils, then has PushNotificationBase post the
 * notification with or without a large icon.
 */
package com.transsion.flashapp.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.transsion.flashapp.utils.FlashAppHelper;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.bean.info.PushInfo;
import com.transsion.xlauncher.library.engine.bean.info.ResponseEntity;

import org.xutils.common.Callback;
import org.xutils.x;

public abstract class PushIconLoader {
    /**
     * Shows nothing when the push has no item. Cancellation also shows nothing, because
     * onCancelled is empty.
     */
    public final void loadAndShowPush(final Context context, final PushInfo util) {
        // The cast only succeeds for subclasses of PushNotificationBase, which itself extends this
        // class.
        final PushNotificationBase objPushNotification = ((PushNotificationBase) this);
        final ResponseEntity.Item item = util.getItem();
        if (null != item) {
            final FlashApp app = new FlashApp(item);
            x.image().loadDrawable(app.getIconUrl(), FlashAppHelper
                    .getShortcutOption(), new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable loadedDrawable) {
                    //load icon
                    Bitmap defaultLargeIcon = loadedDrawable instanceof BitmapDrawable
                            ? ((BitmapDrawable) loadedDrawable).getBitmap() : null;
                    // Only a BitmapDrawable yields a large icon; any other drawable type still
                    // posts the notification, but without one.
                    PushNotificationBase.showNotification(objPushNotification, context, util, app, defaultLargeIcon);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed load still shows the notification, just without a large icon.
                    PushNotificationBase.showNotification(objPushNotification, context, util, app, null);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }
}
