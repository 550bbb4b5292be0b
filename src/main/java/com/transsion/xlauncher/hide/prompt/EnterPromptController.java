/*
 * Decides when to show the one-time hidden-apps hint dialog on the launcher home screen and shows
 * or hides it. Its HidePromptBehavior is handed out through getBehavior and forwards readiness,
 * show and cancel calls here. Readiness combines EnterPromptTimer's accumulated time with live
 * launcher state, and dismissing the dialog marks it as shown so it is not offered again.
 */
package com.transsion.xlauncher.hide.prompt;

import android.content.Context;
import android.content.DialogInterface;

import com.android.launcher3.DragController;
import com.android.launcher3.Launcher;
import com.transsion.launcher.XLauncher;

import app.config2.DeviceConfig;

public class EnterPromptController {
    public static final boolean debugEnabled = DeviceConfig.enabledFlag;

    private Context context;
    private Launcher launcher;
    private EnterPromptDialog dialog;

    private HidePromptBehavior behavior;

    private boolean dismissed;

    public EnterPromptController(Context context) {
        // The context must be a Launcher; anything else throws ClassCastException.
        this.launcher = (Launcher) context;
        this.context = context;

        // The timer's static total must be loaded before the first canShowPrompt call.
        EnterPromptTimer.onPrepare(context);
        EnterPromptTimer.loadTotalResumeTime(context);

        dialog = new EnterPromptDialog(context);

        behavior = new HidePromptBehavior(this);
    }

    void cancelDialog() {
        if (dialog != null) {
            // Set before cancelling; showDialog resets it to false.
            dismissed = true;
            dialog.cancel();
        }
    }

    void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public HidePromptBehavior getBehavior() {
        return behavior;
    }

    boolean isDismissed() {
        return dismissed;
    }

    /**
     * Every call that passes the auto-shown check also runs shouldShowPrompt, which adds elapsed
     * time and writes it out, even if a later launcher condition fails.
     */
    boolean canShowPrompt() {
        boolean canNow = false;
        if (launcher != null && launcher.getXLauncher() != null && launcher.getWorkspace() != null) {
            XLauncher hotseat = launcher.getXLauncher();
            DragController dragController = launcher.getDragController();

            // Requires: not yet shown, over the time threshold, launcher resumed and not loading
            // or changing state, no page scroll or drag, and no open or animating folder.
            canNow = !EnterPromptTimer.isAutoShowEnabled(context) && EnterPromptTimer.shouldShowPrompt(context) && launcher.isLauncherResumed() && !launcher.isWorkspaceLoading() && !launcher.isStateTransitioning()
                    && !launcher.getWorkspace().isPageMoving() && (dragController == null || !dragController.isDragging())
                    && !hotseat.isFolderOpened() && !hotseat.getFolderContainer().isAnimating();
        }
        return canNow;
    }

    void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            // Any dismissal, by the button or otherwise, records the prompt as shown, so later
            // readiness checks fail.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    EnterPromptTimer.markAutoShown(context);
                }
            });

            dismissed = false;
            dialog.show();
        }
    }
}
