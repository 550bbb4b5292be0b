/*
 * Runs a swipe that starts in the bottom navigation area on the home screen. Until a motion pause
 * is seen it lets the parent class play its state animation. After the pause it ends that
 * animation and moves and scales the recents view straight from the finger. onDragStart resets the
 * flags and registers the pause callback, onDrag feeds every position to the pause detector, and
 * onDragEnd either animates toward the home offset and runs an OverviewFinisher or settles the
 * view and commits OVERVIEW. mStartedOverview and mReachedOverview pick the branch each callback
 * takes.
 */
package com.android.quickstep.src.com.android.launcher3.uioverrides.touch;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.LauncherState;
import com.android.launcher3.AnimatorFactory;
import com.android.launcher3.anim.AnimationSuccessListener;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.util.TouchController;
import com.android.launcher3.util.HapticVibrator;
import com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers.PortraitStatesTouchController;
import com.android.quickstep.src.com.android.quickstep.TouchInteractionService;
import com.android.quickstep.src.com.android.quickstep.SystemUiProxy;
import com.android.quickstep.src.com.android.quickstep.fallback.FallbackRecentsView;
import com.android.quickstep.src.com.android.quickstep.util.MotionPauseDetector;
import com.android.quickstep.src.com.android.quickstep.util.OverviewFinisher;
import com.android.quickstep.src.com.android.quickstep.views.LauncherRecentsView;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.transsion.CpuBoostController;
import com.android.quickstep.src.com.transsion.FeatureFlags;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.launcher.Logger;

import app.util.CommonUtils;
import app.launcher.util.FoldableScreenUtils;

/**
 * Extends the portrait state controller: the parent handles the drag until a pause, then this
 * class drives the recents view itself.
 */
public class NoButtonNavbarToOverviewTouchController extends PortraitStatesTouchController {
    /**
     * Last x displacement from onDrag. The pause callback reads it, with mLastTouchY, to aim its
     * entry animation at the finger.
     */
    private float mLastTouchX;
    final RecentsView recentsView;
    /**
     * Gets every drag position in onDrag. It calls onMotionPauseDetected only if onDragStart
     * registered the listener, which needs shouldSwipeToOverview to hold.
     */
    private final MotionPauseDetector swipeDetector;
    private float mLastTouchY;
    /**
     * Platform touch slop, doubled when FeatureFlags.DOUBLE_TOUCH_SLOP is set. It gates pauses,
     * home detection and the hint start progress.
     */
    private final float mTouchSlop;
    private float mOverviewMaxScale;
    /**
     * Recomputed on every canInterceptTouch from edge flag bit 0x100, so it always reflects the
     * latest down event.
     */
    private boolean mDidTouchStartInNavBar;

    private boolean mReachedOverview;  // true if completed the gesture to go to overview
    private boolean mStartedOverview; // true if started the gesture to go to overview

    /**
     * Clip setting of the drag layer captured at the pause. onDrag turns clipping off, and
     * finishOverviewSwipe puts this value back.
     */
    private boolean mSavedClipChildren;

    // Lower bound of the recents view translation while dragging in overview.
    private final PointF mMinOffset = new PointF();

    // Upper bound of the recents view translation while dragging in overview.
    private final PointF mMaxOffset = new PointF();

    /**
     * Moved to each displacement until overview is reached, so afterwards it holds the last point
     * before that. With no tasks, horizontal drag is measured from it.
     */
    private PointF mTouchDownPoint = new PointF();
    /**
     * Horizontal start offset for the entry animation; goToOverviewState overwrites both axes with
     * the live translation once the state change succeeds.
     */
    private final PointF mTranslationStart = new PointF();
    /**
     * Displacement of the previous onDrag after overview started, used for per-event deltas.
     * onDragStart sets it to (0,0), so at the first pause the deltas are the total displacement.
     */
    private final PointF mLastDragPoint = new PointF();
    private final boolean mIsRtl;

    /**
     * Set when the pause entry animation starts. While set, onDrag stops following the finger so
     * it doesn't fight the running animation.
     */
    boolean mOverviewAnimating = false;
    /**
     * Highest scale allowed while dragging in overview, set at the pause to 0.85 times
     * mOverviewMaxScale.
     */
    private float mScaleBound = 1f;

