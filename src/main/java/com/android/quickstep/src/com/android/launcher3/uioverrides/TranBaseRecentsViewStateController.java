/*
 * Drives the recents view's animatable properties from launcher state changes. setLauncherState
 * applies the target state's values at once. setStateWithAnimationInternal instead queues the same
 * properties on an AnimatorPlayer, so they move together with the transition. Both read fake
 * hotseat and search ratios from the state and choose split translation from a device profile.
 * When the blur feature flag is on, the controller also listens to the state manager: it updates
 * recent blur as a transition starts and resets recents-view flags once it completes.
 */
package com.android.quickstep.src.com.android.launcher3.uioverrides;

import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.anim.AnimatorPlayer;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.states.StateAnimationConfig;
import com.android.launcher3.util.SystemTrace;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.transsion.FeatureFlags;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.setting.DynamicGridSettings;

import app.util.CommonUtils;
import app.launcher.util.FoldableScreenUtils;

import java.util.Objects;

/**
 * Abstract base; the subclass in this document overrides both state-setting methods with its own
 * copies plus extra overview handling.
 */
public abstract class TranBaseRecentsViewStateController<T extends RecentsView> extends LauncherStateHandler implements StateManager.StateListener {

    public TranBaseRecentsViewStateController(@NonNull BaseQuickstepLauncher launcher) {
        super(launcher);
        Logger.logDebug("TranBaseRecentsViewStateController");
        // The listener is registered only under the blur flag, so the two transition callbacks
        // below are not invoked through this listener when the flag is off.
        if (FeatureFlags.recentBlurSupported) {
            launcher.getStateManager().addStateListener(this);
        }
    }

    /**
     * Runs after a transition settles. Leaving overview UI clears the horizontal translation and
     * the animation flags the exit path relies on. Ending in an overview state whose container
     * type is 2 enables swipe-down app launch. Task alpha animation is re-enabled in every case,
     * undoing the false set at the start of an animated transition.
     */
    @Override
    public void onStateTransitionComplete(Object finalState) {
        LauncherState state = (LauncherState) finalState;
        Logger.logDebug("TranBaseRecentsViewStateController onStateTransitionComplete finalState = " + state);
        if (!state.overviewUi) {
            this.recentsView.setTranslationX(0.0f);
            this.recentsView.setNoButtonToOverViewAnimationRunning(false);
            this.recentsView.resetAfterOverviewExit();
            this.recentsView.setResetRecentsAnimCancel(false);
        } else if (state.containerType == 2) {
            RecentsView recents = this.recentsView;
            if (recents != null) {
                recents.setSwipeDownShouldLaunchApp(true);
            }
        }
        this.recentsView.setNeedTaskAlphaAnimation(true);
    }

    /**
     * Starts the recent blur update as the transition begins, wrapped in a trace section tagged
     * with the target state; skipped when launcher is null.
     */
    @Override
    public void onStateTransitionStart(Object toState) {
        LauncherState state = (LauncherState) toState;
        Logger.logDebug("TranBaseRecentsViewStateController onStateTransitionStart toState = " + state);
        if (this.launcher != null) {
            SystemTrace.beginTrace("TBRVSC#onStateTransitionStart#toState#" + state);
            this.launcher.updateRecentBlur(state, true);
            SystemTrace.endNativeTrace();
        }
        if (this.recentsView != null) {
            LauncherState fixedSearch = LauncherState.FIXED_SEARCH;
        }
    }

