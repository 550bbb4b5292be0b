/*
 * Turns a posted status bar notification into the title, text, icon, content intent and flags a
 * popup entry needs, and serves as that entry's click handler. The constructor reads everything
 * once from the StatusBarNotification, and only mClearable can change afterwards. A click fires
 * the content intent, cancels the notification through the connected listener service if it
 * auto-cancels, and then closes the open popup.
 */
package com.transsion.xlauncher.popup;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserHandleCompat;

import app.launcher.common.LauncherUtils;

import java.util.Objects;

/**
 * Holds the data of a notification shown in the popup menu and opens it when clicked.
 */
public class NotificationInfo implements View.OnClickListener {

    /**
     * Package key of the posting app, or of its alias group, as resolved by
     * PackageUserKey.fromNotification.
     */
    public final PackageUserKey mKey;
    public final String mNotificationKey;
    public final CharSequence mTitle;
    public final CharSequence mText;
    public final PendingIntent mContentIntent;
    public final boolean mDismissible;
    public final boolean mAutoCancel;
    public boolean mClearable;

    private Drawable mIcon;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NotificationInfo(Context context, StatusBarNotification notification) {
        mKey = PackageUserKey.fromNotification(notification);
        mNotificationKey = notification.getKey();

        Notification n = notification.getNotification();
        mTitle = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        mText = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        // Resources of the posting package. If that package cannot be resolved this stays null,
        // and all three of the app's own icon sources below are skipped.
        Resources res = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            res = packageManager.getResourcesForApplication(notification.getPackageName());
        } catch (Exception e){
            e.printStackTrace();
        }
        if(res != null){
            // Icon objects are only read from Marshmallow on. The large icon is preferred and the
            // small icon is the fallback.
            if(Utilities.ATLEAST_MARSHMALLOW){
                Icon ic = n.getLargeIcon();
                if (ic != null) {
                    mIcon  = ic.loadDrawable(context);
                }
                if (mIcon == null){
                    Icon icon = n.getSmallIcon();
                    if(icon != null){
                        mIcon = icon.loadDrawable(context);
                    }
                }
            }
            // The legacy resource id is the older path and the last app-side fallback, looked up
            // in the posting package's resources; zero means there is no icon.
            if(mIcon == null && n.icon != 0){
                try {
                    mIcon = LauncherUtils.getDrawableFromResources(res, n.icon);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // The last resort is the launcher's default icon for the notification's user; if even this
        // fails, mIcon stays null.
        if(mIcon == null){
            try {
                mIcon = new BitmapDrawable(context.getResources(), LauncherAppState.getInstance()
                        .getIconProvider().getDefaultIcon(UserHandleCompat.fromUser(notification.getUser())));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        mContentIntent = n.contentIntent;

        mClearable = notification.isClearable();
        mAutoCancel = (n.flags & Notification.FLAG_AUTO_CANCEL) != 0;
        // Ongoing notifications count as not dismissible; all others are dismissible.
        mDismissible = (n.flags & Notification.FLAG_ONGOING_EVENT) == 0;
    }

    public Drawable getIcon(){
        return mIcon;
    }

    @Override
    public void onClick(View view) {
        final Launcher launcher = Launcher.getLauncher(view.getContext());
        try {
            // Any failure to send, including a null content intent, is only logged, and the click
            // still goes on to cancel and close.
            mContentIntent.send(null, 0, null, null, null, null);
        } catch (Exception e) {
            Log.e("ItelLauncher", "NotificationInfo onClick error " + e);
        }

        if (mAutoCancel) {
            PopupDataProvider dataProvider = launcher.getPopupManager().getPopupDataProvider();
            String notificationKey = mNotificationKey;
            // Throws when the popup manager has no data provider, before any cancel is attempted.
            Objects.requireNonNull(dataProvider);
            NotificationListenerService service = NotificationListener.getInstanceIfConnected();
            // The listener service is only returned while it is connected; otherwise the
            // notification is left in place.
            if (service != null) {
                service.cancelNotification(notificationKey);
            }
        }
        FloatingView floatingView = PopupContainer.getOpenPopup(launcher);
        if (floatingView != null) {
            floatingView.close(false);
        }
    }
}
