/*
 * Final recents-view controller for the launcher; it repeats the base class's property setup and
 * adds overview-specific work. The instant path, setLauncherState, prepares and refreshes task
 * views for overview UI, sets content alpha, fullscreen progress and overview visibility, and logs
 * an analytics event for MULTITASK. The animated path, setStateWithAnimationInternal, hooks start
 * and success callbacks onto the AnimatorPlayer, fading content in or out and applying state after
 * success. On non-foldable devices both paths finish through startPagedAnimation, which scales and
 * translates the paged view only when moving into OVERVIEW from another state.
 */
package com.android.quickstep.src.com.android.launcher3.uioverrides;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.FloatProperty;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.AnimationSuccessListener;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.anim.AnimatorPlayer;
import com.android.launcher3.states.StateAnimationConfig;
import com.android.launcher3.util.DisplayController;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;
import com.android.quickstep.src.com.android.quickstep.views.LauncherRecentsView;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.transsion.RecentAnalytics;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.setting.DynamicGridSettings;

import app.util.CommonUtils;
import app.launcher.util.FoldableScreenUtils;

import java.util.Objects;

@TargetApi(26)
public final class TranRecentsViewStateController extends TranBaseRecentsViewStateController<LauncherRecentsView> {

    public TranRecentsViewStateController(BaseQuickstepLauncher launcher) {
        super(launcher);
        Logger.logDebug("TranRecentsViewStateController");
    }

    /**
     * Builds the paged-view entry animation. fromState is read from the state manager, not passed
     * in, so if the manager already reports OVERVIEW no entry is detected and nothing is animated.
     */
    private void startPagedAnimation(@NonNull LauncherState toState, @Nullable AnimatorPlayer animator) {
        LauncherState fromState = this.launcher.getStateManager().getState();
        boolean playAnim = animator != null;
        // The orientation handler maps fake scale and fake translation onto the axes that fit the
        // current device profile; first is the scale property, second the translation property.
        Pair<FloatProperty, FloatProperty> pagedViewProperties = ((RecentsView) this.launcher.getOverviewPanel()).getPagedOrientationHandler().getOrientedProperties(RecentsView.FAKE_SCALE, RecentsView.FAKE_TRANSLATION, ((RecentsView) this.launcher.getOverviewPanel()).getOrientationDeviceProfile());
        if (isEnteringOverview(fromState, toState)) {
            // Duration comes from the target state, so the paged animation matches the transition
            // length.
            AnimatorPlayer pv_animator = this.recentsView.createPagedAnimation(toState.getTransitionDuration(this.launcher));
            pv_animator.setFloat(this.recentsView, pagedViewProperties.first, toState.getPagedScale(this.launcher), Interpolators.DEFAULT);
            pv_animator.setFloat(this.recentsView, pagedViewProperties.second, 0.0f, Interpolators.DEFAULT);
            // Without an outer animator the paged animation starts on its own; with one, it is
            // added to that animator so both play together.
            if (!playAnim && isEnteringOverview(fromState, toState)) {
                pv_animator.buildAnim().start();
            } else if (playAnim && isEnteringOverview(fromState, toState)) {
                animator.add(pv_animator.buildAnim());
            }
        }
        // Exactly one of the two view hooks runs on every call, whether or not an animation was
        // built.
        if (isEnteringOverview(fromState, toState)) {
            this.recentsView.onEnteringOverview();
        } else {
            this.recentsView.onNotEnteringOverview();
        }
    }

    /**
     * True only for a move into OVERVIEW from any other state; OVERVIEW to OVERVIEW returns false.
     */
    private boolean isEnteringOverview(@NonNull LauncherState fromState, @NonNull LauncherState toState) {
        return fromState != LauncherState.OVERVIEW && toState == LauncherState.OVERVIEW;
    }

