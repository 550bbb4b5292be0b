/*
 * Consumes touches that start over another app and turns them into a swipe driven by an
 * AbsSwipeUpHandler. ACTION_DOWN starts the recents animation unless the target is deferred.
 * ACTION_MOVE passes a timing phase and a slop test; then the gesture is marked started, pointers
 * are pilfered and displacement is streamed to the handler. ACTION_UP and ACTION_CANCEL go through
 * finishSmallWindowTracking into finishTouchTracking, which either hands a velocity to the handler
 * or tears the animation down. dispatchMotionEvent lets TouchPathAnimator take moves and lifts
 * while it is active, and finishing nulls the velocity tracker so processMotionEvent returns at
 * once afterwards.
 */
package com.android.quickstep.src.com.android.quickstep.gesture;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.annotation.UiThread;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.WorkProfileUtils;
import com.android.launcher3.util.SystemTrace;
import com.android.quickstep.src.com.android.quickstep.AbsSwipeUpHandler;
import com.android.quickstep.src.com.android.quickstep.ActiveTaskHolder;
import com.android.quickstep.src.com.android.quickstep.AnimationController;
import com.android.quickstep.src.com.android.quickstep.DeviceProfileProvider;
import com.android.quickstep.src.com.android.quickstep.GestureInteractionState;
import com.android.quickstep.src.com.android.quickstep.GestureState;
import com.android.quickstep.src.com.android.quickstep.RecentsAnimationCallbacks;
import com.android.quickstep.src.com.android.quickstep.RemoteAnimationRects;
import com.android.quickstep.src.com.android.quickstep.SmallWindowTouchHelper;
import com.android.quickstep.src.com.android.quickstep.util.DebugLog;
import com.android.quickstep.src.com.android.quickstep.util.MotionEventRecorder;
import com.android.quickstep.src.com.android.quickstep.util.MotionPauseDetector;
import com.android.quickstep.src.com.android.quickstep.util.RotationHelper;
import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;
import com.android.systemui.shared.system.InputChannelCompat;
import com.android.systemui.shared.system.InputMonitorCompat;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.palette.PaletteControls;

import app.launcher.util.SystemPropertyUtils;
import app.util.CommonUtils;

import java.util.Objects;
import java.util.function.Consumer;

@TargetApi(Build.VERSION_CODES.P)
public class OtherActivityInputConsumer extends BaseInputConsumer {

    private final DeviceProfileProvider deviceProfile;
    private final RotationHelper rotationHelper;
    private final GestureInteractionState recentsManager;
    private final GestureState gestureState;
    private final AbsSwipeUpHandler.AbsSwipeUpHandlerFactory handlerFactory;
    private final ActiveTaskHolder activeTaskHolder;
    private final MotionPauseDetector motionPauseDetector;
    private final InputChannelCompat.InputEventReceiver inputEventReceiver;
    private final InputMonitorCompat inputMonitor;
    private final float minDisplacement;
    private final Consumer<BaseInputConsumer> onInactive;

    /**
     * While its isActive flag is set, dispatchMotionEvent hands moves and lifts to it instead of
     * processMotionEvent; ACTION_DOWN resets its fields when TouchPathAnimator.sDisabled is false.
     */
    private TouchPathAnimator touchPauseDetector;
    /**
     * True only when the caller asked for a deferred down target and no recents animation was
     * already running. In that case ACTION_DOWN does not start the animation, and the first move
     * past squaredSlop does.
     */
    private final boolean isDeferredDownTarget;

    /**
     * Attached in finishTouchTracking when a touch ends before passing slop. As soon as the
     * pending recents animation starts, it posts FinishTargetRunnable to the background looper,
     * which finishes the animation straight away.
     */
    private static class AnimationStateListener implements RecentsAnimationCallbacks.RecentsAnimationListener {
        @Override
        public void onRecentsAnimationStart(AnimationController animationController, RemoteAnimationRects rects) {
            Utilities.postAsyncCallback(BackgroundExecutor.LOOPER_EXECUTOR.getHandler(), new FinishTargetRunnable(animationController));
        }
    }

