/*
 * Drives the home screen's unlock animation. While the keyguard is locked, screen-off, screen-on
 * and window-invisible events call prepareViewsAndAlpha. That method captures the current page's
 * shortcut-and-widget container, the hotseat and the page indicator, and sets them and the mask
 * view to alpha 0. When onUserPresent follows and the launcher is idle in a normal state, a 400 ms
 * animator scales those views from about 1.5 to 1 around the screen centre while fading them in.
 * Its end or cancel listener restores pivots, scale and alpha and re-checks the keyguard.
 * readyToAnimate and unlockIdle carry the prepared state between these calls.
 */
package app.unlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.config.DeviceUtils;
import i.g.x.gaussian.GaussianHelper;
import app.launcher.util.ItelUtils;
import app.launcher.util.TimedValue;
import app.util.CommonUtils;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutAndWidgetContainer;
import com.android.launcher3.ViewAlphaUtils;
import com.android.launcher3.Workspace;
import com.android.launcher3.WorkspaceScreenPage;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.util.SystemTrace;
import com.android.quickstep.src.com.transsion.CpuBoostController;
import com.android.quickstep.src.com.transsion.LauncherJankMonitor;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.gaussian.GaussianLayer;
import com.transsion.xlauncher.recentdock.RecentDockGuide;
import com.transsion.xlauncher.recentdock.RecentDockHelper;

public class UnlockAnimator {
    /**
     * Starts as false; set through setValueWithTimeout when an animation starts and back to false
     * when it ends or is cancelled.
     */
    public static final TimedValue<Boolean> unlockFlag = new TimedValue<>(false, 600);
    private final KeyguardManager keyguardManager;
    /**
     * Ease-out curve used for the scale, so most of the shrink happens early in the animation.
     */
    private final PathInterpolator decelerateInterpolator = new PathInterpolator(0, 0, .2f, 1);
    private final float pivotX;
    private final float pivotY;
    /**
     * The alpha curve and the progress offset are both chosen by DeviceUtils.isAnyCl; an offset of
     * 0.01 makes the first frame start at 1% progress.
     */
    private final Interpolator interpolator;
    private final float startOffset;
    /**
     * pivots, views and viewLocations are parallel by slot: 0 is the current page's
     * shortcut-and-widget container, 1 the hotseat and 2 the page indicator. pivots holds each
     * view's pivot saved at start, and viewLocations holds its position in the window.
     */
    private final float[][] pivots;
    private final View[] views;
    private final int[][] viewLocations;
    @Nullable
    ImageView maskView;
    Launcher launcher;
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Set by prepareViewsAndAlpha and cleared by resetViewsAndAlpha; onUserPresent starts the
     * animator only while it is true.
     */
    private boolean readyToAnimate = false;
    private boolean unlockIdle = true;
    /**
     * False when the user is reported locked at construction, which makes canStartUnlockAnim
     * refuse; onUserPresent sets it to true.
     */
    private boolean unlockSupported;