    public NoButtonNavbarToOverviewTouchController(Launcher launcher) {
        super(launcher);
        recentsView = (RecentsView) launcher.getOverviewPanel();
        mIsRtl = Utilities.isRtl(launcher.getResources());
        swipeDetector = new MotionPauseDetector(launcher, false /* useSharedPredictor */, 1);
        mTouchSlop = ViewConfiguration.get(launcher).getScaledTouchSlop()
                * (FeatureFlags.DOUBLE_TOUCH_SLOP ? 2f : 1f);

        // Falls back to 1.75 when the launcher has no recents view.
        mOverviewMaxScale = recentsView != null ? recentsView.getMaxScaleForFullScreen(): 1.75F;
    }

    /**
     * Pauses only count when the touch began in the nav bar, the drag started from NORMAL, and bit
     * 0x80 of the system UI state flags is clear.
     */
    private boolean shouldSwipeToOverview() {
        int mAssistantVisibility = SystemUiProxy.INSTANCE.get(launcher).getSystemUiStateFlags();
        boolean mIsInZeroState = (mAssistantVisibility & 0x80) != 0;

        return mDidTouchStartInNavBar && startState == LauncherState.NORMAL && !mIsInZeroState;
    }

    /**
     * Pause callback, run only while the parent's state animation exists. It positions the recents
     * view, sets the drag bounds, starts an entry animation and ends the parent animation so the
     * state moves to OVERVIEW.
     */
    public static void onMotionPauseDetected(NoButtonNavbarToOverviewTouchController tc) {
        if (tc.stateAnimation != null) {
            Logger.logDebug("onMotionPauseDetected");

            tc.mSavedClipChildren = tc.launcher.getDragLayer().getClipChildren();

            // With tasks, the start is the signed progress-1/3 translation. For a width of 1080,
            // |0.19259 − 0.78889| × 1080 ≈ 644, giving −644 in LTR. An empty, laid-out view starts
            // at 0.
            tc.mTranslationStart.x = tc.recentsView.getTaskViewCount() == 0 && tc.recentsView.getWidth() != 0
                    ? 0 : (tc.mIsRtl ? 1 : -1) * tc.getTranslationForProgress(1 / 3f);
            RecentsView.PLACEHOLDER_PROGRESS.set(tc.recentsView, 0f);
            // Puts the view a full window width off screen, so the animation below slides it in
            // from the side.
            tc.recentsView.setTranslationX(ScreenUtil.getWinWidth() * (tc.mIsRtl ? 1 : -1));
            tc.recentsView.setAlpha(1f);

            //设置边界值
            tc.mMaxOffset.x = tc.mIsRtl ? tc.getTranslationForProgress(1 / 12f) : tc.getSwipeOffsetX();
            tc.mMinOffset.x = -(tc.mIsRtl ? tc.getSwipeOffsetX() : tc.getTranslationForProgress(1 / 12f));

            // Vertical bound is about 10.6% of height, for example ±253 for a height of 2400,
            // falling back to the device profile when the view is not yet measured.
            tc.mMaxOffset.y = Math.abs((tc.recentsView.getHeight() > 0 ? tc.recentsView.getHeight() :
                    tc.launcher.getDeviceProfile().heightPx) * 0.10555534f);
            tc.mMinOffset.y = tc.mMaxOffset.y * -1;
            tc.mScaleBound = 0.85f * tc.mOverviewMaxScale;

            if (!FoldableScreenUtils.isFoldingScreen(tc.recentsView.getContext())) {
                float diffX = tc.mLastTouchX - tc.mLastDragPoint.x;
                float diffY = tc.mLastTouchY - tc.mLastDragPoint.y;
                float dx = 0;
                // The extra boost dx is added unless the finger moved left past one sixth of the
                // minimum bound, for example below −133 with min −800.
                if (!(diffX < tc.mMinOffset.x / 6f)) {
                    dx = diffX * 1.2f;
                }
                float perCoefficientX = 1.2f;
                float perCoefficientY = 0.45f;
                //X方向，手指多滑动1mm窗口多移动perCoefficientX mm。垂直移动距离*perCoefficientY值
                float translationXForStart =
                        Math.abs(diffX) > Math.abs(diffY) ? diffX * perCoefficientX
                                : (tc.mIsRtl ? 1 : -1) * diffY * perCoefficientY;
                float translationXEnd = Utilities.boundToRange(tc.mTranslationStart.x + translationXForStart + dx,
                        tc.mMinOffset.x, tc.mMaxOffset.x);
                float scaleBound = tc.mScaleBound;
                // An upward drag makes diffY negative and shrinks the scale. With bound 1.4875
                // (1.75 × 0.85) and diffY −500, the scale is 1.4875 − 0.2 = 1.2875, kept within
                // 0.6 to bound.
                float scale = Utilities.boundToRange(diffY * 0.0004f + scaleBound, 0.6f, scaleBound);
                // Starts at full-screen scale, so the animation visibly shrinks into the target
                // scale.
                tc.recentsView.setScaleX(tc.mOverviewMaxScale);
                tc.recentsView.setScaleY(tc.mOverviewMaxScale);
                tc.mOverviewAnimating = true;
                tc.recentsView.animate().setInterpolator(Interpolators.OVERVIEW_ENTER)
                        .setDuration(250)
                        .translationX(translationXEnd)
                        .scaleY(scale)
                        .scaleX(scale)
                        .withEndAction(new MotionPauseEndAction(tc))
                        .setUpdateListener(new MotionPauseUpdateListener(tc));
            } else {
                // Foldable screens only slide to the start offset and keep their scale.
                tc.recentsView.animate().setInterpolator(Interpolators.OVERVIEW_ENTER).setDuration(250)
                        .translationX(tc.mTranslationStart.x);
            }

            if (!tc.recentsView.getNoButtonToOverViewAnimationRunning() && TouchInteractionService.isRunning()) {
                tc.recentsView.setNoButtonToOverViewAnimationRunning(true);
            }

            // The end listener must be added before end() below, because ending the animation
            // fires it and triggers goToOverviewState.
            tc.stateAnimation.getAnimationPlayer().addListener(AnimatorFactory.forEndCallback(() -> tc.goToOverviewState()));

            tc.mReachedOverview = tc.swipeDetector.isPaused();
            // Removes the parent's own listener, so ending the animation early doesn't run the
            // parent's completion logic.
            tc.stateAnimation.getAnimationPlayer().removeListener(tc.animationListener);
            tc.stateAnimation.getAnimationPlayer().end();
            tc.mStartedOverview = true;
            HapticVibrator.SHARED.get(tc.launcher).vibrateEffect(HapticVibrator.DEFAULT_VIBRATION);

        }
    }