    /**
     * Receives the touch stream; moves in the first 100 ms after down are left out. Once the
     * window is moving, events are also recorded under a rotation matrix.
     */
    private final MotionEventRecorder motionEventRecorder = new MotionEventRecorder();
    private final AnimationStateListener animationListener = new AnimationStateListener();
    private final DisplayController.NavigationMode navigationMode;
    /**
     * Set once the signed displacement exceeds touchSlop, or when the gesture starts; only then
     * does the handler receive displacement and the lift velocity.
     */
    private boolean passedWindowMoveSlop;
    /**
     * Controller returned by startRecentsActivity or createRecentsController; its listener is
     * handed back to the handler when recents is released or the interaction finishes.
     */
    private RecentsAnimationCallbacks recentsAnimationController;
    private AbsSwipeUpHandler interactionHandler;
    private final PointF downPoint = new PointF();
    private VelocityTracker velocityTracker;
    private final PointF currentPoint = new PointF();
    private final PointF previousPoint = new PointF();
    /**
     * Pointer whose position, velocity and displacement are tracked; reassigned on
     * ACTION_POINTER_UP.
     */
    private int activePointerId = -1;
    /**
     * Latches true the first time the touch reaches squaredSlop and is never cleared for this
     * consumer.
     */
    private boolean movedBeyondSlop;
    /**
     * True once the gesture is under way; starts true when a recents animation was already in
     * progress, and isPending reports its negation.
     */
    private  boolean gestureStarted;
    /**
     * Keeps CloseFloatingWindowRunnable from being queued more than once per touch; cleared on
     * down, up and cancel.
     */
    boolean closeScheduled = false;
    /**
     * Subtracted from displacement before it reaches the handler; set to min(displacement,
     * -touchSlop) at the moment slop was passed.
     */
    private float slopOffset;
    private float touchSlop;
    /**
     * Threshold on the squared distance from the down point: slopMultiplier times touchSlop
     * squared, so the radius is touchSlop times the square root of the multiplier.
     */
    private final float squaredSlop;
    /**
     * Whether a mostly horizontal start should end tracking; only set when no recents animation
     * was in progress.
     */
    private final boolean detectSmallWindow;
    private final SmallWindowTouchHelper smallWindowHelper;
    // 0 = down received, 1 = waiting for the slop, 2 = tracking the swipe, 3 = too slow, ignored
    private int touchPhase;
    /**
     * Event time of ACTION_DOWN, used for the 100 ms recording delay and the 400 ms phase limits.
     */
    private long downTime = 0L;

    public OtherActivityInputConsumer(Context context, DeviceProfileProvider deviceProfileProvider, GestureInteractionState recentsManager, GestureState gestureState, boolean isDeferredDownTarget, Consumer<BaseInputConsumer> onInactive, InputMonitorCompat inputMonitorCompat, InputChannelCompat.InputEventReceiver inputEventReceiver, boolean isSmallWindow, AbsSwipeUpHandler.AbsSwipeUpHandlerFactory interactionHandlerFactory) {
        super(context, deviceProfileProvider, recentsManager, gestureState, isDeferredDownTarget, onInactive, inputMonitorCompat, inputEventReceiver, isSmallWindow, interactionHandlerFactory);
        float f = 9.0f;
        boolean z = false;
        this.deviceProfile = deviceProfileProvider;
        this.rotationHelper = deviceProfileProvider.getRotationHelper();
        this.recentsManager = recentsManager;
        this.gestureState = gestureState;
        this.handlerFactory = interactionHandlerFactory;
        this.activeTaskHolder = gestureState.getActiveTaskHolder();
        // The detector's last argument is 1 in portrait and 0 when the rotation helper reports
        // landscape or seascape.
        this.motionPauseDetector = new MotionPauseDetector(context, false, !rotationHelper.isSeascape() && !rotationHelper.isLandscape() ? 1 : 0);
        this.minDisplacement = context.getResources().getDimension(R.dimen.motion_pause_detector_min_displacement_from_app);
        this.onInactive = onInactive;
        this.velocityTracker = VelocityTracker.obtain();
        this.inputMonitor = inputMonitorCompat;
        this.inputEventReceiver = inputEventReceiver;
        boolean recentsInProgress = recentsManager.isRecentsInProgress();
        // A deferred target is dropped while recents is in progress, because gestureStarted then
        // starts true and the move branch that would start the deferred animation never runs.
        this.isDeferredDownTarget = !recentsInProgress && isDeferredDownTarget;
        Logger.logDebug("createOtherActivityInputConsumer mIsDeferredDownTarget = " + this.isDeferredDownTarget);
        // Example: the multiplier is 2 with small windows supported, otherwise 9. For a scaled
        // touch slop of 8 px with TouchPathAnimator enabled, touchSlop is 3.2 and squaredSlop is 9
        // × 10.24 = 92.16, a radius of 9.6 px.
        float slopMultiplier = deviceProfileProvider.isSmallWindowSupported() ? 2.0f : f;
        float scaledTouchSlop = (float) ViewConfiguration.get(this).getScaledTouchSlop();
        this.touchSlop = scaledTouchSlop;
        // The slop is cut to 60% when TouchPathAnimator is disabled and to 40% when it is enabled.
        if (TouchPathAnimator.sDisabled) {
            this.touchSlop = scaledTouchSlop * 0.6f;
        } else {
            this.touchSlop = scaledTouchSlop * 0.4f;
        }
        f = this.touchSlop;
        this.squaredSlop = slopMultiplier * f * f;
        // With recents already in progress the consumer starts past both slops, so the first move
        // in phase 2 feeds displacement to the handler directly, with slopOffset still 0.
        this.passedWindowMoveSlop = recentsInProgress;
        this.gestureStarted = recentsInProgress ? true : z;
        this.detectSmallWindow = !recentsInProgress && isSmallWindow;
        this.smallWindowHelper = deviceProfileProvider.getSmallWindowTouchHelper();
        Utilities.isRtl(context.getResources());
        this.navigationMode = DisplayController.INSTANCE.get(this).getInfo().navigationMode;
        this.touchPauseDetector = new TouchPathAnimator(this, context);
    }