    public UnlockAnimator(Launcher launcher) {
        interpolator = DeviceUtils.isAnyCl ? Interpolators.UNLOCK_ALPHA : new PathInterpolator(.33f, 0, .66f, 1);
        startOffset = DeviceUtils.isAnyCl ? 0.01f : 0;

        pivots = new float[3][2];
        views = new View[3];
        viewLocations = new int[3][2];

        this.launcher = launcher;
        maskView = launcher.findViewById(R.id.launcher_masking);
        unlockSupported = !ItelUtils.isUserLocked(this.launcher);
        // Screen centre in window coordinates; onAnimationUpdate subtracts each view's window
        // position from it to get a view-local pivot.
        pivotX = this.launcher.getDeviceProfile().widthPx / 2.0f;
        pivotY = this.launcher.getDeviceProfile().heightPx / 2.0f;
        keyguardManager = (KeyguardManager) this.launcher.getSystemService(Context.KEYGUARD_SERVICE);

        animator.setDuration(400);
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                SystemTrace.beginTrace("CYDisplayList#LiteUnlockManager#onAnimationCancel");
                // Pivots are restored first, and only then may handleKeyguardState hide the views
                // again if the keyguard is locked.
                restorePivots();
                handleKeyguardState();
                unlockIdle = true;
                unlockFlag.setValue(false);
                SystemTrace.endNativeTrace();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SystemTrace.beginTrace("CYDisplayList#LiteUnlockManager#onAnimationEnd");
                restorePivots();
                handleKeyguardState();
                if (RecentDockHelper.RECENT_DOCK_SUPPORTED) {
                    RecentDockGuide.showGuide(UnlockAnimator.this.launcher);
                }
                CpuBoostController.INSTANCE.boostEndForNormal();
                Log.i("LiteUnlockAnimator-", "unlock animation: onAnimationEnd: ");
                SystemTrace.endNativeTrace();
                // Closes the jank section opened with the same id in onAnimationStart.
                LauncherJankMonitor.endJank(63);
                unlockIdle = true;
                unlockFlag.setValue(false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Raised first, so readers of unlockFlag see the animation as running before any
                // other start work.
                unlockFlag.setValueWithTimeout(true);
                LauncherJankMonitor.beginJank(UnlockAnimator.this.launcher.getWorkspace(), 63);

                super.onAnimationStart(animation);
                SystemTrace.beginTrace("CYDisplayList#LiteUnlockManager#onAnimationStart#" + getViewAlphaText());
                // Views are captured and their pivots saved here, at start, so the update callback
                // can move pivots freely and restorePivots can put them back afterwards.
                captureWorkspaceViews();
                savePivots();
                CpuBoostController.INSTANCE.boostStartForNormal();
                Log.i("LiteUnlockAnimator-", "unlock animation: onAnimationStart: ");

                SystemTrace.endNativeTrace();
            }
        });
    }

    private void savePivots() {
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view != null) {
                pivots[i][0] = view.getPivotX();
                pivots[i][1] = view.getPivotY();
            }
        }
    }

    /**
     * Besides restoring pivots, this resets scale and alpha to 1 on every captured view; slots
     * never captured are skipped.
     */
    private void restorePivots() {
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view != null) {
                view.setPivotX(pivots[i][0]);
                view.setPivotY(pivots[i][1]);
                ViewAlphaUtils.setScale(view, 1, 1);
                ViewAlphaUtils.setAlpha(view, 1.0F);
            }
        }
    }

    /**
     * Re-reads the keyguard. If it is still locked, the views are hidden and made ready again for
     * the next unlock; otherwise their alpha is restored.
     */
    private void handleKeyguardState() {
        if (keyguardManager.isKeyguardLocked()) {
            prepareViewsAndAlpha();
        } else {
            resetViewsAndAlpha(true);
        }
    }

    /**
     * Slots outside 0..2 are ignored. The window location recorded here is what onAnimationUpdate
     * subtracts from the screen centre.
     */
    private void setAnimatedView(View view, int which) {
        if (which >= 0 && which < 3) {
            views[which] = view;
            view.getLocationInWindow(viewLocations[which]);
        }
    }

    /**
     * True only when unlock is supported and the launcher is visible with a workspace in NORMAL
     * state, and it is not editing, loading or dragging.
     */
    private boolean canStartUnlockAnim() {
        if (!unlockSupported) {
            Logger.logDebug("LiteUnlockAnimator-needStartUnlockScreenAnim not allow UnlockAnimation");
            return false;
        } else if (launcher == null) {
            return false;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return false;
        }
        return launcher.isLauncherVisible() && workspace.getState()== WorkspaceScreenPage.State.NORMAL && !launcher.isInEditMode()
                && !launcher.isWorkspaceLoading()
                && !launcher.isDragging();
    }

    /**
     * Replaces the slots only when the current page is a CellLayout with a container; otherwise
     * the views captured earlier stay in place.
     */
    private void captureWorkspaceViews() {
        if (launcher == null || launcher.getWorkspace() == null) {
            return;
        }
        View view = launcher.getWorkspace().getChildAt(launcher.getWorkspace().getCurrentPage());
        if (view instanceof CellLayout) {
            ShortcutAndWidgetContainer viewGroup = ((CellLayout) view).getShortcutsAndWidgets();
            if (viewGroup != null) {
                setAnimatedView(viewGroup, 0);
                setAnimatedView(launcher.getHotseat(), 1);
                setAnimatedView(launcher.getPageIndicator(), 2);
            }
        }
    }

    /**
     * With force true, the reset is skipped while the unlock animation or the all-apps state
     * animation runs; force false skips both checks. Alpha is restored on every workspace page,
     * not only the current one, and scale is left untouched.
     */
    private void resetViewsAndAlpha(boolean force) {
        if (launcher == null || launcher.getWorkspace() == null) {
            Logger.logDebug("LiteUnlockAnimator-resetViewsAndAlpha fail");
        } else if (isUnlockAnimRunning() && force) {
            Logger.logDebug("LiteUnlockAnimator-resetViewsAndAlpha fail isUnLockAnimRunning...");
        } else {
            boolean allAppAnimRunning = launcher.getAllAppsController()!=null?launcher.getAllAppsController().isStateAnimRunning():false;
            if (allAppAnimRunning && force) {
                Logger.logDebug("LiteUnlockAnimator-isAllAppStateAnimRunning...");
                return;
            }
            // Alpha is restored only when an unlock could start or the views were prepared;
            // otherwise the launcher state is logged instead.
            if (canStartUnlockAnim() || readyToAnimate) {
                try {
                    Log.i("LiteUnlockAnimator-", "resetViewsAndAlpha");
                    int childCount = launcher.getWorkspace().getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View cl = launcher.getWorkspace().getChildAt(i);
                        if (cl instanceof CellLayout) {
                            ShortcutAndWidgetContainer childAt = ((CellLayout) cl).getShortcutsAndWidgets();
                            if (childAt != null) ViewAlphaUtils.setAlpha(childAt, 1.0F);
                        }
                    }
                    if (maskView != null) ViewAlphaUtils.setAlpha(maskView, 1.0F);

                    // The hotseat and page indicator are left untouched while the hotseat is
                    // hidden.
                    if (!launcher.isHotseatHidden()) {
                        ViewAlphaUtils.setAlpha(launcher.getHotseat(), 1.0F);
                        ViewAlphaUtils.setAlpha(launcher.getPageIndicator(),  1.0F);
                        Log.i("LiteUnlockAnimator-", "LUA-resetViewsAndAlpha===setAlpha 1");
                    }
                } catch (Exception e) {
                    CommonUtils.logErrorException("LiteUnlockAnimator-resetViewsAndAlpha error:", e);
                }
            } else {
                Log.e("LiteUnlockAnimator-", "resetViewsAndAlpha  \n getLauncherState():" + launcher.getLauncherState()
                        + "\n workspace.getState():" + launcher.getWorkspace().getState()
                        + "\n mLauncher.isWorkspaceLoading():" + launcher.isWorkspaceLoading()
                        + "\n mLauncher.isInPowerSaverMode():" + false);
            }

            // Cleared whenever the launcher and workspace exist and no running animation blocked
            // the reset, even if no alpha was changed.
            readyToAnimate = false;
        }
    }

    /**
     * cancel() fires onAnimationCancel. end() on an idle ValueAnimator first starts it and then
     * jumps to the end, so the start and end listeners both run and the views finish at full alpha
     * and scale 1.
     */
    public void cancelAnimation() {
        if (animator != null) {
            if (animator.isRunning()) animator.cancel();
            else if (canStartUnlockAnim()) animator.end();
            Logger.logDebug("LiteUnlockAnimator- cancelAnimation");
        }
    }

    /**
     * True only after prepareViewsAndAlpha has hidden the views and before the animation finishes:
     * slot 0 must be captured, the state prepared and not idle, and slot 0 still at alpha 0.
     */
    public boolean isReadyForUnlock() {
        return views[0] != null && readyToAnimate && !unlockIdle
                && views[0].getAlpha() == 0;
    }

    /** True from prepareViewsAndAlpha until the unlock animation ends or is cancelled. */
    public boolean isAnimating() {
        return !unlockIdle;
    }

    public boolean isUnlockAnimRunning() {
        return animator.isRunning() ;
    }

    /**
     * Worked values with startOffset 0: at fraction 0 the decelerate curve gives 0, so scale is
     * 0.5*(1-0)+1 = 1.5 and alpha is 0; at fraction 1, scale and alpha are both 1. On a 1080x2400
     * screen the pivot is (540, 1200), so a hotseat at window y 2000 gets pivotY 1200-2000 = -800,
     * and every view scales about the same screen point.
     */
    public void onAnimationUpdate(ValueAnimator anim) {
        SystemTrace.beginTrace("LiteUnlockAnimator#update#alpha#" + getViewAlphaText());
        float progress = anim.getAnimatedFraction();
        progress = Math.min(startOffset + progress, 1.0f);
        float scale = .5f * (1 - decelerateInterpolator.getInterpolation(progress)) + 1;
        float alpha = 1.0f * interpolator.getInterpolation(progress) + 0;

        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view != null) {
                view.setPivotX(pivotX - viewLocations[i][0]);
                view.setPivotY(pivotY - viewLocations[i][1]);
                view.setScaleX(scale);
                view.setScaleY(scale);

                // Alpha writes are skipped when the value is unchanged. The mask follows the same
                // alpha, but it is updated inside the loop, so it changes only when at least one
                // slot holds a view.
                if(view.getAlpha()!= alpha){
                    view.setAlpha(alpha);
                }

                if(maskView != null && maskView.getAlpha() != alpha){
                    maskView.setAlpha(alpha);
                }
            }
        }
        SystemTrace.endNativeTrace();
    }

    /**
     * Acts only when no unlock animation runs and canStartUnlockAnim holds; a locked keyguard
     * hides the views, otherwise they are shown again.
     */
    public void onScreenOff() {
        if (!launcher.isUnlockAnimSupported()) return;
        if (!isUnlockAnimRunning() && canStartUnlockAnim()) {
            KeyguardManager keyguardManager = (KeyguardManager) launcher.getSystemService(Context.KEYGUARD_SERVICE);
            final boolean isunlocking = keyguardManager.isKeyguardLocked();
            Log.i("LiteUnlockAnimator-", "onScreenOff isunlocking:" + isunlocking);
            if (isunlocking) {
                prepareViewsAndAlpha();
            } else {
                resetViewsAndAlpha(true);
            }
            try {
                // The cast throws ClassCastException if the current page is not a CellLayout; the
                // catch logs it and leaves the blur as it was.
                CellLayout currentPage = (CellLayout) launcher.getWorkspace().getChildAt(launcher.getWorkspace().getCurrentPage());
                if (currentPage != null && GaussianLayer.enabled) currentPage.setGaussianBlur(false);

            } catch (Exception e) {
                CommonUtils.logErrorException("LiteUnlockAnimator-unlock screen off fail:", e);
            }
        }
    }

    public void onScreenOn() {
        if (!launcher.isUnlockAnimSupported()) {
            return;
        }
        // Same keyguard branching as onScreenOff, without touching the page blur.
        if (!isUnlockAnimRunning() && canStartUnlockAnim()) {
            final KeyguardManager mKeyguardManager = (KeyguardManager) launcher.getSystemService(Context.KEYGUARD_SERVICE);
            final boolean unlocking = mKeyguardManager.isKeyguardLocked();
            Log.i("LiteUnlockAnimator-", "onScreenOn is unlocking:" + unlocking);
            if (unlocking) {
                prepareViewsAndAlpha();
            } else {
                resetViewsAndAlpha(true);
            }
        }
    }

    public void onUserPresent(Intent intent) {
        boolean unlockAnimSupport = launcher.isUnlockAnimSupported();
        // The intent extras are read only for logging.
        if (intent != null) {
            Log.i("LiteUnlockAnimator-", "onUserPresent unlock anim start" +
                    " EXTRA_KEYGUARD_VISIBLE:" + intent.getBooleanExtra("extra_keyguard_visible", true)
                    + "EXTRA_FINGER_UNLOCK:" + intent.getBooleanExtra("extra_finger_unlock", false)
                    + "unlockAnimSupport:" + unlockAnimSupport);
        } else {
            Log.i("LiteUnlockAnimator-", "onUserPresent unlock anim start unlockAnimSupport:" + unlockAnimSupport);
        }

        // Animates only if the views were prepared while locked. If the animator is already
        // running, alpha is instead restored with force false, which bypasses the running check.
        if (unlockAnimSupport && canStartUnlockAnim() && readyToAnimate) {
            Logger.logDebug("LiteUnlockAnimator-onUserPresent unlock anim start");
            if (animator != null) {
                Log.i("LiteUnlockAnimator-", "onUserPresent unlock anim start mAnimator.isRunning():" + isUnlockAnimRunning());
                if (!isUnlockAnimRunning()) {
                    Log.i("LiteUnlockAnimator-", "onUserPresent unlock anim start truely");
                    animator.start();
                } else  {
                    resetViewsAndAlpha(false);
                }
            }
        } else  {
            resetViewsAndAlpha(false);
            // With no unlock animation, a blurred wallpaper marked dirty is refreshed once; the
            // dirty flag is cleared before the update.
            GaussianHelper gaussianHelper = launcher.gaussianHelper;
            if( gaussianHelper!= null && gaussianHelper.supportGaussianWpLayer() && gaussianHelper.isWallpaperDirty() ){
                Logger.logDebug("LiteUnlockAnimator-#LauncherGaussianHelper onUserPresent updateAllAppsGuassianWp");
                gaussianHelper.setWallpaperDirty(false);
                launcher.updateAllAppsGaussianWallpaper();
            }
        }
        // Set after the first user-present event, so canStartUnlockAnim stops rejecting on the
        // state read at construction.
        unlockSupported = true;
    }

    public void onWindowVisibilityChanged(int visibility) {
        // Only INVISIBLE triggers the keyguard check; other visibilities are just logged.
        if (launcher.isUnlockAnimSupported() && visibility==View.INVISIBLE && !isUnlockAnimRunning() && canStartUnlockAnim()) {
            KeyguardManager keyguardManager = (KeyguardManager) launcher.getSystemService(Context.KEYGUARD_SERVICE);
            boolean isIskeyguardFlag = keyguardManager.isKeyguardLocked();
            Log.i("LiteUnlockAnimator-", "onWindowVisibilityChanged   keyguardflag:" + isIskeyguardFlag);
            if (isIskeyguardFlag) {
                prepareViewsAndAlpha();
            } else {
                resetViewsAndAlpha(true);
            }
        } else {
            Log.i("LiteUnlockAnimator-", "onWindowVisibilityChanged   visibility:" + visibility);
        }
    }

    public void prepareViewsAndAlpha() {
        // Both ids are -1 until UserTracker.init sets them. The views are left as they are only
        // when both ids are known and this process belongs to a user other than the foreground
        // one.
        if (UserTracker.currentUserId >= 0 && UserTracker.processUserId >= 0 &&
        UserTracker.processUserId != UserTracker.currentUserId) {
            CommonUtils.logBuilderInt(new StringBuilder()
                    .append("LiteUnlockAnimator-# prepareViewsAndAlpha, but is not current user, processUserId: ")
                    .append(UserTracker.processUserId)
                    .append(", currentUserId: "), UserTracker.currentUserId);
            return;
        }
        captureWorkspaceViews();
        for (View view : views) {
            ViewAlphaUtils.setAlpha(view, 0.0F);
        }
        if (maskView != null) {
            ViewAlphaUtils.setAlpha(maskView, 0.0F);
        }
        Log.i("LiteUnlockAnimator-", "LUA-prepareViewsAndAlpha===Finish-Alpha 0");
        // onUserPresent and isReadyForUnlock check these two flags. Nothing here checks
        // canStartUnlockAnim, so callers decide when to hide.
        readyToAnimate = true;
        unlockIdle = false;
    }

    /**
     * Keeps the views hidden once prepared; otherwise a forced reset restores them.
     */
    public void resetIfNotReady() {
        if (readyToAnimate) {
            Logger.logDebug("resetViewsAndAlpha(), but mReadyToAnimate is true");
            return;
        }
        resetViewsAndAlpha(true);
    }

    /**
     * Used only in trace labels; before any capture it returns null, which string concatenation
     * prints as "null".
     */
    String getViewAlphaText() {
        if (views[0] != null) {
            return String.valueOf(views[0].getAlpha());
        }
        return null;
    }
}
