/*
 * Shows a short toast built from a format string resource, with the app name as its single
 * argument. It uses the RecentsView's activity as the context.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.app.Activity;
import android.widget.Toast;

import com.transsion.itel.launcher.R;

public final class CleanWidgetToastRunnable implements Runnable {
    public final RecentsView recentsView;
    public final String appName;

    @Override
    public final void run() {
        final RecentsView recentsView = this.recentsView;
        String appName = this.appName;
        final Activity activity = recentsView.activity;
        int i = R.string.recent_app_widget_toast_clean;
        // Duration 0 is Toast.LENGTH_SHORT. The activity is read when the runnable runs rather
        // than at construction.
        Toast.makeText(activity, (CharSequence) activity.getString(i, new Object[]{appName}), 0).show();
    }

    public CleanWidgetToastRunnable(RecentsView recentsView, String appName) {
        this.recentsView = recentsView;
        this.appName = appName;
    }
}
