/*
 * Turns raw workspace touch events into launcher gestures, on top of the base GestureDetector
 * callbacks. A press snapshots the settings and the workspace state. Moves then either start a
 * "follow hands" drag (one finger up toward all apps or down toward search, a two-finger pinch
 * toward settings, or a spread in overview) or test for a two-finger rotation. Lifting a pointer
 * or the last finger settles a follow-hands drag or fires a two-finger fling or pinch through the
 * listener's controller. The touchState and influenceType fields carry the phase between events.
 * WorkspaceMovingData keeps the page, top bar and hotseat baseline so updateWorkspaceAlphaAndTrans
 * can move and fade them, and reset() must run when each gesture ends.
 */
package com.transsion.xlauncher.gesture;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.Workspace;
import com.android.launcher3.WorkspaceFollowHandsController;
import com.android.launcher3.WorkspaceScreenPage;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.gaussian.GaussianLayer;
import com.transsion.xlauncher.popup.PopupHelper;
import com.transsion.xlauncher.recentdock.RecentDockGuide;
import com.transsion.xlauncher.search.SearchHelper;
import com.transsion.xlauncher.setting.SettingsPrefs;

import app.util.CommonUtils;
import i.g.x.gaussian.GaussianHelper;
import com.transsion.theme.common.utils.ThemeViewUtils;

import java.util.Arrays;

/**
 * touchState goes 0 → 1 when a follow-hands gesture is recognised, 1 → 2 when the drag is
 * abandoned mid-way, and 1 → 3 while it is being settled on lift or cancel; reset() puts any other
 * value to 4. influenceType names the follow-hands target and only means something while
 * touchState is 1 or 3.
 */
public class WorkspaceGestureDetector extends GestureDetector {
    /**
     * The same listener the base detector calls back into; its inIgnoreRect flag is rewritten on
     * every ACTION_DOWN, and the gesture paths cast it to GestureTapListener to reach the
     * controller.
     */
    private BaseGestureListener gestureListener;

    /**
     * Full-width strip along the bottom of the screen, gesture_ignore_bottom pixels tall; stays
     * null if building it threw, and then inIgnoreRect is never refreshed on ACTION_DOWN.
     */
    private Rect gestureIgnoreRect;
    /**
     * Copied into touchEnabled on each ACTION_DOWN; when false, a follow-hands drag is dropped on
     * the next move and no configured gesture action runs.
     */
    public boolean supportGesture = true;
    public boolean touchEnabled = true;
    public boolean interactive = true;
    public boolean flingHandled = false;

    /**
     * Where the first finger went down; along with the other PointFs, (0,0) is used as "not
     * recorded", which is how isPointEmpty and reset() treat it.
     */
    private PointF firstDownPoint = new PointF();
    /**
     * Where the last finger lifted on ACTION_UP, read as the end point of the first finger for
     * two-finger fling and pinch.
     */
    private PointF firstMovePoint = new PointF();
    /**
     * Position of the second pointer at ACTION_POINTER_DOWN; a third pointer never overwrites it.
     */
    private PointF secondDownPoint = new PointF();
    /**
     * Position of whichever pointer lifted first at ACTION_POINTER_UP, used as the second finger's
     * end point.
     */
    private PointF secondMovePoint = new PointF();

    /**
     * Primary pointer position from the previous rotation-check move, so each rotation test
     * compares two consecutive samples.
     */
    private PointF rotationStartPoint = new PointF();
    private PointF rotationCurrentPoint = new PointF();

    /**
     * Latest position of pointer index 0, written on every move and used as the first finger's
     * live point for follow-hands progress.
     */
    private PointF currentPoint = new PointF();
    /**
     * Latest position of pointer index 1; keeps its last value when only one pointer remains.
     */
    private PointF secondCurrentPoint = new PointF();

    /**
     * Squared so isFlingSpeedValid can compare a squared delta without a square root.
     */
    private int touchSlopSquare;
    private int minFlingVelocity;
    /**
     * Caps velocities from computeCurrentVelocity(1000, …), which are in pixels per second.
     */
    private int maxFlingVelocity;

    /**
     * Y velocity of the pointer that lifted at ACTION_POINTER_UP, used as the second finger's
     * fling speed on ACTION_UP.
     */
    private float lastVelocityY;

    /**
     * Taken on ACTION_DOWN; null when the launcher or workspace is missing, which makes
     * isNormalState false for the whole gesture.
     */
    private WorkspaceScreenPage.State workspaceState;

    /**
     * Set when more than two pointers are seen after forwarding has stopped; it blocks rotation
     * and two-finger fling and pinch, and abandons a pinch or spread drag.
     */
    private boolean hasMultiTouch;
    /**
     * Per-move flags: true when the primary pointer moved more than 7 px toward larger x (or y)
     * since the previous sample; they choose the rotation direction.
     */
    private boolean horizontalSwipe;
    private boolean verticalSwipe;

    /**
     * Refreshed on ACTION_DOWN; true when at least one of the search, all apps or settings-pinch
     * functions is configured, which is needed before any follow-hands gesture can start.
     */
    private Boolean supportFollowHandsMoving = Boolean.FALSE;
    /**
     * Square of 70 dp in pixels; a rotation is only measured once the down point lies at least
     * this far from the previous sample.
     */
    private float followHandsDistanceSq;

    /**
     * -1 means no rotation has been recognised yet, 0 clockwise, 1 counter-clockwise; any other
     * value stops further rotation checks and makes ACTION_UP skip fling and pinch.
     */
    private int rotateDirection = -1;
    /**
     * While true, events go to the base GestureDetector; it turns false on a second pointer, on a
     * press outside NORMAL state, or once a follow-hands drag starts, and reset() turns it back
     * on.
     */
    private boolean canTrackTouch = true;

    // 0:default 1:gesture dealwith 2:normal dealwith 3:reset
    private int touchState = 0;

    // 1:all apps 2:search 3:settings pinch 4:overview spread
    private int influenceType = 0;
    /**
     * Unsquared slop used for the vertical travel needed to start, or reverse, a one-finger
     * follow-hands drag.
     */
    private float touchSlop;
    /**
     * Cleared on each ACTION_DOWN and filled by the first updateWorkspaceAlphaAndTrans call of the
     * gesture.
     */
    WorkspaceMovingData movingData;
    private Launcher launcher;
    private boolean supportsWorkspaceGaussian;

    /**
     * Does the pinch and spread detection and progress maths and drives the settings panel or
     * overview layout.
     */
    private GestureTransitionController gestureHelper;

    /**
     * Obtained lazily on the first event and recycled in reset(), so each gesture measures only
     * its own movement.
     */
    private VelocityTracker velocityTracker;