    /**
     * Ends the touch for the handler. The second argument is the small-window type chosen by
     * finishSmallWindowTracking (0, 1000 or 1001), and it is passed through to onTranGestureEnded.
     * The status bar is re-enabled first, undoing the disable flag set in startRecentsAnimation.
     */
    private void finishTouchTracking(MotionEvent motionEvent, int i) {
        SystemTrace systemTrace = SystemTrace.INSTANCE;
        Trace.beginSection("TranOtherActivityInputConsumer.UP");
        Log.d("touch_interaction", "finishTouchTracking: mPassedWindowMoveSlop " + this.passedWindowMoveSlop + " smallWindowType = " + i + " mInteractionHandler= " + this.interactionHandler);
        Logger.logDebug("TranOtherActivityInputConsumer enableStatusBar");
        FrameworkInvoker.disableStatusBar(this, 0);
        if (this.activeTaskHolder.getRecentsView() != null) {
            PaletteControls instance = PaletteControls.getInstance(this);
            // Only when a recents view exists are system UI flags set, with the value chosen by
            // the palette's light or dark theme.
            this.activeTaskHolder.getActivity().getSystemUiController().setFlagState(3, instance.isLightTheme() ? 4 : 8);
        }
        // Without passed slop or a handler there is nothing to hand over. A running recents
        // animation is finished at once; one that has not started yet gets animationListener,
        // which finishes it when it starts. Then recents is released and the interaction is torn
        // down.
        if (!this.passedWindowMoveSlop || this.interactionHandler == null) {
            if (this.recentsAnimationController != null && this.interactionHandler != null) {
                if (this.recentsManager.isRecentsInProgress()) {
                    this.recentsManager.finishRecentsAnimation(false);
                } else {
                    this.recentsAnimationController.attach(this.animationListener);
                }
            }
            releaseRecents();
            onInteractionGestureFinished();
        } else if (motionEvent.getActionMasked() == ACTION_CANCEL) {
            this.interactionHandler.onGestureCancelled();
        } else {
            // Units of 1 give pixels per millisecond here, unlike computeVelocity, which uses
            // pixels per second; the y value is then clamped to ±6000.
            this.velocityTracker.computeCurrentVelocity(1);
            float xVelocity = this.velocityTracker.getXVelocity(this.activePointerId);
            float yVelocity = this.velocityTracker.getYVelocity(this.activePointerId);
            if (Math.abs(yVelocity) > 6000.0f) {
                yVelocity = yVelocity > 0.0f ? 6000.0f : -6000.0f;
            }
            // The velocity along the swipe axis follows the rotation: x in landscape, negated x in
            // seascape, y otherwise, matching getDisplacement.
            float velocity = this.rotationHelper.isLandscape() ? xVelocity : this.rotationHelper.isSeascape() ? -xVelocity : yVelocity;
            // The final displacement is pushed before the end call, so the handler settles from
            // the lift position.
            this.interactionHandler.updateDisplacement(getDisplacement(motionEvent) - this.slopOffset);
            this.interactionHandler.onTranGestureEnded(velocity, new PointF(xVelocity, yVelocity), this.downPoint, i);
        }
        // Nulling the tracker makes later processMotionEvent calls return at once, and lets
        // cancelTouchTracking see that it is already released.
        this.velocityTracker.recycle();
        this.velocityTracker = null;
        this.motionPauseDetector.clear();
        SystemTrace systemTrace2 = SystemTrace.INSTANCE;
        Trace.endSection();
    }

