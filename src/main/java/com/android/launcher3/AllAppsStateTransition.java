/*
 * Animates the launcher between the home workspace and the all-apps host, in both directions.
 * toAllAppsFromWorkspace and toWorkspaceFromAllApps each cancel earlier work and build two
 * AnimatorSets held in fields, one for the view coming in and one for the views going out. They
 * start those sets from a posted Runnable that first checks that the field still holds the set it
 * built. A listener on one set then snaps every view to its final visibility, alpha and
 * translation, clears the fields and reports completion. When a gesture is still moving fast, a
 * ValueAnimator keeps driving the follow-hands offset in place of fixed property animations, and
 * the non-animated paths snap the views directly.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.android.launcher3.anim.AnimationViewTracker;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.allapps.FollowHandsHelper;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.gesture.LauncherGestureDetector;
import com.transsion.xlauncher.zeroscroll.ZeroScrollView;

public class AllAppsStateTransition {

    /**
     * Curve used for every animator added with isFastOutSlowIn false, which in this class is the
     * alpha fades; those animators are also the only ones that receive a start delay.
     */
    public static final Interpolator easeInOutInterpolator = new PathInterpolator(0.33f, 0, 0.66f, 1f);
    // An interpolator where the rate of change starts out quickly and then decelerates.
    private static final Interpolator fastOutSlowInInterpolator =
            new PathInterpolator(0.25f, 0f, 0f, 1f);

    /**
     * Incoming all-apps animation for the into-all-apps direction. It is set by
     * toAllAppsFromWorkspace and cleared by finishToAllApps, cancelAnimatorSet or
     * forceCancelAnimatorSet. The posted start Runnable compares its own snapshot against this
     * field to detect that a newer call or a cancel has replaced it.
     */
    private AnimatorSet toViewAnimator;
    /**
     * Outgoing workspace-side animation for the into-all-apps direction: drop layout, hotseat,
     * page indicator and overview panel, or a single follow-hands animator. It is nulled in
     * finishToAllApps without being cancelled there.
     */
    private AnimatorSet fromViewAnimator;
    /**
     * Incoming workspace-side animation for the back-to-workspace direction. Its listener performs
     * finishToWorkspace and the completion callbacks, so that direction is finished by this set
     * rather than by fromAllAppsAnimator.
     */
    private AnimatorSet toWorkspaceAnimator;
    /**
     * Outgoing all-apps animation for the back-to-workspace direction. The posted start Runnable
     * of toWorkspaceFromAllApps checks its identity, and it may already be started when a fast
     * gesture is continued.
     */
    private AnimatorSet fromAllAppsAnimator;
    /**
     * Receives the alpha, translation and visibility state hand-offs for the workspace and
     * all-apps views at the points where each transition settles or starts.
     */
    private LauncherStateTransitionAnimation transitionAnimation = null;

    public AllAppsStateTransition(LauncherStateTransitionAnimation transitionAnimation) {
        this.transitionAnimation = transitionAnimation;
    }

    /**
     * Sets the duration and interpolator, then optionally plays the animator in the set so that it
     * starts with the set's other children. The start delay is applied only on the ease-in-out
     * branch; on the fast-out-slow-in branch the delay argument is ignored. A null animator is
     * skipped entirely, and a null set leaves the configured animator unplayed.
     */
    private void addAnimator(AnimatorSet animatorSet, Animator animator, long durationDuration,
                             long startDelay, boolean isFastOutSlowIn, boolean isAddToSet) {
        if (animator != null) {
            if (isFastOutSlowIn) {
                animator.setDuration(durationDuration).setInterpolator(fastOutSlowInInterpolator);
            } else {
                animator.setDuration(durationDuration).setInterpolator(easeInOutInterpolator);
                animator.setStartDelay(startDelay);
            }
            if (isAddToSet) {
                if (animatorSet != null) {
                    animatorSet.play(animator);   // add animator to AnimatorSet
                }
            }
        }
    }

    /**
     * Shorthand that always passes a zero delay. Its boolean named noDelay is forwarded as
     * isFastOutSlowIn, so true selects the fast-out-slow-in curve and false selects the
     * ease-in-out curve.
     */
    private void addAnimatorNoDelay(AnimatorSet as, Animator anim, long duration,
                                    boolean noDelay, boolean toSet) {
        addAnimator(as, anim, duration, 0, noDelay, toSet);
    }

    /**
     * Used by the back-to-workspace path. It follows the same steps as addAnimator: the delay
     * takes effect only when isFastOutSlowIn is false. Callers pass 0 for translations and
     * alphaJoinDelay for the incoming fades.
     */
    private void addAnimatorWithDelay(AnimatorSet animatorSet, Animator animator,
                                      long durationDuration, long startDelay, boolean isFastOutSlowIn, boolean isAddToSet) {
        if (animator != null) {
            if (isFastOutSlowIn) {
                animator.setDuration(durationDuration).setInterpolator(fastOutSlowInInterpolator);
            } else {
                animator.setDuration(durationDuration).setInterpolator(easeInOutInterpolator);
                animator.setStartDelay(startDelay);
            }
            if (isAddToSet) {
                if (animatorSet != null) {
                    animatorSet.play(animator);   // add animator to AnimatorSet
                }
            }
        }
    }

    /**
     * Settles the all-apps state without animation. It is used when animation is off and when
     * starting the animators throws. The state manager moves to ALL_APPS first, the views are
     * forced to their all-apps values, and the workspace is told NORMAL_HIDDEN. The workspace and
     * the all-apps view are then passed through the alpha, translation and visibility state
     * hand-offs.
     */
    private void applyNormalHiddenState(
            View mWorkspace,
            View mFromView,
            View mAllApps_TargetView,
            boolean animated, Launcher mLauncher) {
        mLauncher.getStateManager().goToState(LauncherState.ALL_APPS, animated);
        applyAllAppsVisibility(mLauncher, mWorkspace, mFromView, mAllApps_TargetView);
        mLauncher.getWorkspace().onStateChangeEnd(WorkspaceScreenPage.State.NORMAL_HIDDEN);
        transitionAnimation.applyAlphaState(mWorkspace, animated,
                false);
        transitionAnimation.applyTranslationState(mWorkspace, animated,
                false);
        transitionAnimation.applyVisibilityState(mWorkspace, animated,
                false);
        //handle alpha, translate, visibility of all apps
        transitionAnimation.applyAlphaState(mAllApps_TargetView, animated,
                false);
        transitionAnimation.applyTranslationState(mAllApps_TargetView, animated,
                false);
        transitionAnimation.applyVisibilityState(mAllApps_TargetView, animated,
                false);
    }

    /**
     * Counterpart of applyNormalHiddenState for returning to the workspace. The views are snapped
     * first, the workspace is told the requested state, and the display view and workspace get
     * their state hand-offs. After that the callback runs, then the runnable, and each one is
     * skipped when null. It is reached when animation is off or when starting the animators
     * throws.
     */
    private void onWorkspaceStateEnd(Launcher mLauncher, View mAllApps_TargetView, View mWorkspace,
                                     View followHandsDisplayView, View mCurrentDropLayout,
                                     boolean animated, WorkspaceScreenPage.State state,
                                     LauncherStateTransitionAnimation.StateTransitionCallback callback,
                                     Runnable onEndRunnable
    ) {
        applyWorkspaceVisibility(mLauncher, mAllApps_TargetView, mWorkspace, followHandsDisplayView
                , mCurrentDropLayout, animated);
        mLauncher.getWorkspace().onStateChangeEnd(state);
        //handle alpha, translate, visibility of all apps
        transitionAnimation.applyAlphaState(followHandsDisplayView, animated, true);
        transitionAnimation.applyTranslationState(followHandsDisplayView, animated, true);
        transitionAnimation.applyVisibilityState(followHandsDisplayView, animated, true);
        //handle alpha, translate, visibility of workspace
        transitionAnimation.applyAlphaState(mWorkspace, animated, true);
        transitionAnimation.applyTranslationState(mWorkspace, animated, true);
        transitionAnimation.applyVisibilityState(mWorkspace, animated, true);
        //callback
        if (null != callback) {
            callback.onComplete();
        }
        //end runnable
        if (onEndRunnable != null) {
            onEndRunnable.run();
        }
    }

    /**
     * Listener attached only to toViewAnimator, so the into-all-apps transition finishes when the
     * incoming set ends, whatever the outgoing set is doing. The callback is invoked without a
     * null check, so this path expects a non-null callback.
     */
    private AnimatorListenerAdapter createAllAppsAnimListener(final Launcher launcher, final View mWorkspace,
                                                              final View mToView, final View mFromView,
                                                              final boolean animated,
                                                              final LauncherStateTransitionAnimation.StateTransitionCallback callback,
                                                              final AnimationViewTracker tracker) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The target is raised above its siblings and made visible at alpha 0, so the
                // delayed alpha animator fades it in from fully transparent instead of showing it
                // opaque before its fade begins.
                LauncherLog.debug("AllAppsTransition--toAllAppsFromWorkspace(),  createListenerForAllAppsAnim->onAnimationStart");

                // bring the target view to front and let it start fully transparent
                mToView.bringToFront();
                mToView.setVisibility(View.VISIBLE);
                mToView.setAlpha(0.0f);

                tracker.begin();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // finishToAllApps receives this listener so that it can detach it from
                // toViewAnimator before dropping the field. The tracker is released before
                // completion is reported.
                LauncherLog.debug("AllAppsTransition--toAllAppsFromWorkspace(),  createListenerForAllAppsAnim->onAnimationEnd");

                finishToAllApps(launcher, mWorkspace, mFromView, mToView, this, animated);
                //callback the complete
                tracker.release();
                callback.onComplete();
            }
        };
    }

    /**
     * Forces the final all-apps layout: workspace transparent; target visible, opaque and
     * untranslated with its follow-hands data cleared; page indicator and hotseat GONE; the
     * previous page INVISIBLE and transparent; overview panel GONE. Each property is written only
     * when it differs, except the overview panel's visibility, which is always written. Null views
     * are skipped, but the launcher must be non-null.
     */
    private void applyAllAppsVisibility(Launcher launcher, View workspace, View fromView,
                                        View allAppsTargetView) {
        if (workspace != null && workspace.getAlpha() != 0f) {
            ViewPropertyUtils.setViewAlpha(workspace, 0f);
        }

        if (allAppsTargetView != null) {
            if (allAppsTargetView.getVisibility() != View.VISIBLE) {
                allAppsTargetView.setVisibility(View.VISIBLE);
            }

            if (allAppsTargetView.getAlpha() != 1.0f) {
                ViewPropertyUtils.setViewAlpha(allAppsTargetView, 1.0f);
            }

            if (allAppsTargetView.getTranslationY() != 0f) {
                ViewPropertyUtils.setViewTranslationY(allAppsTargetView, 0f);
            }

            if (allAppsTargetView instanceof PictureTopBarHost) {
                ((PictureTopBarHost) allAppsTargetView).clearFollowHandsMovingData();
            }
        }

        View pageIndicator = launcher.getPageIndicator();
        if (null != pageIndicator && pageIndicator.getVisibility() != View.GONE) {
            ViewPropertyUtils.setViewVisibility(pageIndicator, View.GONE);
        }

        FrameLayout hotseat = launcher.getHotseat();
        if (null != hotseat && hotseat.getVisibility() != View.GONE) {
            ViewPropertyUtils.setViewVisibility(hotseat, View.GONE);
        }

        if (fromView != null) {
            if (fromView.getVisibility() != View.INVISIBLE) {
                ViewPropertyUtils.setViewVisibility(fromView, View.INVISIBLE);
            }

            if (fromView.getAlpha() != 0f) {
                ViewPropertyUtils.setViewAlpha(fromView, 0f);
            }
        }

        View overviewPanel = launcher.getOverviewPanel();
        if (null != overviewPanel) {
            ViewPropertyUtils.setViewVisibility(overviewPanel, View.GONE);
        }
    }

    /**
     * Forces the final workspace layout. The drop layout, workspace, page indicator and hotseat
     * are made VISIBLE and opaque, and each is moved to its resting translation. The all-apps host
     * is hidden only when it is not already GONE and a display view is given. The animated flag
     * does not change any value written here.
     */
    private void applyWorkspaceVisibility(Launcher launcher, View AllApps_TargetView, View workspace,
                                          View AllApps_TarViewDisplay, View currentDropLayout,
                                          boolean animated) {
        int workspaceVisibility = View.VISIBLE;
        float workspaceAlpha = 1f;

        if (AllApps_TargetView != null) {
            if (AllApps_TargetView.getVisibility() != View.GONE) {
                if (AllApps_TarViewDisplay != null) {
                    AllApps_TargetView.setVisibility(View.GONE);
                    // When the display view is the host itself, its alpha is reset to 1 so that
                    // the next time it is shown it is not left at the 0 its fade-out ended on.
                    if (AllApps_TarViewDisplay == AllApps_TargetView) {
                        AllApps_TarViewDisplay.setAlpha(1.0f);
                    }
                    AllApps_TarViewDisplay.setTranslationY(0);
                    boolean isContentCom = AllApps_TargetView instanceof PictureTopBarHost;
                    if (isContentCom) {
                        ((PictureTopBarHost) AllApps_TargetView).clearFollowHandsMovingData();
                    }

                    // When the display view is a separate ZeroScrollView, it is left transparent
                    // and the host's fragment removal and search-bar reset are posted. They
                    // therefore run on a later pass of the view's message queue rather than inside
                    // this call.
                    if (isContentCom && AllApps_TarViewDisplay instanceof ZeroScrollView) {
                        AllApps_TarViewDisplay.setAlpha(0f);
                        final View allAppsHost = AllApps_TargetView;
                        allAppsHost.post(new Runnable() {
                            @Override
                            public void run() {
                                ((PictureTopBarHost) allAppsHost).removeFragment();
                                ((PictureTopBarHost) allAppsHost).resetSearchBar();
                            }
                        });
                    }
                }
            }
        }
        if (currentDropLayout != null) {
            if (currentDropLayout.getTranslationY() != 0) {
                ViewPropertyUtils.setViewTranslationY(currentDropLayout, 0f);
            }

            if (currentDropLayout.getVisibility() != workspaceVisibility) {
                currentDropLayout.setVisibility(workspaceVisibility);
            }

            if (currentDropLayout.getAlpha() != workspaceAlpha) {
                ViewPropertyUtils.setViewAlpha(currentDropLayout, workspaceAlpha);
            }
        }

        if (workspace != null) {
            if (workspace.getVisibility() != workspaceVisibility) {
                workspace.setVisibility(workspaceVisibility);
            }

            if (workspace.getAlpha() != workspaceAlpha) {
                ViewPropertyUtils.setViewAlpha(workspace, workspaceAlpha);
            }
        }

        // The indicator rests at the workspace's indicator offset, or at 0 when there is no
        // workspace. The cast at the else branch requires the workspace argument to be a
        // Workspace.
        View pageIndicator = launcher.getPageIndicator();
        if (null != pageIndicator) {
            float newTransY = 0;
            if (null == workspace) {
            } else {
                newTransY = ((Workspace) workspace).getIndicatorTranslationY();
            }

            if (pageIndicator.getTranslationY() != newTransY) {
                ViewPropertyUtils.setViewTranslationY(pageIndicator, newTransY);
            }

            if (pageIndicator.getVisibility() != workspaceVisibility) {
                pageIndicator.setVisibility(workspaceVisibility);
            }

            if (pageIndicator.getAlpha() != workspaceAlpha) {
                ViewPropertyUtils.setViewAlpha(pageIndicator, workspaceAlpha);
            }
        }
        FrameLayout hotseat = launcher.getHotseat();
        if (null != hotseat) {
            // The hotseat's resting translation comes from LauncherAnimUtils rather than 0,
            // matching the start and end values used by both transitions.
            float targetTrasY = LauncherAnimUtils.getDefaultTranslationY(hotseat);
            if (hotseat.getTranslationY() != targetTrasY) {
                ViewPropertyUtils.setViewTranslationY(hotseat, targetTrasY);
            }

            if (hotseat.getVisibility() != workspaceVisibility) {
                hotseat.setVisibility(workspaceVisibility);
            }

            if (hotseat.getAlpha() != workspaceAlpha) {
                ViewPropertyUtils.setViewAlpha(hotseat, workspaceAlpha);
            }
        }

        // Unlike applyAllAppsVisibility, which hides the overview panel, this side makes it
        // visible, opaque and untranslated.
        View overviewPanel = launcher.getOverviewPanel();
        if (null != overviewPanel) {
            if (overviewPanel.getVisibility() != View.VISIBLE) {
                overviewPanel.setVisibility(View.VISIBLE);
            }

            if (overviewPanel.getAlpha() != 1.0f) {
                ViewPropertyUtils.setViewAlpha(overviewPanel, 1.0f);
            }

            if (overviewPanel.getTranslationY() != 0f) {
                ViewPropertyUtils.setViewTranslationY(overviewPanel, 0f);
                LauncherLog.info("AllApps onAnimationEnd setTranslateY 0");
            }
        }
    }


    /**
     * Returns null for any view that is not a PictureTopBarHost. The back-to-workspace path uses
     * that null to rule out velocity-driven continuation.
     */
    private FollowHandsHelper getFollowHandsHelperOf(View contentView) {

        boolean isContentCom = contentView instanceof PictureTopBarHost;

        return isContentCom ? ((PictureTopBarHost) contentView).getFollowHandsHelper() : null;
    }

    /**
     * Chooses which view the back-to-workspace animation moves. The helper's display view is used
     * only when the host reports isBackAZFromDiscovery and that view is a ZeroScrollView; in every
     * other case the content view itself is returned. For a non-null argument the result is
     * therefore never null.
     */
    private View getFollowHandsDisplayView(View contentView) {
        View result = null;
        boolean isContentCom = contentView instanceof PictureTopBarHost;

        PictureTopBarHost aaBar = isContentCom ? (PictureTopBarHost) contentView : null;
        if (null != aaBar && aaBar.isBackAZFromDiscovery()) {
            if (null != aaBar.getFollowHandsHelper()) {
                result = aaBar.getFollowHandsHelper().getDisplayView();
            }
        }

        if (result instanceof ZeroScrollView) {

        } else {
            result = contentView;
        }
        return result;
    }

    /**
     * Returns the host's gesture data only when it is initialized, so callers can treat a non-null
     * result as a live drag whose offset, alpha and velocity are valid.
     */
    private FollowHandsHelper.FollowHandsMovingData getFollowHandsMovingDataOf(View contentView) {

        boolean isContentCom = contentView instanceof PictureTopBarHost;

        FollowHandsHelper.FollowHandsMovingData result =
                isContentCom ? ((PictureTopBarHost) contentView).getFollowHandsMovingData() : null;
        if (null != result) {
            if (!result.isInitialized()) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Runs from the incoming listener's end. It snaps to the all-apps layout, detaches the
     * listener and clears both into-all-apps fields so that hasAnimators and
     * isToWorkspaceAnimating stop reporting them. Only the visibility hand-off is repeated here,
     * because alpha and translation were handed off before the animation started.
     */
    private void finishToAllApps(Launcher mLauncher, View mWorkspace,
                                 View mFromView, View mAllApps_TargetView,
                                 AnimatorListenerAdapter animatorListenerAdapterForAllApps,
                                 boolean animated) {
        applyAllAppsVisibility(mLauncher, mWorkspace, mFromView, mAllApps_TargetView);
        if (null != toViewAnimator) {
            toViewAnimator.removeListener(animatorListenerAdapterForAllApps);
            toViewAnimator = null;
        }
        if (null != fromViewAnimator) {
            fromViewAnimator = null;
        }
        if (mLauncher.getWorkspace() != null) {
            mLauncher.getWorkspace().onStateChangeEnd(WorkspaceScreenPage.State.NORMAL_HIDDEN);
        }
        //handle visibility of workspace
        transitionAnimation.applyVisibilityState(mWorkspace, animated,
                false);
        //handle visibility of all apps
        transitionAnimation.applyVisibilityState(mAllApps_TargetView, animated,
                false);
    }

    /**
     * finish animator to workspace
     *
     * @param launcher           launcher in use
     * @param allAppsView        allAppsView in use
     * @param workspace          workspace in use
     * @param currentDropLayout  current DropLayout in use
     * @param displayView        display view of all apps
     * @param tracker            animation Tracker
     * @param toWorkspaceAnim    listener of the to-workspace animator
     * @param isAnimationEnabled animated or not
     */
    private void finishToWorkspace(Launcher launcher, View allAppsView, View workspace,
                                   View currentDropLayout, View displayView,
                                   AnimationViewTracker tracker,
                                   AnimatorListenerAdapter toWorkspaceAnim,
                                   boolean isAnimationEnabled) {
        // Snaps to the workspace layout, detaches the listener and clears both back-to-workspace
        // fields, then releases the tracker that was begun in the listener's onAnimationStart.
        applyWorkspaceVisibility(launcher, allAppsView, workspace,
                displayView, currentDropLayout, isAnimationEnabled);
        if (null != toWorkspaceAnimator) {
            toWorkspaceAnimator.removeListener(toWorkspaceAnim);
            toWorkspaceAnimator = null;
        }
        if (null != fromAllAppsAnimator) {
            fromAllAppsAnimator = null;
        }
        tracker.release();
        //handle visibility of all apps
        transitionAnimation.applyVisibilityState(displayView, isAnimationEnabled,
                true);
        //handle visibility of workspace
        transitionAnimation.applyVisibilityState(workspace, isAnimationEnabled,
                true);
    }


    public void toAllAppsFromWorkspace(final Launcher mLauncher, final boolean animated,
                                        final LauncherStateTransitionAnimation.StateTransitionCallback callback) {
        // Any earlier transition in either direction is cancelled first. A started set that is
        // cancelled also delivers onAnimationEnd, so its finish step settles the views before this
        // call overwrites the fields.
        cancelAnimatorSet();
        final Resources res = mLauncher.getResources();

        PictureTopBarHost allAppHost = mLauncher.getAllAppsView();
        final View pageIndicator = mLauncher.getPageIndicator();
        final View dropLayout = mLauncher.getWorkspace().getCurrentDropLayout();//fromView
        final Workspace workspace = mLauncher.getWorkspace();//workspace
        final View mToView = allAppHost.getView();
        final HotSeat hotseat = mLauncher.getHotseat();
        final View overviewPanel = mLauncher.getOverviewPanel();
        final LauncherGestureDetector gestureDetector = mLauncher.getGestureDetector();
        LauncherGestureDetector.WorkspaceMovingData currentMoveData = mLauncher.getCurrentMovingData();

        // Gesture data is kept only when it has data and was recorded on the page being left.
        // Otherwise its saved translations belong to a different page and would make the outgoing
        // views jump, so the code falls back to the non-gesture start values.
        if (gestureDetector != null) {

            if (currentMoveData != null) {

                boolean reset = false;
                if (!currentMoveData.hasData()) {
                    reset = true;
                } else {
                    if (currentMoveData.getCurrentPage() != mLauncher.getWorkspace().indexOfChild(dropLayout)) {
                        reset = true;
                    }

                }

                if (reset) {
                    currentMoveData = null;
                    LauncherLog.debug("AllAppsTransition--toAllAppsFromWorkspace():currentMoveData.curPage != workspace.indexOfChild(fromView) then set currentMoveData null");
                }
            }
        }

        // The host's content view is made visible and opaque up front; the fade is carried by the
        // host's outer view, which the listener sets transparent at start.
        ViewPropertyUtils.setViewVisibility(allAppHost.getContentView(), View.VISIBLE);
        ViewPropertyUtils.setViewAlpha(allAppHost.getContentView(), 1.0f);

        if (animated) {
            // Each duration has a short and a normal resource, and the short ones are used
            // whenever isShortDurationEnabled reports true.
            boolean isShort = LauncherAppState.isShortDurationEnabled();
            int durationForToView_value = res.getInteger(isShort ? R.integer.
                    duration_short_for_to_view_when_into_all_apps
                    : R.integer.duration_for_to_view_when_into_all_apps);
            int durationForToViewAlpha_value = res.getInteger(isShort ? R.integer
                    .duration_short_for_to_view_alpha_when_into_all_apps
                    : R.integer.duration_for_to_view_alpha_when_into_all_apps);
            //from view
            int durationForFromView_value = res.getInteger(isShort ? R.integer
                    .duration_short_for_from_view_when_into_all_apps
                    : R.integer.duration_for_from_view_when_into_all_apps);
            int durationForFromViewAlpha_value = res.getInteger(isShort ? R.integer
                    .duration_short_for_from_view_alpha_when_into_all_apps
                    : R.integer.duration_for_from_view_alpha_when_into_all_apps);

            //init tracker
            final AnimationViewTracker tracker = new AnimationViewTracker();

            toViewAnimator = LauncherAnimUtils.createAnimatorSet();
            fromViewAnimator = LauncherAnimUtils.createAnimatorSet();

            LauncherLog.debug("AllAppsTransition--toAllAppsFromWorkspace(), toViewAnim="
                    + toViewAnimator.hashCode() + ", fromViewAnim="
                    + fromViewAnimator.hashCode() + " currentMoveData:" + currentMoveData);

            //init toViewAnimatorWhenIn animator for to view
            final float moveY = res.getDimension(R.dimen.moveY_when_into_all_apps);
            // All apps rises from moveY to 0 while fading in. The fade starts after the
            // translation has run for the difference of the two durations, so both end together.
            // For example, 400 and 250 give a delay of 150 and an end at 400.
            final ObjectAnimator transToViewObjAnim = ViewPropertyUtils.animateProperty
                    (mToView, "translationY", moveY, 0f);
            final ObjectAnimator alphaToViewObjAnim = ViewPropertyUtils.animateProperty
                    (mToView, "alpha", 0f, 1f);

            //add animator to AnimatorSet for to view
            addAnimatorNoDelay(toViewAnimator, transToViewObjAnim,
                    durationForToView_value, true, true);

            addAnimator(toViewAnimator, alphaToViewObjAnim,
                    durationForToViewAlpha_value,
                    durationForToView_value - durationForToViewAlpha_value, false, true);

            tracker.addView(mToView);

            //init fromViewAnim for from view
            boolean isMoveWithVelocity = false;
            // Defaults for when no usable gesture data exists: start fully opaque with no
            // velocity. The outgoing views travel by -moveY, the mirror of the incoming rise. For
            // example, moveY 120 moves all apps up from 120 to 0 and the workspace pieces from
            // their rest position to 120 above it.
            float curAlpha = 1.0f;
            float curVelocity = 0;
            float transY = moveY * -1.0f;//same with toViewAnim
            if (currentMoveData != null) {

                curAlpha = currentMoveData.getCurrentAlpha();
                curVelocity = currentMoveData.getVelocity();
                float restoreVelocity = res.getDimensionPixelSize(R.dimen
                        .gesture_restore_velocity_judgment_value);
                // Continuation needs a still-visible workspace and a speed above the resource
                // threshold; the sign of the velocity is ignored. Both values come from
                // currentMoveData, so this branch only runs when that data survived the page
                // check.
                isMoveWithVelocity = curAlpha > 0 && Math.abs(curVelocity) > restoreVelocity;
            }
            if (isMoveWithVelocity) {

                // The fling is continued by driving the gesture detector's follow-hands offset
                // from the workspace translation the gesture reached. This set is started
                // immediately rather than in the posted Runnable, and the Runnable detects that
                // through isStarted.
                Animator followHandsToAzAnimator = createFollowHandsToAzAnimator(
                        mLauncher,
                        curVelocity,
                        currentMoveData.getCurrentTransY()[LauncherGestureDetector.WorkspaceMovingData.INDEX_WORKSPACE],
                        gestureDetector
                );
                //add animator to AnimatorSet when isMoveWithVelocity
                fromViewAnimator.play(followHandsToAzAnimator);
                //add view to tracker when isMoveWithVelocity
                tracker.addView(dropLayout);
                tracker.addView(hotseat);
                tracker.addView(pageIndicator);
                tracker.addView(overviewPanel);
                //handle alpha, translate of workspace when isMoveWithVelocity is true.
                transitionAnimation.applyAlphaState(workspace, animated, false);
                transitionAnimation.applyTranslationState(workspace, animated, false);
                LauncherLog.debug("AllAppsTransition--toAllAppsFromWorkspace(), isMoveWithVelocity ->mFromViewAnimatorWhenIn.start();");
                //start animator which prepare for current AnimatorSet
                fromViewAnimator.start();
            } else {
                // One holder is shared by every outgoing fade, so each view fades from the
                // gesture's alpha (or 1) to 0 instead of jumping back to opaque first.
                PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", curAlpha, 0.0f);

                Animator transAni;
                Animator alphaAni;
                int alphaAniDuration = durationForFromViewAlpha_value;
                if (null != dropLayout) {
                    // The drop layout continues from the gesture's workspace translation, or from
                    // 0, and ends at transY.
                    transAni = ViewPropertyUtils.animateProperty(dropLayout,
                            "translationY",
                            currentMoveData == null ? 0 : currentMoveData.getCurrentTransY()[LauncherGestureDetector.WorkspaceMovingData.INDEX_WORKSPACE],
                            transY);
                    alphaAni = ViewPropertyUtils
                            .animateWithHolder(dropLayout, alphaHolder);

                    addAnimatorNoDelay(fromViewAnimator, transAni, durationForFromView_value, true, true);
                    addAnimatorNoDelay(fromViewAnimator, alphaAni, alphaAniDuration, false, true);
                }


                // The hotseat is animated only when it is visible and not transparent, and it is
                // dereferenced without a null check. It moves from the gesture's INDEX_LAYOUT
                // translation, or from its default, to its default plus transY. For example, a
                // default of 40 and transY -120 end at -80.
                if (hotseat.getVisibility() == View.VISIBLE && hotseat.getAlpha() != 0) {
                    float defaultTranY = LauncherAnimUtils.getDefaultTranslationY(hotseat);
                    transAni = ViewPropertyUtils.animateProperty(hotseat,
                            "translationY",
                            currentMoveData == null ? defaultTranY : currentMoveData.getCurrentTransY()[LauncherGestureDetector.WorkspaceMovingData.INDEX_LAYOUT],
                            defaultTranY + transY);

                    alphaAni = ViewPropertyUtils
                            .animateWithHolder(hotseat, alphaHolder);

                    addAnimatorNoDelay(fromViewAnimator, transAni, durationForFromView_value, true, true);
                    addAnimatorNoDelay(fromViewAnimator, alphaAni, alphaAniDuration, false, true);
                }


                // Same pattern for the page indicator, but its rest offset comes from the
                // workspace and its gesture start value from INDEX_VIEW.
                if (pageIndicator.getVisibility() == View.VISIBLE && pageIndicator.getAlpha() != 0) {
                    float defaultTranY = 0;
                    if (workspace == null) {
                    } else {
                        defaultTranY = workspace.getIndicatorTranslationY();
                    }

                    transAni = ViewPropertyUtils.animateProperty(pageIndicator,
                            "translationY",
                            currentMoveData == null ? defaultTranY : currentMoveData.getCurrentTransY()[LauncherGestureDetector.WorkspaceMovingData.INDEX_VIEW],
                            defaultTranY + transY);

                    alphaAni = ViewPropertyUtils
                            .animateWithHolder(pageIndicator, alphaHolder);

                    addAnimatorNoDelay(fromViewAnimator, transAni, durationForFromView_value, true, true);
                    addAnimatorNoDelay(fromViewAnimator, alphaAni, alphaAniDuration, false, true);
                }

                // The overview panel always starts from translation 0; gesture data is not
                // consulted for it.
                if (overviewPanel != null && overviewPanel.getVisibility() == View.VISIBLE
                        && overviewPanel.getAlpha() != 0) {
                    float defaultTranY = 0;

                    transAni = ViewPropertyUtils.animateProperty(overviewPanel,
                            "translationY",
                            defaultTranY,
                            defaultTranY + transY);

                    alphaAni = ViewPropertyUtils
                            .animateWithHolder(overviewPanel, alphaHolder);

                    addAnimatorNoDelay(fromViewAnimator, transAni, durationForFromView_value, true, true);
                    addAnimatorNoDelay(fromViewAnimator, alphaAni, alphaAniDuration, false, true);
                }

                // Every view is registered with the tracker whether or not an animator was built
                // for it; begin and release happen in the incoming listener.
                tracker.addView(dropLayout);
                tracker.addView(hotseat);
                tracker.addView(pageIndicator);
                tracker.addView(overviewPanel);
            }

            // Add a listener that finishes the transition to all apps at the end of the animation
            toViewAnimator.addListener(createAllAppsAnimListener(mLauncher, workspace,
                    mToView, dropLayout, animated, callback, tracker));
            final AnimatorSet stateAnimation = toViewAnimator;
            // Starting is deferred to a posted Runnable. If another transition or a cancel has
            // replaced toViewAnimator in the meantime, the snapshot no longer matches and the
            // Runnable returns without touching any view.
            mToView.post(new Runnable() {

                @Override
                public void run() {

                    LauncherLog.debug("AllAppsTransition--toAllAppsFromWorkspace(), startAnimRunnable run");

                    if (toViewAnimator != stateAnimation) {
                        return;
                    }
                    // fromViewAnimator is already started only in the fling branch; this repeats
                    // the workspace alpha and translation hand-offs for that case right before the
                    // incoming set starts.
                    if (fromViewAnimator != null && fromViewAnimator.isStarted()) {
                        transitionAnimation.applyAlphaState(workspace, animated,
                                false);
                        transitionAnimation.applyTranslationState(workspace, animated,
                                false);
                    }
                    //handle alpha, translate of allApps when in AsyncRunnable
                    transitionAnimation.applyAlphaState(mToView, animated,
                            false);
                    transitionAnimation.applyTranslationState(mToView, animated,
                            false);
                    if (toViewAnimator != null) {
                        try {
                            // The state manager moves to ALL_APPS before either set starts. The
                            // outgoing set is started afterwards unless the fling branch already
                            // started it.
                            mLauncher.getStateManager().goToState(LauncherState.ALL_APPS, animated);
                            LauncherLog.debug("AllAppsTransition--toAllAppsFromWorkspace(),  mToViewAnimatorWhenIn.start();");
                            toViewAnimator.start();

                            if (fromViewAnimator != null && !fromViewAnimator.isStarted()) {
                                fromViewAnimator.start();
                                LauncherLog.debug("AllAppsTransition--toAllAppsFromWorkspace(),  mFromViewAnimatorWhenIn.start();");
                            }
                        } catch (Exception e) {
                            // If anything in the start sequence throws, every animator is
                            // cancelled and the all-apps state is applied without animation, so
                            // the user still ends on all apps.
                            cancelAnimatorSet();
                            //apply Workspace and AllApps state.
                            applyNormalHiddenState(workspace, dropLayout,
                                    mToView, animated, mLauncher);
                        }
                    }
                }
            });
        } else {
            // Without animation the views, state manager and workspace state are set at once, and
            // callback is not invoked on this path.
            applyNormalHiddenState(workspace, dropLayout, mToView, animated, mLauncher);
        }
    }

    /**
     * Animates from all apps back to the workspace.
     *
     * @param launcher           LauncherActivity  in use
     * @param animated           animated enabled or not
     * @param callback           callback for animation complete
     * @param onCompleteRunnable onCompleteRunnable runs on animation complete
     * @param toState            WorkspaceScreenPage.State
     */
    public void toWorkspaceFromAllApps(Launcher launcher, boolean animated,
                                        LauncherStateTransitionAnimation.StateTransitionCallback callback,
                                        Runnable onCompleteRunnable, WorkspaceScreenPage.State toState) {
        LauncherLog.debug("toWorkspaceFromAllApps animated:" + animated + " to workspace state:" + toState);
        // A pending state request is reset before the cancel, so it does not act on top of the
        // transition being started.
        if (launcher.getPendingStateHandler() != null) {
            launcher.getPendingStateHandler().reset();
        }
        cancelAnimatorSet();
        final Resources res = launcher.getResources();
        final HotSeat hotseat = launcher.getHotseat();
        final View pageIndicator = launcher.getPageIndicator();

        PictureTopBarHost allAppsHost = launcher.getAllAppsView();
        final View allAppsView = allAppsHost.getView();
        // Normally this is allAppsView itself. It is the ZeroScrollView only when returning from
        // discovery, and that view is the one that slides and fades out.
        final View followHandsDisplayView = getFollowHandsDisplayView(allAppsView);//target view

        final Workspace workspace = launcher.getWorkspace();//workspace
        final View workspaceView = workspace;
        final View overviewPanel = launcher.getOverviewPanel();
        final View currentDropLayout = launcher.getWorkspace().getCurrentDropLayout();//to view

        final float moveY = res.getDimension(R.dimen.moveY_when_into_all_apps);
        // The workspace is prepared for the target state before any animator reads its current
        // translations or indicator offset.
        launcher.getWorkspace().prepareToShowFromAllApps(toState);
        final FollowHandsHelper.FollowHandsMovingData followHandsMovingData = getFollowHandsMovingDataOf(allAppsView);

        if (animated) {

            final boolean isShort = LauncherAppState.isShortDurationEnabled();
            int durationForFromView_value = res.getInteger(isShort ? R.integer.duration_short_for_from_view_when_out_all_apps
                    : R.integer.duration_for_from_view_when_out_all_apps);
            int durationForFromViewAlpha_value = res.getInteger(isShort ? R.integer.duration_short_for_from_view_alpha_when_out_all_apps
                    : R.integer.duration_for_from_view_alpha_when_out_all_apps);
            final int durationTransY = res.getInteger(isShort ? R.integer.duration_short_for_to_view_when_out_all_apps
                    : R.integer.duration_for_to_view_when_out_all_apps);
            final int durationAlpha = res.getInteger(isShort ? R.integer.duration_short_for_to_view_alpha_when_out_all_apps
                    : R.integer.duration_for_to_view_alpha_when_out_all_apps);

            //init tracker
            final AnimationViewTracker tracker = new AnimationViewTracker();
            //init AnimatorSet
            fromAllAppsAnimator = LauncherAnimUtils.createAnimatorSet();
            toWorkspaceAnimator = LauncherAnimUtils.createAnimatorSet();

            LauncherLog.debug("AllAppsTransition--toWorkspaceFromAllApps(), toViewAnim="
                    + toWorkspaceAnimator.hashCode() + ", fromViewAnim="
                    + fromAllAppsAnimator.hashCode());

            // Animators are built only when the display view is visible. Otherwise both sets stay
            // empty, and only the listener's start and end steps change any view.
            if (followHandsDisplayView.getVisibility() == View.VISIBLE) {

                FollowHandsHelper followHandsHelper = getFollowHandsHelperOf(allAppsView);

                float curFollowHandsOffset = 0.0f;
                float curAlpha = 1.0f;
                float curVelocity = 0;

                if (null != followHandsMovingData) {
                    // getFollowHandsMovingDataOf already returns null for uninitialized data, so
                    // any non-null value here supplies the drag's offset, alpha and velocity.
                    if (followHandsMovingData.isInitialized()) {
                        curFollowHandsOffset = followHandsMovingData.getCurrentTransY();
                        curAlpha = followHandsMovingData.getCurrentAlpha();
                        curVelocity = followHandsMovingData.getVelocity();
                    }
                }

                boolean isMoveWithVelocity = false;
                // Continuation requires a positive offset, a helper and a speed above the helper's
                // threshold. With no gesture data the offset stays 0, so the fixed animations are
                // used.
                if (curFollowHandsOffset > 0 && null != followHandsHelper) {
                    float restoreVelocity = followHandsHelper.getVelocityThreshold();
                    isMoveWithVelocity = Math.abs(curVelocity) > restoreVelocity;
                }

                if (isMoveWithVelocity) {

                    // The drag is continued by feeding offsets to the follow-hands helper. This
                    // set starts at once, so the posted Runnable skips its own all-apps hand-off
                    // and its start of fromAllAppsAnimator.
                    Animator followHandsToWorkspaceAnimator =
                            createFollowHandsToWorkspaceAnimator(launcher, curVelocity, curFollowHandsOffset, followHandsHelper);
                    //add animator to AnimatorSet when isMoveWithVelocity
                    fromAllAppsAnimator.play(followHandsToWorkspaceAnimator);
                    //handle alpha, translate of allApps
                    transitionAnimation.applyAlphaState(allAppsView, animated, true);
                    transitionAnimation.applyTranslationState(allAppsView, animated, false);
                    //add view to tracker when isMoveWithVelocity is true.
                    tracker.addView(followHandsDisplayView);
                    //start animator which prepare for current AnimatorSet
                    fromAllAppsAnimator.start();
                } else {

                    // The display view slides from the drag offset (0 without a drag) down to
                    // moveY while fading from the drag alpha to 0. Neither animator is delayed.
                    ObjectAnimator transFromObjAnim = ViewPropertyUtils.animateProperty(
                            followHandsDisplayView, "translationY", curFollowHandsOffset, moveY);
                    ObjectAnimator alphaFromObjAnim = ViewPropertyUtils.animateProperty(
                            followHandsDisplayView, "alpha", curAlpha, 0);

                    addAnimatorWithDelay(fromAllAppsAnimator, transFromObjAnim, durationForFromView_value, 0, true, true);
                    addAnimatorWithDelay(fromAllAppsAnimator, alphaFromObjAnim, durationForFromViewAlpha_value, 0, false, true);

                    tracker.addView(followHandsDisplayView);
                }

                final float transY = moveY * -1.0f;
                // The incoming fades are delayed so that they finish with the translations. For
                // example, 350 and 200 start each fade at 150, and everything ends at 350.
                long alphaJoinDelay = durationTransY - durationAlpha;
                //drop layout
                if (currentDropLayout != null) {
                    // The drop layout drops in from -moveY to 0 while fading from 0 to 1.
                    ObjectAnimator transAni = ViewPropertyUtils.animateProperty(
                            currentDropLayout, "translationY", transY, 0);

                    ObjectAnimator alphaAni = ViewPropertyUtils.animateProperty(
                            currentDropLayout, "alpha", 0, 1.0f);

                    addAnimatorWithDelay(toWorkspaceAnimator, transAni, durationTransY, 0, true, true);
                    addAnimatorWithDelay(toWorkspaceAnimator, alphaAni, durationAlpha, alphaJoinDelay, false, true);
                }

                //overViewPanel
                if (overviewPanel != null) {
                    ObjectAnimator transAni = ViewPropertyUtils.animateProperty(
                            overviewPanel, "translationY", transY, 0);

                    ObjectAnimator alphaAni = ViewPropertyUtils.animateProperty(
                            overviewPanel, "alpha", 0, 1.0f);

                    addAnimatorWithDelay(toWorkspaceAnimator, transAni, durationTransY, 0, true, true);
                    addAnimatorWithDelay(toWorkspaceAnimator, alphaAni, durationAlpha, alphaJoinDelay, false, true);
                }

                //indicator
                if (pageIndicator != null) {
                    float newTransY = 0;
                    if (workspace == null) {
                    } else {
                        newTransY = workspace.getIndicatorTranslationY();
                    }

                    // The indicator starts transY away from its rest offset and settles on it. For
                    // example, an offset of 30 with transY -120 animates from -90 to 30.
                    ObjectAnimator transAni = ViewPropertyUtils.animateProperty(
                            pageIndicator, "translationY", transY + newTransY, newTransY);

                    ObjectAnimator alphaAni = ViewPropertyUtils.animateProperty(
                            pageIndicator, "alpha", 0, 1.0f);

                    addAnimatorWithDelay(toWorkspaceAnimator, transAni, durationTransY, 0, true, true);
                    addAnimatorWithDelay(toWorkspaceAnimator, alphaAni, durationAlpha, alphaJoinDelay, false, true);
                }

                //hotseat
                if (hotseat != null) {
                    // The hotseat follows the same pattern around its default translation.
                    float newTransY = LauncherAnimUtils.getDefaultTranslationY(hotseat);
                    ObjectAnimator transAni = ViewPropertyUtils.animateProperty(hotseat,
                            "translationY", transY + newTransY, newTransY);

                    ObjectAnimator alphaAni = ViewPropertyUtils.animateProperty(hotseat,
                            "alpha", 0, 1.0f);

                    addAnimatorWithDelay(toWorkspaceAnimator, transAni, durationTransY, 0, true, true);
                    addAnimatorWithDelay(toWorkspaceAnimator, alphaAni, durationAlpha, alphaJoinDelay, false, true);
                }

                tracker.addView(currentDropLayout);
                tracker.addView(overviewPanel);
                tracker.addView(pageIndicator);
                tracker.addView(hotseat);
            }

            // Only this set's listener finishes the back-to-workspace transition, so completion
            // waits for the incoming workspace views rather than for the outgoing all-apps view.
            toWorkspaceAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    LauncherLog.info("AllApps onAnimationStart ");

                    // Without a live drag the display view is forced opaque, so its fade-out
                    // starts from 1.
                    if (followHandsDisplayView != null && followHandsDisplayView
                            .getVisibility() == View.VISIBLE) {
                        if (followHandsMovingData == null) {
                            ViewPropertyUtils.setViewAlpha(followHandsDisplayView,1.0f);
                        }
                    }

                    // The incoming views are made visible at alpha 0 before their fades begin, so
                    // they do not flash at full opacity during the join delay. The hotseat and
                    // page indicator are used without null checks here.
                    if (currentDropLayout != null) {
                        currentDropLayout.setVisibility(View.VISIBLE);
                        ViewPropertyUtils.setViewAlpha(currentDropLayout,0.0f);
                    }

                    // The workspace container itself is opaque; its visible children carry the
                    // fade-in.
                    ViewPropertyUtils.setViewAlpha(workspaceView,1.0f);

                    ViewPropertyUtils.setViewAlpha(hotseat,0.0f);
                    hotseat.setVisibility(View.VISIBLE);

                    if (overviewPanel != null) {
                        ViewPropertyUtils.setViewAlpha(overviewPanel, 0.0f);
                        overviewPanel.setVisibility(View.VISIBLE);
                    }

                    ViewPropertyUtils.setViewAlpha(pageIndicator,0.0f);
                    pageIndicator.setVisibility(View.VISIBLE);
                    tracker.begin();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    LauncherLog.info("AllApps onAnimationEnd ");
                    // The workspace is told its new state before the views are snapped, and the
                    // callback and runnable run only after finishToWorkspace. Interactivity is
                    // switched off last.
                    if (launcher.getWorkspace() != null) {
                        launcher.getWorkspace().onStateChangeEnd(toState);
                    } else {
                        LauncherLog.info("AllAppsTransition, onAnimationEnd, getWorkspace = null.");
                    }
                    finishToWorkspace(launcher,
                            allAppsView,
                            workspaceView,
                            currentDropLayout,
                            followHandsDisplayView,
                            tracker,
                            this,
                            animated);
                    //callback workSpace state end
                    if (null != callback) {
                        callback.onComplete();
                    }
                    //end runnable exec
                    if (onCompleteRunnable != null) {
                        onCompleteRunnable.run();
                    }
                    launcher.setInteractive(false);
                }
            });

            final AnimatorSet stateAnimation = fromAllAppsAnimator;
            // The start is posted on the display view. If fromAllAppsAnimator has since been
            // replaced or cleared, the Runnable returns without doing anything.
            followHandsDisplayView.post(new Runnable() {

                @Override
                public void run() {

                    if (fromAllAppsAnimator != stateAnimation) {
                        return;
                    }
                    LauncherLog.debug("toWorkspaceFromAllApps run");

                    // When the set is already running from the fling branch, these all-apps
                    // hand-offs were done before it started and are not repeated.
                    if (!fromAllAppsAnimator.isStarted()) {
                        transitionAnimation.applyAlphaState(allAppsView, animated, true);
                        transitionAnimation.applyTranslationState(allAppsView, animated,
                                false);
                    }

                    //handle alpha for workspace when in AsyncRunnable
                    transitionAnimation.applyAlphaState(workspaceView, animated, true);
                    transitionAnimation.applyTranslationState(workspaceView, animated,
                            false);
                    if (fromAllAppsAnimator != null) {
                        try {
                            if (!fromAllAppsAnimator.isStarted()) {
                                fromAllAppsAnimator.start();
                            }
                            toWorkspaceAnimator.start();
                        } catch (Exception e) {
                            LauncherLog.info("AllAppsTransition--toWorkspaceFromAllApps()" +
                                    ", e=" + e);
                            // On failure everything is cancelled. The non-animated settle then
                            // runs only when a drop layout exists; without one, neither callback
                            // nor runnable is run.
                            cancelAnimatorSet();
                            if (currentDropLayout != null) {
                                onWorkspaceStateEnd(launcher, allAppsView, workspaceView,
                                        followHandsDisplayView, currentDropLayout, animated, toState,
                                        callback, onCompleteRunnable);
                            }
                        }
                    }
                }
            });
        } else {
            // Without animation everything is settled at once, passing false for animated even
            // though the same flag is used elsewhere.
            onWorkspaceStateEnd(launcher, allAppsView, workspace,
                    followHandsDisplayView, currentDropLayout, false, toState,
                    callback, onCompleteRunnable);
        }
    }

    /**
     * Each set is given a zero duration, then cancelled and nulled. Cancelling a started set
     * delivers onAnimationEnd, so the finish logic still settles the views. Nulling the fields
     * makes any pending posted Runnable see a mismatch and do nothing.
     */
    public void cancelAnimatorSet() {
        LauncherLog.debug("AllAppsTransition--cancelAnimatorSet()");

        if (null != toViewAnimator) {
            toViewAnimator.setDuration(0L);
            toViewAnimator.cancel();
            toViewAnimator = null;
        }

        if (null != fromViewAnimator) {
            fromViewAnimator.setDuration(0L);
            fromViewAnimator.cancel();
            fromViewAnimator = null;
        }

        if (null != toWorkspaceAnimator) {
            toWorkspaceAnimator.setDuration(0L);
            toWorkspaceAnimator.cancel();
            toWorkspaceAnimator = null;
        }

        if (null != fromAllAppsAnimator) {
            fromAllAppsAnimator.setDuration(0L);
            fromAllAppsAnimator.cancel();
            fromAllAppsAnimator = null;
        }
    }

    /**
     * Running sets are cancelled as in cancelAnimatorSet. Any set that is not running, such as one
     * whose start is still waiting in a posted Runnable, gets end() instead; every field is nulled
     * either way.
     */
    public void forceCancelAnimatorSet() {
        LauncherLog.debug("AllAppsTransition--forceCancelAnimatorSet()");

        if (null != toViewAnimator) {
            toViewAnimator.setDuration(0L);
            if (toViewAnimator.isRunning()) {
                toViewAnimator.cancel();
            } else {
                toViewAnimator.end();
            }
            toViewAnimator = null;
        }

        if (null != fromViewAnimator) {
            fromViewAnimator.setDuration(0L);
            if (fromViewAnimator.isRunning()) {
                fromViewAnimator.cancel();
            } else {
                fromViewAnimator.end();
            }
            fromViewAnimator = null;
        }

        if (null != toWorkspaceAnimator) {
            toWorkspaceAnimator.setDuration(0L);
            if (toWorkspaceAnimator.isRunning()) {
                toWorkspaceAnimator.cancel();
            } else {
                toWorkspaceAnimator.end();
            }
            toWorkspaceAnimator = null;
        }

        if (null != fromAllAppsAnimator) {
            fromAllAppsAnimator.setDuration(0L);
            if (fromAllAppsAnimator.isRunning()) {
                fromAllAppsAnimator.cancel();
            } else {
                fromAllAppsAnimator.end();
            }
            fromAllAppsAnimator = null;
        }
    }

    /**
     * follow hands offset to az animation
     */
    public Animator createFollowHandsToAzAnimator(Context context, float curVelocity,
                                                  float curFollowHandsOffset,
                                                  final LauncherGestureDetector gestureDetector) {
        // Returns null, meaning no continuation animator, when the context or detector is missing,
        // when the velocity is 0, or when the computed duration comes out under 1.
        if (context == null || gestureDetector == null) {
            return null;
        }
        if (curVelocity == 0) {
            return null;
        }

        Resources res = context.getResources();
        final boolean isShort = LauncherAppState.isShortDurationEnabled();
        // use alpha_duration to judge long_duration or short_duration
        int duration_var = res.getInteger(isShort ? R.integer.duration_short_for_from_view_alpha_when_into_all_apps
                : R.integer.duration_for_from_view_alpha_when_into_all_apps);

        float maxHeight = res.getDimension(R.dimen.gesture_follow_hands_to_az_max_height);
        float maxValue = -maxHeight;
        // The duration scales with the distance left to -maxHeight. For example, maxHeight 800,
        // offset -200 and a base of 300 give |(-800 + 200) / 800| = 0.75 and ceil(225) = 225.
        double valuePercent = Math.abs(((double) maxValue - curFollowHandsOffset) / maxHeight);
        // Here duration_t must be int
        int duration_t = (int) Math.ceil(valuePercent * duration_var);

        // The speed magnitude is clamped into 1000..6000 and divided by 1000 to give the time to
        // cross maxHeight. For example, speed 2000 with maxHeight 800 gives ceil(800 / 2) = 400,
        // so the shorter value, 225, is used.
        int durationVelocity = (int) Math.ceil(maxHeight / (Math.min(Math.max(1000.f, Math.abs(curVelocity)), 6000.f) / 1000.0));

        //final choose min(t, v)
        duration_t = Math.min(durationVelocity, duration_t);

        if (duration_t < 1) {
            return null;
        }

        float oriMaxValue = -8.0f;//每次移动的最小值
        // The value runs from -8 to the remaining distance, maxValue minus the offset; for the
        // example above that is -800 + 200 = -600.
        ValueAnimator toAllAppsValueAnimator = ValueAnimator.ofFloat(oriMaxValue, maxValue - curFollowHandsOffset);
        final Interpolator interpolator = Interpolators.followHandsInterpolator;

        toAllAppsValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float oriOffset = 0.0f;
            float cur_offset = 0.0f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Each frame the offset must move at least 8 further negative than the last one
                // sent: -8 then -9 sends -8 then -16. Once the animated value falls behind this
                // pace, the sent offset keeps stepping by 8.
                cur_offset = (float) animation.getAnimatedValue();
                cur_offset = Math.abs(cur_offset) > Math.abs(oriOffset) ?
                        Math.min(cur_offset, oriOffset - 8f) : oriOffset - 8f;

                gestureDetector.followHandsByOffset(cur_offset);

                oriOffset = cur_offset;
            }
        });

        toAllAppsValueAnimator.setDuration(duration_t).setInterpolator(interpolator);
        return toAllAppsValueAnimator;
    }

    /**
     * follow hands offset to workspace animation.
     * the detailed param is similar to above.
     */
    public Animator createFollowHandsToWorkspaceAnimator(Context context, float curVelocity,
                                                         float curFollowHandsOffset,
                                                         final FollowHandsHelper followHandsHelper) {
        // Same shape as the to-all-apps variant, with these differences: positive direction, no
        // absolute value on the percentage, and always the normal-length duration resource
        // regardless of isShortDurationEnabled.
        if (context == null || followHandsHelper == null) {
            return null;
        }
        if (curVelocity == 0) {
            return null;
        }
        Resources res = context.getResources();
        int duration_var = res.getInteger(R.integer.duration_for_from_view_alpha_when_out_all_apps);

        float maxValue = res.getDimension(R.dimen.allapps_follow_hands_to_workspace_max_height);

        // For example, maxValue 600, offset 150 and a base of 300 give 0.75 and 225. Speed 3000
        // gives ceil(600 / 3) = 200, so 200 is used. An offset past maxValue makes the percentage
        // negative, and null is returned.
        double valuePercent = ((double) maxValue - curFollowHandsOffset) / maxValue;
        // Here duration_t must be int
        int duration_t = (int) Math.ceil(valuePercent * duration_var);

        int durationVelocity = (int) Math.ceil(maxValue / (Math.min(Math.max(1000.f, Math.abs(curVelocity)), 6000.f) / 1000.0));

        //final choose min(t, v)
        duration_t = Math.min(durationVelocity, duration_t);

        if (duration_t < 1) {
            return null;
        }

        float oriMaxValue = 4.0f;
        // The value runs from 4 up to the remaining distance; for the example above that is 450.
        // Each frame's value goes straight to the helper.
        ValueAnimator toAllAppsValueAnimator
                = ValueAnimator.ofFloat(oriMaxValue, maxValue - curFollowHandsOffset);

        final Interpolator interpolator = Interpolators.followHandsInterpolator;

        toAllAppsValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float cur_offset = 0.0f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                cur_offset = (float) animation.getAnimatedValue();

                followHandsHelper.applyOffset(cur_offset);

            }
        });

        toAllAppsValueAnimator.setDuration(duration_t).setInterpolator(interpolator);
        return toAllAppsValueAnimator;
    }

    /**
     * True from the moment a transition creates its sets until they are finished or cancelled,
     * including while their start is still waiting in a posted Runnable.
     */
    public boolean hasAnimators() {
        return toViewAnimator != null || fromViewAnimator != null || toWorkspaceAnimator != null || fromAllAppsAnimator != null;
    }

    /**
     * Reports only whether the back-to-workspace fields are set, not whether those sets are
     * actually running.
     */
    public boolean isToWorkspaceAnimating() {
        return toWorkspaceAnimator != null || fromAllAppsAnimator != null;
    }

    /**
     * Unlike hasAnimators, this asks each set whether it is running, so sets whose posted start
     * has not yet run report false.
     */
    public boolean isAnimationRunning() {
        if (null != toViewAnimator) {
            if (toViewAnimator.isRunning()) {
                return true;
            }
        }

        if (null != fromViewAnimator) {
            if (fromViewAnimator.isRunning()) {
                return true;
            }
        }

        if (null != toWorkspaceAnimator) {
            if (toWorkspaceAnimator.isRunning()) {
                return true;
            }
        }

        if (null != fromAllAppsAnimator) {
            if (fromAllAppsAnimator.isRunning()) {
                return true;
            }
        }
        return false;
    }
}
