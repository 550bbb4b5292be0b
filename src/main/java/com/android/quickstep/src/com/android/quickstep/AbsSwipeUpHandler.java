/*
 * Drives one swipe-up gesture from an app: the shift in animatedFloat.value moves the app window
 * and the launcher transition, and at gesture end the handler picks an end target and animates to
 * it. Progress is coordinated through a StateDispatcher bitmask. Each entry point (activity init,
 * launcher start and draw, service bind, recents animation start, gesture start and end, cancel)
 * adds bits, and the callbacks registered in initStateCallbacks fire on the combined masks. Work
 * that needs both the animation targets and bit 8 waits in mPendingRunnables until
 * flushOnRecentsAnimationAndLauncherBound runs it. A launcher end target is animated with one
 * spring rect animation per target holder, or a PiP animator. Any other target uses a
 * ValueAnimator on the shift. Subclasses supply the home animation factory and the way the
 * controller finishes to home.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PictureInPictureParams;
import android.app.TaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.view.MotionEvent;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.animation.Interpolator;
import android.widget.Toast;
import android.window.PictureInPictureSurfaceTransaction;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.BaseActivity;
import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.DragLayer;
import com.android.launcher3.Launcher;
import com.android.launcher3.ScreenPageDefaults;
import com.android.launcher3.Utilities;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.anim.StateAnimation;
import com.android.launcher3.statemanager.BaseState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.Executors;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.launcher3.util.RefreshRateUtils;
import com.android.launcher3.util.HapticVibrator;
import com.android.launcher3.views.FloatingIconView;
import com.android.launcher3.views.FloatingView;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;
import com.android.quickstep.src.com.android.quickstep.util.DebugLog;
import com.android.quickstep.src.com.android.quickstep.util.ActivityInitListener;
import com.android.quickstep.src.com.android.quickstep.util.ActivityInputConsumerSupplier;
import com.android.quickstep.src.com.android.quickstep.util.ActivityLifecycleCallbacksAdapter;
import com.android.quickstep.src.com.android.quickstep.util.AnimatorControllerWithResistance;
import com.android.quickstep.src.com.android.quickstep.util.GestureTimeoutHandler;
import com.android.quickstep.src.com.android.quickstep.util.SplitScreenListenerHelper;
import com.android.quickstep.src.com.android.quickstep.util.MotionPauseDetector;
import com.android.quickstep.src.com.android.quickstep.util.RecentsOrientedState;
import com.android.quickstep.src.com.android.quickstep.util.RectFSpringAnim;
import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransaction;
import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransactionApplier;
import com.android.quickstep.src.com.android.quickstep.util.SwipePipToHomeAnimator;
import com.android.quickstep.src.com.android.quickstep.util.RecentsLayoutState;
import com.android.quickstep.src.com.android.quickstep.util.RecentsTaskStack;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.LeashWindowManager;
import com.android.quickstep.src.com.android.quickstep.views.SpecialLayerWindow;
import com.android.quickstep.src.com.android.quickstep.views.SpecialLayerWindowU;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.quickstep.src.com.transsion.QuickstepFeatures;
import com.transsion.smallwindow.SmallWindowHelper;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.InputConsumerController;
import com.android.systemui.shared.system.InteractionJankMonitorWrapper;
import com.android.systemui.shared.system.LatencyTrackerCompat;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.android.systemui.shared.system.TaskStackChangeListener;
import com.android.systemui.shared.system.TaskStackChangeListeners;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

import app.config.DeviceUtils;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.SystemPropertyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Handles the navigation gestures when Launcher is the default home activity.
 */