    /**
     * Applies the state's values instantly, with no animation. Fake ratios come as a two-element
     * array: index 0 for the hotseat, index 1 for the search bar.
     */
    @Override
    public void setLauncherState(@NonNull LauncherState state, LauncherState fromState) {
        Logger.logDebug("BaseRecentsViewStateController setState state = " + state);
        float[] scrimProgress = state.getFakeRatios(this.launcher);
        RecentsView.FAKE_HOTSEAT_RATIO.set(this.recentsView, Float.valueOf(scrimProgress[0]));
        RecentsView.FAKE_SEARCH_RATIO.set(this.recentsView, Float.valueOf(scrimProgress[1]));
        RecentsView.OVERVIEW_SPLIT_SELECT_TRANSLATION_X.set(this.recentsView, Float.valueOf(0.0f));
        // Overview progress is binary here: 1 for any overview UI state, 0 otherwise.
        RecentsView.OVERVIEW_PROGRESS.set(this.recentsView, Float.valueOf(state.overviewUi ? 1.0f : 0.0f));
        RecentsView.ADJACENT_PAGE_HORIZONTAL_OFFSET.set(this.recentsView, Float.valueOf(state.getAdjacentPageHorizontalOffset()));
        DeviceProfile dp = this.recentsView.getOrientationDeviceProfile();
        // Rebuild the device profiles when the cached one no longer matches the current screen mode
        if (dp.isTablet != FoldableScreenUtils.isTabletMode(this.launcher)) {
            InvariantDeviceProfile idp = InvariantDeviceProfile.INSTANCE.get(this.launcher);
            BaseQuickstepLauncher launcher = this.launcher;
            Objects.requireNonNull(idp);
            Logger.logDebug("reInitInvariantDeviceProfile() starts-->");
            Display display = ((WindowManager) launcher.getSystemService("window")).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            Point smallestSize = new Point();
            Point largestSize = new Point();
            display.getCurrentSizeRange(smallestSize, largestSize);
            Point realSize = CommonUtils.realSize(display);
            // Width is the short side and height the long side regardless of current rotation,
            // e.g. a 2400x1080 real size gives width 1080 and height 2400.
            int mCurrentWidth = Math.min(realSize.x, realSize.y);
            int mCurrentHeight = Math.max(realSize.x, realSize.y);
            idp.densityDpi = metrics.densityDpi;
            // Pixels are converted to dp by dividing by density/160: a 1080 px smallest side at
            // 480 dpi gives 1080 / 3 = 360 dp.
            idp.minWidthDps = ((float) Math.min(smallestSize.x, smallestSize.y)) / (((float) metrics.densityDpi) / 160.0f);
            idp.minHeightDps = Math.min(largestSize.x, largestSize.y) / (((float) metrics.densityDpi) / 160.0f);
            DynamicGridSettings.resetDeviceProfile(launcher, idp, display, metrics);
            DeviceProfile.Builder builder = new DeviceProfile.Builder(launcher, idp);
            builder.setSizeRange(new Point(smallestSize), new Point(largestSize));
            // The landscape profile is built with the long side first and the portrait profile
            // with the short side first; both share the same size range.
            builder.setSize(mCurrentHeight, mCurrentWidth);
            idp.landscapeProfile = builder.build();
            builder.setSize(mCurrentWidth, mCurrentHeight);
            idp.portraitProfile = builder.build();
            // Picks the rebuilt profile matching the configuration orientation, falling back to
            // portrait when resources or configuration are null; within this call the new profile
            // only feeds the split decision below.
            dp = (launcher.getResources() == null || launcher.getResources().getConfiguration() == null) ? idp.portraitProfile : launcher.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? idp.landscapeProfile : idp.portraitProfile;
            CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("isTabletReInit = "), dp.isTablet);
        }
        // Uses the possibly rebuilt profile so split translation follows the current tablet mode.
        RecentsView.SPLIT_TRANSLATION_PROGRESS.set(this.recentsView, Float.valueOf(state.showsSplitTranslation(dp) ? 1.0f : 0.0f));
    }

    /**
     * Queues property animations on the supplied player rather than setting values; the caller
     * plays them.
     */
    void setStateWithAnimationInternal(@NonNull LauncherState toState, @NonNull StateAnimationConfig config, @NonNull AnimatorPlayer animator) {
        Logger.logDebug("BaseRecentsViewStateController setStateWithAnimationInternal toState = " + toState);
        RecentsView recents = this.recentsView;
        if (recents != null) {
            // Task alpha animation is turned off for the transition and re-enabled in
            // onStateTransitionComplete.
            recents.setNeedTaskAlphaAnimation(false);
            this.recentsView.setNeedRecentAlphaAnimation(true);
        }
        float[] scrimProgress = toState.getFakeRatios(this.launcher);
        if (this.recentsView != null) {
            // The hotseat ratio is applied immediately, not animated, except in the MULTITASK case
            // below.
            RecentsView.applyFakeHotseatRatio(this.recentsView, scrimProgress[0]);
        }
        if (config.animateEnabled) {
            // Overview and FIXED_SEARCH states animate the search ratio to the state's value;
            // other states go one beyond it, e.g. a ratio of 0.3 animates to 1.3.
            animator.setFloat(this.recentsView, RecentsView.FAKE_SEARCH_RATIO, toState.overviewUi ? scrimProgress[1] : toState == LauncherState.FIXED_SEARCH ? scrimProgress[1] : 1.0f + scrimProgress[1], Interpolators.FAKE_RATIO);
            // Outside tablet mode, MULTITASK snaps the view to its maximum overview scale and
            // animates the hotseat ratio to 1.
            if (!FoldableScreenUtils.isTabletMode(this.launcher) && toState == LauncherState.MULTITASK) {
                if (this.recentsView != null) {
                    this.recentsView.setScaleX(this.recentsView.getOverviewMaxScale());
                    this.recentsView.setScaleY(this.recentsView.getOverviewMaxScale());
                    animator.setFloat(this.recentsView, RecentsView.FAKE_HOTSEAT_RATIO, 1.0f, Interpolators.FAKE_RATIO);
                }
            }
        } else {
            // With animation disabled, the fake-ratio animations are skipped and the flag is
            // switched on, so later readers of this config see it enabled.
            config.animateEnabled = true;
        }
        animator.setFloat(this.recentsView, RecentsView.OVERVIEW_SPLIT_SELECT_TRANSLATION_X, 0.0f, config.getInterpolator(8, Interpolators.DEFAULT));
        animator.setFloat(this.recentsView, RecentsView.OVERVIEW_PROGRESS, toState.overviewUi ? 1.0f : 0.0f, Interpolators.OVERVIEW_PROGRESS);
        animator.setFloat(this.recentsView, RecentsView.ADJACENT_PAGE_HORIZONTAL_OFFSET, toState.getAdjacentPageHorizontalOffset(), config.getInterpolator(12, Interpolators.DEFAULT));
        boolean showSplit = toState.showsSplitTranslation(this.recentsView.getOrientationDeviceProfile());
        // Split translation uses the view's current orientation profile, not the one rebuilt in
        // setLauncherState, and separate interpolators for showing and hiding.
        animator.setFloat(this.recentsView, RecentsView.SPLIT_TRANSLATION_PROGRESS, !showSplit ? 0.0f : 1.0f, showSplit ? Interpolators.SPLIT_SHOW : Interpolators.SPLIT_HIDE);
    }
}