    /**
     * Clears translation and the running flag. It clears state only when CardInterface is not
     * dragging.
     */
    private void resetRecentsView() {
        if (recentsView != null) {
            recentsView.setTranslationX(0f);
            recentsView.setTranslationY(0f);
            recentsView.setNoButtonToOverViewAnimationRunning(false);
        }
        if (!CardInterface.isDragging()) {
            clearState();
        }
    }

    /**
     * Converts pixels to dp from densityDpi/160; for example 300 px at 440 dpi gives 300 / 2.75 ≈
     * 109 dp.
     */
    private float pxToDp(float px) {
        int densityDpi = launcher.getResources().getDisplayMetrics().densityDpi;
        return px / (densityDpi / 160f);
    }

    /**
     * About 10.6% of the view width, or of the device width before layout. It sets the LTR maximum
     * and RTL minimum offset.
     */
    private float getSwipeOffsetX() {
        return Math.abs(Math.abs(recentsView.getWidth() > 0
                ? recentsView.getWidth()
                : launcher.getDeviceProfile().widthPx)
                * 0.10555534f);
    }

    /**
     * Returns |0.5778 × progress − 0.7889| × width, which shrinks as progress rises: for width
     * 1080, progress 0 gives ≈ 852, 1/12 gives ≈ 800, 1/3 gives ≈ 644.
     */
    private float getTranslationForProgress(float progress) {
        return Math.abs((progress * 0.57777864f) - 0.7888893F)
                * (float) (recentsView.getWidth() > 0 ? recentsView.getWidth() : launcher.getDeviceProfile().widthPx);
    }


