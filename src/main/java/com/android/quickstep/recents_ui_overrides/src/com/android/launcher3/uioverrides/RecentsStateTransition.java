/*
 * Drives the recents view and the two actions views when the launcher enters a state, either at
 * once or as part of a state animation. Both paths share applyVisibilityAlpha, which fully shows
 * or hides the actions views based on bit 0x40 of the target state's flags. Both paths also set
 * the recents view's fullscreen progress to the state's progress multiplier. Overview states
 * refresh the empty message, and leaving overview resets task visuals: right away on the direct
 * path, and through an animation listener on the animated path.
 */
package com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides;

import android.annotation.TargetApi;
import android.util.FloatProperty;
import android.view.animation.Interpolator;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.AnimationSuccessListener;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.anim.PendingAnimation;
import com.android.launcher3.anim.PropertySetter;
import com.android.launcher3.states.StateAnimationConfig;
import com.android.launcher3.util.ViewValueGroup;
import com.android.quickstep.recents_ui_overrides.src.com.android.quickstep.views.LauncherRecentsView;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;
import com.android.quickstep.src.com.android.launcher3.statehandlers.BaseRecentsViewStateController;

@TargetApi(26)
public final class RecentsStateTransition
        extends BaseRecentsViewStateController<LauncherRecentsView> {

    public RecentsStateTransition(BaseQuickstepLauncher launcher) {
        super(launcher);
    }

    /**
     * With NO_ANIM_PROPERTY_SETTER the alpha applies at once, and with a PendingAnimation it
     * animates linearly. For example, flags of 0x0A have bit 0x40 clear, so both views go to alpha
     * 0, while flags of 64 give alpha 1.
     */
    private void applyVisibilityAlpha(PropertySetter animators, LauncherState launcherState) {
        FloatProperty viewAlpha = ViewValueGroup.VALUE_PROPERTY;
        float finalAlpha = (launcherState.getStateFlags(launcher) & 0x40) != 0 ? 1 : 0;
        Interpolator alphaInterpolator = Interpolators.LINEAR;
        animators.setFloat(launcher.getActionsView().getVisibilityAlpha(),
                viewAlpha, finalAlpha, alphaInterpolator);
        animators.setFloat(launcher.getSecondaryActionsView().getVisibilityAlpha(),
                viewAlpha, finalAlpha, alphaInterpolator);
    }

    @Override
    public FloatProperty<RecentsView> getContentAlpha() {
        return RecentsView.CONTENT_ALPHA;
    }

    @Override
    public FloatProperty<RecentsView> getTaskModalness() {
        return RecentsView.TASK_MODALNESS;
    }

    @Override
    public void setLauncherState(LauncherState launcherState) {
        // The base controller runs first, then the recents-specific steps layer on top of it.
        super.setLauncherState(launcherState);

        if (launcherState.overviewUi) {
            recentsView.updateEmptyMessage();
            recentsView.resetTaskVisuals();
        }

        applyVisibilityAlpha(PropertySetter.NO_ANIM_PROPERTY_SETTER, launcherState);

        recentsView.setFullscreenProgress(launcherState.getProgressMultiplier());
    }

    @Override
    public void setStateAnimation(
            LauncherState launcherState,
            StateAnimationConfig config,
            PendingAnimation animators) {
        super.setStateAnimation(launcherState, config, animators);

        if (launcherState.overviewUi) {
            // Task data is loaded on every animation frame so that tasks scrolling into view
            // during the transition get their data.
            animators.addOnFrameCallback(recentsView::loadVisibleTaskData);
            recentsView.updateEmptyMessage();
        } else {
            // Task visuals are reset through a success listener instead of immediately, so they
            // stay intact while the view animates away.
            animators.addListener(AnimationSuccessListener.forRunnable(recentsView::resetTaskVisuals));
        }

        applyVisibilityAlpha(animators, launcherState);

        // Fullscreen progress animates linearly to the state's multiplier, for example to 1 for
        // the fullscreen overview state.
        animators.setFloat(recentsView, RecentsView.FULLSCREEN_PROGRESS,
                launcherState.getProgressMultiplier(), Interpolators.LINEAR);
    }

}