    /**
     * Chooses the small-window type for the lift: 1000 when the touch ends in the left region and
     * 1001 in the right region. It uses 0 otherwise, and also whenever sys.xhide.temp.enable is 1,
     * the feature is off, or the handler is missing, cancelled, invalid for this velocity or not
     * animating.
     */
    private void finishSmallWindowTracking(MotionEvent motionEvent) {
        // Velocity here is in pixels per second; finishTouchTracking computes its own in pixels
        // per millisecond.
        float computeVelocity = computeVelocity();
        if (Utilities.isSmallWindowEnabled() && this.deviceProfile.getSmallWindowTouchHelper().isEnabled()) {
            AbsSwipeUpHandler interactionHandler = this.interactionHandler;
            if (interactionHandler != null && !interactionHandler.isCanceled() && !this.interactionHandler.isInteractionInvalid(computeVelocity) && this.interactionHandler.isAnimationRunning()) {
                boolean isInLeftTouchRegion = this.smallWindowHelper.isInLeftTouchRegion(motionEvent);
                boolean isInRightTouchRegion = this.smallWindowHelper.isInRightTouchRegion(motionEvent);
                boolean isInTopTouchRegion = this.smallWindowHelper.isInTopTouchRegion(motionEvent);
                boolean isInBottomTouchRegion = this.smallWindowHelper.isInBottomTouchRegion(motionEvent);
                boolean xhideTempEnabled = SystemPropertyUtils.getInt("sys.xhide.temp.enable", 0) == 1;
                StringBuilder sb = CommonUtils.newBuilderWithString("finishTranTouchTracking isDeviceProfileLand = ");
                sb.append(this.interactionHandler.isLandscape());
                sb.append(" isInTopSmallWindowTouchRegion = ");
                sb.append(isInTopTouchRegion);
                sb.append(" isInBottomSmallWindowTouchRegion = ");
                CommonUtils.logBuilderBoolean(sb, isInBottomTouchRegion);
                if (isInLeftTouchRegion && !xhideTempEnabled) {
                    finishTouchTracking(motionEvent, 1000);
                } else if (!isInRightTouchRegion || xhideTempEnabled) {
                    finishTouchTracking(motionEvent, 0);
                } else {
                    finishTouchTracking(motionEvent, 1001);
                }
                // finishTouchTracking may have reached onInteractionGestureFinished, which nulls
                // the handler, so it is checked again before the icon state is reset.
                if (this.interactionHandler != null) {
                    this.interactionHandler.updateSmallWindowIconState(3, false);
                    return;
                }
                return;
            }
        }
        finishTouchTracking(motionEvent, 0);
    }

    /**
     * Returns the active pointer's velocity along the swipe axis in pixels per second, capped at
     * the scaled maximum fling velocity, with y also clamped to ±6000. In portrait an upward swipe
     * gives a negative value, which the -150 test in processMotionEvent relies on.
     */
    private float computeVelocity() {
        float yVelocity;
        this.velocityTracker.computeCurrentVelocity(1000, (float) ViewConfiguration.get(this).getScaledMaximumFlingVelocity());
        float xVelocity = this.velocityTracker.getXVelocity(this.activePointerId);
        yVelocity = this.velocityTracker.getYVelocity(this.activePointerId);
        if (Math.abs(yVelocity) > 6000.0f) {
            yVelocity = yVelocity > 0.0f ? 6000.0f : -6000.0f;
        }
        return this.rotationHelper.isLandscape() ? xVelocity : this.rotationHelper.isSeascape() ? -xVelocity : yVelocity;
    }

    /**
     * Signed travel along the swipe axis from downPoint, read from pointer index 0 of the event.
     * In portrait, a touch down at y 2000 that is now at 1700 gives -300.
     */
    private float getDisplacement(MotionEvent motionEvent) {
        if (this.rotationHelper.isLandscape()) {
            return motionEvent.getX() - this.downPoint.x;
        }
        if (this.rotationHelper.isSeascape()) {
            return this.downPoint.x - motionEvent.getX();
        }
        return motionEvent.getY() - this.downPoint.y;
    }

    /**
     * Does nothing without a handler. Otherwise it pilfers the pointers so the window under the
     * finger stops receiving this touch, and turns back on the input batching disabled on
     * ACTION_DOWN. Then it tells the handler whether a new task is likely.
     */
    private void notifyGestureStarted(boolean isLikelyToStartNewTask) {
        DebugLog.LOGGER.log("startQuickstep");
        Logger.logDebug(" notifyGestureStarted isLikelyToStartNewTask = " + isLikelyToStartNewTask);
        if (this.interactionHandler == null) {
            return;
        }
        this.inputMonitor.pilferPointers();
        this.inputEventReceiver.setBatchingEnabled(true);
        this.interactionHandler.onGestureStarted(isLikelyToStartNewTask);
    }

    /**
     * Runs on the main thread, as the handler's gesture-end callback or from finishTouchTracking.
     * It re-enables the status bar, resets the icon state and destroys the handler, then hands the
     * controller's listener back to it. Finally it clears the field and reports this consumer
     * inactive through onInactive.
     */
    @UiThread
    private void onInteractionGestureFinished() {
        WorkProfileUtils.assertMainThread();
        Log.d("touch_interaction", "onInteractionGestureFinished: ");
        Logger.logDebug("TranOtherActivityInputConsumer enableStatusBar");
        FrameworkInvoker.disableStatusBar(this, 0);
        AbsSwipeUpHandler interactionHandler = this.interactionHandler;
        if (interactionHandler != null) {
            interactionHandler.updateSmallWindowIconState(3, false);
            this.interactionHandler.onDestroy();
        }
        RecentsAnimationCallbacks recentsAnimationController = this.recentsAnimationController;
        if (recentsAnimationController != null && this.interactionHandler != null) {
            recentsAnimationController.updateListener(this.interactionHandler);
        }
        this.interactionHandler = null;
        this.onInactive.accept(this);
    }