    /**
     * End action of the settle animation. If the launcher has stopped, it only resets the view.
     * Otherwise it commits OVERVIEW when reached and no card is dragging, then restores clipping
     * and translation. It always ends the CPU boost started in onDragEnd.
     */
    public void finishOverviewSwipe() {
        Logger.logDebug("NoButtonNavbarToOverviewTouchController#maybeSwipeInteractionToOverviewComplete mReachedOverview =" + mReachedOverview
                + " isDraggingState= " + CardInterface.isDragging());
        recentsView.setNoButtonToOverViewAnimationRunning(false);

        if ((launcher != null && !launcher.isStarted())) {
            resetRecentsView();
        } else {

            if (mReachedOverview && !CardInterface.isDragging()) {
                updateProgressState(LauncherState.OVERVIEW);
                Logger.logDebug("---DEBUG---TitleState---maybeSwipeInteractionToOverviewComplete---titleStateManager");
                // Each recents view type gets its own completion call; other subclasses get none.
                if (recentsView instanceof LauncherRecentsView) {
                    (((LauncherRecentsView) recentsView)).onStateTransitionComplete(LauncherState.OVERVIEW);
                } else if (recentsView instanceof FallbackRecentsView) {
                    recentsView.onSwipeToOverviewComplete();
                }
                if (Utilities.RELOAD_TASKS_ON_OVERVIEW) {
                    recentsView.refreshTaskViews();
                    recentsView.updateTaskSnapshots();
                }
                recentsView.setContentAlpha(1);
            }

            launcher.getDragLayer().setClipChildren(mSavedClipChildren);
            recentsView.setTranslationX(0f);
            recentsView.setTranslationY(0f);
        }

        CpuBoostController.INSTANCE.boostEndForNormal();
    }

    /**
     * Animated move to OVERVIEW. Only on success does it mark overview as reached and store the
     * live translation as the new start.
     */
    public void goToOverviewState() {
        launcher.getStateManager().goToState(LauncherState.OVERVIEW, true,
                AnimationSuccessListener.forRunnable(() -> {
                    Logger.logDebug("goToState OVERVIEW");
                    mReachedOverview = true;
                    mTranslationStart.x = recentsView.getTranslationX();
                    mTranslationStart.y = recentsView.getTranslationY();
                }));
    }

    /**
     * Records the displacement. Before the pause it hands off to the parent's applyDrag; after it,
     * it moves the recents view directly. Every event also goes to the pause detector.
     */
    @Override
    public boolean onDrag(float yDisplacement, float xDisplacement, MotionEvent event) {
        CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("NoButtonNavbarToOverviewTouchController#onDrag mReachedOverview= "), mReachedOverview);
        mLastTouchX = xDisplacement;
        mLastTouchY = yDisplacement;

        if (mStartedOverview) {
            if (!mReachedOverview) {
                mTouchDownPoint.set(xDisplacement, yDisplacement);
                event.getY();
            } else {
                if (recentsView.getTaskViewCount() == 0) {
                    // With no tasks, the view follows a quarter of the finger's horizontal travel:
                    // 200 px moves it 50 px.
                    recentsView.setTranslationX((xDisplacement - mTouchDownPoint.x) * 0.25f);
                } else {
                    launcher.getDragLayer().setClipChildren(false);
                    if (!mOverviewAnimating) {
                        float diffX = xDisplacement - mLastDragPoint.x;
                        float diffY = yDisplacement - mLastDragPoint.y;
                        float perCoefficientX = 1.2f;
                        float perCoefficientY = 0.45f;
                        //X方向，手指多滑动1mm窗口多移动perCoefficientX mm。垂直移动距离*perCoefficientY值
                        float translationX =
                                Math.abs(diffX) > Math.abs(diffY) ? diffX * perCoefficientX : diffY * perCoefficientY * (mIsRtl ? 1 : -1);
                        float translationXEnd = recentsView.getTranslationX() + translationX;
                        float translationYEnd = Utilities.boundToRange(
                                translationXEnd, mMinOffset.x, mMaxOffset.x);
                        recentsView.setTranslationX(translationYEnd);
                        if (!FoldableScreenUtils.isFoldingScreen(recentsView.getContext())) {
                            // Each pixel of vertical delta changes the current scale by 0.0004, so
                            // 20 px upward shrinks it by 0.008, kept between 0.6 and mScaleBound.
                            float scale = Utilities.boundToRange(
                                    (0.0004f * diffY) + recentsView.getScaleY(),
                                    0.6f, mScaleBound);
                            recentsView.setScaleX(scale);
                            recentsView.setScaleY(scale);
                            recentsView.applyScaleChange();
                        }
                    }
                }
                if (!recentsView.getNoButtonToOverViewAnimationRunning() && TouchInteractionService.isRunning()) {
                    recentsView.setNoButtonToOverViewAnimationRunning(true);
                }
            }
            mLastDragPoint.set(xDisplacement, yDisplacement);
        }