    /**
     * 初始化WorkspaceGestureDetector
     *
     * @param context  context 上下文
     * @param listener 滑动监听回调
     */
    public WorkspaceGestureDetector(@NonNull Activity context, @NonNull BaseGestureListener listener) {
        // The base detector gets the same listener, so its tap and fling callbacks reach the
        // object held in gestureListener.
        super(context.getApplicationContext(), listener);
        try {
            Resources resources = context.getResources();
            int gestureIgnoreBottom = resources.getDimensionPixelSize(R.dimen.gesture_ignore_bottom);
            int left = 0;
            // Example: widthPx 1080, heightPx 2400 and gesture_ignore_bottom 100 give the rect (0,
            // 2300, 1080, 2400).
            int right = LauncherAppState.getInstance().getInvariantDeviceProfile().deviceProfile.widthPx;
            int bottom = LauncherAppState.getInstance().getInvariantDeviceProfile().deviceProfile.heightPx;
            int top = bottom - gestureIgnoreBottom;
            gestureIgnoreRect = new Rect(left, top, right, bottom);
        } catch (Exception e) {
            // A failure only loses the ignore strip; the rest of the constructor still runs.
            CommonUtils.logErrorException("GestureDetector initGestureInsets:", e);
        }
        //gesture listener
        gestureListener = listener;
        ViewConfiguration vc = ViewConfiguration.get(context.getApplicationContext());
        touchSlopSquare = vc.getScaledTouchSlop() * vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // 70 dp converted to pixels for the display density, then squared below to match the
        // squared distances in the rotation check.
        float followHandsDistance = Utilities.pxFromDp(70f, context.getResources().getDisplayMetrics());
        followHandsDistanceSq = followHandsDistance * followHandsDistance;

        touchSlop = ViewConfiguration.get(context.getApplicationContext()).getScaledTouchSlop();
        movingData = new WorkspaceMovingData();
        // The Activity must be a Launcher, otherwise this cast throws.
        launcher = (Launcher) context;
        gestureHelper = new GestureTransitionController(launcher);

        // Also refreshed on each ACTION_DOWN, so a change in blur support is picked up on the next
        // gesture.
        updateGaussianSupport();
    }

    /**
     * Ends a gesture: drops the velocity tracker and the second-pointer and rotation points, but
     * keeps firstDownPoint, currentPoint and movingData, which a settling animation may still
     * read. Called at the end of ACTION_UP and ACTION_CANCEL and right after a pinch or rotation
     * action fires.
     */
    void reset() {
        touchEnabled = true;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

        secondDownPoint.set(0f, 0f);
        secondMovePoint.set(0f, 0f);
        secondCurrentPoint.set(0f, 0f);
        rotationCurrentPoint.set(0f, 0f);
        rotationStartPoint.set(0f, 0f);

        lastVelocityY = 0f;
        hasMultiTouch = false;
        canTrackTouch = true;
        rotateDirection = -1;
        // A settling gesture (3) keeps its state, so isTouchActive stays true until the next
        // ACTION_DOWN. Any other state becomes 4, which none of the move checks accept, so nothing
        // new can start before the next press.
        if (this.touchState != 3) {
            this.touchState = 4;
            this.influenceType = 0;
        }
    }

    /**
     * True only when the fling-up setting names ALL_APPS; null prefs or an empty value give false.
     */
    private boolean isAllAppsGestureSet() {
        SettingsPrefs settingsPrefs = LauncherAppState.getInstance().getSettingsPrefs();
        if (settingsPrefs != null) {
            String upperGesture = settingsPrefs.flingUpFun;
            return !TextUtils.isEmpty(upperGesture)
                    && upperGesture.equals(GestureFunction.ALL_APPS.name());
        }
        return false;
    }

    /**
     * True only when the fling-down setting names SEARCH.
     */
    private boolean isSearchGestureSet() {
        SettingsPrefs settingsPrefs = LauncherAppState.getInstance().getSettingsPrefs();
        if (settingsPrefs != null) {
            String bottomGesture = settingsPrefs.flingDownFun;
            return !TextUtils.isEmpty(bottomGesture)
                    && bottomGesture.equals(GestureFunction.SEARCH.name());
        }
        return false;
    }

    /**
     * True only when the pinch-in setting names LAUNCHER_SETTING; this same check also gates the
     * overview spread.
     */
    private boolean isSettingGestureSet() {
        SettingsPrefs settingsPrefs = LauncherAppState.getInstance().getSettingsPrefs();
        if (settingsPrefs != null) {
            String pinchInGesture = settingsPrefs.pinchInFun;
            return !TextUtils.isEmpty(pinchInGesture)
                    && pinchInGesture.equals(GestureFunction.LAUNCHER_SETTING.name());
        }
        return false;
    }

    private boolean isNormalState() {
        return workspaceState == WorkspaceScreenPage.State.NORMAL;
    }

    private float distance(PointF a, PointF b) {
        return (float) Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
    }

    /**
     * A zero in either coordinate counts as unset, matching the (0,0) that reset() writes.
     */
    private boolean isPointEmpty(PointF point) {
        return point == null || point.x == 0f || point.y == 0f;
    }

    /**
     * Converts the pointer index to its id and reads that pointer's velocity in px/s, capped at
     * maxFlingVelocity. Any exception, such as a bad index, is logged and gives {0, 0}.
     */
    private float[] getPointerVelocity(MotionEvent ev, int pointerIndex) {
        float[] pointVelocity = {0.0f, 0.0f};
        try {
            VelocityTracker tracker = velocityTracker;
            final int pointerId = ev.getPointerId(pointerIndex);

            final int activePointerId = pointerId;
            tracker.computeCurrentVelocity(1000, maxFlingVelocity);
            final float vectorX = tracker.getXVelocity(activePointerId);
            final float vectorY = tracker.getYVelocity(activePointerId);

            pointVelocity[0] = vectorX;
            pointVelocity[1] = vectorY;
        } catch (Exception e) {
            Logger.logError(" getPointVelocity(MotionEvent ev, int pointerIndex:" + pointerIndex + ") error:" + e);
        }
        return pointVelocity;
    }

    /**
     * Both the speed and the travel must pass. Example: min velocity 150 and slop 24 give
     * touchSlopSquare 576; velocity -2000 with delta 100 passes because 10000 > 576.
     */
    private boolean isFlingSpeedValid(float velocity, float delta) {
        return Math.abs(velocity) > minFlingVelocity && delta * delta > touchSlopSquare;
    }

    public int getInfluenceType() {
        return influenceType;
    }

    public boolean isInIgnoreRect() {
        return gestureListener != null && gestureListener.inIgnoreRect;
    }

    public boolean isFollowHandMoving() {
        return touchState == 1;
    }

    /**
     * True while following (1) or settling (3).
     */
    public boolean isTouchActive() {
        return (isFollowHandMoving() || touchState == 3);
    }