    /**
     * Builds a handler for the down time and wires its end callback and pause listener. If recents
     * is already in progress and no finish was requested, the running animation is reused: a new
     * controller gets the handler and the gesture is reported started at once. If a finish was
     * requested, the handler stops recents. Otherwise a recents activity is started from the
     * handler's launch intent, tagged with the log trace id. The status bar is disabled last and
     * re-enabled when the touch finishes.
     */
    private void startRecentsAnimation(long downMillis) {
        DebugLog.LOGGER.log("startRecentsAnimation");
        this.interactionHandler = this.handlerFactory.newHandler(this.gestureState, downMillis);
        this.interactionHandler.setGestureEndCallback(() -> {
            onInteractionGestureFinished();
        });
        this.motionPauseDetector.setOnMotionPauseListener(this.interactionHandler.getMotionPauseListener());
        this.interactionHandler.initWhenReady();
        Logger.logDebug("startTouchTrackingForWindowAnimation mInteractionHandler = " + this.interactionHandler);
        if (this.recentsManager.isRecentsInProgress()) {
            boolean isRecentsAnimationFinishRequested = this.recentsManager.isAnimationFinishRequested();
            CommonUtils.logBoolean("startTouchTrackingForWindowAnimation isRecentsAnimationFinishRequested = ", isRecentsAnimationFinishRequested);
            if (isRecentsAnimationFinishRequested) {
                this.interactionHandler.stopRecents();
            } else {
                this.recentsAnimationController = this.recentsManager.createRecentsController(this.gestureState);
                this.recentsAnimationController.updateListener(this.animationListener);
                this.recentsAnimationController.attach(this.interactionHandler);
                this.recentsManager.setHandler(this.interactionHandler);
                notifyGestureStarted(true);
            }
        } else {
            Intent intent = new Intent(this.interactionHandler.getLaunchIntent());
            intent.putExtra("INTENT_EXTRA_LOG_TRACE_ID", this.gestureState.getLogTraceId());
            this.recentsAnimationController = this.recentsManager.startRecentsActivity(this.gestureState, intent, this.interactionHandler);
        }
        Logger.logDebug("TranOtherActivityInputConsumer disableStatusBar");
        FrameworkInvoker.disableStatusBar(this, 65536);
    }