    /**
     * Applies the state instantly. The first part copies the base implementation rather than
     * calling super, so edits to one must be mirrored in the other.
     */
    @Override
    public void setLauncherState(@NonNull LauncherState state, LauncherState fromState) {
        Logger.logDebug("BaseRecentsViewStateController setState state = " + state);
        float[] scrimProgress = state.getFakeRatios(this.launcher);
        RecentsView.FAKE_HOTSEAT_RATIO.set(this.recentsView, Float.valueOf(scrimProgress[0]));
        RecentsView.FAKE_SEARCH_RATIO.set(this.recentsView, Float.valueOf(scrimProgress[1]));
        RecentsView.OVERVIEW_SPLIT_SELECT_TRANSLATION_X.set(this.recentsView, Float.valueOf(0.0f));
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
            // Short side becomes width and long side height, e.g. 1080x2400 in either orientation
            // gives 1080 and 2400.
            int mCurrentWidth = Math.min(realSize.x, realSize.y);
            int mCurrentHeight = Math.max(realSize.x, realSize.y);
            idp.densityDpi = metrics.densityDpi;
            // A 720 px smallest side at 320 dpi gives 720 / 2 = 360 dp.
            idp.minWidthDps = ((float) Math.min(smallestSize.x, smallestSize.y)) / (((float) metrics.densityDpi) / 160.0f);
            idp.minHeightDps = Math.min(largestSize.x, largestSize.y) / (((float) metrics.densityDpi) / 160.0f);
            DynamicGridSettings.resetDeviceProfile(launcher, idp, display, metrics);
            DeviceProfile.Builder builder = new DeviceProfile.Builder(launcher, idp);
            builder.setSizeRange(new Point(smallestSize), new Point(largestSize));
            builder.setSize(mCurrentHeight, mCurrentWidth);
            idp.landscapeProfile = builder.build();
            builder.setSize(mCurrentWidth, mCurrentHeight);
            idp.portraitProfile = builder.build();
            // Falls back to the portrait profile when resources or configuration are null.
            dp = (launcher.getResources() == null || launcher.getResources().getConfiguration() == null) ? idp.portraitProfile : launcher.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? idp.landscapeProfile : idp.portraitProfile;
            CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("isTabletReInit = "), dp.isTablet);
        }
        RecentsView.SPLIT_TRANSLATION_PROGRESS.set(this.recentsView, Float.valueOf(state.showsSplitTranslation(dp) ? 1.0f : 0.0f));
        Logger.logDebug("TranRecentsViewStateController setState state = " + state);
        // Overview UI states prepare the view and rebuild task views before content alpha is
        // raised to 1 below.
        if (state.overviewUi) {
            this.recentsView.prepareForOverview();
            this.recentsView.refreshTaskViews();
        }
        if (state == LauncherState.MULTITASK) {
            // The source attribute records whether navigation uses gestures or three buttons.
            RecentAnalytics.logStringEvent(100860000009L, "multitask", "source", DisplayController.getNavigationMode(this.launcher).hasGestures ? "gesture" : "three_button");
        }
        // Content alpha jumps straight to 1 or 0, since nothing is animated on this path.
        RecentsView.CONTENT_ALPHA_PROPERTY.set(this.recentsView, state.overviewUi ? 1f : 0f);
        this.recentsView.setFullscreenProgress(state.getFullscreenProgress());
        // Overview visibility is reported for every state, so leaving overview UI marks it not
        // visible.
        this.launcher.getOverviewVisibilityTracker().setOverviewVisible(state.overviewUi);
        if (!FoldableScreenUtils.isFoldable) {
            // Passing null makes startPagedAnimation start the entry animation itself; foldable
            // devices skip paged animation entirely.
            startPagedAnimation(state, null);
        }
    }

    /**
     * Animated counterpart; the same base copy, then callbacks that run at start and on a
     * successful end.
     */
    @Override
    void setStateWithAnimationInternal(@NonNull LauncherState toState, @NonNull StateAnimationConfig config, @NonNull AnimatorPlayer animator) {
        Logger.logDebug("BaseRecentsViewStateController setStateWithAnimationInternal toState = " + toState);
        RecentsView recents = this.recentsView;
        if (recents != null) {
            recents.setNeedTaskAlphaAnimation(false);
            this.recentsView.setNeedRecentAlphaAnimation(true);
        }
        float[] scrimProgress = toState.getFakeRatios(this.launcher);
        if (this.recentsView != null) {
            RecentsView.applyFakeHotseatRatio(this.recentsView, scrimProgress[0]);
        }
        if (config.animateEnabled) {
            animator.setFloat(this.recentsView, RecentsView.FAKE_SEARCH_RATIO, toState.overviewUi ? scrimProgress[1] : toState == LauncherState.FIXED_SEARCH ? scrimProgress[1] : 1.0f + scrimProgress[1], Interpolators.FAKE_RATIO);
            if (!FoldableScreenUtils.isTabletMode(this.launcher) && toState == LauncherState.MULTITASK) {
                if (this.recentsView != null) {
                    this.recentsView.setScaleX(this.recentsView.getOverviewMaxScale());
                    this.recentsView.setScaleY(this.recentsView.getOverviewMaxScale());
                    animator.setFloat(this.recentsView, RecentsView.FAKE_HOTSEAT_RATIO, 1.0f, Interpolators.FAKE_RATIO);
                }
            }
        } else {
            config.animateEnabled = true;
        }
        animator.setFloat(this.recentsView, RecentsView.OVERVIEW_SPLIT_SELECT_TRANSLATION_X, 0.0f, config.getInterpolator(8, Interpolators.DEFAULT));
        animator.setFloat(this.recentsView, RecentsView.OVERVIEW_PROGRESS, toState.overviewUi ? 1.0f : 0.0f, Interpolators.OVERVIEW_PROGRESS);
        animator.setFloat(this.recentsView, RecentsView.ADJACENT_PAGE_HORIZONTAL_OFFSET, toState.getAdjacentPageHorizontalOffset(), config.getInterpolator(12, Interpolators.DEFAULT));
        boolean showSplit = toState.showsSplitTranslation(this.recentsView.getOrientationDeviceProfile());
        animator.setFloat(this.recentsView, RecentsView.SPLIT_TRANSLATION_PROGRESS, !showSplit ? 0.0f : 1.0f, showSplit ? Interpolators.SPLIT_SHOW : Interpolators.SPLIT_HIDE);
        CommonUtils.logBuilderBoolean(new StringBuilder().append("TranRecentsViewStateController setStateWithAnimationInternal overviewUi = "), toState.overviewUi);
        if (toState.overviewUi) {
            // When entering overview UI, the start runnable is added before prepareForOverview
            // runs. Content alpha is set to 1 only once the animation ends successfully, not on
            // cancel.
            animator.addStartRunnable(new AnimationStartRunnable(this));
            this.recentsView.prepareForOverview();
            animator.addListener(AnimationSuccessListener.forRunnable(new Runnable() {
                @Override
                public void run() {
                    Logger.logDebug("TranRecentsViewStateController setStateWithAnimationInternal SuccessCallback");
                    TranRecentsViewStateController.this.recentsView.setContentAlpha(1.0f);
                }
            }));
        } else {
            // When leaving overview UI, content alpha fades to 0 linearly, and task views are
            // refreshed only after a successful end.
            animator.addListener(AnimationSuccessListener.forRunnable(this.recentsView::refreshTaskViews));
            animator.setFloat(this.recentsView, RecentsView.CONTENT_ALPHA_PROPERTY, 0f, Interpolators.LINEAR);
        }
        // Registered for every target state and, like the other success listeners, skipped if the
        // animation is cancelled.
        animator.addListener(AnimationSuccessListener.forRunnable(new StateApplyRunnable(this, toState)));
        if (!FoldableScreenUtils.isFoldable) {
            // Here the paged animation is added to the same player, so it starts and ends with the
            // state transition.
            startPagedAnimation(toState, animator);
        }
        // The overview open factor animates toward the state's fullscreen progress, which the
        // instant path applies through setFullscreenProgress instead.
        animator.setFloat(this.recentsView, RecentsView.OVERVIEW_OPEN_FACTOR, toState.getFullscreenProgress(), Interpolators.DEFAULT);
    }
}
