/*
 * Owns one EmojiRatingDialog per instance and drives both its automatic and its manual display.
 * The constructor saves version info when the app's version code is higher than the stored one,
 * optionally loads helper preferences, and builds the dialog and its RatingPrompt. For an
 * automatic show, isAllowToShow gates startAutoShow. That dismiss listener records the show and
 * its time for RatingAutoShow's later checks, while a manual show only resets helper info. The
 * cancelled flag is set by cancelDialog, cleared by startAutoShow and read through isCancelled.
 */
package com.transsion.xlauncher.rating;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.systembar.DeviceUtils;

import com.android.launcher3.Launcher;
import com.transsion.launcher.LauncherLog;

public class RatingDialogController {
    private EmojiRatingDialog dialog;
    private RatingPrompt callback;
    private Context context;
    private boolean cancelled;

    public RatingDialogController(Context context){
        this(context, true);
    }

    public RatingDialogController(Context context, boolean shouldLoad){
        this.context = context;

        int oldVersionCode = RatingAutoShow.getOldVersionCode(context);
        int versionCode = DeviceUtils.getVersionCode(context);
        EmojiRatingHelper.logDebug(" =======  versionCode:" + versionCode + " oldVersionCode:"+oldVersionCode);
        // This runs on a first run (stored -1) or after an upgrade; saving also resets the total
        // resume time.
        if(versionCode > oldVersionCode){
            RatingAutoShow.saveVersionInfo(context);
        }

        if(shouldLoad) {
            EmojiRatingHelper.loadPreferences(context);
        }
        dialog = new EmojiRatingDialog(context);
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        callback = new RatingPrompt(this);
    }

    void cancelDialog() {
        if (dialog != null) {
            // The flag is set before cancel, so code reacting to the cancel can already see it
            // through isCancelled.
            cancelled = true;
            dialog.cancel();
        }
    }

    void dismissDialog() {
        // Dismiss is called only while the dialog is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public RatingPrompt getCallback() {
        return callback;
    }

    boolean isCancelled() {
        return cancelled;
    }

    boolean isAllowToShow() {
        boolean isEditMode = false;
        // Edit mode can only be read from a Launcher context; any other context counts as not in
        // edit mode.
        if (context instanceof Launcher) {
            isEditMode = ((Launcher) context).isInEditMode();
        }
        // Because of short-circuiting, shouldAutoShowImmediately, which may write the "interval"
        // reason, runs only when auto-show is supported.
        boolean allowShow = RatingAutoShow.supportDialogAutoShow(context)
                && RatingAutoShow.shouldAutoShowImmediately(context) && !isEditMode;
        EmojiRatingHelper.logDebug(" @@@@@  isAllowToShow:allowShow: " + allowShow);
        if (!allowShow) {
            // The helper's dialog info is cleared whenever showing is refused.
            EmojiRatingHelper.resetDialogInfo();
        }
        return allowShow;
    }

    void startAutoShow() {
        if (dialog != null && !dialog.isShowing()) {
            // If the Launcher is not ready, this returns before the listener is set, so no show
            // state is recorded.
            if (context instanceof Launcher && !((Launcher) context).isReadyToShowDialog()) {
                LauncherLog.log("startAutoShow canceld.");
                return;
            }
            // The listener is replaced on every auto show, so dismissing the dialog marks it
            // auto-shown and stamps the time.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    EmojiRatingHelper.logDebug("  startAutoShow Dialog onDismiss");

                    RatingAutoShow.setDialogAutoShown(context);
                    RatingAutoShow.updateLastShowDialogTime(context);

                    EmojiRatingHelper.resetDialogInfo();
                }
            });
            cancelled = false;
            dialog.show();
            // The reason reported is whatever the helper holds at show time, for example
            // "interval" set by shouldAutoShowImmediately.
            String showReason = EmojiRatingHelper.getDialogShowReason();
            EmojiRatingHelper.reportDialogShow(showReason);
            EmojiRatingHelper.logDebug("  startAutoShow Dialog show");
        }
    }

    public void startManualShow() {
        if (dialog != null && !dialog.isShowing()) {
            String showReason = "manual";
            EmojiRatingHelper.updateDialogShowReason(showReason);
            // The manual listener neither marks the dialog auto-shown nor records a time, so
            // manual shows leave the auto-show checks unchanged.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    EmojiRatingHelper.resetDialogInfo();
                }
            });
            dialog.show();
            EmojiRatingHelper.reportDialogShow(showReason);
            EmojiRatingHelper.logDebug("  startShow Dialog show");
        }
    }
}