    /**
     * Records the event, feeds the velocity tracker and drives the touch state by action. Returns
     * at once after finishTouchTracking or cancelTouchTracking has released the tracker.
     */
    public void processMotionEvent(MotionEvent ev) {
        int clearPointerId;
        if (this.velocityTracker == null) {
            return;
        }
        // Once the window is moving, the event is recorded under the handler's rotation matrix: 90
        // degrees for seascape, -90 for landscape, 0 otherwise. The action is swapped to 254 only
        // for that record call and then restored, so the rest of the method sees the original
        // action.
        if (this.passedWindowMoveSlop && this.interactionHandler != null && !this.motionEventRecorder.isEmpty()) {
            MotionEventRecorder motionEventRecorder = this.motionEventRecorder;
            motionEventRecorder.setMatrix(this.interactionHandler.getRotationMatrix(this.rotationHelper.isSeascape() ? 90.0f : (float) (this.rotationHelper.isLandscape() ? -90 : 0)));
            int action = ev.getAction();
            ev.setAction(254);
            motionEventRecorder.record(ev);
            ev.setAction(action);
        }
        int edgeFlags = ev.getEdgeFlags();
        // Bit 8 of the edge flags is set only while recording and restored afterwards; moves
        // within 100 ms of down are not recorded.
        ev.setEdgeFlags(edgeFlags | (1 << 8));
        if (ev.getActionMasked() != ACTION_MOVE || ev.getEventTime() - this.downTime > 100) {
            this.motionEventRecorder.record(ev);
        }
        ev.setEdgeFlags(edgeFlags);
        this.velocityTracker.addMovement(ev);
        // Tracker and pause detector are cleared on any pointer lift, since the tracked pointer
        // may change further down.
        if (ev.getActionMasked() == ACTION_POINTER_UP) {
            this.velocityTracker.clear();
            this.motionPauseDetector.clear();
        }
        switch (ev.getActionMasked()) {
            case ACTION_UP:
            case ACTION_CANCEL:
                // Up and cancel both finish; resetting touchPhase and closeScheduled prepares for
                // the next touch.
                finishSmallWindowTracking(ev);
                this.closeScheduled = false;
                this.touchPhase = 0;
                return;
            case ACTION_DOWN:
                // Batching is off so early moves arrive one by one; notifyGestureStarted turns it
                // back on.
                this.inputEventReceiver.setBatchingEnabled(false);
                this.touchPhase = 0;
                SystemTrace systemTrace = SystemTrace.INSTANCE;
                Trace.beginSection("TranOtherActivityInputConsumer.DOWN");
                this.activePointerId = ev.getPointerId(0);
                this.downPoint.set(ev.getX(), ev.getY());
                this.currentPoint.set(this.downPoint);
                this.previousPoint.set(this.currentPoint);
                TouchPathAnimator touchPathAnimator = this.touchPauseDetector;
                float x = ev.getX();
                float y = ev.getY();
                Objects.requireNonNull(touchPathAnimator);
                // With TouchPathAnimator enabled, any running animation is finished first. Its
                // points, timing and frame counters then restart from the down point.
                if (!TouchPathAnimator.sDisabled) {
                    if (touchPathAnimator.isActive) {
                        touchPathAnimator.finish();
                    }
                    touchPathAnimator.isTouchDown = false;
                    touchPathAnimator.isActive = true;
                    touchPathAnimator.downPoint.set(x, y);
                    touchPathAnimator.currentPoint.set(touchPathAnimator.downPoint);
                    touchPathAnimator.lastPoint.set(touchPathAnimator.downPoint);
                    touchPathAnimator.controlPoint.set(touchPathAnimator.downPoint);
                    touchPathAnimator.lastFrameTime = SystemClock.uptimeMillis();
                    touchPathAnimator.frameCount = 0;
                    touchPathAnimator.maxFrames = 10;
                    touchPathAnimator.lastFrameMillis = -1;
                }
                this.downTime = ev.getEventTime();
                CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("ACTION_DOWN mIsDeferredDownTarget = "), this.isDeferredDownTarget);
                // Non-deferred targets start the recents animation here, stamped with the down
                // event's time.
                if (!this.isDeferredDownTarget) {
                    startRecentsAnimation(ev.getEventTime());
                }
                this.closeScheduled = false;
                SystemTrace systemTrace2 = SystemTrace.INSTANCE;
                Trace.endSection();
                return;
            case ACTION_MOVE: //2
                int findPointerIndex = ev.findPointerIndex(this.activePointerId);
                // Moves that no longer contain the tracked pointer are ignored.
                if (findPointerIndex == -1) {
                    return;
                }
                this.previousPoint.set(this.currentPoint);
                this.currentPoint.set(ev.getX(findPointerIndex), ev.getY(findPointerIndex));
                float displacement = getDisplacement(ev);
                float displacementX = this.currentPoint.x - this.downPoint.x;
                float displacementY = this.currentPoint.y - this.downPoint.y;

                // A velocity below -150 px/s (upward in portrait) jumps straight to tracking,
                // unless the touch was already judged too slow.
                if (touchPhase != 3 && computeVelocity() < -150f) {
                    touchPhase = 2;
                }

                // The first move decides by time: within 400 ms of down the touch waits for the
                // slop, later it is ignored.
                if (touchPhase == 0) {
                    if ((ev.getEventTime() - downTime) < 400) {
                        touchPhase = 1;
                    } else {
                        touchPhase = 3;
                    }
                }

                if (touchPhase == 1) {
                    // This slop test is signed, so only rightward or downward travel over
                    // touchSlop enters tracking. With touchSlop 3.2, a move to dy 5 at 200 ms
                    // qualifies; a move to dy -50 needs the velocity test instead.
                    if ((ev.getEventTime() - downTime) > 400) {
                        touchPhase = 3;
                    } else if (displacementX > touchSlop || displacementY > touchSlop) {
                        touchPhase = 2;
                    }
                }

                // Phases 0, 1 and 3 stop here, so no slop, displacement or handler update happens
                // until tracking starts.
                if (touchPhase != 2) {
                    return;
                }

                // Non-deferred touches pass the window slop when |displacement| > touchSlop. With
                // touchSlop 3.2, displacement -5 gives slopOffset -5, so the handler starts from
                // 0. Displacement +4 gives -3.2, so the handler sees 7.2.
                if (!this.passedWindowMoveSlop && !this.isDeferredDownTarget) {
                    float abs = Math.abs(displacement);
                    float slop = this.touchSlop;
                    if (abs > slop) {
                        this.passedWindowMoveSlop = true;
                        this.slopOffset = Math.min(displacement, -slop);
                    }
                }
                float horizontalDist = Math.abs(displacementX);
                float upDist = -displacement;
                // passedSlop: the touch has reached the squared slop radius from the down point.
                boolean passedSlop = Utilities.squaredHypot(displacementX, displacementY) >= this.squaredSlop;
                if (!this.movedBeyondSlop && passedSlop) {
                    this.movedBeyondSlop = true;
                }
                boolean notPassedSlopOnStartedGesture = !this.movedBeyondSlop && this.gestureStarted;
                boolean nearlyHorizontal = Utilities.angleDegrees(displacementY, displacementX) < 15.0f;
                // isLikelyToStartNewTask needs horizontal travel over twice touchSlop and an angle
                // under 15. It also needs either a started gesture still within slop, or
                // horizontal travel greater than upward displacement.
                boolean isLikelyToStartNewTask = (notPassedSlopOnStartedGesture || (horizontalDist > upDist)) && (horizontalDist > this.touchSlop * 2.0f) && nearlyHorizontal;
                // The first move beyond squaredSlop starts the gesture once. In small-window mode,
                // a mostly horizontal start instead finishes tracking as a cancel, with the action
                // swapped only for that call.
                if (!this.gestureStarted && passedSlop) {
                    if (this.detectSmallWindow && Math.abs(displacementX) > Math.abs(displacementY)) {
                        int savedAction = ev.getAction();
                        ev.setAction(ACTION_CANCEL);
                        finishSmallWindowTracking(ev);
                        ev.setAction(savedAction);
                        return;
                    }

                    this.gestureStarted = true;
                    // A deferred target starts now. Either the gesture state's intent is launched
                    // directly with no animation, with failures only logged, or the recents
                    // animation starts with this move's time.
                    if (this.isDeferredDownTarget) {
                        if (Utilities.shouldStartActivityDirectly()) {
                            ActivityOptions makeCustomAnimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), 0, 0);
                            try {
                                startActivity(new Intent(this.gestureState.getIntent()), makeCustomAnimation.toBundle());
                            } catch (Exception e) {
                                CommonUtils.logErrorWithTag("startActivity error = ", e, "TranOtherActivityInputConsumer");
                            }
                        } else {
                            startRecentsAnimation(ev.getEventTime());
                        }
                    }

