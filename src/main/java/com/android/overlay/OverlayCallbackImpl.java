/*
 * Turns the launcher's overlay scroll gestures into calls on a LauncherClient. A gesture begins
 * with startMove, moves through updateMove and ends with endMove. Begin and end are skipped when
 * there is no client, no launcher, or overlay scrolling is disabled or locked. When they do run,
 * they also clear the translucent status-bar flag and set a transparent status-bar color.
 * onScrollChange and closeOverlay use launcherClient without a check, so setClient must be called
 * before any scroll or close arrives.
 */
package com.android.overlay;

import android.graphics.Color;
import android.view.WindowManager;

import com.android.launcher3.Launcher;
import com.transsion.launcher.LauncherLog;

public class  OverlayCallbackImpl implements Launcher.OverlayScrollCallbacks {
    private final Launcher launcher;
    private LauncherClient launcherClient;
    /**
     * Set to true when an allowed gesture begins. Callers read it through getMinusMoving.
     */
    private boolean minusMoving = false;

    public OverlayCallbackImpl(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void closeOverlay() {
        launcherClient.hideOverlay(false);
    }

    @Override
    public void onOverlayIdle() {
    }

    @Override
    public void onScrollInteractionEnd(float progress) {
        LauncherLog.d("OverlayCallbackImpl#onScrollInteractionEnd()   ----->:");
        if (null == launcherClient || null == launcher || launcher.isOverlayScrollDisabled() || launcher.isOverlayScrollLocked()) {
            return;
        }
        // minusMoving is not cleared here. Only setMinusMoving changes it.
        launcherClient.endMove(progress);
        launcher.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        launcher.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public boolean getMinusMoving() {
        return minusMoving;
    }

    public void setClient(LauncherClient client) {
        launcherClient = client;
    }

    public void setMinusMoving(boolean moving) {
        LauncherLog.d("OverlayCallbackImpl#setMinusMoving()   ---- ->:" + moving);
        minusMoving = moving;
    }

    @Override
    public void onScrollChange(float progress, boolean rtl) {
        LauncherLog.d("OverlayCallbackImpl#onScrollChange()   ----->:progress  " + progress);
        // There is no null guard here, unlike begin and end, so an unset client throws
        // NullPointerException.
        launcherClient.updateMove(progress);
    }

    @Override
    /*
     * 开始手势互动的回调*/ public void onScrollInteractionBegin() {
        LauncherLog.d("OverlayCallbackImpl#onScrollInteractionBegin()   ---- ->:");
        // Uses the same checks as onScrollInteractionEnd, so a gesture refused here is also
        // refused at its end, as long as the disabled and locked states have not changed
        // meanwhile.
        if (null == launcherClient || null == launcher || launcher.isOverlayScrollDisabled() || launcher.isOverlayScrollLocked()) {
            return;
        }
        setMinusMoving(true);
        // minusMoving is set before startMove, so it already reads true while the client starts
        // the move.
        launcherClient.startMove();
        launcher.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        launcher.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