    public boolean isFollowHandsSearch() {
        return influenceType == 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Tested only on ACTION_DOWN, so the flag holds for the whole gesture.
        if (gestureIgnoreRect != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gestureListener.inIgnoreRect = gestureIgnoreRect.contains((int) ev.getX(), (int) ev.getY());
            CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("GestureDetector checkInIgnoreRect:"), gestureListener.inIgnoreRect);
        }
        boolean listenerConsumeState = true;
        final int actionIndex = ev.getActionIndex();
        int pointerCount = ev.getPointerCount();

        // Once forwarding stops, a third pointer marks the gesture as multi-touch; the third
        // POINTER_DOWN arrives after the second one has already cleared canTrackTouch.
        if (canTrackTouch) {
            super.onTouchEvent(ev);
        } else if (pointerCount > 2) {
            hasMultiTouch = true;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event, including ACTION_DOWN, goes into the tracker so velocities cover the whole
        // gesture.
        velocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                touchEnabled = supportGesture;

                // A new press clears any settling state left from the last gesture.
                this.touchState = 0;
                this.influenceType = 0;

                supportFollowHandsMoving = isSearchGestureSet()
                        || isAllAppsGestureSet()
                        || isSettingGestureSet();

                workspaceState = (launcher == null || launcher.getWorkspace() == null) ? null :
                        launcher.getWorkspace().getState();
                // The press is still forwarded above, but outside NORMAL state the base detector
                // gets nothing more for this gesture.
                if (!isNormalState()) {
                    canTrackTouch = false;
                }

                // Clearing the baseline here makes the first follow-hands update of this gesture
                // capture the workspace's current translations, alpha and blur.
                movingData.reset();
                firstDownPoint.set(ev.getX(), ev.getY());
                updateGaussianSupport();
                Logger.logDebug("#TouchLog-        GestureDetector-ACTION_DOWN -supportGesture:"
                        + supportGesture + " mSupportFollowHandsMoving:" + supportFollowHandsMoving + " mStartP1:" + firstDownPoint);

                return false;
            }
            case MotionEvent.ACTION_UP: {
                Logger.logDebug("#TouchLog-        GestureDetector-ACTION_UP -supportGesture:"
                        + supportGesture + " isFollowHandMoving():" + isFollowHandMoving());

                if (isFollowHandMoving()) {
                    // Pinch and spread settle at ACTION_POINTER_UP, so only search and all apps
                    // are settled here; the others return false.
                    if (!isFollowHandsSearch() && !isFollowHandsAllApps()) {
                        listenerConsumeState = false;
                    } else {
                        currentPoint.set(ev.getX(), ev.getY());
                        // One last update at the lift point so followHandsPercent matches where
                        // the finger ended.
                        updateWorkspaceAlphaAndTrans(firstDownPoint, currentPoint, 0.0f);
                        // Set before reset() so the settling state survives it.
                        touchState = 3;
                        if (!supportGesture || isInIgnoreRect()) {
                            startWorkspaceFollowHandsAnim(true, true);
                            listenerConsumeState = false;
                        } else {
                            // Velocity of pointer index 0; positive means moving down the screen.
                            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                            float velocityY = velocityTracker.getYVelocity(ev.getPointerId(0));
                            movingData.setVelocityWhenActionUp(velocityY);
                            float followHandsPercent = movingData.followHandsPercent;
                            GestureTapListener controller = (GestureTapListener) gestureListener;
                            if (!controller.controller.gestureDetector.supportGesture || controller.inIgnoreRect) {
                                listenerConsumeState = false;
                            } else {
                                // restore the workspace unless the search or all apps transition takes over
                                boolean restoreWorkspace = true;
                                // The drag must be over 30% of its range, with gestures not
                                // blocked and the workspace not locked, before search or all apps
                                // may take over.
                                if (!controller.controller.launcher.isGestureBlocked() && followHandsPercent > 0.3f
                                        && !controller.controller.launcher.isWorkspaceLocked()) {
                                    float restoreVelocity = controller.controller.launcher.getResources()
                                            .getDimensionPixelSize(R.dimen.gesture_restore_velocity_judgment_value);
                                    // A downward drag opens search unless the finger is moving
                                    // back up faster than the threshold. Example: threshold 1000
                                    // with velocityY -500 opens search; -1500 restores the
                                    // workspace. Passing false for toWorkspaceVisible leaves the
                                    // workspace in place and only hands the page to the
                                    // follow-hands controller.
                                    if (controller.controller.gestureDetector.isFollowHandsSearch() && velocityY > -restoreVelocity) {
                                        controller.controller.gestureDetector.startWorkspaceFollowHandsAnim(true, false);
                                        SearchHelper.startSearchWithAnimation(controller.controller.launcher, 0);
                                        restoreWorkspace = false;
                                    } else if (controller.controller.gestureDetector.isFollowHandsAllApps() && velocityY < restoreVelocity
                                            && controller.controller.launcher.showAllApps(null)) {
                                        restoreWorkspace = false;
                                    }
                                }
                                if (restoreWorkspace) {
                                    controller.controller.gestureDetector.startWorkspaceFollowHandsAnim(true, true);
                                }
                                listenerConsumeState = true;
                            }
                        }
                    }
                } else if (!isNormalState() || touchState != 0 || hasMultiTouch || isPointEmpty(firstDownPoint)
                        || rotateDirection != -1) {
                    listenerConsumeState = false;
                } else {
                    firstMovePoint.set(ev.getX(), ev.getY());
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityY = velocityTracker.getYVelocity(ev.getPointerId(0));
                    // Start minus end, so a positive dy means the finger moved up.
                    float firstDx = firstDownPoint.x - firstMovePoint.x;
                    float firstDy = firstDownPoint.y - firstMovePoint.y;
                    float secondDx = secondDownPoint.x - secondMovePoint.x;
                    float secondDy = secondDownPoint.y - secondMovePoint.y;
                    // Both fingers must move mostly vertically and each pass isFlingSpeedValid. If
                    // no second finger was recorded, secondDy is 0 and fails the slop test.
                    if (Math.abs(firstDx) < Math.abs(firstDy) && Math.abs(secondDx) < Math.abs(secondDy)
                            && isFlingSpeedValid(velocityY, firstDy) && isFlingSpeedValid(lastVelocityY, secondDy)) {
                        if (firstMovePoint.y < firstDownPoint.y && secondMovePoint.y < secondDownPoint.y) {
                            // two fingers fling up
                            GestureTapListener controller = (GestureTapListener) gestureListener;
                            if (!controller.controller.gestureDetector.supportGesture || controller.inIgnoreRect) {
                                listenerConsumeState = false;
                            } else {
                                String flingUpFun = controller.controller.gestureSettings.twoFingersFlingUpFun;
                                CommonUtils.logConcatStrings("GestureHelper---Gesture--onTwoFingersFlingUp(), value=", flingUpFun);
                                controller.controller.doGesture(flingUpFun);
                                listenerConsumeState = true;
                            }
                        } else if (!(firstMovePoint.y > firstDownPoint.y) || !(secondMovePoint.y > secondDownPoint.y)) {
                            listenerConsumeState = false;
                        } else {
                            // two fingers fling down
                            GestureTapListener controller = (GestureTapListener) gestureListener;
                            if (!controller.controller.gestureDetector.supportGesture || controller.inIgnoreRect) {
                                listenerConsumeState = false;
                            } else {
                                String flingDownFun = controller.controller.gestureSettings.twoFingersFlingDownFun;
                                CommonUtils.logConcatStrings("GestureHelper---Gesture--onTwoFingersFlingDown(), value=", flingDownFun);
                                controller.controller.doGesture(flingDownFun);
                                listenerConsumeState = true;
                            }
                        }
                    } else {
                        listenerConsumeState = false;
                    }

                    // Falls back to a pinch test when no fling was consumed, including when a
                    // fling was recognised but gestures are off.
                    if (!listenerConsumeState) {
                        if (isPointEmpty(secondDownPoint) || isPointEmpty(secondMovePoint)) {
                            listenerConsumeState = false;
                        } else {
                            // Start spread divided by end spread. Example: 200 px apart growing to
                            // 300 gives 0.67 ≤ 0.8, a pinch out; 600 shrinking to 200 gives 3.0 ≥
                            // 2.4, a pinch in; values in between do nothing.
                            float scale = distance(firstDownPoint, secondDownPoint) / distance(firstMovePoint, secondMovePoint);
                            if (scale <= 0.8f) {
                                // two fingers pinch out
                                GestureTapListener controller = (GestureTapListener) gestureListener;
                                if (!controller.controller.gestureDetector.supportGesture || controller.inIgnoreRect) {
                                    listenerConsumeState = false;
                                } else {
                                    String pinchOutFun = controller.controller.gestureSettings.pinchOutFun;
                                    CommonUtils.logConcatStrings("GestureHelper---Gesture--onTwoFingersPinchOut(), value=", pinchOutFun);
                                    controller.controller.doGesture(pinchOutFun);
                                    controller.controller.gestureDetector.reset();
                                    listenerConsumeState = true;
                                }
                            } else if (!(scale >= 2.4f)) {
                                listenerConsumeState = false;
                            } else {
                                // two fingers pinch in
                                GestureTapListener controller = (GestureTapListener) gestureListener;
                                if (!controller.controller.gestureDetector.supportGesture || controller.inIgnoreRect) {
                                    listenerConsumeState = false;
                                } else {
                                    String pinchInFun = controller.controller.gestureSettings.pinchInFun;
                                    CommonUtils.logConcatStrings("GestureHelper---Gesture--onTwoFingersPinchIn(), value=", pinchInFun);
                                    controller.controller.doGesture(pinchInFun);
                                    controller.controller.gestureDetector.reset();
                                    listenerConsumeState = true;
                                }
                            }
                        }
                    }
                }
                // Runs on every lift; a touchState of 3 set above is kept.
                reset();
                return listenerConsumeState;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Any second pointer stops forwarding to the base detector for the rest of the
                // gesture.
                canTrackTouch = false;
                // Only the second pointer is recorded; a third one is ignored.
                if (pointerCount > 2) {
                    break;
                }
                secondDownPoint.set(ev.getX(actionIndex), ev.getY(actionIndex));
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // With more than two pointers down, a lift neither records an end point nor
                // settles a drag.
                if (pointerCount > 2) {
                    break;
                }

                // Records whichever pointer lifts first, which may be the first finger.
                secondMovePoint.set(ev.getX(actionIndex), ev.getY(actionIndex));
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                // Read for the lifting pointer; ACTION_UP uses it as the second finger's fling
                // speed.
                lastVelocityY = velocityTracker.getYVelocity(ev.getPointerId(actionIndex));

                // A pinch or spread drag settles as soon as one of its two fingers lifts.
                if (isFollowHandMoving()) {
                    currentPoint.set(ev.getX(), ev.getY());
                    recordSecondPointer(ev);
                    //two fingers pinch
                    if (isFollowHandsSettings()) {
                        float followHandsPercent = gestureHelper.getPinchInProgress(firstDownPoint, currentPoint, secondDownPoint, secondCurrentPoint);
                        //设定目标进度, 实现动画效果
                        gestureHelper.applyProgress(true, followHandsPercent);
                        touchState = 3;
                        // Combines the two down points with both pointers' current velocities into
                        // one signed value whose sign is checked below.
                        final float velocity = gestureHelper.getFlingVelocity(firstDownPoint, secondDownPoint, getPointerVelocity(ev, 0), getPointerVelocity(ev, 1));
                        GestureTapListener controller = (GestureTapListener) gestureListener;
                        // The panel is completed when progress is over 0.2 and the combined
                        // velocity is non-negative; otherwise the call goes out with the second
                        // flag false and an absolute velocity.
                        if (controller.controller.gestureDetector.supportGesture && !controller.inIgnoreRect
                                && !controller.controller.launcher.isGestureBlocked()
                                && followHandsPercent > 0.2f && controller.controller.gestureDetector.isFollowHandsSettings()
                                && velocity >= 0) {
                            controller.controller.gestureDetector.sendFollowHandsProgress(true, true, true, followHandsPercent, velocity);
                        } else {
                            controller.controller.gestureDetector.sendFollowHandsProgress(true, false, true, followHandsPercent, Math.abs(velocity));
                        }
                        // Consumed here; the final ACTION_UP then finds touchState 3 and only
                        // resets.
                        return true;
                    }

                    //two fingers spread
                    else if (isFollowHandsOverview()) {
                        float progress = gestureHelper.getPinchOutProgress(firstDownPoint, currentPoint, secondDownPoint, secondCurrentPoint);
                        //设定目标进度, 实现动画效果
                        gestureHelper.applyProgress(false, progress);
                        touchState = 3;
                        final float velocity = gestureHelper.getFlingVelocity(firstDownPoint, secondDownPoint, getPointerVelocity(ev, 0), getPointerVelocity(ev, 1));
                        GestureTapListener controller = (GestureTapListener) gestureListener;
                        // The spread completes when progress is over 0.14 and the combined
                        // velocity is not positive; otherwise the call goes out with the second
                        // flag true.
                        if (controller.controller.gestureDetector.supportGesture && !controller.inIgnoreRect
                                && !controller.controller.launcher.isGestureBlocked()
                                && progress > 0.14f && controller.controller.gestureDetector.isFollowHandsOverview()
                                && velocity <= 0) {
                            controller.controller.gestureDetector.sendFollowHandsProgress(false, false, true, progress, Math.abs(velocity));
                        } else {
                            controller.controller.gestureDetector.sendFollowHandsProgress(false, true, true, progress, Math.abs(velocity));
                        }
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Pointer index 0, which becomes the first finger's live point.
                currentPoint.set(ev.getX(), ev.getY());

                // Update secondCurrentPoint before handling any gesture.
                recordSecondPointer(ev);
                // Recognition runs only until a phase is chosen; once touchState leaves 0 the
                // branch below takes over.
                if (supportGesture && supportFollowHandsMoving && touchState == 0) {
                    //判断跟手状态
                    if (isNormalState() && !isPointEmpty(firstDownPoint) && isPointEmpty(secondDownPoint)
                            && !(launcher.getDeviceProfile() != null && ev.getY() > launcher.getDeviceProfile().heightPx
                            - launcher.getResources().getDimensionPixelSize(R.dimen.follow_hand_bottom_delta_height))) {
                        // 在大于touchslop 判上下滑跟手手势
                        if (Math.abs(ev.getY() - firstDownPoint.y) > touchSlop) {
                            // Direction of travel in whole degrees, 0–360, measured from the +x
                            // axis with screen y pointing down. Example: straight down (a=0,
                            // b=100) gives 90; straight up gives -90, stored as 270; down and to
                            // the right at 45° falls just outside the band.
                            float a = currentPoint.x - firstDownPoint.x;
                            float b = currentPoint.y - firstDownPoint.y;
                            float c = (float) Math.sqrt(a * a + b * b);
                            double arc = 0d;
                            if (c != 0) {
                                arc = Math.round(Math.acos(a / c) * (currentPoint.y < firstDownPoint.y ? -1 : 1) / Math.PI * 180);
                                arc = (arc < 0) ? arc + 360 : arc;
                            }

                            // Downward drags count between 46° and 134°, upward ones only between
                            // 241° and 299°. A drag outside both bands leaves touchState at 0, so
                            // it is tested again on the next move.
                            if (((arc > 45 && arc < 135) || (arc > 240 && arc < 300))) {
                                if (ev.getY() > firstDownPoint.y && isSearchGestureSet()) {
                                    // search
                                    touchState = 1;
                                    influenceType = 2;
                                } else if (ev.getY() < firstDownPoint.y && isAllAppsGestureSet() && launcher.getAllAppsView() != null) {
                                    // all apps
                                    touchState = 1;
                                    influenceType = 1;
                                }
                            }
                        }
                    } else if (!hasMultiTouch && pointerCount > 1 && !isPointEmpty(firstDownPoint)
                            && !isPointEmpty(secondDownPoint) && isSettingGestureSet()) {
                        //pinch
                        if (isNormalState() && gestureHelper.isPinchGesture(ev, firstDownPoint, currentPoint, secondDownPoint, secondCurrentPoint)) {
                            touchState = 1;
                            influenceType = 3;
                            gestureHelper.initStatesAndShowPanel();
                        }
                        //spread
                        else if ((workspaceState == WorkspaceScreenPage.State.OVERVIEW && gestureHelper.isSpreadGesture(ev, firstDownPoint, currentPoint, secondDownPoint, secondCurrentPoint))) {
                            touchState = 1;
                            influenceType = 4;
                            gestureHelper.initStatesAndShowLayout();
                        }
                    }

                    // On entering the follow phase, the base detector is cut off and any popup or
                    // recent-dock guide is dismissed so they do not overlap the drag.
                    if (isFollowHandMoving()) {
                        canTrackTouch = false;
                        //dismiss PopupContainer when is FollowHandMoving
                        PopupHelper popupController = launcher.getPopupHelper();
                        if (popupController != null) {
                            popupController.closePopup(true);
                        }
                        //dismiss Rdg Guide
                        RecentDockGuide.dismissGuide(launcher);
                    }
                } else if (isFollowHandMoving()) {
                    // A search drag is abandoned when the finger comes back above its start by
                    // more than the slop. When gestures are still on, the restore runs without
                    // animation; turning gestures off restores with animation.
                    if (isFollowHandsSearch()) {
                        if (!supportGesture || ev.getY() - firstDownPoint.y < -touchSlop) {
                            touchState = 2;
                            startWorkspaceFollowHandsAnim(!supportGesture, true);
                        }
                    } else if (isFollowHandsAllApps()) {
                        // An all apps drag is abandoned when the finger goes back below its start
                        // by more than the slop.
                        if (!supportGesture || ev.getY() - firstDownPoint.y > touchSlop) {
                            touchState = 2;
                            startWorkspaceFollowHandsAnim(!supportGesture, true);
                        }
                    } else if (isFollowHandsSettings()) {
                        // A pinch drag is abandoned if the fingers start spreading, a third
                        // pointer appears, or gestures are turned off; its current progress is
                        // still sent so the panel can settle.
                        if (!supportGesture || hasMultiTouch || gestureHelper.isFingersSpreading(firstDownPoint, currentPoint, secondDownPoint, secondCurrentPoint)) {
                            touchState = 2;
                            float followHandsPercent = gestureHelper.getPinchInProgress(firstDownPoint, currentPoint, secondDownPoint, secondCurrentPoint);
                            //设定目标进度, 实现相应动画效果
                            sendFollowHandsProgress(true, false, !supportGesture, followHandsPercent, 0);
                        }
                    } else if (isFollowHandsOverview()) {
                        if (!supportGesture || hasMultiTouch || gestureHelper.isFingersConverging(firstDownPoint, currentPoint, secondDownPoint, secondCurrentPoint)) {
                            touchState = 2;
                            float followHandsPercent = gestureHelper.getPinchOutProgress(firstDownPoint, currentPoint, secondDownPoint, secondCurrentPoint);
                            //设定目标进度, 实现相应动画效果
                            sendFollowHandsProgress(false, true, !supportGesture, followHandsPercent, 0);
                        }
                    }
                }

                // Live update each move while following; touchState 2 stops these updates.
                if (supportGesture && isFollowHandMoving()) {
                    if (isFollowHandsSearch() || isFollowHandsAllApps()) {
                        updateWorkspaceAlphaAndTrans(firstDownPoint, currentPoint, 0.0f);
                    } else if (isFollowHandsSettings()) {
                        float followHandsPercent = gestureHelper.getPinchInProgress(firstDownPoint, currentPoint, secondDownPoint, secondCurrentPoint);
                        gestureHelper.applyProgress(true, followHandsPercent);
                    } else if (isFollowHandsOverview()) {
                        float followHandsPercent = gestureHelper.getPinchOutProgress(firstDownPoint, currentPoint, secondDownPoint, secondCurrentPoint);
                        gestureHelper.applyProgress(false, followHandsPercent);
                    }
                }
                // two fingers rotation
                else if (isNormalState() && touchState == 0 && !hasMultiTouch && pointerCount == 2 && rotateDirection == -1) {
                    float newX = ev.getX();
                    float newY = ev.getY();

                    // Signed test: true only when the new sample is more than 7 px beyond the
                    // previous one toward larger values.
                    boolean changedX = isDeltaBeyondThreshold(newX, rotationStartPoint.x);
                    boolean changedY = isDeltaBeyondThreshold(newY, rotationStartPoint.y);
                    horizontalSwipe = changedX;
                    verticalSwipe = changedY;

                    int rotatePointMode = 0; //0:未动  1:转轴侧  2:转中心点侧
                    // The first pass only seeds rotationStartPoint at the end of this branch,
                    // because the previous sample is still (0,0).
                    if (rotationStartPoint.x != 0 || rotationStartPoint.y != 0) {
                        // In order, these test whether both the down point and the new sample lie
                        // more than 7 px right of, left of, below or above the previous sample;
                        // the swipe flags then pick mode 1 (treated as clockwise) or mode 2.
                        if (isDeltaBeyondThreshold(firstDownPoint.x, rotationStartPoint.x) && isDeltaBeyondThreshold(newX, rotationStartPoint.x)) {
                            rotatePointMode = !verticalSwipe ? 1 : 2;
                        } else if (isDeltaBeyondThreshold(rotationStartPoint.x, firstDownPoint.x) && isDeltaBeyondThreshold(rotationStartPoint.x, newX)) {
                            rotatePointMode = verticalSwipe ? 1 : 2;
                        } else if (isDeltaBeyondThreshold(firstDownPoint.y, rotationStartPoint.y) && isDeltaBeyondThreshold(newY, rotationStartPoint.y)) {
                            rotatePointMode = horizontalSwipe ? 1 : 2;
                        } else if (isDeltaBeyondThreshold(rotationStartPoint.y, firstDownPoint.y) && isDeltaBeyondThreshold(rotationStartPoint.y, newY)) {
                            rotatePointMode = horizontalSwipe ? 2 : 1;
                        }
                    }

                    if (rotatePointMode == 1 || rotatePointMode == 2) {
                        rotationCurrentPoint.set(newX, newY);
                        // Squared sides of the triangle formed by the previous sample S, the down
                        // point D and the current sample C: a2=|DS|², b2=|CS|², c2=|DC|².
                        float a2 = (firstDownPoint.x - rotationStartPoint.x) * (firstDownPoint.x - rotationStartPoint.x)
                                + (firstDownPoint.y - rotationStartPoint.y) * (firstDownPoint.y - rotationStartPoint.y);
                        float b2 = (rotationCurrentPoint.x - rotationStartPoint.x) * (rotationCurrentPoint.x - rotationStartPoint.x)
                                + (rotationCurrentPoint.y - rotationStartPoint.y) * (rotationCurrentPoint.y - rotationStartPoint.y);
                        float c2 = (firstDownPoint.x - rotationCurrentPoint.x) * (firstDownPoint.x - rotationCurrentPoint.x)
                                + (firstDownPoint.y - rotationCurrentPoint.y) * (firstDownPoint.y - rotationCurrentPoint.y);

                        double angle = -1.0;
                        // With the down point closer than 70 dp to the previous sample, angle
                        // stays -1 and no rotation can fire.
                        boolean limit = a2 < followHandsDistanceSq;
                        if (!limit) {
                            // law of cosines, clamped before acos
                            double cosValue = (a2 + b2 - c2) / (Math.sqrt(b2) * (Math.sqrt(a2) * 2.0));
                            // Values above 1 become 0° and values below -1 keep -1, which is 180°;
                            // both fall outside the 30–160 window.
                            if (cosValue > 1.0) {
                                angle = 1.0;
                            } else if (!(cosValue < -1.0)) {
                                angle = cosValue;
                            }
                            angle = Math.toDegrees(Math.acos(angle));
                        }
                        listenerConsumeState = false;
                        if (angle > 30.0 && angle < 160.0) {
                            if (rotatePointMode == 1) { // clockWise
                                // Set before the gesture check, so even with gestures off no
                                // second rotation is tried and ACTION_UP skips fling and pinch.
                                rotateDirection = 0;
                                GestureTapListener controller = (GestureTapListener) gestureListener;
                                if (controller.controller.gestureDetector.supportGesture && !controller.inIgnoreRect) {
                                    String rotateCWFun = controller.controller.gestureSettings.rotateCwFun;
                                    CommonUtils.logConcatStrings("GestureHelper---Gesture--onTwoFingersRotateCW(), value=", rotateCWFun);
                                    controller.controller.doGesture(rotateCWFun);
                                    // reset() moves touchState to 4, which stops further rotation
                                    // checks even though it puts rotateDirection back to -1.
                                    controller.controller.gestureDetector.reset();
                                    controller.controller.launcher.onRotateGestureHandled();
                                    listenerConsumeState = true;
                                } else {
                                    listenerConsumeState = false;
                                }
                            } else { // anti-ClockWise
                                rotateDirection = 1;
                                GestureTapListener controller = (GestureTapListener) gestureListener;
                                if (controller.controller.gestureDetector.supportGesture && !controller.inIgnoreRect) {
                                    String rotateCCWFun = controller.controller.gestureSettings.rotateCcwFun;
                                    CommonUtils.logConcatStrings("GestureHelper---Gesture--onTwoFingersRotateCCW(), value=", rotateCCWFun);
                                    controller.controller.doGesture(rotateCCWFun);
                                    controller.controller.gestureDetector.reset();
                                    controller.controller.launcher.onRotateGestureHandled();
                                    listenerConsumeState = true;
                                } else {
                                    listenerConsumeState = false;
                                }
                            }
                        }
                    } else {
                        listenerConsumeState = false;
                    }
                    // The previous sample advances on every pass through this branch, so each test
                    // compares consecutive moves.
                    rotationStartPoint.set(newX, newY);
                    return listenerConsumeState;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                Logger.logDebug("#TouchLog-        GestureDetector-ACTION_CANCEL -supportGesture:"
                        + supportGesture + " isFollowHandMoving():" + isFollowHandMoving());

                // A cancelled follow-hands drag is settled toward the workspace: search and all
                // apps are restored with animation, and pinch or spread progress is sent with
                // complete set to false.
                if (isFollowHandMoving()) {
                    touchState = 3;
                    if (isFollowHandsSearch() || isFollowHandsAllApps()) {
                        startWorkspaceFollowHandsAnim(true, true);
                    } else if (isFollowHandsSettings()) {
                        float followHandsPercent = gestureHelper.getPinchInProgress(firstDownPoint, currentPoint, secondDownPoint, secondCurrentPoint);
                        sendFollowHandsProgress(true, false, false, followHandsPercent, 0);
                    } else if (isFollowHandsOverview()) {
                        float followHandsPercent = gestureHelper.getPinchInProgress(firstDownPoint, currentPoint, secondDownPoint, secondCurrentPoint);
                        sendFollowHandsProgress(false, true, false, followHandsPercent, 0);
                    }
                }
                reset();
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Always reads pointer index 1, whichever finger that is; with one pointer the old value is
     * kept.
     */
    private void recordSecondPointer(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            secondCurrentPoint.set(ev.getX(1), ev.getY(1));
        }
    }

    public GestureTransitionController getGestureHelper() {
        return gestureHelper;
    }

    public boolean isFollowHandsOverview() {
        return influenceType == 4;
    }

    public boolean isFollowHandsSettings() {
        return influenceType == 3;
    }

    public boolean isFollowHandsAllApps() {
        return influenceType == 1;
    }

    /**
     * Forwards to the follow-hands controller; the call is dropped when the launcher, workspace or
     * controller is missing.
     */
    public void sendFollowHandsProgress(final boolean anim, final boolean toWorkspaceVisible, final boolean complete, final float progress, final float velocity) {
        if (null != launcher && null != launcher.getWorkspace() && null != launcher.getFollowHandsController()) {
            launcher.getFollowHandsController().updateFollowHandsProgress(anim, toWorkspaceVisible, complete, progress, velocity);
        }
    }

    public void notifyWorkspaceCurrentPage() {
        if (null != launcher && null != launcher.getWorkspace() && null != launcher.getFollowHandsController()) {
            launcher.getFollowHandsController().setCurrentPage(launcher.getWorkspace().getCurrentPage());
        }
    }

    /**
     * Returns without doing anything if the launcher activity is not valid or there is no
     * follow-hands controller.
     */
    public void startWorkspaceFollowHandsAnim(boolean anim, boolean toWorkspaceVisible) {
        if (!ThemeViewUtils.isActivityValid(launcher) || launcher.getFollowHandsController() == null) return;
        boolean workspaceLocked = launcher.isWorkspaceLocked();
        Logger.logDebug("GestureDetector startWorkspaceGestureFollowHandsAnim 1.toWorkspaceVisible = " + toWorkspaceVisible + "  2. workspaceLocked = "
                + workspaceLocked + " 3.anim = " + anim + " 4.aisPowerSavingnim = false");
        // A locked workspace always snaps back without animation.
        anim = anim & !workspaceLocked;
        final WorkspaceFollowHandsController controller = launcher.getFollowHandsController();
        if (toWorkspaceVisible) {
            // The clone copies the scalar fields and shares the two translation arrays. Because
            // reset() nulls the arrays rather than clearing them, the copy keeps its values after
            // the next press.
            controller.startFollowHandsAnim(anim, movingData.clone());
        } else if (isFollowHandsSearch()) {
            controller.setCurrentPage(movingData.currentPage);
        } else {
            Logger.logDebug("GestureDetector startWorkspaceGestureFollowHandsAnim(boolean anim:" + anim + ", boolean toWorkspaceVisible:" + toWorkspaceVisible + ") do noting cause of isMovingDirectionDown false");
        }
    }

    public void updateGaussianSupport() {
        supportsWorkspaceGaussian = launcher != null && launcher.gaussianHelper != null && launcher.gaussianHelper.supportGaussianWpLayer();
    }

    public boolean updateWorkspaceWithOffset(float additionalDy) {
        return updateWorkspaceAlphaAndTrans(firstDownPoint, currentPoint, additionalDy);
    }

    /**
     * Moves and fades the current page, top bar and hotseat together from the baseline in
     * movingData. Returns true only when a search or all apps range was applied; it returns false
     * when it gives up early or for pinch and spread.
     */
    public boolean updateWorkspaceAlphaAndTrans(PointF startP, PointF endP, float additionalDy) {
        if (launcher == null || !supportGesture || isInIgnoreRect()) return false;
        final Workspace workspace = launcher.getWorkspace();
        if (workspace == null || !workspace.canFollowHands() || launcher.isWorkspaceAnimating()) return false;

        final FrameLayout topBarLayout = launcher.getTopBarLayout();
        final View hotseat = launcher.getHotseat();
        final GaussianLayer gaussianLayer = launcher.gaussianLayer;
        final ImageView blurImageWpView = launcher.blurWallpaperView;
        final View currentPageView = workspace.getChildAt(workspace.getCurrentPage());
        if (currentPageView == null || hotseat == null || topBarLayout == null) return false;

        // record initial translations and alpha
        if (!movingData.hasValidTranslations()) {
            movingData.setInitialTranslations(currentPageView.getTranslationY(), topBarLayout.getTranslationY(), hotseat.getTranslationY());
            movingData.initialAlpha = currentPageView.getAlpha();
            movingData.currentPage = workspace.getCurrentPage();
            movingData.initialBlurRadius = gaussianLayer.getBlurFilterRadius();
        }

        boolean toSearch = isFollowHandsSearch();
        // Defaults to no fade, with blur at its baseline (or 0 for search), for the case where no
        // range applies.
        movingData.currentAlpha = movingData.initialAlpha;
        movingData.targetBlurRadius = toSearch ? 0 : movingData.initialBlurRadius;

        float translationScope = 0;
        float transDy = 0;

        movingData.followHandsPercent = 0.0f;
        if (isFollowHandsSearch()) {
            // For search the content moves half as far as the finger, between 0 and the full
            // dimension. Example: a dimension of 400 px and a 300 px drag down give transDy 150,
            // so followHandsPercent is 0.375.
            float minY = launcher.getResources().getDimension(R.dimen.gesture_follow_hands_to_quick_search_max_height) / 2;
            transDy = (endP.y - startP.y) / 2f;
            translationScope = 2 * minY;
            transDy = Math.min(Math.max(0, transDy) + additionalDy, translationScope);
        } else if (isFollowHandsAllApps()) {
            float minY = launcher.getResources().getDimension(R.dimen.gesture_follow_hands_to_az_max_height) / 2;
            transDy = (endP.y - startP.y) / 2f;
            translationScope = 2 * minY;
            // For all apps the same half-travel is kept between minus the full dimension and 0.
            transDy = Math.max(Math.min(0, transDy) + additionalDy, -translationScope);
        }

        boolean marked = false;
        if (translationScope > 0 && startP != null && endP != null) {
            float transY = Math.abs(transDy);
            // Progress is clamped to 0–1, and alpha and blur are interpolated between their
            // baselines and 0 or 70 by that percent.
            movingData.followHandsPercent = Math.max(0, Math.min(1, transY / translationScope));
            movingData.currentAlpha = Utilities.mapRange(movingData.followHandsPercent, movingData.initialAlpha, 0.0f);
            movingData.targetBlurRadius = toSearch ? 0 : Utilities.mapRange(movingData.followHandsPercent, movingData.initialBlurRadius, 70.0f);
            marked = true;
        }

        // Runs on every call; when no range applies transDy is 0, which puts all three views back
        // at their baseline.
        movingData.applyTranslationOffset(transDy);
        movingData.setAdditionalOffsetY(additionalDy);
        currentPageView.setAlpha(movingData.currentAlpha);
        if (!toSearch) {
            // The blur layer is shown only while the content is faded; when hidden its radius is
            // forced to 0 right away.
            gaussianLayer.setVisibility((movingData.currentAlpha != 1.0f) ? View.VISIBLE : View.GONE);
            if (gaussianLayer.getVisibility() != View.VISIBLE) {
                gaussianLayer.setBlurRadius(0.0f, true);
            } else {
                gaussianLayer.setBlurRadius(movingData.targetBlurRadius, false);
            }
        }
        // The blurred wallpaper view follows the same visibility rule, and the first time it
        // becomes visible a screenshot is requested for it.
        if (supportsWorkspaceGaussian && !toSearch) { //whether support gaussian
            blurImageWpView.setVisibility((movingData.currentAlpha != 1.0f) ? View.VISIBLE : View.GONE);
            GaussianHelper helper = launcher.gaussianHelper;
            if (helper != null && !helper.isWpGaussianActive() && blurImageWpView.getVisibility() == View.VISIBLE) {
                helper.setWpGaussianActive(true);
                Logger.logDebug("GestureDetector set isWpGaussian = true in updateWorkspaceAlphaAndTrans");
                helper.requestScreenShot(2);
            }
        }
        // Indexes 0–2 of currentTransY belong to the page, top bar and hotseat, and all three
        // share currentAlpha.
        currentPageView.setTranslationY(movingData.currentTransY[0]);
        topBarLayout.setAlpha(movingData.currentAlpha);
        topBarLayout.setTranslationY(movingData.currentTransY[1]);
        hotseat.setAlpha(movingData.currentAlpha);
        hotseat.setTranslationY(movingData.currentTransY[2]);
        return marked;
    }

    /**
     * Signed: true only when value exceeds reference by more than 7 raw pixels, not dp.
     */
    private boolean isDeltaBeyondThreshold(float value, float reference) {
        return value - reference > 7.0f;
    }

    /**
     * Baseline and current values for one follow-hands drag, passed by clone to the follow-hands
     * controller so it can animate the views back or onward.
     */
    public static class WorkspaceMovingData {

        // 0->currentPageView 1->topBarLayout, 2->hotseat
        private float[] initialTransY = null;
        /**
         * Baseline plus the current offset, in the same page, top bar, hotseat order.
         */
        private float[] currentTransY = null;
        private float initialAlpha = 1.0f;
        private float currentAlpha = 1.0f;
        private float initialBlurRadius = 0f;
        private float targetBlurRadius = 0f;
        /**
         * Drag progress from 0 to 1, set by updateWorkspaceAlphaAndTrans and read on lift.
         */
        private float followHandsPercent = 0.0f;
        /**
         * Y velocity at the final lift, in px/s.
         */
        private float velocityWhenActionUp = 0;
        private float additionalOffsetY = 0;

        /**
         * -1 means no baseline has been captured this gesture.
         */
        private int currentPage = -1;

        private WorkspaceMovingData(float[] initialTransY, float[] currentTransY,
                                    float initialBlurRadius, float targetBlurRadius,
                                    float initialAlpha, float currentAlpha,
                                    float followHandsPercent, float velocityWhenActionUp,
                                    float additionalOffsetY, int currentPage) {

            this.initialTransY = initialTransY;
            this.currentTransY = currentTransY;
            this.initialAlpha = initialAlpha;
            this.currentAlpha = currentAlpha;
            this.initialBlurRadius = initialBlurRadius;
            this.targetBlurRadius = targetBlurRadius;
            this.followHandsPercent = followHandsPercent;
            this.velocityWhenActionUp = velocityWhenActionUp;
            this.additionalOffsetY = additionalOffsetY;
            this.currentPage = currentPage;
        }

        public WorkspaceMovingData() {
        }

        public float getTargetBlurRadius() {
            return targetBlurRadius;
        }

        public float getCurrentAlpha() {
            return currentAlpha;
        }

        /**
         * Shallow copy: the scalars are copied but both arrays are shared with this object.
         */
        @Override
        public WorkspaceMovingData clone() {
            return new WorkspaceMovingData(initialTransY, currentTransY,
                    initialBlurRadius, targetBlurRadius,
                    initialAlpha, currentAlpha,
                    followHandsPercent, velocityWhenActionUp,
                    additionalOffsetY, currentPage);
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public float[] getCurrentTransY() {
            return currentTransY;
        }

        public float getInitialBlurRadius() {
            return initialBlurRadius;
        }

        /**
         * setInitialTranslations must have run first. Example: initial {0, 10, -5} with transDy 50
         * gives {50, 60, 45}.
         */
        public void applyTranslationOffset(float transDy) {
            if (currentTransY == null) {
                currentTransY = new float[3];
            }
            currentTransY[0] = initialTransY[0] + transDy;
            currentTransY[1] = initialTransY[1] + transDy;
            currentTransY[2] = initialTransY[2] + transDy;
        }

        /**
         * Reuses the existing array when there is one, so a clone sharing it sees the new values.
         */
        public void setInitialTranslations(float value1, float value2, float value3) {
            if (initialTransY == null) {
                initialTransY = new float[3];
            }
            initialTransY[0] = value1;
            initialTransY[1] = value2;
            initialTransY[2] = value3;
        }

        @Override
        public String toString() {
            return CommonUtils.appendIntChar(CommonUtils.newBuilderWithString("WorkspaceMovingData{initialTransY=").append(Arrays.toString(initialTransY))
                            .append(", currentTransY=")
                            .append(Arrays.toString(currentTransY))
                            .append(", initialAlpha=")
                            .append(initialAlpha)
                            .append(", currentAlpha=")
                            .append(currentAlpha)
                            .append(", mFollowHandsPercent=")
                            .append(followHandsPercent)
                            .append(",velocityWhenActionUp:")
                            .append(velocityWhenActionUp)
                            .append(",additionalOffsetY")
                            .append(additionalOffsetY)
                            .append(", currentPage="),
                    currentPage, '}');
        }

        public float getInitialAlpha() {
            return initialAlpha;
        }

        public float[] getInitialTransY() {
            return initialTransY;
        }

        public float getVelocityWhenActionUp() {
            return velocityWhenActionUp;
        }

        /**
         * False until both arrays exist and a page is recorded, which is what makes
         * updateWorkspaceAlphaAndTrans capture a fresh baseline.
         */
        public boolean hasValidTranslations() {
            return currentPage >= 0 && initialTransY != null && currentTransY != null && initialTransY.length != 0 && currentTransY.length != 0;
        }

        public void setAdditionalOffsetY(float additionalOffsetY) {
            this.additionalOffsetY = additionalOffsetY;
        }

        /**
         * Replaces the arrays with null instead of clearing them, so earlier clones keep their
         * values.
         */
        public void reset() {
            initialTransY = null;
            currentTransY = null;
            initialAlpha = 1.0f;
            currentAlpha = 1.0f;
            initialBlurRadius = 0;
            targetBlurRadius = 0;
            followHandsPercent = 0;
            velocityWhenActionUp = 0;
            additionalOffsetY = 0;
            currentPage = -1;
        }

        public void setVelocityWhenActionUp(float velocityWhenActionUp) {
            this.velocityWhenActionUp = velocityWhenActionUp;
        }
    }
}