        // Upward drags give negative yDisplacement, so displacement is positive upward. Pauses are
        // blocked until it reaches the slop: with slop 16, −10 still blocks them.
        float displacement = -yDisplacement;
        swipeDetector.setDisallowPause(!shouldSwipeToOverview() || displacement < mTouchSlop);
        swipeDetector.addPosition(event, 0);
        // Once overview has started, the parent's progress no longer follows the finger.
        if (!mStartedOverview) {
            applyDrag(yDisplacement, event);
        }
        return true;
    }

    @Override
    public void setDragSpeed(boolean isFast) {
        if (isFast) {
            CardInterface.dragSpeedFactor = 2.5f;
        } else {
            CardInterface.dragSpeedFactor = 1f;
        }
    }


    @Override
    protected boolean canInterceptTouch(MotionEvent ev) {
        // The nav-bar flag is recorded before the blocked-touch check, so it is updated even when
        // interception is refused.
        mDidTouchStartInNavBar = (ev.getEdgeFlags() & 0x100) != 0;
        CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("NoButtonNavbarToOverviewTouchController#canInterceptTouch mDidTouchStartInNavBar = "), mDidTouchStartInNavBar);
        if (launcher.isTouchBlocked(TouchController.Event.NO_BUTTON_TO_OVERVIEW)) {
            return false;
        }
        return super.canInterceptTouch(ev);
    }

    /**
     * Without a started overview the parent finishes the drag. Otherwise the release becomes
     * either the home exit or the settle into overview. The detector is always cleared afterwards.
     */
    @Override
    public void onDragEnd(float velocity) {
        CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("NoButtonNavbarToOverviewTouchController#onDragEnd mStartedOverview = "), mStartedOverview);
        if (!mStartedOverview) {
            super.onDragEnd(velocity);
        } else {
            boolean isFling = Math.abs(pxToDp(velocity)) > 0.9f;

            // Goes home on a fling with no pause active, or when the last vertical drag point
            // stayed within the slop.
            boolean goToHome = (!swipeDetector.isPaused() && isFling)
                    || Math.abs(mLastDragPoint.y) <= mTouchSlop;

            Logger.logDebug("NoButtonNavbarToOverviewTouchController#goToOverviewOrHomeOnDragEnd goToHomeInsteadOfOverview = " + goToHome
                    + " velocity = " + velocity);
            if (goToHome) {

                CpuBoostController.INSTANCE.boostStartForNormal();

                float dir = mIsRtl ? 1 : -1;
                float val = CommonUtils.linearMulAddScale(getTranslationForProgress(0f),
                        1.2f, 100f, dir);
                float goHomeDuration = Math.abs(val - recentsView.getTranslationX());

                // Duration is the remaining distance in dp divided by 0.8, at least 50 ms; for
                // example 880 px at 440 dpi gives 320 dp, so 400 ms.
                long durationHome = (long) Math.max(50f, (pxToDp(goHomeDuration) / 0.8f));
                recentsView.setNoButtonToOverViewAnimationRunning(true);
                recentsView.animate().translationX(val)
                        .scaleX(mOverviewMaxScale)
                        .scaleY(mOverviewMaxScale)
                        .setInterpolator(Interpolators.HOME_EXIT).setDuration(durationHome).
                        withEndAction(() -> {
                            recentsView.setNoButtonToOverViewAnimationRunning(false);
                            if (launcher != null) {
                                Logger.logDebug("---DEBUG---goToOverviewOrHomeOnDragEnd---endAction---updateRecentBurl");
                                this.launcher.updateRecentBlur(LauncherState.NORMAL, true);
                            }
                            // After the exit animation, the OverviewFinisher gets the release
                            // velocity and the CPU boost ends.
                            new OverviewFinisher(launcher, new FocusableView(this), recentsView).start(velocity);
                            CpuBoostController.INSTANCE.boostEndForNormal();
                        }).setUpdateListener(new GoToOverviewUpdateListener(this));
            }
            Logger.logDebug("mReachedOverview = " + mReachedOverview + " goToHomeInsteadOfOverview = " + goToHome);
            if (mReachedOverview && !goToHome) {
                CpuBoostController.INSTANCE.boostStartForNormal();

                float needChangeDis = Math.max(Math.abs(recentsView.getTranslationX()), Math.abs(recentsView.getTranslationY()));
                // Settle time is distance in dp / 0.8, kept between 250 and 400 ms; 600 px at 2.75
                // density gives about 273 ms.
                long goToCurrentDuration = Math.min((long) Math.max(250f, (pxToDp(needChangeDis) / 0.8f)), 400L);
                //先设置为false，在没有动画时保证动画重置
                recentsView.animate().cancel();
                mOverviewAnimating = false;

                recentsView.animate().
                        translationX(0f).
                        translationY(0f).
                        scaleX(1f).
                        scaleY(1f)
                        .setInterpolator(Interpolators.OVERVIEW_SETTLE).setDuration(goToCurrentDuration).withEndAction(goToHome ? this::resetRecentsView :
                                this::finishOverviewSwipe).setUpdateListener(new OverviewUpdateListener(this));
            }
        }

        // Clears the samples so the next drag's pause detection starts fresh.
        swipeDetector.clear();

        if (launcher.isInState(LauncherState.OVERVIEW)) {
            cleanupAfterOverview();
        }
    }

    /**
     * Resets the flags and drag origin for each new drag. The pause listener is attached only when
     * the swipe qualifies.
     */
    @Override
    public void onDragStart(boolean start, float startDisplacement) {
        Logger.logDebug("NoButtonNavbarToOverviewTouchController#onDragStart");
        super.onDragStart(start, startDisplacement);
        swipeDetector.clear();
        if (shouldSwipeToOverview()) {
            swipeDetector.setOnMotionPauseListener(() -> onMotionPauseDetected(this));
        }
        mStartedOverview = false;
        mReachedOverview = false;
        mLastDragPoint.set(0f, 0f);
    }

    /**
     * From NORMAL with a nav-bar start the target is HINT_STATE in either direction. In OVERVIEW,
     * a positive drag keeps OVERVIEW. Everything else defers to the parent.
     */
    @Override
    protected LauncherState getTargetState(LauncherState fromState, boolean isDragTowardPositive) {
        StringBuilder sb = CommonUtils.newBuilderWithString("NoButtonNavbarToOverviewTouchController#getTargetState mDidTouchStartInNavBar = ");
        CommonUtils.appendFlags(sb, mDidTouchStartInNavBar, "isDragTowardPositive = ",
                isDragTowardPositive, "fromState = ");
        Logger.logDebug(sb.append(fromState).toString());

        if (fromState == LauncherState.NORMAL
                && mDidTouchStartInNavBar) {
            return LauncherState.HINT_STATE;
        }
        if (fromState == LauncherState.OVERVIEW && isDragTowardPositive) {
            return LauncherState.OVERVIEW;
        }
        return super.getTargetState(fromState, isDragTowardPositive);
    }

    @Override
    protected float getStartProgress() {
        float progress = super.getStartProgress();
        if (this.endState == LauncherState.HINT_STATE) {
            // For HINT_STATE the start progress is −1 over the slop: a slop of 16 gives −0.0625.
            progress = -1f / mTouchSlop;
        }

        Logger.logDebug("NoButtonNavbarToOverviewTouchController#initCurrentAnimation " + progress);
        return progress;
    }

    @Override
    protected void updateProgress(float progress) {
        super.updateProgress(progress);
    }

    /**
     * Uses the given duration with a velocity-based interpolator. HINT_STATE replaces the duration
     * with its own transition duration.
     */
    @Override
    protected void updateSwipeCompleteAnimation(ValueAnimator animator, long duration,
                                                                  LauncherState targetState,
                                                                  float velocity, boolean isFling) {
        animator.setDuration(duration).setInterpolator(Interpolators.forVelocity(velocity));

        Logger.logDebug("NoButtonNavbarToOverviewTouchController#updateSwipeCompleteAnimation targetState= " + targetState);
        if (targetState == LauncherState.HINT_STATE) {
            animator.setDuration(LauncherState.HINT_STATE.getTransitionDuration(launcher));
        }
    }
}