@TargetApi(30)
public abstract class AbsSwipeUpHandler<T extends StatefulActivity<S>, Q extends RecentsView,
        S extends BaseState<S>>
        extends SpringAnimHelper
        implements View.OnApplyWindowInsetsListener, RecentsAnimationCallbacks.RecentsAnimationListener {

    /**
     * Equals 15, the four lowest state bits. onActivityInit masks them out of the old state before
     * replaying it onto a fresh dispatcher, so bits 1, 2, 4 and 8 must be earned again by the new
     * activity: bit 1 in onActivityInit, 2 and 4 in onLauncherStart, 8 in onLauncherBindToService.
     */
    private static final int HOME_CLEAR_FLAGS = 1 | 4 | 2 | 8;

    /**
     * Evaluates to about 1.4286, because 1/0.7 is smaller than 100/30. A non-fling end multiplies
     * the remaining shift by 350 ms and this factor. Example: from shift 0.5 to 1, 0.5 * 350 *
     * 1.4286 = 250 ms, below the 350 ms cap.
     */
    private static final float SPEED_FACTOR = Math.min(1.0f / 0.7f, 100f / 30f);

    /**
     * Scale at or below which the recents scale counts as small-window territory when the display
     * rotation is not 1 or 3 and the screen is not foldable. It is used by isBelowSmallWindowScale
     * and updateSmallWindowIconState.
     */
    public static final float SCALE_THRESHOLD = QuickstepFeatures.LARGE_SCALE_THRESHOLD ? 0.45f : 0.4f;

    /**
     * Set in the home branch of animateToTranProgressInternal when the PiP path is taken. Cleared
     * when the transition to home finishes or is aborted. While true, applyScrollAndTransform
     * stops pushing layout transforms to the task surfaces.
     */
    protected boolean mIsPipPending;
    /**
     * When small windows are enabled, set true for a home animation whose small-window type is
     * nonzero, and false elsewhere. Like mIsPipPending, it suspends surface transforms in
     * applyScrollAndTransform.
     */
    protected boolean mIsPipTransitioning;
    /**
     * Keeps updateSmallWindowIconState to one haptic per entry into the small-window scale. It is
     * set after the buzz and cleared when the scale rises back above the threshold or the icon is
     * reset.
     */
    private boolean mIsTaskAppeared;
    /**
     * Latched by startTranCurrentTask once progress reaches 1 with a nonzero small-window type. It
     * is cleared again at the end of that method's launch work.
     */
    private boolean mIsSwipeUpCompleted;
    /**
     * Fed to isFlingVelocity from applyShift and compared with a fling-velocity dimension, so
     * callers store a velocity-like value here through setCurrentShiftFraction.
     */
    private float mCurrentShiftFraction;
    private boolean mIsSmallWindowReceiverRegistered;
    /**
     * Set in onRecentsAnimationStart. Nulled when the recents animation finishes or is canceled,
     * so most uses copy it into a local or test it for null first.
     */
    @Nullable
    protected AnimationController mRecentsAnimationController;
    protected RemoteAnimationRects mRecentsAnimationTargets;
    protected T mActivity;
    protected Q mRecentsView;
    protected Runnable mGestureEndCallback;
    protected StateDispatcher mStateDispatcher;
    protected boolean mCanceled;
    protected boolean mClipChildren;
    /**
     * Handles for the end-of-gesture animation built in animateToTranProgressInternal: one per
     * spring animation, or a single AnimatorHandle. endRunningWindowAnim cancels or ends them, and
     * the attach animator in maybeUpdateRecentsAttachedState re-applies transforms only while this
     * array is null or empty.
     */
    private SpringAnimHelper.AnimationHandle[] mAnimationHandles;
    /**
     * Parallel launcher animator started for launcher end targets. It is ended by
     * endRunningWindowAnim and cleared through clearSwipeAnimator by its end listener.
     */
    Animator mSwipeAnimatorHolder;
    private ValueAnimator mDividerAnimator;
    /**
     * Mirrors the motion-pause detector's paused state. While true, a non-fling end in fully
     * gestural mode goes to RECENTS unless home is animating, and onTranGestureEnded never treats
     * the release as a fling.
     */
    private boolean mIsLikelyToStartNewTaskFlag;
    private boolean mHasMotionPauseDetected;
    /**
     * Screenshot of the running task. It is written from UI_HELPER_EXECUTOR in the PiP path and
     * from onTaskScreenshotCaptured, hence volatile. switchToScreenshot takes a fresh screenshot
     * when it is still null.
     */
    volatile ThumbnailData mRecentsAnimationTargetsHolder;
    private AnimatorControllerWithResistance mResistance;
    /**
     * Once true, canCreateNewOrUpdateExistingLauncherTransitionController returns false, so inset
     * changes or updates can no longer rebuild or drive the launcher transition after it has been
     * ended or canceled.
     */
    private boolean mHasEndedLauncherTransition;
    private boolean mWasLauncherVisible;
    /**
     * Tracks whether the shift was at or above 0.7 on the last applyShift, so the two-button
     * haptic fires only when the threshold is crossed, in either direction. It is reset when a
     * recents animation starts.
     */
    private boolean mPassedOverviewThreshold;
    private boolean mGestureStarted;
    private boolean mIsLikelyToStartNewTask;
    private long mStartTimeEnd;
    private SwipePipToHomeAnimator mPipAnimator;
    /**
     * Work that needs both mRecentsAnimationTargets and state bit 8. The end animation and the
     * recents view and surface applier setup are queued here and run by
     * flushOnRecentsAnimationAndLauncherBound.
     */
    private final ArrayList<Runnable> mPendingRunnables = new ArrayList<>();
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener =
            new RecentsScrollListener(this);
    /**
     * Set at the end of onActivityInit. Only then do getQuickSwitchScaleOffset and
     * applyScrollAndTransform read the recents view's scroll.
     */
    private boolean mIsRecentsAttached = false;
    /**
     * Drops the activity and recents view references when the tracked activity is destroyed, so
     * later callbacks see null rather than a destroyed activity. Callbacks for other activities
     * are ignored.
     */
    private final ActivityLifecycleCallbacksAdapter mActivityLifecycleListener =
            new ActivityLifecycleCallbacksAdapter() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mActivity != activity) {
                return;
            }
            mRecentsView = null;
            mActivity = null;
        }
    };
    /**
     * Starts as the empty factory so calls made before initAnimationFactory do nothing.
     * initAnimationFactory replaces it with the factory from prepareRecentsUI.
     */
    private ActiveTaskHolder.AnimationFactory mActivityCallback = EmptyAnimationFactory.INSTANCE;
    private final Runnable mScrollRunnable = new DeferredActivityLaunchRunnable(this);
    private final Runnable mInvalidateRunnable = () -> onCancelRecentCallBack();
    /**
     * Two slots, but only slot 0 is ever filled, by the PiP path. finishCurrentTransitionToHome
     * tests slot 0 to know a PiP animator exists.
     */
    private final SwipePipToHomeAnimator[] mTaskAnimators = new SwipePipToHomeAnimator[2];
    /**
     * Together with mFirstTaskLikely, records the first value passed to setIsLikelyToStartNewTask
     * during a gesture. handleTranNormalGestureEnd clears it so the next gesture records again.
     */
    private boolean mIsFirstTaskSet = false;
    private boolean mFirstTaskLikely = false;
    /**
     * Recents scale that counts as full size, captured in onActivityInit. applyShift divides the
     * current recents scale by it to get mCurrentScale.
     */
    private float mStartScale = 1.0f;
    /**
     * True while applyShift finds the scale below the small-window threshold. It steers end-target
     * choice, motion-pause haptics and whether recents stays attached.
     */
    public boolean mIsHomeAnimating = false;
    /**
     * Reused every frame by applyShift.
     */
    private final int[] mLocationOnScreen = new int[2];
    /**
     * Ratio of the current recents scale to mStartScale, updated every applyShift. Example: a
     * scale of 0.36 against a start of 0.9 gives 0.4.
     */
    private float mCurrentScale = 1f;
    /**
     * Leash layers for the small-window home animation, created only when the app holds the
     * internal system window permission. The main layer is released in startTranCurrentTask. The
     * alternate one is released by releaseAltSmallWindowLayer.
     */
    private LeashWindowManager mSmallWindowLayer = null;
    private LeashWindowManager mSmallWindowLayerAlt = null;
    /**
     * Registered only while animating to a launcher target. If the gesture's running task is
     * restarted with an activity type other than 2, the listener ends the window animations,
     * unregisters itself and relaunches that task from recents.
     */
    private final TaskStackChangeListener mTaskStackListener = new TaskStackChangeListener() {
        @Override
        public void onActivityRestartAttempt(ActivityManager.RunningTaskInfo task,
                boolean homeTaskVisible, boolean clearedTask, boolean wasVisible) {
            if (task.taskId == gestureState.getRunningTaskId()
                    && task.configuration.windowConfiguration.getActivityType() != 2) {
                // Finish the controller here, so when the recents animation of
                // startActivityFromRecents(taskId) is taking effect, it won't receive
                // cancel callback and interrupt the animation
                endRunningWindowAnim(true, 0);
                TaskStackChangeListeners.getInstance().unregisterTaskStackListener(mTaskStackListener);
                ActivityManagerWrapper.getInstance().startActivityFromRecents(task.taskId, null);
            }
        }
    };
    /**
     * Registered from applyShift once the scale drops into small-window range. Either of its two
     * actions resets the small-window icon state with type 3 and broadcast handling enabled.
     */
    public final BroadcastReceiver mSmallWindowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("AbsSwipeUpHandler", "onReceive action=" + action);
            if (action.equals("android.intent.action.SCREEN_OFF")
                    || action.equals("android.intent.action.REMOVE_SMALL_WINDOW_ICON")) {
                updateSmallWindowIconState(3, false);
            }
        }
    };
    /**
     * Icon surface fetched once at construction. The alternate small-window layer wraps it, or the
     * app surface when it is null.
     */
    private SurfaceControl mSmallWindowSurface;
    protected final ActiveTaskHolder<S, T> mActivityInterface;
    protected final ActivityInitListener mActivityInitListener;
    protected final GestureTimeoutHandler mGestureTimeoutHandler;
    protected final GestureInteractionState mTaskAnimationManager;
    /**
     * Touch-down time of the gesture. Subtracted from mStartTimeEnd to get the latency logged when
     * the launcher animation controller is built.
     */
    private final long mStartTime;
    /**
     * Taken from continuingLastGesture. When true, launcher readiness refreshes the system bar
     * flags instead of announcing a new gesture to recents.
     */
    private boolean mIsFromRecents;
    /**
     * Scroll distance over which getQuickSwitchScaleOffset ramps its scale offset up at the start
     * of a page and back down at its end.
     */
    private final float mScrollThreshold;
    private final Point mScreenSize;
    private final int mDisplayOrientation;
    private final DisplayController.NavigationMode mNavigationMode;
    /**
     * Loaded from a folding-grid page offset dimension. applyShift subtracts it, as pixels, from
     * the running task's left edge on foldable screens.
     */
    private final float mVelocityThreshold;

    /**
     * Initialization order matters: the superclass sets up targetHolders and gestureState before
     * they are read here, and initStateCallbacks must run before any code adds state bits. The
     * gesture timeout callback ends the window animations and the launcher transition, canceling
     * them only for a HOME target. It does nothing when small-window animation is enabled, unless
     * the target is RECENTS.
     */
    public AbsSwipeUpHandler(
            Context context,
            DeviceProfileProvider deviceState,
            GestureInteractionState taskAnimationManager,
            GestureState gestureState,
            long touchTimeMs,
            boolean continuingLastGesture,
            InputConsumerController inputConsumer) {
        super(context, deviceState, gestureState);
        if (mSmallWindowSurface == null) {
            mSmallWindowSurface = SmallWindowHelper.getIconSurface();
        }
        mActivityInterface = gestureState.getActivityInterface();
        mActivityInitListener = mActivityInterface.createActivityInitListener(this::onActivityInit);
        mGestureTimeoutHandler = new GestureTimeoutHandler(context, new ConsumerSwitchCallback(this),
                inputConsumer, () -> {
            if (!Launcher.isSmallWindowAnimEnabled()
                    || gestureState.getEndTarget() == GestureState.GestureEndTarget.RECENTS) {
                endRunningWindowAnim(gestureState.getEndTarget() == GestureState.GestureEndTarget.HOME, 0);
                endLauncherTransitionController();
            }
        }, new ActivityInputConsumerSupplier(mActivityInterface, gestureState));
        mTaskAnimationManager = taskAnimationManager;
        mStartTime = touchTimeMs;
        mIsFromRecents = continuingLastGesture;

        mScrollThreshold = context.getResources().getDimension(
                R.dimen.quick_switch_scaling_scroll_threshold);

        // Uses the launcher device profile of the first target holder, which fixes maxDisplacement
        // before any touch is processed.
        initTransitionEndpoints(
                targetHolders[0].getLayoutState().getOrientationState().getLauncherDeviceProfile());
        initStateCallbacks();
        MainThreadInitializedObject<DisplayController> displayController = DisplayController.INSTANCE;
        mScreenSize = displayController.get(context).getInfo().currentSize;
        mDisplayOrientation = displayController.get(context).getInfo().rotation;
        mNavigationMode = DisplayController.getNavigationMode(context);
        mVelocityThreshold = context.getResources().getDimension(
                R.dimen.recent_folding_grid_first_page_offset);
    }

    /**
     * Registered for bit 128, so it runs as part of reset and on cancel. It tears the gesture
     * down: timeout handling, live-tile cleanup, running window animations, the gesture end
     * callback, activity init listening, the recents cancel callback and the task stack listener.
     * Finally it drops the cached screenshot.
     */
    public static void invalidateHandler(AbsSwipeUpHandler handler) {
        LauncherLog.d("---DEBUG---AbsSwipeUpHandler---onRecentsAnimationCanceled---invalidateHandler");
        handler.mGestureTimeoutHandler.destroy();
        handler.mTaskAnimationManager.setLiveTileCleanUpHandler(null);
        handler.mGestureTimeoutHandler.unregisterCallback();
        // Passing false ends rather than cancels the handles, but only when the small-window type
        // is 0, so animations still in flight reach their final frame.
        handler.endRunningWindowAnim(false, 0);
        LauncherLog.d("AbsSwipeUpHandler#invalidateHandler!!");
        Runnable gestureEndCallback = handler.mGestureEndCallback;
        if (gestureEndCallback != null) {
            gestureEndCallback.run();
        }
        handler.mActivityInitListener.unregister();
        handler.mActivityInterface.setOnRecentsCancelCallback(null);
        TaskStackChangeListeners.getInstance().unregisterTaskStackListener(handler.mTaskStackListener);
        handler.mRecentsAnimationTargetsHolder = null;
    }

    /**
     * Runs queued work only when both the animation targets and bit 8 exist. Otherwise it logs
     * which of the two is missing and leaves the queue alone. Each caller adds to the queue first
     * and then calls this, so work runs as soon as the second of the two conditions arrives.
     */
    private void flushOnRecentsAnimationAndLauncherBound() {
        if (mRecentsAnimationTargets != null && mStateDispatcher.hasState(8)) {
            if (!mPendingRunnables.isEmpty()) {
                // Iterating a copy keeps the loop from failing if a queued runnable changes the
                // list.
                for (Runnable runnable : new ArrayList<>(mPendingRunnables)) {
                    runnable.run();
                }
                mPendingRunnables.clear();
            }
            return;
        }
        LauncherLog.d("flushOnRecentsAnimationAndLauncherBound---mRecentsAnimationTargets = "
                + mRecentsAnimationTargets + "---hasStates = " + mStateDispatcher.hasState(8));
    }

    /**
     * Decides whether recents stays attached to the app window, only in fully gestural mode and
     * once a recents view exists. A chosen end target decides by its own flag. Otherwise,
     * continuing a previous gesture onto another page attaches while the scale is above the
     * small-window threshold and hides the running task. A running task that shows in recents and
     * has an activity type other than 2 detaches when there is no pause, no new-task likelihood
     * and no first-task hint, or while home is animating. In every other case it stays attached.
     */
    private void maybeUpdateRecentsAttachedState(boolean animate, boolean fromInit) {
        if (deviceProfileProvider.isFullyGesturalNavMode() && mRecentsView != null) {
            if (mStateDispatcher.hasState(128)) {
                LauncherLog.d("---maybeUpdateRecentsAttachedState---hasStates(INVALIDATED)---return");
                return;
            }
            RemoteAnimationTargets targets = mRecentsAnimationTargets;
            RemoteAnimationTargetCompat runningTaskTarget = targets != null
                    ? targets.findTask(gestureState.getRunningTaskId()) : null;
            GestureState.GestureEndTarget endTarget = gestureState.getEndTarget();
            boolean recentsAttachedToAppWindow = true;
            if (endTarget != null) {
                recentsAttachedToAppWindow = gestureState.getEndTarget().recentsAttachedToAppWindow;
            } else if (mIsFromRecents
                    && mRecentsView.getRunningTaskIndex() != mRecentsView.getNextPage()) {
                LauncherLog.d("AbsSwipeUpHandler#maybeUpdateRecentsAttachedState mContinuingLastGesture");
                recentsAttachedToAppWindow = !isBelowSmallWindowScale();
                mRecentsView.setRunningTaskHidden(true);
            } else if ((runningTaskTarget == null || (!runningTaskTarget.isNotInRecents
                    && runningTaskTarget.activityType != 2))
                    && (!mHasMotionPauseDetected && !mIsLikelyToStartNewTask && !mFirstTaskLikely
                    || mIsHomeAnimating)) {
                recentsAttachedToAppWindow = false;
            }
            // Only the init path from motion-pause detection pulls the running task to the front,
            // and only the first time recents attaches.
            if (fromInit && !mActivityCallback.hasRecentsEverAttachedToAppWindow()
                    && recentsAttachedToAppWindow) {
                mRecentsView.moveRunningTaskToFront();
            }
            mRecentsView.setMotionPauseDetected(mHasMotionPauseDetected);
            mActivityCallback.setRecentsAttachedToAppWindow(recentsAttachedToAppWindow, animate);
            // The animated path re-applies the window transform on every frame for 300 ms while no
            // end animation owns the window. Adding bit 128 cancels this animator so it stops
            // touching surfaces after reset.
            if (animate) {
                ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                animator.addUpdateListener(valueAnimator -> {
                    SpringAnimHelper.AnimationHandle[] handles = mAnimationHandles;
                    if (handles == null || handles.length == 0) {
                        applyScrollAndTransform();
                    }
                });
                animator.setDuration(300L).start();
                mStateDispatcher.runWhenState(128, () -> animator.cancel());
            } else {
                applyScrollAndTransform();
            }
        }
    }

    /**
     * Used as the recents cancel callback and by onForceGestureCancelled. It runs the gesture end
     * callback and detaches the init and cancel hooks. The recents view is reset and its task
     * views refreshed only while the queued end work cannot run yet, that is, when targets or bit
     * 8 are missing.
     */
    private void onCancelRecentCallBack() {
        LauncherLog.d("AbsSwipeUpHandler#onCancelRecentCallBack mGestureEndCallback = "
                + mGestureEndCallback + " mActivityInitListener = " + mActivityInitListener
                + " mActivityInterface = " + mActivityInterface);
        Runnable gestureEndCallback = mGestureEndCallback;
        if (gestureEndCallback != null) {
            gestureEndCallback.run();
        }
        ActivityInitListener activityInitListener = mActivityInitListener;
        if (activityInitListener != null) {
            activityInitListener.unregister();
        }
        ActiveTaskHolder<S, T> activityInterface = mActivityInterface;
        if (activityInterface != null) {
            activityInterface.setOnRecentsCancelCallback(null);
        }
        if ((mRecentsAnimationTargets == null || !mStateDispatcher.hasState(8)) && mRecentsView != null) {
            LauncherLog.d("---DEBUG---onCancelRecentCallBack---endTarget = " + gestureState.getEndTarget());
            mRecentsView.resetRecentsAfterCancel();
            mRecentsView.refreshTaskViews();
        }
    }

    /**
     * Extra progress used during quick switch on tablets, so the app window scales down while
     * recents scrolls between pages. The offset is 7% of the full-screen scale. It ramps up over
     * the first mScrollThreshold of scroll and back down over the last mScrollThreshold before the
     * next page, with accelerating interpolation. Example: max scale 1.0 gives a peak of 0.07.
     * With a 100 px threshold and a 1000 px page plus spacing, a distance of 50 px lies on the
     * rising ramp and 950 px on the falling one. It returns 0 off tablets or before recents is
     * attached.
     */
    private float getQuickSwitchScaleOffset() {
        if (mActivity != null && mRecentsView.getPagedViewOrientedState().getLauncherDeviceProfile().isTablet) {
            Q recentsView = mRecentsView;
            if (recentsView != null && mIsRecentsAttached) {
                float distance = Math.abs(recentsView.getScrollOffset(recentsView.getCurrentPage()));
                int taskSize = mRecentsView.getPagedOrientationHandler().getPrimaryValue(
                        mRecentsView.getLastComputedTaskSize().width(),
                        mRecentsView.getLastComputedTaskSize().height());
                int scaleThreshold = mRecentsView.getPageSpacing() + taskSize;
                float scaleOffset = 0.07F * mRecentsView.getMaxScaleForFullScreen();
                float scrollThreshold = mScrollThreshold;
                if (distance < scrollThreshold) {
                    scaleOffset = Utilities.mapToRange(distance, 0.0F, scrollThreshold, 0.0F,
                            scaleOffset, Interpolators.ACCEL);
                } else {
                    float threshold = scaleThreshold;
                    if (distance > threshold - scrollThreshold) {
                        scaleOffset = Utilities.mapToRange(distance, threshold - scrollThreshold,
                                threshold, scaleOffset, 0.0F, Interpolators.ACCEL);
                    }
                }
                return scaleOffset;
            }
        }
        return 0.0F;
    }

    /**
     * Picks the end target and queues the animation to it. Child mode and forced home win first,
     * then atomic events go to RECENTS, then the fling and drag rules below apply. The chosen
     * target is written to gestureState and the callback factory. The duration and interpolator
     * are computed, and the animation is queued until targets and bit 8 are present.
     */
    @UiThread
    private void handleTranNormalGestureEnd(float endVelocity, boolean isFling, PointF velocityPxPerMs,
            boolean isCancel, int smallWindowType) {
        LauncherLog.d("AbsSwipeUpHandler#handleTranNormalGestureEnd");
        float startShift = animatedFloat.value;
        boolean scrolledToPage = true;
        final boolean goingToRecentsActivity = mRecentsView != null
                && mRecentsView.getWindowVisibility() == View.VISIBLE;
        // Without a visible recents view the gesture always counts as canceled, which for a drag
        // sends it back to the last task.
        boolean canceled = !goingToRecentsActivity ? true : isCancel;
        GestureState.GestureEndTarget endTarget;
        if (Utilities.isChildMode()) {
            Log.d("AbsSwipeUpHandler", "#isChildMode return HOME");
            endTarget = GestureState.GestureEndTarget.HOME;
        } else if (gestureState.isForceToHome()) {
            LauncherLog.d("isForceToHome return HOME");
            gestureState.setForceToHome(false);
            endTarget = GestureState.GestureEndTarget.HOME;
        } else if (gestureState.isHandlingAtomicEvent()) {
            endTarget = GestureState.GestureEndTarget.RECENTS;
        } else {
            // There is a next task when recents is scrolled off the running task's page. Without
            // targets it is assumed to exist, and without a recents view it never does.
            boolean hasNextTask;
            if (mRecentsView != null) {
                if (hasTargets()) {
                    int runningTaskIndex = mRecentsView.getRunningTaskIndex();
                    int nextPage = mRecentsView.getNextPage();
                    hasNextTask = runningTaskIndex >= 0 && nextPage != runningTaskIndex;
                } else {
                    hasNextTask = true;
                }
            } else {
                hasNextTask = false;
            }
            // The same 0.7 overview threshold that applyShift uses for haptics.
            final boolean passedOverviewThreshold = animatedFloat.value >= 0.7F;
            if (!isFling) {
                if (canceled) {
                    // On cancel, always return to the app regardless of where we've dragged
                    endTarget = GestureState.GestureEndTarget.LAST_TASK;
                } else if (deviceProfileProvider.isFullyGesturalNavMode()) {
                    // In fully gestural mode a paused motion means recents, a scrolled page means
                    // the next task, and otherwise the 0.7 threshold chooses between the last task
                    // and home. While the scale is in small-window range, home is animating and
                    // the first two rules are skipped.
                    if (mIsLikelyToStartNewTaskFlag && !mIsHomeAnimating) {
                        endTarget = GestureState.GestureEndTarget.RECENTS;
                    } else if (hasNextTask && !mIsHomeAnimating) {
                        endTarget = GestureState.GestureEndTarget.NEW_TASK;
                    } else if (!passedOverviewThreshold) {
                        endTarget = GestureState.GestureEndTarget.LAST_TASK;
                    } else {
                        endTarget = GestureState.GestureEndTarget.HOME;
                    }
                } else if (passedOverviewThreshold && mGestureStarted) {
                    endTarget = GestureState.GestureEndTarget.RECENTS;
                } else if (hasNextTask) {
                    endTarget = GestureState.GestureEndTarget.NEW_TASK;
                } else {
                    endTarget = GestureState.GestureEndTarget.LAST_TASK;
                }
            } else {
                // A negative end velocity is an upward fling. A fling counts as horizontal when
                // getAngle of the velocity is below 15. isToRightCurrentTask needs a next task,
                // more horizontal than vertical speed, that small angle, and home animating.
                final boolean isFlingingToRecents = endVelocity < 0.0F;
                final boolean isFlingingToRecentTask = Utilities.getAngle(velocityPxPerMs.y,
                        velocityPxPerMs.x) < 15.0F;
                final boolean isToRightCurrentTask = hasNextTask
                        && Math.abs(velocityPxPerMs.x) > Math.abs(endVelocity)
                        && isFlingingToRecentTask && mIsHomeAnimating;

                // In fully gestural mode an upward fling goes home unless it qualifies as a
                // sideways switch. Other nav modes send it to recents, or to the next task when it
                // is a sideways switch below the overview threshold.
                if (deviceProfileProvider.isFullyGesturalNavMode()
                        && isFlingingToRecents && !isToRightCurrentTask) {
                    endTarget = GestureState.GestureEndTarget.HOME;
                } else if (deviceProfileProvider.isFullyGesturalNavMode() && isFlingingToRecents) {
                    endTarget = GestureState.GestureEndTarget.NEW_TASK;
                } else if (isFlingingToRecents) {
                    if (!passedOverviewThreshold && isToRightCurrentTask) {
                        endTarget = GestureState.GestureEndTarget.NEW_TASK;
                    } else {
                        endTarget = GestureState.GestureEndTarget.RECENTS;
                    }
                } else if (hasNextTask) {
                    endTarget = GestureState.GestureEndTarget.NEW_TASK;
                } else {
                    endTarget = GestureState.GestureEndTarget.LAST_TASK;
                }
            }

            // With overview disabled, RECENTS becomes LAST_TASK. LAST_TASK is rewritten to itself.
            if (deviceProfileProvider.isOverviewDisabled() && (endTarget == GestureState.GestureEndTarget.RECENTS
                    || endTarget == GestureState.GestureEndTarget.LAST_TASK)) {
                endTarget = GestureState.GestureEndTarget.LAST_TASK;
            }
        }

        final GestureState.GestureEndTarget finalEndTarget = endTarget;
        LauncherLog.d("---DEBUG---handleTranNormalGestureEnd---endTarget = " + finalEndTarget);
        gestureState.setEndTarget(finalEndTarget, false);
        mActivityCallback.setEndTarget(finalEndTarget);
        // Launcher targets animate the shift toward 1, app targets toward 0.
        final float endShift = finalEndTarget.isLauncher ? 1.0F : 0.0F;
        long duration;
        float startProgress;
        if (!isFling) {
            // Example: releasing at shift 0.3 toward the app gives 0.3 * 350 * 1.4286, which
            // rounds to 150 ms.
            duration = Math.min(350L,
                    Math.abs(Math.round((endShift - startShift) * 350.0F * SPEED_FACTOR)));
            startProgress = startShift;
        } else {
            // A fling starts one frame ahead along the velocity, clamped to [0, progress].
            // Example: shift 0.5, velocity -3 px/ms, a 16.7 ms frame and a 1000 px drag length
            // give 0.5 + 0.05 = 0.55.
            startProgress = Utilities.boundToRange(startShift - velocityPxPerMs.y
                    * RefreshRateUtils.getSingleFrameMs(context) / maxDisplacement,
                    0.0F, progress);
            int transitionDragLength = maxDisplacement;
            if (transitionDragLength > 0) {
                // Time to cover the remaining distance at release speed, doubled and capped at 350
                // ms. Example: shift 0.4 toward 1 with a 1000 px drag length at -3 px/ms gives 0.6
                // * 1000 / 3 = 200, doubled to 400, capped to 350 ms.
                duration = Math.min(350L, Math.round(Math.abs((endShift - startShift)
                        * transitionDragLength / velocityPxPerMs.y)) * 2L);
            } else {
                duration = 350L;
            }
        }

        // Grid overview states and RECENTS accelerate then decelerate. Every other target only
        // decelerates.
        Interpolator interpolator = mActivityInterface.stateFromGestureEndTarget(finalEndTarget)
                .displayOverviewTasksAsGrid(deviceProfile)
                ? Interpolators.ACCEL_DEACCEL
                : (finalEndTarget == GestureState.GestureEndTarget.RECENTS
                ? Interpolators.ACCEL_DEACCEL
                : Interpolators.DEACCEL);

        if (finalEndTarget.isLauncher) {
            mGestureTimeoutHandler.enable();
        }
        // HOME always takes 300 ms and detaches the navigation bar from the app on the helper
        // executor. The controller is copied first because the field can be nulled before the task
        // runs.
        if (finalEndTarget == GestureState.GestureEndTarget.HOME) {
            duration = 300L;
            AnimationController controller = mRecentsAnimationController;
            if (controller != null) {
                Executors.UI_HELPER_EXECUTOR.execute(() -> controller.detachNavigationBarFromApp(true));
            }
        } else if (finalEndTarget == GestureState.GestureEndTarget.RECENTS && mRecentsView != null) {
            // Foldables snap recents to page 0 in 350 ms. Otherwise recents snaps to the page
            // nearest the left edge, unless it is already heading there from another page. Any
            // scroll longer than 350 ms is replaced by a 350 ms snap to the next page.
            if (FoldableScreenUtils.isFoldingScreen(context)) {
                mRecentsView.snapToPage(0, 350);
            } else {
                int pageNearestToLeftOfScreen = mRecentsView.getPageNearestToLeftOfScreen();
                if (mRecentsView.getNextPage() == pageNearestToLeftOfScreen
                        && mRecentsView.getCurrentPage() != pageNearestToLeftOfScreen) {
                    scrolledToPage = false;
                } else {
                    mRecentsView.snapToPage(pageNearestToLeftOfScreen, Math.toIntExact(duration));
                    scrolledToPage = true;
                }
                if (mRecentsView.getScroller().getDuration() > 350L) {
                    mRecentsView.snapToPage(mRecentsView.getNextPage(), 350);
                    scrolledToPage = true;
                }
            }
            // The window animation is stretched to the page scroll's duration, and to at least 350
            // ms in fully gestural mode. This does not happen for an atomic event whose scroll was
            // left alone.
            if (!gestureState.isHandlingAtomicEvent() || scrolledToPage) {
                duration = Math.max(duration, mRecentsView.getScroller().getDuration());
                if (deviceProfileProvider.isFullyGesturalNavMode()) {
                    duration = Math.max(duration, 350L);
                }
            }
        }

        // Only a visible recents view can report the end of its page transition. Without one, the
        // scrolling-finished state is set at once, so onSettledOnEndTarget can run as soon as the
        // end target is known.
        if (goingToRecentsActivity) {
            mRecentsView.setOnPageTransitionEndCallback(new PageTransitionEndCallback(this));
        } else {
            gestureState.setState(GestureState.STATE_RECENTS_SCROLLING_FINISHED);
        }

        final float startProgressFinal = startProgress;
        final long durationFinal = duration;
        Runnable runnable = () -> animateToTranProgressInternal(startProgressFinal, endShift,
                durationFinal, interpolator, finalEndTarget, velocityPxPerMs, smallWindowType);
        mPendingRunnables.add(runnable);
        flushOnRecentsAnimationAndLauncherBound();
        mIsFirstTaskSet = false;
    }

    /**
     * Prepares the launcher for the gesture once the tracked activity has started, unless the
     * handler is already invalidated. For a target other than HOME, the animation factory is set
     * up at once for a cold launcher, or once bit 256 arrives for a visible one. Bit 4 is added
     * immediately when the launcher was visible, or after its first draw otherwise. Bit 2 marks
     * the start as done.
     */
    private void onLauncherStart() {
        final T activity = mActivityInterface.getCreatedActivity();
        if (mActivity != activity) {
            return;
        }
        if (mStateDispatcher.hasState(128)) {
            return;
        }
        mRecentsView.prepareForGestureStart();
        forEachTargetHolder(new PagedStateConsumer(this));
        if (gestureState.getEndTarget() != GestureState.GestureEndTarget.HOME) {
            InitAnimationFactoryRunnable initAnimFactory = new InitAnimationFactoryRunnable(this);
            if (mWasLauncherVisible) {
                mStateDispatcher.runWhenState(256, initAnimFactory);
            } else {
                initAnimFactory.run();
            }
        }
        // Keeps open floating views whose type is in mask 3839; the others close, with animation
        // when the launcher was visible.
        AbstractFloatingView.closeAllOpenViewsExcept(activity, mWasLauncherVisible, 3839);
        activity.prepareForRecentsGesture();
        if (mWasLauncherVisible) {
            mStateDispatcher.addState(4);
        } else {
            final View dragLayer = activity.getDragLayer();
            if (dragLayer != null && dragLayer.getViewTreeObserver() != null) {
                // Waits for the first frame of the drag layer before adding bit 4. The listener
                // removes itself in a posted runnable, because listeners cannot be removed while a
                // draw is being dispatched.
                dragLayer.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                    // Prevents onDraw to be triggered twice from the same draw() call
                    boolean mHandled = false;

                    @Override
                    public void onDraw() {
                        if (mHandled) {
                            return;
                        }
                        mHandled = true;
                        dragLayer.post(new RemoveDrawListenerRunnable(this, dragLayer));
                        // Skips the state update if another activity has replaced this one before
                        // the frame was drawn.
                        if (activity != mActivity) {
                            return;
                        }
                        mStateDispatcher.addState(4);
                    }
                });
            }
        }
        activity.getRootView().setOnApplyWindowInsetsListener(this);
        mStateDispatcher.addState(2);
    }

    private void hideSmallWindowIcon() {
        Q recentsView = mRecentsView;
        if (recentsView != null) {
            recentsView.setSmallWindowIconShown(false);
        }
    }

    /**
     * Builds a fresh dispatcher and registers every state-driven step. Each mask combines bits,
     * for example 257 is 256 | 1, 5 is 4 | 1 and 66901 is 65536 | 1024 | 256 | 64 | 16 | 4 | 1.
     * Calling it again discards the old registrations, and onActivityInit relies on that when the
     * activity changes. The two gestureState hooks run once, when the end target is set and when
     * it is set and recents scrolling has also finished.
     */
    private void initStateCallbacks() {
        mStateDispatcher = new StateDispatcher();
        mStateDispatcher.runWhenState(257, () -> onLauncherPresentAndGestureStarted(this));
        mStateDispatcher.runWhenState(260, () -> initializeLauncherAnimationController(this));
        mStateDispatcher.runWhenState(5, () -> onLauncherDrawn(this));
        mStateDispatcher.runWhenState(515, () -> resetStateForAnimationCancel(this));
        mStateDispatcher.runWhenState(16400, () -> resumeLastTask(this));
        mStateDispatcher.runWhenState(36864, new NextTaskLauncher(this));
        mStateDispatcher.runWhenState(2069, this::switchToScreenshot);
        mStateDispatcher.runWhenState(5184, new InvisibleTaskFinisher(this));
        mStateDispatcher.runWhenState(5152, () -> finishCurrentTransitionToHome(this));
        mStateDispatcher.runWhenState(65568, () -> reset());
        mStateDispatcher.runWhenState(66901, () -> setupLauncherUiAfterSwipeUpToRecentsAnimation(this));
        gestureState.runOnceAtState(GestureState.STATE_END_TARGET_SET,
                new EndTargetCalculatedRunnable(this));
        gestureState.runOnceAtState(GestureState.STATE_END_TARGET_SET
                | GestureState.STATE_RECENTS_SCROLLING_FINISHED, () -> onSettledOnEndTarget(this));
        mStateDispatcher.runWhenState(128, () -> invalidateHandler(this));
        mStateDispatcher.runWhenState(129, () -> invalidateHandlerWithLauncher(this));
        mStateDispatcher.runWhenState(16512, () -> resetStateForAnimationCancel(this));
        mStateDispatcher.runWhenState(131200, () -> resetStateForAnimationCancel(this));
        mStateDispatcher.addStateListener(10257, new RunningTaskHiddenConsumer(this));
        mStateDispatcher.addStateListener(262144, new SwipeUpEndListener(this));
    }

    /**
     * Returns true only when the task's base activity package name contains the fixed string
     * checked here. A null task, component or package gives false. Tasks that match count as the
     * launched task when tasks appear.
     */
    private boolean isAppLockTask(TaskInfo taskInfo) {
        if (taskInfo == null) {
            return false;
        }
        ComponentName componentName = taskInfo.baseActivity;
        if (componentName == null) {
            return false;
        }
        String packageName = componentName.getPackageName();
        if (packageName == null) {
            return false;
        }
        return packageName.contains("com.transsion.applock");
    }

    /**
     * Adding bit 128 triggers the invalidation callbacks. The lifecycle listener is removed, and
     * the drag layer's clip-children flag saved in onActivityInit is restored.
     */
    private void reset() {
        mStateDispatcher.addStateOnUiThread(128);
        Activity activity = mActivity;
        if (activity != null) {
            activity.unregisterActivityLifecycleCallbacks(mActivityLifecycleListener);
        }
        if (mActivity != null && mActivity.getDragLayer() != null) {
            mActivity.getDragLayer().setClipChildren(mClipChildren);
        }
    }

    /**
     * Clears the deferred launch callback first. The insets listener and scroll listener are
     * removed only while an activity is still held.
     */
    private void resetLauncherListeners() {
        mActivityInterface.setOnDeferredActivityLaunchCallback(null);
        T activity = mActivity;
        if (activity == null) {
            return;
        }
        activity.getRootView().setOnApplyWindowInsetsListener(null);
        mRecentsView.clearOnScrollChangedListener();
    }

    /**
     * Cancels any divider fade still running, so only one animator drives the split auxiliary
     * surfaces. It reads the non-app targets, so it needs mRecentsAnimationTargets to be non-null.
     */
    private void setDividerShown(boolean shown, boolean immediate) {
        ValueAnimator dividerAnimator = mDividerAnimator;
        if (dividerAnimator != null) {
            dividerAnimator.cancel();
        }
        mDividerAnimator = TaskViewUtils.createSplitAuxiliarySurfacesAnimator(
                mRecentsAnimationTargets.nonApps, shown, new DividerAnimatorConsumer(immediate));
    }

    /**
     * In non-gestural mode with bit 512 set, the launcher controller is cancelled through
     * EndInterpolator. In every other case it jumps to its end. Either way
     * mHasEndedLauncherTransition stops it being rebuilt.
     */
    public static void invalidateHandlerWithLauncher(AbsSwipeUpHandler handler) {
        LauncherLog.d("---DEBUG---AbsSwipeUpHandler---onRecentsAnimationCanceled---invalidateHandlerWithLauncher");
        if (DisplayController.getNavigationMode(handler.context) != DisplayController.NavigationMode.NO_BUTTON
                && handler.mStateDispatcher.hasState(512)) {
            handler.mHasEndedLauncherTransition = true;
            AnimatorControllerWithResistance resistance = handler.mResistance;
            if (resistance != null) {
                // The EndInterpolator is set before the player is canceled, so any frame the
                // cancel produces lands on the end value.
                resistance.getNormalController().dispatchSetInterpolator(new EndInterpolator(handler));
                handler.mResistance.getNormalController().getAnimationPlayer().cancel();
                handler.mResistance = null;
            }
            RecentsView recentsView = handler.mRecentsView;
            if (recentsView != null) {
                recentsView.abortScrollerAnimation();
            }
        } else {
            handler.endLauncherTransitionController();
        }
        RecentsView recentsView = handler.mRecentsView;
        if (recentsView != null) {
            recentsView.onGestureAnimationEnd();
        }
        handler.resetLauncherListeners();
    }

    /**
     * Runs once the end target is set and recents scrolling has finished. It re-evaluates
     * attachment without animation. Jank tracking 9 is kept only for HOME and 66 only for RECENTS;
     * both are begun in onGestureStarted. The end target's ordinal then picks which state bits to
     * add. Ordinal 3 also shows the split divider at once when targets exist.
     */
    public static void onSettledOnEndTarget(AbsSwipeUpHandler handler) {
        handler.maybeUpdateRecentsAttachedState(false, false);
        GestureState.GestureEndTarget endTarget = handler.gestureState.getEndTarget();
        LauncherLog.d("AbsSwipeUpHandler#onSettledOnEndTarget endTarget = " + endTarget);
        if (endTarget != GestureState.GestureEndTarget.HOME) {
            InteractionJankMonitorWrapper.cancel(9);
        }
        if (endTarget != GestureState.GestureEndTarget.RECENTS) {
            InteractionJankMonitorWrapper.cancel(66);
        }
        switch (endTarget.ordinal()) {
            case 0:
                handler.mStateDispatcher.addState(2080);
                if (Utilities.ATLEAST_S) {
                    SystemUiProxy.INSTANCE.get(handler.context).setPipAnimationTypeToAlpha();
                } else {
                    SystemUiProxy.INSTANCE.get(handler.context).notifySwipeToHomeFinished();
                }
                break;
            case 1:
                handler.mStateDispatcher.addState(10304);
                break;
            case 2:
                handler.mStateDispatcher.addState(34816);
                break;
            case 3:
                handler.mStateDispatcher.addState(16384);
                if (handler.mRecentsAnimationTargets != null) {
                    handler.setDividerShown(true, true);
                }
                break;
            default:
                break;
        }
        DebugLog.INSTANCE.addLog("onSettledOnEndTarget " + endTarget);
    }

    /**
     * Registered for mask 260 (256 | 4). It builds the launcher controller, then logs latency as
     * draw time minus touch time: a touch at 1000 ms and a draw at 1180 ms logs 180. Afterwards it
     * lets the thumbnail cache request full resolution again.
     */
    public static void initializeLauncherAnimationController(AbsSwipeUpHandler handler) {
        handler.buildAnimationController();
        Trace.beginSection("logToggleRecents");
        LatencyTrackerCompat.logToggleRecents(handler.context,
                (int) (handler.mStartTimeEnd - handler.mStartTime));
        Trace.endSection();
        RecentTasksController.INSTANCE.get(handler.context).getThumbnailCache().getScaleState()
                .setLowResRequested(false);
    }

    /**
     * Acts only on a real change and never in child mode. The first value of the gesture is kept
     * in mFirstTaskLikely, which maybeUpdateRecentsAttachedState also consults.
     */
    private void setIsLikelyToStartNewTask(boolean isLikelyToStartNewTask, boolean animate) {
        if (!Utilities.isChildMode() && mIsLikelyToStartNewTask != isLikelyToStartNewTask) {
            Log.d("touch_interaction", " setIsLikelyToStartNewTask  " + isLikelyToStartNewTask);
            mIsLikelyToStartNewTask = isLikelyToStartNewTask;
            if (!mIsFirstTaskSet) {
                mIsFirstTaskSet = true;
                mFirstTaskLikely = isLikelyToStartNewTask;
            }
            maybeUpdateRecentsAttachedState(animate, false);
        }
    }

    /**
     * Registered for mask 272 (256 | 16), so input interception starts only once both the gesture
     * and the recents animation have started. The divider is hidden at the same time.
     */
    public static void startInterceptingTouchesForGesture(AbsSwipeUpHandler handler) {
        AnimationController controller = handler.mRecentsAnimationController;
        if (controller != null) {
            Executors.UI_HELPER_EXECUTOR.submit(() -> {
                controller.enableInputConsumer();
            });
            handler.setDividerShown(false, true);
        }
    }

    private void setScreenshotCapturedState() {
        Trace.beginSection("ScreenshotCaptured");
        mStateDispatcher.addStateOnUiThread(4096);
        Trace.endSection();
    }

    /**
     * Only the first controller schedules onLauncherTransitionStarted for bit 256. A later
     * controller replaces the field, and the pending call uses whichever controller is current
     * when it runs.
     */
    public static void onAnimatorPlaybackControllerCreated(AbsSwipeUpHandler handler,
            AnimatorControllerWithResistance resistance) {
        boolean isFirstController = handler.mResistance == null;
        handler.mResistance = resistance;
        if (isFirstController) {
            handler.mStateDispatcher.runWhenState(256, () -> handler.onLauncherTransitionStarted());
        }
    }

    /**
     * Moves the launcher to the state for the chosen end target, or to its rest state when no
     * target is set. The move is animated if the launcher was visible or the gesture had started.
     * The invisible flag 1 is then cleared on the tracked activity.
     */
    public static void resetStateForAnimationCancel(AbsSwipeUpHandler handler) {
        LauncherLog.d("---DEBUG---AbsSwipeUpHandler---onRecentsAnimationCanceled---resetStateForAnimationCancel");
        boolean wasVisible = handler.mWasLauncherVisible || handler.mGestureStarted;
        ActiveTaskHolder activityInterface = handler.mActivityInterface;
        GestureState.GestureEndTarget endTarget = handler.gestureState.getEndTarget();
        StatefulActivity activity = activityInterface.getCreatedActivity();
        if (activity != null) {
            BaseState restState = activity.getStateManager().getRestState();
            BaseState targetState = endTarget != null
                    ? activityInterface.stateFromGestureEndTarget(endTarget) : restState;
            activity.getStateManager().goToState(targetState, wasVisible);
        }
        BaseActivity createdActivity = handler.mActivity;
        if (createdActivity != null) {
            createdActivity.clearForceInvisibleFlag(1);
        }
    }

    /**
     * Progress is the larger of the shift and the quick-switch scale offset, so a tablet quick
     * switch still drives the launcher animation when the vertical shift is near 0.
     */
    private void updateLauncherTransitionProgress() {
        if (mResistance != null && canCreateNewOrUpdateExistingLauncherTransitionController()) {
            mResistance.setProgress(Math.max(animatedFloat.value, getQuickSwitchScaleOffset()), progress);
        }
    }

    /**
     * Finishes the controller back to the app, passing false, and then invalidates the handler
     * through reset.
     */
    public static void resumeLastTask(AbsSwipeUpHandler handler) {
        AnimationController controller = handler.mRecentsAnimationController;
        if (controller != null) {
            controller.finish(false, null);
            DebugLog.INSTANCE.addLog("finishRecentsAnimation", false);
        }
        handler.reset();
    }

    private void updateScaleAndAlphaSmallWindowIcon(boolean animate, int position, boolean focus) {
        LauncherLog.d("updateScaleAndAlphaSmallWindowIcon animate = " + animate
                + " position = " + position + " focus = " + focus);
        Q recentsView = mRecentsView;
        if (recentsView != null) {
            recentsView.updateScaleAndAlphaSmallWindowIcon(animate, position, focus);
        }
    }

    public static void onLauncherDrawn(AbsSwipeUpHandler handler) {
        handler.mStartTimeEnd = SystemClock.uptimeMillis();
    }

    /**
     * Hands system bars to the launcher once the shift passes about 0.15. Before that, the
     * launcher takes them when recents has scrolled to another task whose thumbnail carries
     * nonzero flags. The same threshold minimizes split screen and marks the controller as
     * finishing to home. setWillFinishToHome runs on the helper executor with a copied controller.
     */
    private void updateSysUiFlags(float windowProgress) {
        if (mRecentsAnimationController != null) {
            Q recentsView = mRecentsView;
            if (recentsView != null) {
                TaskView runningTaskView = recentsView.getRunningTaskView();
                TaskView nearestToCenter = mRecentsView.getTaskViewNearestToCenterOfScreen();
                int nearestToCenterSysUiFlags = nearestToCenter == null
                        ? 0
                        : nearestToCenter.getThumbnail().getSysUiStatusNavFlags();
                boolean swipeUpThresholdPassed = windowProgress > 0.14999998F;
                boolean quickswitchThresholdPassed = nearestToCenter != runningTaskView;
                mRecentsAnimationController.setUseLauncherSystemBarFlags(swipeUpThresholdPassed
                        || (quickswitchThresholdPassed && nearestToCenterSysUiFlags != 0));
                mRecentsAnimationController.setSplitScreenMinimized(swipeUpThresholdPassed);
                final AnimationController controller = mRecentsAnimationController;
                Executors.UI_HELPER_EXECUTOR.execute(
                        () -> controller.setWillFinishToHome(swipeUpThresholdPassed));
                if (swipeUpThresholdPassed) {
                    mActivity.getSystemUiController().setFlagState(2, 0);
                } else {
                    mActivity.getSystemUiController().setFlagState(2, nearestToCenterSysUiFlags);
                }
            }
        }
    }

    /**
     * Finishes the swipe into recents unless already invalidated: it ends the launcher transition,
     * tells recents the swipe succeeded, notifies system UI that overview is shown, and resets.
     */
    public static void setupLauncherUiAfterSwipeUpToRecentsAnimation(AbsSwipeUpHandler handler) {
        LauncherLog.d("setupLauncherUiAfterSwipeUpToRecentsAnimation");
        if (!handler.mStateDispatcher.hasState(128)) {
            handler.endLauncherTransitionController();
            RecentsView recentsView = handler.mRecentsView;
            if (recentsView != null) {
                recentsView.onSwipeUpAnimationSuccess();
            }
            SystemUiProxy.INSTANCE.get(handler.context).onOverviewShown(false, "AbsSwipeUpHandler");
            handler.reset();
        }
    }

    /**
     * Refreshes the thumbnail only when the end target is neither HOME nor NEW_TASK. It returns
     * true when the composer has posted the finish work. A refresh runnable is then also posted
     * after 500 ms, so the view updates even if the composer never calls back.
     */
    private boolean updateThumbnail(int taskId, boolean refreshView) {
        RecentsView recentsView;
        TaskView taskView;
        if (gestureState.getEndTarget() != GestureState.GestureEndTarget.HOME
                && gestureState.getEndTarget() != GestureState.GestureEndTarget.NEW_TASK
                && (recentsView = mRecentsView) != null) {
            taskView = recentsView.updateThumbnail(taskId);
        } else {
            taskView = null;
        }
        boolean finishTransitionPosted;
        if (taskView != null && refreshView && !mCanceled) {
            final ThumbnailRefreshRunnable refreshRunnable = new ThumbnailRefreshRunnable(this);
            final Q recentView = mRecentsView;
            final ScreenshotCapturedRunnable finishRunnable =
                    new ScreenshotCapturedRunnable(this, recentView, refreshRunnable);
            final ThumbnailUpdateCallback onFinishComposerUpdateCallback =
                    new ThumbnailUpdateCallback(this);
            finishTransitionPosted = new ThumbnailUpdateComposer(taskView, finishRunnable,
                    onFinishComposerUpdateCallback).tryApply();
            if (finishTransitionPosted && recentView != null) {
                LauncherLog.i("AbsSwipeUpHandler#updateThumbnail recentView.postDelayed");
                recentView.postDelayed(refreshRunnable, 500L);
            }
        } else {
            finishTransitionPosted = false;
        }
        LauncherLog.d("AbsSwipeUpHandler#updateThumbnail refreshView = " + refreshView
                + " mCanceled = " + mCanceled + " finishTransitionPosted = " + finishTransitionPosted);
        return finishTransitionPosted;
    }

    /**
     * Bit 8 is one of the two conditions for running queued work, so the queue is flushed right
     * after setting it.
     */
    public static void onLauncherBindToService(AbsSwipeUpHandler handler) {
        LauncherLog.d("AbsSwipeUpHandler#onLauncherBindToService");
        handler.mStateDispatcher.addState(8);
        handler.flushOnRecentsAnimationAndLauncherBound();
    }

    /**
     * Registered for mask 257. It installs the deferred-launch and cancel hooks on the activity
     * interface, and schedules the scroll computation for when the end animation finishes. It also
     * makes the launcher visible by clearing invisible flag 9.
     */
    public static void onLauncherPresentAndGestureStarted(AbsSwipeUpHandler handler) {
        LauncherLog.d("AbsSwipeUpHandler#onLauncherPresentAndGestureStarted");
        if (handler.mIsFromRecents) {
            handler.updateSysUiFlags(handler.animatedFloat.value);
        } else {
            handler.notifyGestureAnimationStartToRecents();
        }
        handler.gestureState.getActivityInterface().setOnDeferredActivityLaunchCallback(
                handler.mScrollRunnable);
        handler.gestureState.getActivityInterface().setOnRecentsCancelCallback(
                handler.mInvalidateRunnable);
        handler.gestureState.runOnceAtState(GestureState.STATE_END_TARGET_ANIMATION_FINISHED,
                new ScrollComputeRunnable(handler));
        BaseActivity activity = handler.mActivity;
        if (activity != null) {
            activity.clearForceInvisibleFlag(9);
        }
    }

    /**
     * With targets and a controller, a pending PiP hands its finish transaction to the controller.
     * In split layouts each running split task gets an empty finish transaction. The controller is
     * then finished to home. Without targets, bit 65536 is added directly, and a pending PiP is
     * aborted on S and later.
     */
    public static void finishCurrentTransitionToHome(AbsSwipeUpHandler handler) {
        LauncherLog.d("finishCurrentTransitionToHome:" + handler.mRecentsAnimationController);
        if (handler.hasTargets() && handler.mRecentsAnimationController != null) {
            LauncherLog.d("maybeFinishSwipeToHome");
            if (Utilities.isSmallWindowEnabled()) {
                handler.mIsPipTransitioning = false;
            }
            if (handler.mIsPipPending && handler.mTaskAnimators[0] != null) {
                AnimationController controller = handler.mRecentsAnimationController;
                int taskId = handler.mPipAnimator.getTaskId();
                PictureInPictureSurfaceTransaction transaction = handler.mPipAnimator.getFinishTransaction();
                SurfaceControl contentOverlay = handler.mPipAnimator.getContentOverlay();
                Executors.UI_HELPER_EXECUTOR.execute(
                        () -> controller.setFinishTaskTransaction(taskId, transaction, contentOverlay));
                handler.mIsPipPending = false;
            } else if (handler.multipleLayouts) {
                new PictureInPictureSurfaceTransaction.Builder().setAlpha(0.0F).build();
                int[] taskIds = SplitScreenListenerHelper.INSTANCE.getNoCreate().getRunningSplitTaskIds();
                for (int taskId : taskIds) {
                    AnimationController controller = handler.mRecentsAnimationController;
                    Executors.UI_HELPER_EXECUTOR.execute(
                            () -> controller.setFinishTaskTransaction(taskId, null, null));
                }
            }
            handler.finishRecentsControllerToHome(new InvisibleTaskFinishedCallback(handler));
        } else {
            handler.mStateDispatcher.addStateOnUiThread(65536);
            if (Utilities.ATLEAST_S && handler.mIsPipPending && handler.mTaskAnimators[0] != null) {
                SystemUiProxy.INSTANCE.get(handler.context).abortSwipePipToHome(
                        handler.mPipAnimator.getTaskId(), handler.mPipAnimator.getComponentName());
                handler.mIsPipPending = false;
            }
        }
        DebugLog.INSTANCE.addLog("finishRecentsAnimation", true);
    }

    /**
     * Ignores the animator argument; it clears the holder and returns null.
     */
    static Animator clearSwipeAnimator(AbsSwipeUpHandler handler, Animator animator) {
        handler.mSwipeAnimatorHolder = null;
        return null;
    }

    static void updateRecentsAttachedState(AbsSwipeUpHandler handler, boolean animate) {
        handler.maybeUpdateRecentsAttachedState(animate, false);
    }

    /**
     * Acts only when progress has reached 1 with a nonzero small-window type. It shows the
     * alternate layer and releases it 50 ms later, and finishes the controller into the running
     * task with a launch callback. When no running task view exists, it reports failure and shows
     * a toast instead. Finally it clears the cancel flag and releases the main layer.
     */
    static void startTranCurrentTask(AbsSwipeUpHandler handler, float progress, int smallWindowType) {
        if (!(progress < 1.0F) && smallWindowType != 0) {
            if (progress >= 1.0F && smallWindowType != 0) {
                handler.mIsSwipeUpCompleted = true;
            }
            if (handler.mIsSwipeUpCompleted) {
                LeashWindowManager altLayer = handler.mSmallWindowLayerAlt;
                if (altLayer != null) {
                    altLayer.showLayerOnly();
                    handler.mRecentsView.postDelayed(() -> handler.releaseAltSmallWindowLayer(), 50L);
                }
                LauncherLog.d("AbsSwipeUpHandler startTranCurrentTask");
                LauncherLog.d("AbsSwipeUpHandler startTranCurrentTaskInternal");
                Consumer<Boolean> resultCallback = success -> handler.onCurrentTaskLaunchResult(success);
                if (!handler.mCanceled) {
                    TaskView runningTaskView = handler.findRunningTaskView();
                    if (runningTaskView != null && runningTaskView.getTask() != null) {
                        int taskId = runningTaskView.getTask().key.id;
                        handler.gestureState.setLastStartedTaskId(taskId);
                        boolean runningTaskInRecent =
                                handler.gestureState.getPreviouslyAppearedTaskIds().contains(taskId);
                        if (runningTaskView.getTask() != null) {
                            SmallWindowHelper.notifyTaskLaunch(null,
                                    runningTaskView.getTask().key.getPackageName());
                        }
                        AnimationController controller = handler.mRecentsAnimationController;
                        if (controller != null) {
                            controller.finish(true, new LaunchTaskFinishCallback(handler, runningTaskView,
                                    resultCallback, runningTaskInRecent, smallWindowType));
                        }
                    } else {
                        handler.mActivityInterface.onLaunchTaskFailed();
                        Toast.makeText(handler.context, R.string.activity_not_available,
                                Toast.LENGTH_SHORT).show();
                        AnimationController controller = handler.mRecentsAnimationController;
                        if (controller != null) {
                            controller.finish(true, null);
                        }
                    }
                }
                handler.mCanceled = false;
                LeashWindowManager layer = handler.mSmallWindowLayer;
                if (layer != null) {
                    layer.releaseLeash();
                    handler.mSmallWindowLayer = null;
                }
                handler.mIsSwipeUpCompleted = false;
            }
        }
    }

    /**
     * Rebuilds the transition endpoints from the recents view's device profile before creating the
     * activity interface with the current maxDisplacement. Nothing is built once the target is
     * HOME or the transition has ended.
     */
    private void buildAnimationController() {
        if (!canCreateNewOrUpdateExistingLauncherTransitionController()) {
            return;
        }
        initTransitionEndpoints(mRecentsView.getPagedViewOrientedState().getLauncherDeviceProfile());
        mActivityCallback.createActivityInterface(maxDisplacement);
    }

    private boolean canCreateNewOrUpdateExistingLauncherTransitionController() {
        return gestureState.getEndTarget() != GestureState.GestureEndTarget.HOME
                && !mHasEndedLauncherTransition;
    }

    /**
     * Jumps the launcher controller to its end, where invalidateHandlerWithLauncher cancels it.
     * Either way the flag set first keeps it from being rebuilt.
     */
    private void endLauncherTransitionController() {
        mHasEndedLauncherTransition = true;
        AnimatorControllerWithResistance resistance = mResistance;
        if (resistance != null) {
            resistance.getNormalController().dispatchSetInterpolator(new EndInterpolator(this));
            mResistance.getNormalController().getAnimationPlayer().end();
            mResistance = null;
        }
        if (mRecentsView != null) {
            mRecentsView.abortScrollerAnimation();
        }
    }

    /**
     * Resets the small-window icon when small windows apply to this single-layout task.
     * cancel=true cancels every handle. Otherwise handles are ended only for small-window type 0,
     * so a small-window animation keeps running. The parallel launcher animator is always ended.
     */
    private void endRunningWindowAnim(boolean cancel, int smallWindowType) {
        if (Utilities.isSmallWindowEnabled() && !multipleLayouts
                && deviceProfileProvider.getSmallWindowTouchHelper().isEnabled()
                && isSmallWindowSupported()) {
            updateSmallWindowIconState(3, false);
        }
        SpringAnimHelper.AnimationHandle[] handles = mAnimationHandles;
        if (handles != null) {
            if (cancel) {
                for (SpringAnimHelper.AnimationHandle handle : handles) {
                    if (handle != null) {
                        handle.cancel();
                    }
                }
            } else if (smallWindowType == 0) {
                for (SpringAnimHelper.AnimationHandle handle : handles) {
                    if (handle != null) {
                        handle.end();
                    }
                }
            }
        }
        Animator swipeAnimator = mSwipeAnimatorHolder;
        if (swipeAnimator != null) {
            swipeAnimator.end();
        }
    }

    private void finishRecentsAnimation() {
        AnimationController controller = mRecentsAnimationController;
        if (controller != null) {
            controller.finish(false, null);
        }
        DebugLog.INSTANCE.addLog("finishRecentsAnimation", false);
    }

    /**
     * Looks up the view of the first app target of the first holder. It returns null when any link
     * in that chain is missing or no recents view exists.
     */
    @Nullable
    public TaskView findRunningTaskView() {
        TaskView runningTaskView = null;
        if (targetHolders.length > 0 && targetHolders[0].getTaskStack() != null
                && targetHolders[0].getTaskStack().getTargetSet() != null
                && targetHolders[0].getTaskStack().getTargetSet().apps != null
                && targetHolders[0].getTaskStack().getTargetSet().apps.length > 0
                && mRecentsView != null) {
            RemoteAnimationTargetCompat runningTaskTarget =
                    targetHolders[0].getTaskStack().getTargetSet().apps[0];
            if (runningTaskTarget != null) {
                runningTaskView = mRecentsView.getTaskViewById(runningTaskTarget.taskId);
            }
        }
        return runningTaskView;
    }

    /**
     * In split layouts, every split task id is matched against the gesture's running tasks. An id
     * with no match leaves its slot null. Otherwise only the single running task is passed.
     */
    protected void notifyGestureAnimationStartToRecents() {
        ActivityManager.RunningTaskInfo[] runningTasks;
        if (multipleLayouts) {
            int[] splitTaskIds = SplitScreenListenerHelper.INSTANCE.getNoCreate().getRunningSplitTaskIds();
            runningTasks = new ActivityManager.RunningTaskInfo[splitTaskIds.length];
            for (int i = 0; i < splitTaskIds.length; i++) {
                int taskId = splitTaskIds[i];
                for (ActivityManager.RunningTaskInfo task : gestureState.getRunningTasks()) {
                    if (taskId == task.taskId) {
                        runningTasks[i] = task;
                        break;
                    }
                }
            }
        } else {
            runningTasks = new ActivityManager.RunningTaskInfo[]{gestureState.getRunningTask()};
        }
        mRecentsView.onGestureAnimationStart(runningTasks, deviceProfileProvider.getSmallWindowTouchHelper(),
                gestureState);
    }

    public Intent getLaunchIntent() {
        return gestureState.getIntent();
    }

    /**
     * Type 3 resets the icon; any other type is the live position. When the scale is above the
     * threshold, nothing is drawn; only mIsTaskAppeared is cleared. Below the threshold, the icon
     * is scaled and faded, animated only when noBroadcastReceiver is true. A live type with
     * noBroadcastReceiver buzzes once and sets mIsTaskAppeared. Type 3 without it also hides the
     * icon.
     */
    public void updateSmallWindowIconState(int smallWindowType, boolean noBroadcastReceiver) {
        boolean removedSmallWindow = smallWindowType != 3;
        boolean registerSmallWindowIconReceiver = !removedSmallWindow && !noBroadcastReceiver;
        float removeIconByScale = isPortraitRotation(mDisplayOrientation) ? 0.45f : SCALE_THRESHOLD;
        removeIconByScale = FoldableScreenUtils.isFoldingScreen(context)
                ? isPortraitRotation(mDisplayOrientation) ? 0.46f : 0.43f : removeIconByScale;
        boolean isValidScaleForCurrentTask = mCurrentScale > removeIconByScale;
        if (!removedSmallWindow && mIsTaskAppeared && noBroadcastReceiver) {
            mIsTaskAppeared = false;
        }
        if (registerSmallWindowIconReceiver || isValidScaleForCurrentTask) {
            if (removedSmallWindow || !noBroadcastReceiver) {
                mIsTaskAppeared = false;
            }
            if (isValidScaleForCurrentTask) {
                return;
            }
        }
        updateScaleAndAlphaSmallWindowIcon(noBroadcastReceiver, smallWindowType, removedSmallWindow);
        if (removedSmallWindow && !mIsTaskAppeared && noBroadcastReceiver) {
            performHapticFeedback();
            mIsTaskAppeared = true;
        }
        if (registerSmallWindowIconReceiver) {
            hideSmallWindowIcon();
        }
    }

    /**
     * Pause changes only toggle the likely-new-task flag. A detected pause, unless the handler is
     * invalidated, marks the pause, re-evaluates attachment with animation from the init path, and
     * buzzes unless home is animating.
     */
    public MotionPauseDetector.OnMotionPauseListener getMotionPauseListener() {
        return new MotionPauseDetector.OnMotionPauseListener() {
            @Override
            public void onMotionPauseChanged(boolean isPaused) {
                mIsLikelyToStartNewTaskFlag = isPaused;
            }

            @Override
            public void onMotionPauseDetected() {
                if (mStateDispatcher.hasState(128)) {
                    LauncherLog.d("---onMotionPauseDetected---hasStates(INVALIDATED)---return");
                    return;
                }
                mHasMotionPauseDetected = true;
                maybeUpdateRecentsAttachedState(true, true);
                if (!mIsHomeAnimating) {
                    performHapticFeedback();
                }
            }
        };
    }

    /**
     * Returns false once invalidated. The same activity returns true without work. A replacement
     * activity after the gesture completed only marks recents scrolling finished. Otherwise the
     * state is carried onto fresh callbacks minus bits 1, 2, 4 and 8: an old state of 273 (256 |
     * 16 | 1) becomes 272. The activity is then bound: clipping disabled, visibility flag set,
     * recents view captured, and start, bind and lifecycle hooks registered.
     */
    protected boolean onActivityInit(Boolean alreadyOnHome) {
        if (mStateDispatcher.hasState(128)) {
            return false;
        }
        BaseActivity createdActivity = mActivityInterface.getCreatedActivity();
        if (createdActivity != null && createdActivity.getDeviceProfile() != null) {
            initTransitionEndpoints(createdActivity.getDeviceProfile());
        }
        T activity = mActivityInterface.getCreatedActivity();
        T previousActivity = mActivity;
        if (previousActivity == activity) {
            return true;
        }
        if (previousActivity != null) {
            if (mStateDispatcher.hasState(1024)) {
                gestureState.setState(GestureState.STATE_RECENTS_SCROLLING_FINISHED);
                return true;
            }
            // Replaying the bits onto the new dispatcher fires any callback whose mask the kept
            // bits already satisfy.
            int oldState = mStateDispatcher.getState() & ~HOME_CLEAR_FLAGS;
            initStateCallbacks();
            mStateDispatcher.addState(oldState);
        }
        mWasLauncherVisible = alreadyOnHome;
        mActivity = activity;
        if (activity != null && activity.getDragLayer() != null) {
            mClipChildren = mActivity.getDragLayer().getClipChildren();
            mActivity.getDragLayer().setClipChildren(false);
        }
        // A launcher that was already on home stays visible. Otherwise it is forced invisible with
        // flag 9 until the gesture starts or the launcher is presented.
        if (alreadyOnHome) {
            mActivity.clearForceInvisibleFlag(9);
        } else {
            mActivity.addForceInvisibleFlag(9);
        }
        mRecentsView = (Q) activity.getOverviewPanel();
        mRecentsView.setOnPageTransitionEndCallback(null);
        // Reference for applyShift, which divides the current recents scale by it.
        mStartScale = mRecentsView.getMaxScaleForFullScreen();
        mStateDispatcher.addState(1);
        if (alreadyOnHome) {
            onLauncherStart();
        } else {
            activity.setOnStartCallback(() -> onLauncherStart());
        }
        gestureState.runOnceAtState(GestureState.STATE_RECENTS_ANIMATION_INITIALIZED,
                new RecentsAnimationInitializedRunnable(this));
        if (mIsFromRecents) {
            updateSysUiFlags(animatedFloat.value);
        } else {
            notifyGestureAnimationStartToRecents();
        }
        // The applier arrives through a callback, and the setup runnable is queued so both take
        // effect only after targets and bit 8 are present.
        SurfaceTransactionApplier.create(mRecentsView, new ApplierCreatedCallback(this));
        mRecentsView.addOnScrollChangedListener(mScrollListener);
        RecentsViewSetupRunnable setupRunnable = new RecentsViewSetupRunnable(this);
        mPendingRunnables.add(setupRunnable);
        flushOnRecentsAnimationAndLauncherBound();
        mIsRecentsAttached = true;
        activity.runOnBindToTouchInteractionService(new LauncherBindCallback(this));
        // Register for lifecycle callback to ensure cleanup after activity is destroyed
        mActivity.registerActivityLifecycleCallbacks(mActivityLifecycleListener);
        return true;
    }

    /**
     * Returns null until a recents view is bound.
     */
    public Consumer<MotionEvent> getRecentsViewDispatcher(float navbarRotation) {
        Q recentsView = mRecentsView;
        return recentsView != null ? recentsView.createTouchHandler(navbarRotation) : null;
    }

    /**
     * If a recents animation is running toward a non-launcher target, it is only marked canceled
     * and its listeners detached, so the animation can still finish. Otherwise bit 131072 and
     * reset invalidate the handler, and on S and later recents is reset for the new consumer.
     */
    public void onConsumerAboutToBeSwitched() {
        BaseDraggingActivity activity = mActivity;
        if (activity != null) {
            activity.clearRunOnceOnStartCallback();
            resetLauncherListeners();
        }
        if (gestureState.isRecentsAnimationRunning() && gestureState.getEndTarget() != null
                && !gestureState.getEndTarget().isLauncher) {
            LauncherLog.d("AbsSwipeUpHandler#cancelCurrentAnimation");
            mCanceled = true;
            animatedFloat.cancelAnimator();
            mGestureTimeoutHandler.unregisterCallback();
            mActivityInitListener.unregister();
            ActivityManagerWrapper.getInstance().unregisterTaskStackListener(mTaskStackListener);
            mRecentsAnimationTargetsHolder = null;
        } else {
            mStateDispatcher.addStateOnUiThread(131072);
            reset();
            if (Utilities.ATLEAST_S) {
                Q recentsView = mRecentsView;
                if (recentsView != null) {
                    recentsView.resetForConsumerSwitch();
                }
            }
        }
    }

    /**
     * Resets and returns true when no targets appeared, or when bit 32768 is set and the launched
     * or app-lock task is among them. Otherwise, or once invalidated, it returns false.
     */
    protected boolean handleTaskAppeared(RemoteAnimationTargetCompat[] appearedTaskTargets) {
        boolean noAppearedTaskTarget = appearedTaskTargets == null || appearedTaskTargets.length < 1;
        LauncherLog.d("handleTaskAppeared noAppearedTaskTarget = " + noAppearedTaskTarget);
        if (mStateDispatcher.hasState(128)) {
            return false;
        }
        boolean currentTaskAppeared = appearedTaskTargets != null
                && Arrays.stream(appearedTaskTargets).anyMatch(runningTaskTarget ->
                runningTaskTarget.taskId == gestureState.getLastStartedTaskId()
                        || isAppLockTask(runningTaskTarget.taskInfo));
        if (!noAppearedTaskTarget && (!mStateDispatcher.hasState(32768) || !currentTaskAppeared)) {
            return false;
        }
        reset();
        return true;
    }

    /**
     * Ignored after the gesture has completed. Otherwise it zeroes the displacement, marks
     * completion with bit 1024 and ends as a non-fling cancel, which lands on LAST_TASK unless an
     * earlier rule picks HOME or RECENTS.
     */
    @UiThread
    public void onForceGestureCancelled() {
        onCancelRecentCallBack();
        if (mStateDispatcher.hasState(1024)) {
            LauncherLog.d("onForceGestureCancelled hasStates STATE_GESTURE_COMPLETED return");
            return;
        }
        updateDisplacement(0.0F);
        mStateDispatcher.addStateOnUiThread(1024);
        handleTranNormalGestureEnd(0.0F, false, new PointF(), true, 0);
        Log.d("AbsSwipeUpHandler", " onForceGestureCancelled to HOME");
    }

    /**
     * Clears pending snapshots and starts jank tracking 9 and 66 on the first recents frame. It
     * makes the launcher visible, records the new-task hint without animation, and adds bit 256.
     */
    @UiThread
    public void onGestureStarted(boolean isLikelyToStartNewTask) {
        LauncherLog.d("AbsSwipeUpHandler#onGestureStarted");
        TaskViewUtils.closeSystemWindowsAsync("recentapps");
        Q recentsView = mRecentsView;
        if (recentsView != null) {
            recentsView.mPendingSnapshotViews.clear();
            mRecentsView.mPendingSnapshotSurfaces.clear();
            mRecentsView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                // Prevents onDraw to be triggered twice from the same draw() call
                boolean mStarted = false;

                @Override
                public void onDraw() {
                    if (mStarted) {
                        return;
                    }
                    mStarted = true;
                    InteractionJankMonitorWrapper.begin(mRecentsView, 9);
                    InteractionJankMonitorWrapper.begin(mRecentsView, 66);
                    mRecentsView.post(new RemoveDrawListenerRunnable(this, mRecentsView));
                }
            });
        }
        BaseActivity activity = mActivity;
        if (activity != null) {
            activity.clearForceInvisibleFlag(9);
        }
        setIsLikelyToStartNewTask(isLikelyToStartNewTask, false);
        mStateDispatcher.addStateOnUiThread(256);
        mGestureStarted = true;
        SystemUiProxy.INSTANCE.get(context).notifySwipeUpGestureStarted();
    }

    /**
     * True only when targets exist and include at least one unfiltered app.
     */
    protected boolean hasTargets() {
        RemoteAnimationTargets targets = mRecentsAnimationTargets;
        return targets != null && targets.unfilteredApps.length != 0;
    }

    /**
     * Same as onForceGestureCancelled without running the cancel callback or the completed-gesture
     * check.
     */
    @UiThread
    public void onGestureCancelled() {
        updateDisplacement(0.0F);
        mStateDispatcher.addStateOnUiThread(1024);
        handleTranNormalGestureEnd(0.0F, false, new PointF(), true, 0);
    }

    /**
     * A release counts as a fling only after the gesture started, while motion is not paused, and
     * with end speed above the fling dimension. Bit 1024 is added before the end target is chosen.
     */
    @UiThread
    public void onTranGestureEnded(float endVelocity, PointF velocityPxPerMs, PointF downPos,
            int smallWindowType) {
        LauncherLog.d("AbsSwipeUpHandler#onTranGestureEnded");
        float flingThreshold = context.getResources().getDimension(R.dimen.quickstep_fling_threshold_speed);
        boolean isFling = mGestureStarted && !mIsLikelyToStartNewTaskFlag
                && Math.abs(endVelocity) > flingThreshold;
        mStateDispatcher.addStateOnUiThread(1024);
        if (Math.abs(velocityPxPerMs.y) > Math.abs(velocityPxPerMs.x)) {}
        handleTranNormalGestureEnd(endVelocity, isFling, velocityPxPerMs, false, smallWindowType);
    }

    /**
     * Loads the task list before listening for the activity, so recents data is ready sooner.
     */
    public void initWhenReady() {
        // Preload the plan
        RecentTasksController.INSTANCE.get(context).getTasks(null);
        mActivityInitListener.register();
    }

    protected void performHapticFeedback() {
        HapticVibrator.SHARED.get(context).vibrateEffect(HapticVibrator.DEFAULT_VIBRATION);
    }

    /**
     * Compares the absolute value with a dimension resource and is always false before the gesture
     * starts.
     */
    public boolean isFlingVelocity(float velocity) {
        final float velocityThreshold = context.getResources()
                .getDimension(R.dimen.quickstep_fling_threshold_velocity);
        return mGestureStarted && Math.abs(velocity) > velocityThreshold;
    }

    /**
     * Foldables use 0.46 for rotations 1 and 3 and 0.43 otherwise. Other devices use 0.45 or
     * SCALE_THRESHOLD. Example: a scale of 0.44 on a non-foldable in rotation 0 with the 0.45
     * variant counts as below.
     */
    public boolean isBelowSmallWindowScale() {
        float scale = isPortraitRotation(mDisplayOrientation) ? 0.45f : SCALE_THRESHOLD;
        float threshold = FoldableScreenUtils.isFoldingScreen(context)
                ? isPortraitRotation(mDisplayOrientation) ? 0.46f : 0.43f : scale;
        return mCurrentScale <= threshold;
    }

    public boolean isSmallWindowSupported() {
        return TaskViewUtils.supportsSmallWindow(findRunningTaskView());
    }

    public void setCurrentShiftFraction(float currentShiftFraction) {
        mCurrentShiftFraction = currentShiftFraction;
    }

    /**
     * Returns multipleLayouts.
     */
    public boolean isRecentsRunning() {
        return multipleLayouts;
    }

    public void setGestureEndCallback(Runnable gestureEndCallback) {
        mGestureEndCallback = gestureEndCallback;
    }

    public void setIsLikelyToStartNewTask(boolean isLikelyToStartNewTask) {
        setIsLikelyToStartNewTask(isLikelyToStartNewTask, true);
    }

    /**
     * Registered for mask 2069. Without targets it marks the screenshot captured at once. With a
     * controller but no screenshot yet, it takes one on the helper executor and returns. Otherwise
     * it updates the thumbnail and marks the capture done itself when no finish work was posted.
     */
    protected void switchToScreenshot() {
        LauncherLog.d("AbsSwipeUpHandler#switchToScreenshot hasTargets = " + hasTargets());
        if (!hasTargets()) {
            mStateDispatcher.addStateOnUiThread(4096);
        } else {
            int taskId = gestureState.getRunningTaskId();
            boolean finishTransitionPosted = false;
            LauncherLog.d("AbsSwipeUpHandler#switchToScreenshot mRecentsAnimationController = "
                    + mRecentsAnimationController);
            if (mRecentsAnimationController != null) {
                if (mRecentsAnimationTargetsHolder == null) {
                    Executors.UI_HELPER_EXECUTOR.execute(new ScreenshotTaskRunnable(this, taskId));
                    return;
                }
                finishTransitionPosted = updateThumbnail(taskId, true);
            }
            if (!finishTransitionPosted) {
                setScreenshotCapturedState();
            }
        }
    }

    /**
     * Skipped in lite mode. Unregister errors are logged, and the flag is cleared in either case
     * so registration can happen again.
     */
    public void unregisterRemoveSmallWindowReceiver() {
        if (DeviceUtils.IS_LITE_MODE) {
            return;
        }
        if (mIsSmallWindowReceiverRegistered) {
            try {
                context.unregisterReceiver(mSmallWindowReceiver);
            } catch (Exception e) {
                LauncherLog.d("unregisterReceiver error: " + e.getMessage());
            }
            LauncherLog.d("unRegisterRemoveSmallWindowReceiver");
            mIsSmallWindowReceiverRegistered = false;
        }
    }

    public void releaseAltSmallWindowLayer() {
        // Does nothing once the alternate layer has been released.
        if (mSmallWindowLayerAlt == null) {
            return;
        }
        mSmallWindowLayerAlt.releaseLeash();
        mSmallWindowLayerAlt = null;
    }

    /**
     * Animates to the given progress, where 0 is the current app and 1 is overview.
     */
    public void animateToTranProgressInternal(float startProgress, float endShift, long duration,
            Interpolator interpolator, GestureState.GestureEndTarget target,
            PointF velocityPxPerMs, int smallWindowType) {
        // Attachment is re-evaluated with animation before the end animation starts, so recents
        // settles together with the window.
        android.os.Trace.beginSection("ASUH#animateToTranProgressInternal");
        maybeUpdateRecentsAttachedState(true, false);
        LauncherLog.d("animateToTranProgressInternal target = " + target + " smallWindowType= " + smallWindowType);
        // Launcher targets without a small window also run the activity's parallel animation and
        // watch task restarts, so a relaunch of the running task can stop the animation.
        if (gestureState.getEndTarget().isLauncher && smallWindowType == 0) {
            TaskStackChangeListeners.getInstance().registerTaskStackListener(mTaskStackListener);
            Animator parallelAnimator = mActivityInterface.getParallelAnimationToLauncher(
                    gestureState.getEndTarget(), duration, mTaskAnimationManager.getCurrentCallbacks());
            mSwipeAnimatorHolder = parallelAnimator;
            if (parallelAnimator != null) {
                parallelAnimator.addListener(new ParallelAnimatorClearListener(this));
                mSwipeAnimatorHolder.start();
            }
        }
        if (Utilities.isSmallWindowEnabled()) {
            hideSmallWindowIcon();
            mIsPipTransitioning = false;
        }

        // HOME animates the window rect with springs: into a small window, into PiP, or into the
        // factory's window target. Every other target animates the shift itself.
        if (gestureState.getEndTarget() == GestureState.GestureEndTarget.HOME) {
            Q recentsView = mRecentsView;
            if (recentsView != null && smallWindowType != 0) {
                TaskView runningTaskView = findRunningTaskView();
                if (runningTaskView != null && runningTaskView.getTask() != null) {
                    SmallWindowHelper.setEnterInfo(runningTaskView.getTask().key.getPackageName(), 2,
                            smallWindowType, 8, runningTaskView.getTask().key.userId);
                    // A check result of 0 is PackageManager.PERMISSION_GRANTED. Without the
                    // permission no leash layers are created.
                    if (ContextCompat.checkSelfPermission(context,
                            "android.permission.INTERNAL_SYSTEM_WINDOW") == 0) {
                        RectF[] startRects = updateProgressForStartRect(new Matrix[targetHolders.length], startProgress);
                        Rect startRect = new Rect();
                        startRects[0].round(startRect);
                        SurfaceControl appSurface =
                                targetHolders[0].getTaskStack().getTargetSet().apps[0].leash.getSurfaceControl();
                        if (Utilities.ATLEAST_U) {
                            mSmallWindowLayer = new SpecialLayerWindowU(mActivity, appSurface);
                            mSmallWindowLayerAlt = new SpecialLayerWindowU(mActivity,
                                    mSmallWindowSurface == null ? appSurface : mSmallWindowSurface);
                        } else {
                            mSmallWindowLayer = new SpecialLayerWindow(mActivity, appSurface);
                            mSmallWindowLayerAlt = new SpecialLayerWindow(mActivity,
                                    mSmallWindowSurface == null ? appSurface : mSmallWindowSurface);
                        }
                        mSmallWindowLayer.showLayer(runningTaskView.getTask().key.getPackageName(), appSurface,
                                startRect, startRect,
                                recentsView.getPagedOrientationHandler() == ScreenPageDefaults.PORTRAIT);
                        mSmallWindowLayerAlt.initData(mSmallWindowLayer.getMainColor(),
                                SmallWindowHelper.getSmallWindowRect());
                    }
                }
            }
            targetHolders[0].getLayoutState().getOrientationState().getOrientationHandler()
                    .adjustFloatingIconStartVelocity(velocityPxPerMs);
            RemoteAnimationTargets targets = mRecentsAnimationTargets;
            RemoteAnimationTargetCompat runningTaskTarget = targets != null
                    ? targets.findTask(gestureState.getRunningTaskId()) : null;
            ArrayList<IBinder> launchCookies = runningTaskTarget != null
                    ? runningTaskTarget.taskInfo.launchCookies : new ArrayList<>();
            boolean isTranslucent = runningTaskTarget != null && runningTaskTarget.isTranslucent;
            PictureInPictureParams pictureInPictureParams;
            // PiP requires PiP not disabled in settings, a running target that allows it, and
            // auto-enter enabled in its params. While multipleLayouts is set, the PiP path is
            // never taken.
            boolean appCanEnterPip = !deviceProfileProvider.isPipDisabled() && runningTaskTarget != null
                    && runningTaskTarget.allowEnterPip
                    && (pictureInPictureParams = runningTaskTarget.taskInfo.pictureInPictureParams) != null
                    && pictureInPictureParams.isAutoEnterEnabled();
            SpringAnimHelper.AnimationFactory homeAnimFactory = createHomeAnimationFactory(
                    launchCookies, duration, isTranslucent, appCanEnterPip, runningTaskTarget, smallWindowType);
            mIsPipPending = !multipleLayouts && appCanEnterPip;
            if (Utilities.isSmallWindowEnabled()) {
                mIsPipTransitioning = smallWindowType != 0;
            }
            RectFSpringAnim[] out;
            if (mIsPipPending) {
                TaskInfo taskInfo = gestureState.getRunningTask();
                RecentsOrientedState orientationState = targetHolders[0].getLayoutState().getOrientationState();
                int rotationChange = runningTaskTarget.rotationChange;
                int windowRotation;
                // With shell transitions and a nonzero rotation change, a change of magnitude 1
                // maps to window rotation 3 and any other change to 1. Otherwise the display
                // rotation is used.
                if (rotationChange != 0 && GestureInteractionState.ENABLE_SHELL_TRANSITIONS) {
                    windowRotation = Math.abs(rotationChange) == 1 ? 3 : 1;
                } else {
                    windowRotation = orientationState.getDisplayRotation();
                }
                int homeRotation = orientationState.getRecentsActivityRotation();
                Matrix[] matrices = new Matrix[targetHolders.length];
                RectF startRect = updateProgressForStartRect(matrices, startProgress)[0];
                Matrix homeToWindowPositionMap = matrices[0];
                Matrix windowToHomePositionMap = new Matrix();
                // Inverting the home-to-window matrix maps the window-space start rect into home
                // space, where the PiP animator runs.
                homeToWindowPositionMap.invert(windowToHomePositionMap);
                windowToHomePositionMap.mapRect(startRect);
                MainThreadInitializedObject<SystemUiProxy> systemUiProxy = SystemUiProxy.INSTANCE;
                Rect destinationBounds = systemUiProxy.get(context).startSwipePipToHome(
                        taskInfo.topActivity, taskInfo.topActivityInfo,
                        runningTaskTarget.taskInfo.pictureInPictureParams, homeRotation,
                        deviceProfile.hotseatBarSizePx);
                SwipePipToHomeAnimator.Builder builder = new SwipePipToHomeAnimator.Builder();
                builder.setContext(context);
                builder.setTaskId(runningTaskTarget.taskId);
                builder.setComponentName(taskInfo.topActivity);
                builder.setLeash(runningTaskTarget.leash.getSurfaceControl());
                builder.setSourceRectHint(runningTaskTarget.taskInfo.pictureInPictureParams.getSourceRectHint());
                builder.setAppBounds(taskInfo.configuration.windowConfiguration.getBounds());
                builder.setHomeToWindowPositionMap(homeToWindowPositionMap);
                builder.setStartBounds(startRect);
                builder.setDestinationBounds(destinationBounds);
                builder.setCornerRadius(mRecentsView.getPipCornerRadius());
                builder.setShadowRadius(mRecentsView.getPipShadowRadius());
                builder.setAttachedView(mRecentsView);
                // The rotation is applied only when home is at rotation 0 and the window at 1 or
                // 3.
                if (homeRotation == 0 && (windowRotation == 1 || windowRotation == 3)) {
                    builder.setFromRotation(targetHolders[0].getLayoutState(), windowRotation,
                            taskInfo.displayCutoutInsets);
                }
                SwipePipToHomeAnimator swipePipToHomeAnimator = builder.build();
                StateAnimation activityAnimationToHome =
                        homeAnimFactory.createActivityAnimation();
                swipePipToHomeAnimator.addAnimatorListener(
                        new RecentsAnimationEndListener(this, activityAnimationToHome));
                RectFSpringAnim[] pipAnims = {swipePipToHomeAnimator};
                pipAnims[0].addOnUpdateListener((currentRect, progress) ->
                        updateSysUiFlags(Math.max(progress, animatedFloat.value)));
                pipAnims[0].addAnimatorListener(new PipAnimEndListener(this));
                RemoteAnimationTargets animationTargets = mRecentsAnimationTargets;
                if (animationTargets != null) {
                    animationTargets.addReleaseCheck(pipAnims[0]);
                }
                mPipAnimator = swipePipToHomeAnimator;
                mTaskAnimators[0] = swipePipToHomeAnimator;
                AnimationController screenshotController = mRecentsAnimationController;
                int screenshotTaskId = gestureState.getRunningTaskId();
                if (screenshotController != null) {
                    // The running task's screenshot is taken on the helper executor. The field is
                    // volatile because this write happens off the UI thread.
                    Executors.UI_HELPER_EXECUTOR.execute(() -> mRecentsAnimationTargetsHolder =
                            screenshotController.screenshotTask(screenshotTaskId));
                }
                systemUiProxy.get(context).stopSwipePipToHome(mPipAnimator.getTaskId(),
                        mPipAnimator.getComponentName(), mPipAnimator.getDestinationBounds(),
                        mPipAnimator.getContentOverlay());
                out = mTaskAnimators;
            } else {
                mPipAnimator = null;
                Q view = mRecentsView;
                ScreenPageDefaults orientationHandler =
                        view == null ? null : view.getPagedOrientationHandler();
                RectF endRect;
                // A small-window end rect comes from the helper in screen coordinates. It is
                // rotated with display rotation 3 for landscape and 1 for seascape, so it matches
                // the recents orientation.
                if (smallWindowType != 0) {
                    endRect = new RectF(SmallWindowHelper.getSmallWindowRect());
                    if (orientationHandler == ScreenPageDefaults.LANDSCAPE) {
                        RecentsUtils.rotateRect(endRect, ScreenUtil.getWinHeight(), ScreenUtil.getWinWidth(), 3);
                    } else if (orientationHandler == ScreenPageDefaults.SEASCAPE) {
                        RecentsUtils.rotateRect(endRect, ScreenUtil.getWinHeight(), ScreenUtil.getWinWidth(), 1);
                    }
                } else {
                    endRect = homeAnimFactory.getWindowTargetRect();
                }
                out = new RectFSpringAnim[targetHolders.length];
                Matrix[] taskMatrices = new Matrix[targetHolders.length];
                RectF[] startRects = updateProgressForStartRect(taskMatrices, startProgress);
                for (int i = 0; i < targetHolders.length; i++) {
                    RecentsLoader.TaskAnimationTargetHolder holder = targetHolders[i];
                    RecentsTaskStack transformParams = holder.getTaskStack();
                    RecentsLayoutState taskViewSimulator = holder.getLayoutState();
                    RectF startRect = startRects[i];
                    Matrix taskMatrix = taskMatrices[i];
                    RectF cropRect = new RectF(taskViewSimulator.getCurrentCropRect());
                    float heightScale;
                    // heightScale compares the small window's height with the crop's aspect ratio.
                    // Example: a 400 x 600 end rect and a 1080 x 2400 crop (ratio about 2.22) give
                    // 600 / 889, about 0.675. On non-foldable portrait the bottom is then reset to
                    // top plus 889. The rect is shifted down by the crop's top inset scaled to the
                    // new width, minus half a pixel.
                    if (smallWindowType != 0) {
                        float dstHeight = endRect.height();
                        float ratioSrc = cropRect.height() / cropRect.width();
                        heightScale = dstHeight / (endRect.width() * ratioSrc);
                        if (!FoldableScreenUtils.isFoldingScreen(context)
                                && orientationHandler == ScreenPageDefaults.PORTRAIT) {
                            float top = endRect.top;
                            float ratio = cropRect.height() / cropRect.width();
                            endRect.bottom = endRect.width() * ratio + top;
                        }
                        endRect.offset(0.0F, endRect.width() / cropRect.width() * cropRect.top - 0.5F);
                    } else {
                        heightScale = 0.0F;
                    }
                    LauncherLog.d("heightScale = " + heightScale + " targetRect= " + endRect);
                    FloatingView floatingView = homeAnimFactory.floatingView;
                    boolean appCanReParent = floatingView != null;
                    Matrix matrix = new Matrix();
                    // Maps the start rect out of task space, so each spring starts where the
                    // window is drawn now.
                    taskMatrix.invert(matrix);
                    matrix.mapRect(startRect);
                    RectFSpringAnim anim = new RectFSpringAnim(startRect, endRect, context, deviceProfile,
                            appCanReParent);
                    if (QuickstepFeatures.FLOATING_ICON_EXIT && floatingView instanceof FloatingIconView) {
                        anim.setFloatingIconMode(true);
                    }
                    // Only a factory that asks for the alternate animation is passed to the
                    // spring; otherwise null is passed.
                    boolean attachAnimation = homeAnimFactory.useAltAnimation;
                    if (attachAnimation) {
                        anim.setAnimationFactory(attachAnimation, homeAnimFactory);
                    } else {
                        anim.setAnimationFactory(attachAnimation, null);
                    }
                    homeAnimFactory.setAnimation(anim);
                    homeAnimFactory.captureHotSeatAlpha();
                    boolean isSmallWindowFactory =
                            homeAnimFactory instanceof LauncherSwipeHandlerV2.SmallWindowHomeAnimationFactory;
                    if (Launcher.isSmallWindowAnimEnabled() && isSmallWindowFactory) {
                        anim.addOnUpdateListener(new SmallWindowUpdateListener(homeAnimFactory, anim));
                    }
                    SwipeThumbnailCallback runner =
                            new SwipeThumbnailCallback(homeAnimFactory, cropRect,
                                    taskMatrix, transformParams, taskViewSimulator, smallWindowType,
                                    heightScale, orientationHandler);
                    anim.addAnimatorListener(runner);
                    anim.addOnUpdateListener(runner);
                    out[i] = anim;
                }
                // One-element array so the end listener receives the small-window type as a
                // mutable holder.
                int[] smallWindowTypes = {smallWindowType};
                out[0].addOnUpdateListener((currentRect, progress) ->
                        updateSysUiFlags(Math.max(progress, animatedFloat.value)));
                out[0].addAnimatorListener(new StateIndexResetListener(this, smallWindowTypes));
                out[0].addAnimatorListener(new TargetLeashScaleListener(this));
                RemoteAnimationTargets animationTargets = mRecentsAnimationTargets;
                if (animationTargets != null) {
                    animationTargets.addReleaseCheck(out[0]);
                }
                RectFSpringAnim firstSpringAnim = out[0];
                BaseQuickstepLauncher launcher = LauncherInterface.INSTANCE.getCreatedActivity();
                out[0].addAnimatorListener(new HomeAnimatorListener(this, launcher, firstSpringAnim));
            }
            // Null animations are skipped, so their handle slots stay null. endRunningWindowAnim
            // checks each handle for null.
            mAnimationHandles = new SpringAnimHelper.AnimationHandle[out.length];
            for (int i = 0; i < out.length; i++) {
                RectFSpringAnim anim = out[i];
                if (anim != null) {
                    anim.start(context, velocityPxPerMs);
                    mAnimationHandles[i] = new SpringAnimHandle(anim);
                }
            }
            homeAnimFactory.setVelocity(velocityPxPerMs.y);
            // Dropping the resistance controller stops updateLauncherTransitionProgress from
            // driving the launcher during the home animation.
            mResistance = null;
            Q view = mRecentsView;
            if (view != null) {
                view.onPrepareGestureEndAnimation(null, gestureState.getEndTarget(),
                        getLayoutStates());
            }
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            ValueAnimator windowAnim = animatedFloat.animateTo(startProgress, endShift);
            Q view = mRecentsView;
            if (view != null) {
                deviceProfile = view.getOrientationDeviceProfile();
            }
            boolean isLandscape = deviceProfile.isLandscape;
            // Default task sizes used for the foldable overview transition.
            int taskWidth = isLandscape ? 514 : 494;
            int taskHeight = isLandscape ? 446 : 566;
            boolean isFoldingScreen = FoldableScreenUtils.isFoldingScreen(context);
            boolean hasMultiTask;
            // On foldables, the first task's thumbnail size replaces a default only when it is
            // nonzero and at most half the available width or height.
            if (isFoldingScreen && mRecentsView != null && mRecentsView.getTaskViewAt(0) != null) {
                if (mRecentsView.getTaskViewAt(0).getThumbnail().getWidth() <= deviceProfile.availableWidthPx / 2
                        && mRecentsView.getTaskViewAt(0).getThumbnail().getWidth() != 0) {
                    taskWidth = mRecentsView.getTaskViewAt(0).getThumbnail().getWidth();
                }
                if (mRecentsView.getTaskViewAt(0).getThumbnail().getHeight() <= deviceProfile.availableHeightPx / 2
                        && mRecentsView.getTaskViewAt(0).getThumbnail().getHeight() != 0) {
                    taskHeight = mRecentsView.getTaskViewAt(0).getThumbnail().getHeight();
                }
                hasMultiTask = mRecentsView.getTaskViewAt(0).containsMultipleTasks();
            } else {
                hasMultiTask = false;
            }
            if (isFoldingScreen && endShift == 1.0F) {
                LauncherLog.d("initTabletRecentTransition---length = " + targetHolders.length
                        + "---hasMultiTask = " + hasMultiTask);
                for (int i = 0; i < targetHolders.length; i++) {
                    RecentsLayoutState taskViewSimulator = targetHolders[i].getLayoutState();
                    // With several holders, the first gets full width for a multi-task view and
                    // half width otherwise. The second copies the first's size, so split tasks
                    // line up in overview.
                    if (targetHolders.length > 1) {
                        if (i == 0) {
                            taskViewSimulator.setTaskSize(hasMultiTask ? taskWidth : taskWidth / 2,
                                    taskHeight, deviceProfile);
                        } else if (i == 1) {
                            RecentsLayoutState primary = targetHolders[0].getLayoutState();
                            taskViewSimulator.copyLayout(primary.getTaskWidth(), primary.getTaskHeight(),
                                    primary.getDeviceProfile());
                        }
                    } else {
                        taskViewSimulator.setTaskSize(taskWidth, taskHeight, deviceProfile);
                    }
                }
            }
            windowAnim.addUpdateListener(valueAnimator ->
                    onShiftAnimationUpdate(endShift, startProgress, valueAnimator));
            // The listener gets the target chosen at gesture end, so it can compare it with the
            // end state it settles in.
            windowAnim.addListener(new EndTargetCorrectionListener(this, target));
            animatorSet.play(windowAnim);
            Q recentsView = mRecentsView;
            if (recentsView != null) {
                recentsView.onPrepareGestureEndAnimation(animatorSet, gestureState.getEndTarget(),
                        getLayoutStates());
            }
            animatorSet.setDuration(duration).setInterpolator(interpolator);
            animatorSet.start();
            mAnimationHandles = new SpringAnimHelper.AnimationHandle[]{
                    new AnimatorHandle(animatorSet)};
        }
        android.os.Trace.endSection();
    }

    /**
     * Runs for every shift change. It fires the two-button haptic at the 0.7 crossing, updates
     * bars, transforms and launcher progress, and computes mCurrentScale. Below the small-window
     * threshold it shows the icon, works out the task's offset from centre and registers the reset
     * receiver. It then re-evaluates attachment, without animation only for a completed gesture
     * with a fast shift fraction.
     */
    @Override
    @UiThread
    public void applyShift() {
        LauncherLog.d("applyShift mCurrentShift = " + animatedFloat.value);
        boolean passed = animatedFloat.value >= 0.7F;
        if (passed != mPassedOverviewThreshold) {
            mPassedOverviewThreshold = passed;
            if (deviceProfileProvider.isTwoButtonNavMode() && !gestureState.isHandlingAtomicEvent()) {
                performHapticFeedback();
            }
        }
        updateSysUiFlags(animatedFloat.value);
        applyScrollAndTransform();
        updateLauncherTransitionProgress();
        Q recentsView = mRecentsView;
        // Past a shift of 1 the recents view is laid out again, except while home is animating.
        if (recentsView != null && !mIsHomeAnimating && animatedFloat.value > 1.0F) {
            recentsView.requestLayout();
        }
        AnimatedFloatHolder recentsViewScale = targetHolders[0].getLayoutState().recentsViewScale;
        float currentScale = recentsViewScale.value / mStartScale;
        boolean isFling = isFlingVelocity(mCurrentShiftFraction);
        LauncherLog.d("AbsSwipeUpHandler currentScale = " + currentScale + " isFling= " + isFling
                + " value = " + recentsViewScale.value + " mStartScale = " + mStartScale);
        mCurrentScale = currentScale;
        // A scale strictly between 0.95 and 1 blocks the small window, so a barely moved task does
        // not trigger it.
        boolean outOfScaleRange = !(currentScale > 0.95F && currentScale < 1.0F);
        boolean isTempHidden = SystemPropertyUtils.getInt("sys.xhide.temp.enable", 0) == 1;
        // All of these must hold: single layout, gesture nav, no fling, small windows enabled and
        // supported by the task, scale outside (0.95, 1), and the system property not set to 1.
        boolean canShowSmallWindow = !multipleLayouts
                && mNavigationMode == DisplayController.NavigationMode.NO_BUTTON && !isFling
                && Utilities.isSmallWindowEnabled()
                && deviceProfileProvider.getSmallWindowTouchHelper().isEnabled()
                && isSmallWindowSupported() && outOfScaleRange && !isTempHidden;
        if (isBelowSmallWindowScale()) {
            if (canShowSmallWindow) {
                Q view = mRecentsView;
                if (view != null) {
                    view.setSmallWindowIconShown(true);
                }
                Q focusView = mRecentsView;
                if (focusView != null) {
                    int screenWidth = mScreenSize.x;
                    int screenCenter = screenWidth / 2;
                    if (focusView.getRunningTaskView() != null) {
                        mRecentsView.getRunningTaskView().getLocationOnScreen(mLocationOnScreen);
                    }
                    // Example: width 1080, scale 0.4, task left edge 300 gives a centre of 1080 *
                    // 0.4 / 2 + 300 = 516, so distance is 516 - 540 = -24. For rotations 1 and 3
                    // on a non-foldable this moves |-24 * 2 / 3| = 16 px.
                    int taskLeft = mLocationOnScreen[0]
                            - (FoldableScreenUtils.isFoldingScreen(context) ? (int) mVelocityThreshold : 0);
                    int currentRunningTaskCenter = (int) (screenWidth * mCurrentScale) / 2 + taskLeft;
                    LauncherLog.d("currentRunningTaskCenter = " + currentRunningTaskCenter
                            + " mCurrentScale = " + mCurrentScale + " mLocationOnScreen[0] ="
                            + mLocationOnScreen[0] + " screenWidth = " + screenWidth);
                    boolean isRightOfCenter = currentRunningTaskCenter > screenCenter;
                    boolean isLeftOfCenter = currentRunningTaskCenter < screenCenter;
                    int distance;
                    if (isRightOfCenter || isLeftOfCenter) {
                        distance = currentRunningTaskCenter - screenCenter;
                    } else {
                        distance = 0;
                    }
                    LauncherLog.d("distance = " + distance);
                    Resources resources = context.getResources();
                    boolean isFoldingScreen = FoldableScreenUtils.isFoldingScreen(context);
                    // The cap is a screen fraction (1/5 or 1/7 for rotations 1 and 3, 1/4 or 1/5
                    // otherwise, the larger on foldables) minus the small-window size and, off
                    // foldables, the icon margin.
                    int maxSmallWindowTranX = (isPortraitRotation(mDisplayOrientation)
                            ? isFoldingScreen ? mScreenSize.x / 5 : mScreenSize.x / 7
                            : isFoldingScreen ? mScreenSize.x / 4 : mScreenSize.x / 5)
                            - (isFoldingScreen
                            ? resources.getDimensionPixelSize(R.dimen.recent_folding_small_window_width_folding)
                            : resources.getDimensionPixelSize(R.dimen.recent_task_small_window_background_size))
                            - (isFoldingScreen ? 0
                            : resources.getDimensionPixelSize(R.dimen.recent_task_small_window_icon_margin));
                    LauncherLog.d("maxSmallWindowTranX = " + maxSmallWindowTranX);
                    int moveInstance;
                    if (isPortraitRotation(mDisplayOrientation)) {
                        moveInstance = Math.abs(isFoldingScreen ? distance * 4 / 5 : distance * 2 / 3);
                    } else if (isFoldingScreen) {
                        moveInstance = distance * 3 / 4;
                    } else {
                        moveInstance = Math.abs(distance / 3);
                    }
                    // The cap replaces the move only when the task centre is off-centre, keeping
                    // the side of the screen the task is on.
                    if (Math.abs(moveInstance) > maxSmallWindowTranX) {
                        if (isRightOfCenter) {
                            moveInstance = maxSmallWindowTranX;
                        } else if (isLeftOfCenter) {
                            moveInstance = -maxSmallWindowTranX;
                        }
                    }
                    double finalScale = (double) Math.abs(moveInstance) / maxSmallWindowTranX;
                    LauncherLog.d("finalScale = " + new BigDecimal(finalScale).setScale(2, 4).doubleValue()
                            + " moveInstance =" + moveInstance);
                }
                // The receiver is registered once per gesture and skipped in lite mode. The flag
                // keeps later frames from registering it again.
                if (!DeviceUtils.IS_LITE_MODE && !mIsSmallWindowReceiverRegistered) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.intent.action.SCREEN_OFF");
                    filter.addAction("android.intent.action.REMOVE_SMALL_WINDOW_ICON");
                    context.registerReceiver(mSmallWindowReceiver, filter);
                    LauncherLog.d("registerRemoveSmallWindowReceiver");
                    mIsSmallWindowReceiverRegistered = true;
                }
            }
            mIsHomeAnimating = true;
        } else {
            mIsHomeAnimating = false;
            // Back above the threshold, the icon is reset with type 3, unanimated, and hidden, but
            // only while a small window could be shown.
            if (canShowSmallWindow) {
                updateScaleAndAlphaSmallWindowIcon(false, 3, false);
                hideSmallWindowIcon();
            }
        }
        float shiftFraction = mCurrentShiftFraction;
        boolean gestureCompleted = mActivity != null && mStateDispatcher.hasState(1024);
        float velocityThreshold = context.getResources().getDimension(R.dimen.quickstep_fling_threshold_velocity);
        if (gestureCompleted && Math.abs(shiftFraction) > velocityThreshold) {
            maybeUpdateRecentsAttachedState(false, false);
        } else {
            maybeUpdateRecentsAttachedState(true, false);
        }
    }

    /**
     * Frame update of the non-home window animation. Outside gesture nav, the end counts as
     * reached within 0.01 of endShift. Tablets fade task alpha linearly: start 0.4, end 1, value
     * 0.7 gives 0.3 / 0.6 = 0.5. Other devices jump target alpha to 1 at the end. Once recents has
     * settled, bit 262144 is added.
     */
    public void onShiftAnimationUpdate(float endShift, float startProgress, ValueAnimator valueAnimator) {
        if (mRecentsView != null && mRecentsView.getVisibility() != View.VISIBLE) {
            mRecentsView.computeScroll();
        }
        float reachedEnd = -1.0F;
        if (mNavigationMode != DisplayController.NavigationMode.NO_BUTTON
                && Math.abs(endShift - ((Float) valueAnimator.getAnimatedValue()).floatValue()) < 0.01F
                && mRecentsView != null) {
            reachedEnd = 1.0F;
        }
        boolean isTablet = deviceProfile.isTablet;
        if (isTablet && (endShift == 1.0F || reachedEnd == 1.0F)) {
            for (RecentsLoader.TaskAnimationTargetHolder holder : targetHolders) {
                RecentsLayoutState taskViewSimulator = holder.getLayoutState();
                if (reachedEnd > 0.0F) {
                    taskViewSimulator.setTaskAlpha(1.0F);
                } else {
                    taskViewSimulator.setTaskAlpha(((Float) valueAnimator.getAnimatedValue() - startProgress)
                            / (endShift - startProgress));
                }
            }
        } else if (!isTablet && reachedEnd == 1.0F) {
            for (RecentsLoader.TaskAnimationTargetHolder holder : targetHolders) {
                holder.getTaskStack().setTargetAlpha(reachedEnd);
            }
        }
        // Settling continues until recents scrolling finishes, unless the handler is invalidated
        // or canceled first.
        boolean isStillSettling = !gestureState.hasState(GestureState.STATE_RECENTS_SCROLLING_FINISHED)
                && !mStateDispatcher.hasState(128) && !mCanceled;
        if (gestureState.getEndTarget() == GestureState.GestureEndTarget.RECENTS && !isStillSettling) {
            Q recentsView = mRecentsView;
            if (recentsView != null && !recentsView.isPageInTransition()
                    && (endShift == 1.0F || reachedEnd == 1.0F) && !mStateDispatcher.hasState(262144)) {
                LauncherLog.d("AbsSwipeUpHandler#setStateOnUiThread STATE_SWIPE_UP_GESTURE_END");
                mStateDispatcher.addStateOnUiThread(262144);
                maybeUpdateRecentsAttachedState(false, false);
            }
        }
    }

    /**
     * Installs the applier on every holder now. The applier work waits until targets and bit 8
     * exist.
     */
    public void setSurfaceApplier(SurfaceTransactionApplier applier) {
        forEachTargetHolder(new SetApplierAction(applier));
        ApplierRunnable applierRunnable = new ApplierRunnable(this, applier);
        mPendingRunnables.add(applierRunnable);
        flushOnRecentsAnimationAndLauncherBound();
    }

    /**
     * Assigns target holders for the split tasks and stores the controller and targets. Without an
     * activity, it builds a device profile from the windows. Example: 1080 x 1200 overview bounds
     * minus 50 px top and bottom insets give 1080 x 1100, and the min with a 1080 x 2400 launcher
     * gives 1080 x 1100. It then flushes the queue, arms interception for 272 and adds bit 16.
     */
    @Override
    public void onRecentsAnimationStart(AnimationController controller, RemoteAnimationRects targets) {
        DebugLog.INSTANCE.addLog("startRecentsAnimationCallback", targets.apps.length);
        targetHolders = recentsLoader.assignTargetsForSplitScreen(targets,
                SplitScreenListenerHelper.INSTANCE.getNoCreate().getRunningSplitTaskIds());
        mRecentsAnimationController = controller;
        mRecentsAnimationTargets = targets;
        LauncherLog.d("AbsSwipeUpHandler#onRecentsAnimationStart mRecentsAnimationTargets = "
                + mRecentsAnimationTargets);
        if (mActivity == null) {
            RemoteAnimationTargetCompat primaryTaskTarget = targets.apps[0];
            RecentsOrientedState orientationState = targetHolders[0].getLayoutState().getOrientationState();
            DeviceProfile launcherDp = orientationState.getLauncherDeviceProfile();
            Rect minimizedHomeBounds = targets.endBounds;
            DeviceProfile dp;
            if (minimizedHomeBounds != null && primaryTaskTarget != null) {
                Rect overviewStackBounds =
                        mActivityInterface.getOverviewWindowBounds(minimizedHomeBounds, primaryTaskTarget);
                Context context = this.context;
                Rect homeContentInsets = targets.startBounds;
                Point overviewSize = new Point(
                        overviewStackBounds.width() - homeContentInsets.left - homeContentInsets.right,
                        overviewStackBounds.height() - homeContentInsets.top - homeContentInsets.bottom);
                Point sizeRange = new Point(Math.min(launcherDp.widthPx, overviewSize.x),
                        Math.min(launcherDp.heightPx, overviewSize.y));
                DeviceProfile.Builder dpBuilder = launcherDp.toBuilder(context);
                dpBuilder.setSizeRange(sizeRange, sizeRange);
                dpBuilder.setSize(overviewStackBounds.width(), overviewStackBounds.height());
                dpBuilder.setWindowPosition(overviewStackBounds.left, overviewStackBounds.top);
                dpBuilder.setMultiWindowMode(true);
                dp = dpBuilder.build();
            } else {
                dp = launcherDp.toBuilder(context).build();
            }
            dp.updateInsets(targets.startBounds);
            dp.updateIsSeascape(context);
            initTransitionEndpoints(dp);
            orientationState.setMultiWindowMode(dp.isMultiWindowMode);
        }
        flushOnRecentsAnimationAndLauncherBound();
        mStateDispatcher.runWhenState(272, () -> startInterceptingTouchesForGesture(this));
        mStateDispatcher.addStateOnUiThread(16);
        mPassedOverviewThreshold = false;
    }

    /**
     * On U and later, the launcher controller is not rebuilt while neither bit 1024 nor bit 512 is
     * set. In every other case insets rebuild it, and buildAnimationController itself refuses
     * after the transition ended or for HOME.
     */
    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        WindowInsets result = view.onApplyWindowInsets(insets);
        StateDispatcher stateDispatcher;
        boolean shouldRebuildController;
        if (Utilities.ATLEAST_U && (stateDispatcher = mStateDispatcher) != null
                && !stateDispatcher.hasState(1024) && !mStateDispatcher.hasState(512)) {
            shouldRebuildController = false;
        } else {
            shouldRebuildController = true;
        }
        if (shouldRebuildController) {
            buildAnimationController();
        }
        return result;
    }

    /**
     * Resets the small-window icon. If the appeared tasks end the gesture, it finishes the
     * controller back to the app and moves the launcher to its rest state.
     */
    @Override
    public void onTasksAppeared(RemoteAnimationTargetCompat[] appearedTaskTargets) {
        LauncherLog.d("onTasksAppeared");
        updateSmallWindowIconState(3, false);
        if (mRecentsAnimationController != null && handleTaskAppeared(appearedTaskTargets)) {
            mRecentsAnimationController.finish(false, null);
            T activity = mActivityInterface.getCreatedActivity();
            if (activity != null) {
                activity.getStateManager().moveToRestState();
            }
            DebugLog.INSTANCE.addLog("finishRecentsAnimation", false);
        }
    }

    /**
     * Shows the divider again unless finishing into the launcher, resets the icon, and clears the
     * controller and targets here and in recents.
     */
    @Override
    public void onRecentsAnimationFinished(AnimationController controller) {
        if (!controller.getFinishTargetIsLauncher()) {
            setDividerShown(true, false);
        }
        updateSmallWindowIconState(3, false);
        mRecentsAnimationController = null;
        mRecentsAnimationTargets = null;
        Q recentsView = mRecentsView;
        if (recentsView != null) {
            recentsView.setRecentsAnimationTargets(null, null);
        }
    }

    /**
     * Needs mResistance to be non-null. It runs through the bit 256 callback registered when the
     * first controller is created.
     */
    public void onLauncherTransitionStarted() {
        mResistance.getNormalController().dispatchOnStart();
        updateLauncherTransitionProgress();
    }

    /**
     * Stops waiting for the activity and adds 640 (512 | 128), which fires the registrations whose
     * masks these bits complete. The divider is restored if targets exist, the controller's
     * screenshot is cleaned up, and all target references are dropped. Outside three-button mode,
     * recents is marked as reset by cancel.
     */
    @Override
    public void onRecentsAnimationCanceled(HashMap<Integer, ThumbnailData> thumbnailDatas) {
        LauncherLog.d("---DEBUG---AbsSwipeUpHandler---onRecentsAnimationCanceled");
        DebugLog.INSTANCE.addLog("cancelRecentsAnimation");
        Q recentsView = mRecentsView;
        if (recentsView != null && DisplayController.getNavigationMode(recentsView.getContext())
                != DisplayController.NavigationMode.THREE_BUTTONS) {
            mRecentsView.setResetRecentsAnimCancel(true);
        }
        mActivityInitListener.unregister();
        mStateDispatcher.addStateOnUiThread(640);
        mActivityInterface.setOnRecentsCancelCallback(null);
        if (mRecentsAnimationTargets != null) {
            setDividerShown(true, false);
        }
        updateSmallWindowIconState(3, false);
        if (mRecentsAnimationController != null) {
            LauncherLog.d("---DEBUG---AbsSwipeUpHandler---onRecentsAnimationCanceled---cleanupScreenshot");
            mRecentsAnimationController.cleanupScreenshot();
        }
        mRecentsAnimationController = null;
        mRecentsAnimationTargets = null;
        Q view = mRecentsView;
        if (view != null) {
            view.setRecentsAnimationTargets(null, null);
        }
    }

    /**
     * Replaces the empty factory with the recents UI factory, whose created controllers feed
     * onAnimatorPlaybackControllerCreated. Attachment and any known end target are applied at
     * once.
     */
    public void initAnimationFactory() {
        mActivityCallback = mActivityInterface.prepareRecentsUI(deviceProfileProvider, mWasLauncherVisible,
                controller -> onAnimatorPlaybackControllerCreated(this, controller));
        maybeUpdateRecentsAttachedState(false, false);
        if (gestureState.getEndTarget() != null) {
            mActivityCallback.setEndTarget(gestureState.getEndTarget());
        }
    }

    /**
     * Drives every holder's playback controller with the same max of shift and scale offset.
     * Surface transforms, with the recents scroll copied in once attached, apply only while
     * targets exist and neither PiP nor small-window transitions own the surfaces.
     */
    protected void applyScrollAndTransform() {
        RemoteAnimationRects targets = mRecentsAnimationTargets;
        boolean notPipPending = targets != null && !mIsPipPending;
        boolean notSmallWindowTransition = targets != null && !mIsPipTransitioning;
        final boolean updateScrollX = mIsRecentsAttached && mRecentsView != null;
        for (RecentsLoader.TaskAnimationTargetHolder holder : targetHolders) {
            AnimatorControllerWithResistance playbackController = holder.getPlaybackController();
            if (playbackController != null) {
                playbackController.setProgress(Math.max(animatedFloat.value, getQuickSwitchScaleOffset()),
                        progress);
            }
            if (notPipPending && notSmallWindowTransition) {
                RecentsLayoutState taskViewSimulator = holder.getLayoutState();
                if (updateScrollX) {
                    float scrollOffset = mRecentsView.getScrollOffset();
                    taskViewSimulator.recentsViewScroll.value = scrollOffset;
                }
                taskViewSimulator.apply(holder.getTaskStack());
                if (context != null) {
                    Log.i("isRealRtl", "isRealRtl = " + Utilities.isRtl(context.getResources()));
                }
            }
        }
    }

    /**
     * A failed launch resets, ends the launcher transition and gives the bars to the launcher by
     * treating progress as 1.
     */
    public void onTaskLaunchResult(Boolean success) {
        if (!success) {
            reset();
            endLauncherTransitionController();
            updateSysUiFlags(1.0F);
        }
    }

    /**
     * Reports the result first. On success it optionally finishes the controller back to the app
     * and resets. On failure it reports the failure and finishes the controller to home, passing
     * true.
     */
    public void onTaskLaunchFinished(Consumer resultCallback, boolean finishRecents, Boolean success) {
        resultCallback.accept(success);
        if (success) {
            if (finishRecents) {
                AnimationController controller = mRecentsAnimationController;
                if (controller != null) {
                    controller.finish(false, null);
                }
                reset();
            }
        } else {
            mActivityInterface.onLaunchTaskFailed();
            AnimationController controller = mRecentsAnimationController;
            if (controller != null) {
                controller.finish(true, null);
            }
        }
    }

    public void onCurrentTaskLaunchResult(Boolean success) {
        if (!success) {
            reset();
            endLauncherTransitionController();
            updateSysUiFlags(1.0F);
        }
    }

    /**
     * Notifies the finish state before reporting and again on success. On failure it reports and
     * finishes the controller to home.
     */
    public void onSmallWindowTaskLaunchFinished(Consumer resultCallback, boolean resetState, Boolean success) {
        SmallWindowHelper.notifyFinishState();
        resultCallback.accept(success);
        if (success) {
            SmallWindowHelper.notifyFinishState();
            if (resetState) {
                reset();
            }
        } else {
            mActivityInterface.onLaunchTaskFailed();
            AnimationController controller = mRecentsAnimationController;
            if (controller != null) {
                controller.finish(true, null);
            }
        }
    }

    public void onScreenshotFinished() {
        setScreenshotCapturedState();
    }

    /**
     * Stores the screenshot before updating the thumbnail. When no finish work was posted, the
     * capture is marked done here.
     */
    public void onTaskScreenshotCaptured(ThumbnailData snapshot, int taskId) {
        mRecentsAnimationTargetsHolder = snapshot;
        if (!updateThumbnail(taskId, true)) {
            setScreenshotCapturedState();
        }
    }

    /**
     * When not invalidated, an empty set or the launched or app-lock task with bit 32768 resets
     * the handler. After that reset, an appeared PiP target whose recents thumbnail exists gets
     * all appeared leashes made opaque on layer -1 before the animation finishes. Without a PiP
     * target or thumbnail it just finishes.
     */
    @Override
    public void onTasksAppeared(RemoteAnimationTarget[] appearedTaskTargets) {
        if (mRecentsAnimationController != null) {
            boolean handleTaskAppeared = true;
            boolean noAppearedTaskTarget = appearedTaskTargets == null || appearedTaskTargets.length < 1;
            if (!mStateDispatcher.hasState(128)) {
                if (!noAppearedTaskTarget) {
                    LauncherLog.d("handleTaskAppeared taskInfo= " + appearedTaskTargets[0].taskInfo);
                }
                boolean currentTaskAppeared = appearedTaskTargets != null
                        && Arrays.stream(appearedTaskTargets).anyMatch(runningTaskTarget ->
                        runningTaskTarget.taskId == gestureState.getLastStartedTaskId()
                                || isAppLockTask(runningTaskTarget.taskInfo));
                if (noAppearedTaskTarget || mStateDispatcher.hasState(32768) && currentTaskAppeared) {
                    reset();
                } else {
                    handleTaskAppeared = false;
                }
            } else {
                handleTaskAppeared = false;
            }
            LauncherLog.d("onTasksAppeared handleTaskAppeared = " + handleTaskAppeared);
            if (handleTaskAppeared) {
                Optional<RemoteAnimationTarget> appearedPipTarget = Arrays.stream(appearedTaskTargets)
                        .filter(new PipTargetFilter(this)).findFirst();
                if (!appearedPipTarget.isPresent()) {
                    finishRecentsAnimation();
                    return;
                }
                RemoteAnimationTarget pipTarget = appearedPipTarget.get();
                TaskView taskView = mRecentsView.getTaskViewById(pipTarget.taskId);
                if (taskView != null && taskView.getThumbnail().hasThumbnail()) {
                    DragLayer dragLayer = mActivity.getDragLayer();
                    SurfaceTransactionApplier applier = new SurfaceTransactionApplier(dragLayer);
                    SurfaceTransaction transaction = new SurfaceTransaction();
                    for (RemoteAnimationTarget target : appearedTaskTargets) {
                        transaction.forSurface(target.leash).setAlpha(1.0F).setLayer(-1);
                    }
                    applier.scheduleApply(transaction);
                    finishRecentsAnimation();
                } else {
                    finishRecentsAnimation();
                }
            }
        }
    }

    /**
     * True for rotation values 1 and 3 only.
     */
    private boolean isPortraitRotation(int rotation) {
        return rotation == 1 || rotation == 3;
    }

    /**
     * Subclasses finish the recents controller toward home and run the callback when done.
     */
    protected abstract void finishRecentsControllerToHome(Runnable callback);

    protected abstract SpringAnimHelper.AnimationFactory createHomeAnimationFactory(
            ArrayList<IBinder> launchCookies, long duration, boolean isTargetTranslucent,
            boolean appCanEnterPip, RemoteAnimationTargetCompat runningTaskTarget, int smallWindowType);

    // Members the gesture's input consumer calls (OtherActivityInputConsumer).

    /** Latest drag velocity the consumer reported, in pixels per second. */
    private float mVelocity;

    /**
     * Set by stopRecents and when the consumer switches mid-animation. startTranCurrentTask clears
     * it.
     */
    public boolean isCanceled() {
        return mCanceled;
    }

    /** A completed gesture or a fling leaves no room for the small-window regions. */
    public boolean isInteractionInvalid(float velocity) {
        return mStateDispatcher.hasState(1024) || isFlingVelocity(velocity);
    }

    /**
     * Needs both a live controller and gestureState reporting the animation as running.
     */
    public boolean isAnimationRunning() {
        return mRecentsAnimationController != null && gestureState.isRecentsAnimationRunning();
    }

    public void setVelocity(float velocity) {
        mVelocity = velocity;
    }

    /** Maps touch points into the frame rotated by degrees, kept at the origin. */
    public Matrix getRotationMatrix(float degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        RectF bounds = new RectF(0, 0, mScreenSize.x, mScreenSize.y);
        matrix.mapRect(bounds);
        // Example: 90 degrees on a 1080 x 2400 screen maps the bounds to -2400..0 by 0..1080. The
        // translation adds 2400 to x, so mapped points fall inside 0..2400 by 0..1080.
        matrix.postTranslate(-bounds.left, -bounds.top);
        return matrix;
    }

    /** Ends the recents animation without going to recents, and stops waiting for the activity. */
    public void stopRecents() {
        mCanceled = true;
        mActivityInitListener.unregister();
        finishRecentsAnimation();
    }

    /** Drops what the handler registered once its gesture is over. */
    public void onDestroy() {
        mGestureTimeoutHandler.unregisterCallback();
        TaskStackChangeListeners.getInstance().unregisterTaskStackListener(mTaskStackListener);
        unregisterRemoveSmallWindowReceiver();
        if (mSmallWindowLayerAlt != null) {
            releaseAltSmallWindowLayer();
        }
    }

    /**
     * Creates one handler per gesture from its state and touch-down time.
     */
    public interface AbsSwipeUpHandlerFactory {
        AbsSwipeUpHandler newHandler(GestureState gestureState, long touchTimeMs);
    }
}