                    // Deferred touches reach here without having passed the window slop, so the
                    // offset is taken now.
                    if (!this.passedWindowMoveSlop) {
                        this.passedWindowMoveSlop = true;
                        this.slopOffset = Math.min(displacement, -this.touchSlop);
                    }
                    notifyGestureStarted(isLikelyToStartNewTask);
                }

                // Updates go only to an existing handler; the floating-window close is queued on
                // the background executor at most once per touch.
                if (this.interactionHandler != null) {
                    if (this.passedWindowMoveSlop) {
                        if (!this.closeScheduled) {
                            this.closeScheduled = true;
                            BackgroundExecutor.EXECUTOR.execute(new CloseFloatingWindowRunnable(this));
                        }
                        this.interactionHandler.updateDisplacement(displacement - this.slopOffset);
                    }

                    // Only when small windows are supported does the handler get a velocity and
                    // icon states, and the pause detector get samples.
                    if (this.deviceProfile.isSmallWindowSupported()) {
                        final float computeVelocity = computeVelocity();
                        this.interactionHandler.setVelocity(computeVelocity);
                        boolean xhideTempEnabled = SystemPropertyUtils.getInt("sys.xhide.temp.enable", 0) == 1;

                        // Skipped entirely while sys.xhide.temp.enable is 1. The left region maps
                        // to icon state 1 and the right to 2, each also cancelling any active
                        // TouchPathAnimator. Anywhere else maps to 3, the state that is also set
                        // when the touch ends.
                        if (Utilities.isSmallWindowEnabled() && this.smallWindowHelper.isEnabled() && !this.interactionHandler.isCanceled() && !this.interactionHandler.isInteractionInvalid(computeVelocity) && this.interactionHandler.isAnimationRunning() && !xhideTempEnabled) {
                            boolean isInLeftTouchRegion = this.smallWindowHelper.isInLeftTouchRegion(
                                    ev);
                            boolean isInRightTouchRegion = this.smallWindowHelper.isInRightTouchRegion(
                                    ev);
                            boolean isInTopTouchRegion = this.smallWindowHelper.isInTopTouchRegion(ev);
                            boolean isInBottomTouchRegion = this.smallWindowHelper.isInBottomTouchRegion(
                                    ev);
                            StringBuilder sb = CommonUtils.newBuilderWithString("triggerShowSmallWindowIcon isDeviceProfileLand = ");
                            sb.append(this.interactionHandler.isLandscape());
                            sb.append(" isInTopSmallWindowTouchRegion = ");
                            sb.append(isInTopTouchRegion);
                            sb.append(" isInBottomSmallWindowTouchRegion = ");
                            CommonUtils.logBuilderBoolean(sb, isInBottomTouchRegion);

                            if (isInLeftTouchRegion) {
                                this.interactionHandler.updateSmallWindowIconState(1, true);
                                this.touchPauseDetector.cancelIfActive();
                            } else if (isInRightTouchRegion) {
                                this.interactionHandler.updateSmallWindowIconState(2, true);
                                this.touchPauseDetector.cancelIfActive();
                            } else {
                                this.interactionHandler.updateSmallWindowIconState(3, true);
                            }
                        }

                        // Pauses are not allowed until upward travel reaches minDisplacement, or
                        // while a new task looks likely; samples come from pointer index 0.
                        this.motionPauseDetector.setDisallowPause(upDist < this.minDisplacement || isLikelyToStartNewTask);
                        this.motionPauseDetector.addPosition(ev, 0);
                        this.interactionHandler.setIsLikelyToStartNewTask(isLikelyToStartNewTask);
                    }
                }
                return;
            case ACTION_POINTER_DOWN:
                // Before the gesture starts, a second finger outside the small-window touch area
                // ends tracking as a cancel.
                if (!this.gestureStarted && !this.smallWindowHelper.isPointerInside(ev, ev.getActionIndex())) {
                    int savedAction = ev.getAction();
                    ev.setAction(ACTION_CANCEL);
                    finishSmallWindowTracking(ev);
                    ev.setAction(savedAction);
                    return;
                }
                return;
            case ACTION_POINTER_UP:
                int actionIndex = ev.getActionIndex();
                // When the tracked pointer lifts, the other of the first two pointers takes over,
                // and downPoint is shifted to keep the current offset. Example: down (100, 2000),
                // current (100, 1700) and a new pointer at (400, 1800) give down (400, 2100), so
                // the offset stays (0, -300).
                if (ev.getPointerId(actionIndex) == this.activePointerId) {
                    if (actionIndex == 0) {
                        clearPointerId = 1;
                    } else {
                        clearPointerId = 0;
                    }
                    this.downPoint.set(ev.getX(clearPointerId) - (this.currentPoint.x - this.downPoint.x), ev.getY(clearPointerId) - (this.currentPoint.y - this.downPoint.y));
                    this.currentPoint.set(ev.getX(clearPointerId), ev.getY(clearPointerId));
                    this.activePointerId = ev.getPointerId(clearPointerId);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void resetTouchState() {
        // Only the small-window helper is reset here; the touch fields are reset on ACTION_DOWN.
        this.smallWindowHelper.reset();
    }

    @Override
    public boolean isPending() {
        // Pending until the first move passes squaredSlop, and never pending when recents was
        // already in progress. AccessibilityButtonInputConsumer checks this before taking a second
        // finger.
        return !this.gestureStarted;
    }

    @Override
    public void dispatchMotionEvent(MotionEvent event) {
        // In two-button navigation with touches blocked, every event is dropped, including
        // synthetic cancels.
        if (navigationMode == DisplayController.NavigationMode.TWO_BUTTONS && deviceProfile.isTouchBlocked()) {
            return;
        }

        switch (event.getActionMasked()) {
            case ACTION_MOVE:
                // While TouchPathAnimator is active, it takes moves and lifts (true marks the
                // lift) and processMotionEvent is skipped. A cancel stops it and is still
                // processed.
                if (touchPauseDetector.isActive) {
                    touchPauseDetector.start(event, false);
                    return;
                }
                break;
            case ACTION_UP:
                if (touchPauseDetector.isActive) {
                    touchPauseDetector.start(event, true);
                    return;
                }
                break;
            case ACTION_CANCEL:
                if (touchPauseDetector.isActive) {
                    touchPauseDetector.cancelIfActive();
                }
                break;
        }

        processMotionEvent(event);
    }

    @Override
    public void cancelTouchTracking() {
        // Marks recents cancelled and destroys and stops the handler. A synthetic cancel then runs
        // through dispatchMotionEvent, so the normal finish path clears state.
        if (interactionHandler != null) {
            gestureState.setRecentsCancelled(true);
            interactionHandler.onDestroy();
            interactionHandler.stopRecents();
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, ACTION_CANCEL, 0.0f, 0.0f, 0);
        dispatchMotionEvent(cancelEvent);
        cancelEvent.recycle();
        Logger.logDebug(" mVelocityTracker = " + this.velocityTracker);
        // If the synthetic cancel was dropped, the tracker is still held and is released here.
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
        StringBuilder sb = CommonUtils.newBuilderWithString("mMotionPauseDetector = ");
        sb.append(this.motionPauseDetector);
        Logger.logDebug(sb.toString());
        MotionPauseDetector motionPauseDetector = this.motionPauseDetector;
        if (motionPauseDetector != null) {
            motionPauseDetector.clear();
        }
    }

    @Override
    public void releaseRecents() {
        // Hands the controller's listener back to the handler and tells it the consumer is about
        // to be switched; nothing is destroyed here.
        WorkProfileUtils.assertMainThread();
        if (this.interactionHandler != null) {
            if (this.recentsAnimationController != null) {
                this.recentsAnimationController.updateListener(this.interactionHandler);
            }
            this.interactionHandler.onConsumerAboutToBeSwitched();
        }
    }

    @Override
    public boolean isInterceptingAllTouches() {
        return true;
    }

    @Override
    public int getType() {
        // AccessibilityButtonInputConsumer ORs bit 32 onto this value when it wraps this consumer.
        return 4;
    }
}
