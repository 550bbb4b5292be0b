package com.transsion.remote.view.interaction;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.android.launcher3.LauncherAppWidgetHostView;
import com.transsion.itel.launcher.R;
import com.transsion.remote.view.SuperRemoteViews;

/**
 * Opens the apps that the remote card widgets' views start (the views a
 * {@link SuperRemoteViews} marked for the widget quickstep), growing the app's window out of the
 * tapped view, and tells the gesture animations which widgets are such remote cards.
 */
public final class KolunQuickstepInteractionHandler
        implements SuperRemoteViews.SuperInteractionHandler {

    private static final KolunQuickstepInteractionHandler INSTANCE =
            new KolunQuickstepInteractionHandler();

    private KolunQuickstepInteractionHandler() {
    }

    public static KolunQuickstepInteractionHandler getInstance() {
        return INSTANCE;
    }

    /** Whether the widget holds a view marked for the widget quickstep. */
    public static boolean isTelrinexRemoteWidget(LauncherAppWidgetHostView hostView) {
        return hostView != null && hasRemoteWidgetTag(hostView);
    }

    private static boolean hasRemoteWidgetTag(View view) {
        if (Boolean.TRUE.equals(view.getTag(R.id.super_remote_widget_host_view))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasRemoteWidgetTag(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the intent of a marked view, from the view's bounds; other views are left alone. */
    @Override
    public boolean onInteraction(View view, PendingIntent pendingIntent,
            RemoteViews.RemoteResponse response) {
        if (!Boolean.TRUE.equals(view.getTag(R.id.super_remote_widget_host_view))) {
            return false;
        }
        ActivityOptions options = ActivityOptions.makeClipRevealAnimation(view, 0, 0,
                view.getWidth(), view.getHeight());
        return SuperRemoteViews.startPendingIntent(view, pendingIntent,
                Pair.create(new Intent(), options));
    }
}
