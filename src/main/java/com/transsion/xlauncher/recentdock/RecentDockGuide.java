/*
 * A floating tip bubble shown above the hotseat's recent-dock area. showGuideChecked runs a chain
 * of checks, then adds a new instance to the DragLayer, positions it above the hotseat content's
 * right side and plays the open animation. When that animation ends, a shared preference records
 * the guide as shown so it is not offered again. animateOpen also schedules a CloseGuideTask 2 s
 * later; it goes through dismissGuide and HideGuideRunnable back to handleClose on the UI thread.
 * Closing either animates scale and alpha down before completeClose removes the view, or removes
 * it at once.
 */
package com.transsion.xlauncher.recentdock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.launcher3.DragLayer;
import com.android.launcher3.HotSeat;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.LauncherState;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.widgetslib.view.motion.MotionInterpolator;
import com.transsion.xlauncher.popup.FloatingView;

import app.util.CommonUtils;
import i.g.x.anim.PropertyAnimations;
import i.g.x.anim.PropertyAnimations.PropertyState;
import app.systembar.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RecentDockGuide extends FloatingView {
    static final String LOG_TAG = "RecentDockGuide-";
    private static final String KEY_RECENT_DOCK_GUIDE_SHOWN = "key_recent_dock_guide_shown";
    /**
     * Open or close animator while one runs, otherwise null; handleClose reads it to decide
     * whether to animate, and completeClose cancels it.
     */
    protected Animator animator;
    /**
     * Per-instance Timer; its tasks run on a background thread, not the UI thread.
     */
    private Timer timer = null;
    /**
     * Pending auto-close task; animateOpen replaces it so at most one is queued per instance.
     */
    private TimerTask closeTask = null;
    Launcher launcher;
    public static final int DEFAULT_STATE = 0;

    /**
     * The context is cast to Launcher, so any other context fails here with ClassCastException.
     */
    public RecentDockGuide(Context context) {
        super(context, null);
        launcher = (Launcher) context;
        timer = new Timer();
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.recent_dock_guide_bg);
        LayoutInflater.from(getContext()).inflate(R.layout.recent_dock_guide_content, this, true);
    }

    /**
     * 关闭动画
     **/
    private void animateClose(View target, boolean closeFaster) {
        // isOpen is cleared just below, so a second close request while closing returns here.
        if (!isOpen) {
            Logger.logInfo(CommonUtils.newBuilderTwoStrings(LOG_TAG, "animateClose() return cause of isOpen false. isOpen:").append(isOpen).toString());
            return;
        }
        Logger.logInfo(LOG_TAG + "animateClose() enter ");
        isOpen = false;
        // Fast mode: scale runs 100 ms and alpha runs 50 ms after a 40 ms delay, ending at 90 ms.
        // Normal mode: scale runs 250 ms and alpha 150 ms from the start.
        long durationScale = closeFaster ? 100 : 250;
        long durationAlpha = closeFaster ? 50 : 150;
        long delayStartAlpha = closeFaster ? 40 : 0;

        MotionInterpolator interpolator = new MotionInterpolator();
        // Starting from the current scale and alpha lets a close that interrupts the open
        // animation continue from mid-values.
        PropertyState s1 = new PropertyState(
                target, View.SCALE_X, target.getScaleX(),
                0.5f, 0, durationScale, interpolator);
        PropertyState s2 = new PropertyState(
                target, View.SCALE_Y, target.getScaleY(),
                0.5f, 0, durationScale, interpolator);
        PropertyState s3 = new PropertyState(
                target, View.ALPHA, target.getAlpha(),
                0f, delayStartAlpha, durationAlpha, interpolator);
        ValueAnimator v = PropertyAnimations.createAnimator(durationScale, s1, s2, s3);
        v.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // animator is cleared before completeClose, so completeClose does not cancel the
                // animator that is already ending.
                animator = null;
                completeClose();
            }
        });
        animator = v;
        v.start();
    }

    /**
     * 显示动画
     **/
    private void animateOpen(View target) {
        Logger.logInfo(LOG_TAG + " animateOpen() enter");
        MotionInterpolator interpolator = new MotionInterpolator();
        // The bubble grows from half size to full over 250 ms while fading in over 150 ms.
        PropertyState s1 = new PropertyState(
                target, View.SCALE_X, 0.5f,
                1.0f, 0, 250, interpolator);
        PropertyState s2 = new PropertyState(
                target, View.SCALE_Y, 0.5f,
                1.0f, 0, 250, interpolator);
        PropertyState s3 = new PropertyState(
                target, View.ALPHA, 0f,
                1f, 0, 150, interpolator);
        ValueAnimator v = PropertyAnimations.createAnimator(250, s1, s2, s3);
        v.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                // Persisting the flag makes later showGuideChecked calls stop at the preference
                // check.
                setRecentDockGuideShow(launcher, true);
                Logger.logInfo(LOG_TAG + "animateOpen onAnimationEnd");
            }
        });
        animator = v;
        v.start();
        // Set right after starting, so a close request during the open animation is accepted.
        isOpen = true;
        if (closeTask != null) {
            closeTask.cancel();
            closeTask = null;
            // purge drops the cancelled task from the timer queue.
            timer.purge();
        }
        closeTask = new CloseGuideTask(this);
        // After 2000 ms CloseGuideTask dismisses the guide with the normal close timings.
        timer.schedule(closeTask, 2000);
    }

    @Override
    protected void handleClose(boolean animate, boolean closeFaster) {
        Logger.logInfo(LOG_TAG + " handleClose animate" + animate + " closeFaster:" + closeFaster);
        // A close animation starts only when no animator is running. For example, a dismiss during
        // the 250 ms open animation removes the view immediately instead.
        if (animate && (animator == null || !animator.isRunning())) {
            animateClose(this, closeFaster);
        } else {
            completeClose();
        }
    }

    /**
     * Cancels any animation, marks the view closed and detaches it from the DragLayer.
     */
    protected void completeClose() {
        Logger.logInfo(LOG_TAG + "closeComplete");
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        isOpen = false;
        Launcher launcher = Launcher.getLauncher(getContext());
        DragLayer parent = launcher.getDragLayer();
        parent.removeView(this);
    }

    @Override
    protected boolean isOfType(int flags) {
        // Matches any lookup whose flags include bit 8, the value used by showGuideChecked and
        // HideGuideRunnable.
        return (flags & 8) != 0;
    }

    // gives classes of this package access to the protected lookup of open floating views
    static FloatingView getOpenGuideView(Context context, int type) {
        return FloatingView.getOpenView(context, type);
    }

    public static void dismissGuide(Launcher launcher) {
        // Posted to the UI thread because CloseGuideTask calls this from the Timer thread.
        launcher.runOnUiThread(new HideGuideRunnable(launcher, false));
    }

    public static void dismissGuideAnimated(Launcher launcher, boolean closeFaster) {
        launcher.runOnUiThread(new HideGuideRunnable(launcher, closeFaster));
    }

    public static RecentDockGuide showGuide(Launcher launcher) {
        // Also requires the hotseat to already contain recent-dock views.
        return showGuideChecked(launcher, true);
    }

    /**
     * 是否需要展示
     */
    public static RecentDockGuide showGuideChecked(Launcher launcher, boolean checkRecentDockChildren) {
        // The first failing check decides the result, and each failure logs its reason.
        boolean showGuide;
        if (launcher == null) {
            showGuide = false;
            CommonUtils.logConcatStrings(LOG_TAG, " shouldShowGuide return false. launcher is null");
        } else if (!RecentDockHelper.supportRecentDock(launcher)) {
            showGuide = false;
            CommonUtils.logConcatStrings(LOG_TAG, " shouldShowGuide return false. supportRecentDock is false");
        } else if (Utilities.getPrefs(launcher).getBoolean(KEY_RECENT_DOCK_GUIDE_SHOWN, false)) {
            showGuide = false;
            CommonUtils.logConcatStrings(LOG_TAG, " shouldShowGuide return false. isRecentDockGuideShown is true");
        } else if (launcher.getHotseat() == null || launcher.getWorkspace() == null || launcher.getHotseat().getVisibility() != View.VISIBLE) {
            showGuide = false;
            CommonUtils.logConcatStrings(LOG_TAG, " shouldShowGuide return false. hotseat null or workspace null or HotSeat not visible");
        } else if (!launcher.isLauncherResumed() || launcher.isGestureFollowHandsMoving()) {
            showGuide = false;
            Logger.logDebug(CommonUtils.newBuilderTwoStrings(LOG_TAG, " shouldShowGuide return false. launcher.hasBeenResumed() :").append(launcher.isLauncherResumed()).append(" isGestureFollowHandsMoving:").append(launcher.isGestureFollowHandsMoving()).toString());
        } else if (launcher.getUnlockManager() != null && launcher.getUnlockManager().isUnlockAnimRunning()) {
            showGuide = false;
            CommonUtils.logConcatStrings(LOG_TAG, " shouldShowGuide return false.  isUnLockAnimRunning");
        } else {
            // Last gate: the launcher must be in the NORMAL state with the workspace visible and
            // in normal mode.
            showGuide = launcher.getStateManager() != null && launcher.getStateManager().getState() == LauncherState.NORMAL && launcher.isWorkspaceVisible() && launcher.getWorkspace().isInNormalMode();
            if (showGuide && checkRecentDockChildren) {
                showGuide &= launcher.getHotseat().getLayout().getShortcutsAndWidgets().hasRecentDockViews();
            }
            Logger.logDebug(LOG_TAG + "finally  showGuide:" + showGuide + " checkRecentDockChildren:" + checkRecentDockChildren);
        }

        // At most one guide is kept open: a visible one blocks a new one.
        if (!showGuide) return null;
        //has guide open, not show
        if (FloatingView.getOpenView(launcher, 8) != null) {
            CommonUtils.logConcatStrings(LOG_TAG, " showRecentDockGuide return cause of getOpen(launcher) != null  ");
            return null;
        }
        RecentDockGuide floatingView = new RecentDockGuide(launcher);
        launcher.getDragLayer().addView(floatingView);
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth and getMeasuredHeight below
        // give the bubble's natural size.
        floatingView.measure(0, 0);
        if (floatingView.launcher != null && floatingView.launcher.getHotseat() != null) {
            //还需调整一下
            int dx = DeviceUtils.dpToPx(floatingView.launcher, 30);
            int dy = DeviceUtils.dpToPx(floatingView.launcher, 5);
            final Rect insets = new Rect();
            DragLayer dragLayer = floatingView.launcher.getDragLayer();
            insets.set(dragLayer.getInsets());
            Rect pos = new Rect();
            Launcher launcher2 = floatingView.launcher;
            DragLayer dragLayer2 = launcher2.getDragLayer();
            View view = launcher2.getHotseat().getLayout().getShortcutsAndWidgets();
            // pos is filled with the hotseat content's bounds in DragLayer coordinates, and the
            // return value is its scale relative to the DragLayer.
            float scale = dragLayer2.getDescendantRectRelativeToSelf(view, pos);
            if (scale <= 0) {
                //compute error log
                HotSeat hotSeat = launcher2.getHotseat();
                ViewGroup hotsetContent = hotSeat.getLayout();
                Log.e(LOG_TAG, " setAlignedRect scale:" + scale
                + "\n alienView.scale(x,y):(" + view.getScaleX() + "," + view.getScaleY() + ")"
                + "\n hotsetContent.setScale(x,y): (" + hotsetContent.getScaleX() + "," + hotsetContent.getScaleY() + ")"
                + "\n hotSeat.setScale(x,y): (" + hotSeat.getScaleX() + "," + hotSeat.getScaleY() + ")"
                + "\n dragLayer:(" + dragLayer2.getScaleX() + "," + dragLayer2.getScaleY() + ")");
            }
            int width = pos.width();
            int height = pos.height();
            // Dividing by the scale gives the unscaled size; for example, a width of 900 at scale
            // 0.9 gives 1000. The edges below are then adjusted from the scaled and unscaled
            // sizes.
            int newWidth = Math.round(width / scale);
            int newHeight = Math.round(height / scale);
            pos.left = CommonUtils.subDivAdd(width,newWidth, 2, pos.left);
            pos.right = CommonUtils.subDivAdd(newWidth, width,2, pos.right);
            pos.top = (int) CommonUtils.linearAddOffset(scale, 1, newHeight / 2, pos.top);
            pos.bottom = (int) CommonUtils.linearAddOffset(1, scale,  newHeight / 2, pos.bottom);

            // Shrinks the anchor rectangle by the content's padding.
            pos.left += view.getPaddingLeft();
            pos.top += view.getPaddingTop();
            pos.right -= view.getPaddingRight();
            pos.bottom -= view.getPaddingBottom();
            int w = floatingView.getMeasuredWidth();
            int h = floatingView.getMeasuredHeight();
            // Right-aligns the bubble dx past pos.right, capped at the layer width. For example,
            // with pos.right 1000, dx 90, layer width 1080 and w 400, x = min(1090, 1080) − 400 =
            // 680.
            int x = Math.min(pos.right + dx, dragLayer.getWidth()) - w;
            // Puts the bubble's bottom dy above the content top, also moved up by the top inset.
            // For example, with top 1800, h 200, dy 15 and inset 80, y = 1505.
            int y = pos.top - h - dy - insets.top;
            floatingView.setX(x);
            floatingView.setY(y);
        }
        // Runs even when positioning was skipped, which also starts the 2 s auto-close.
        floatingView.animateOpen(floatingView);
        return floatingView;
    }

    public static void setRecentDockGuideShow(Context context, boolean shown) {
        if (context != null) {
            // apply() writes the preference asynchronously; a null context leaves it unchanged.
            Utilities.getPrefs(context).edit()
                    .putBoolean(KEY_RECENT_DOCK_GUIDE_SHOWN, shown).apply();
        }
    }
}
