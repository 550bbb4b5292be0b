/*
 * Recognises launcher touch gestures on top of the platform GestureDetector. A one-finger vertical
 * swipe drags the workspace page, the follow layout and the page indicator ("follow hands"), and
 * two-finger swipes, pinches and rotations are reported to a GestureListener. onTouchEvent is the
 * only entry point: ACTION_DOWN clears per-gesture state, ACTION_MOVE either starts and drives
 * follow-hands tracking or samples a two-finger rotation, and ACTION_UP/ACTION_CANCEL pass the
 * outcome to the listener or restore the workspace before resetTouchState clears per-touch fields.
 * Follow-hands progress lives in one WorkspaceMovingData that is captured from the views on the
 * first update and cloned for the restore animation and for callers. The state field goes IDLE →
 * TRACKING → SCROLLING or RELEASED, and RELEASED is kept by resetTouchState until the next
 * ACTION_DOWN.
 */
package com.transsion.xlauncher.gesture;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherStateTransitionAnimation;
import com.android.launcher3.Utilities;
import com.android.launcher3.Workspace;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.popup.PopupHelper;
import com.transsion.xlauncher.setting.LauncherPrefs;

import app.systembar.ScreenUtils;

import java.util.Arrays;

public class LauncherGestureDetector extends GestureDetector {

    /**
     * Follow-hands states. Only ACTION_DOWN sets IDLE, and tracking can only start from IDLE, so
     * once a touch leaves IDLE it cannot track again until the next down.
     */
    private static int STATE_IDLE = 0;
    private static int STATE_TRACKING = 1;
    private static int STATE_SCROLLING = 2;
    private static int STATE_RELEASED = 3;
    private static int STATE_RESET = 4;

    /**
     * Direction of the follow-hands swipe; it is set together with STATE_TRACKING and cleared on
     * ACTION_DOWN.
     */
    private static int DIRECTION_NONE = 0;
    private static int DIRECTION_UP = 1;
    private static int DIRECTION_DOWN = 2;

    /**
     * gestureEnabled gates tracking and follow-hands updates; disabling it mid-swipe sends the
     * next move to SCROLLING and restores the workspace.
     */
    public boolean gestureEnabled = true;
    public boolean touchAllowed = true;
    public boolean swipeUpEnabled = true;
    public boolean disabledFlag = false;

    /**
     * downPoint and releasePoint are the first pointer's coordinates at ACTION_DOWN and ACTION_UP;
     * resetTouchState does not clear them.
     */
    private PointF downPoint = new PointF();
    private PointF releasePoint = new PointF();

    /**
     * Second-pointer down/up positions plus the samples for rotation detection. isUnset treats a
     * zero coordinate as "not recorded", so resetTouchState zeroes these rather than nulling them.
     */
    private PointF pointerDownPoint = new PointF();
    private PointF pointerUpPoint = new PointF();
    private PointF previousPoint = new PointF();
    private PointF currentPoint = new PointF();
    private PointF movePoint = new PointF();
    /**
     * -1 means no rotation fired in this touch; 0 (clockwise) or 1 (counter-clockwise) blocks
     * further rotation checks and the two-finger swipe/pinch checks at release.
     */
    private int pendingGesture = -1;


    /**
     * While true, events also go to the base GestureDetector; a second pointer or the start of
     * tracking turns it off until resetTouchState.
     */
    private boolean passToSuper = true;
    /**
     * Set once a third pointer shows up after forwarding stopped; it suppresses all two-finger
     * gesture handling for the rest of the touch.
     */
    private boolean hasMultiTouch;
    private int state = STATE_IDLE;
    private int direction = DIRECTION_NONE;
    private boolean movingDown;
    private boolean movingRight;
    private float lastVelocityY;
    private VelocityTracker velocityTracker;
    /**
     * Cached at ACTION_DOWN from the preferences so a touch can only start tracking when a
     * fling-up or fling-down function is configured.
     */
    private Boolean shouldHandleSwipe = false;

    private GestureListener gestureListener;
    /**
     * Compared against squared distances so getVertexAngle can skip a square root.
     */
    private float minSwipeDistanceSquared;
    private int touchSlopSquared;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private float touchSlop;
    /**
     * Bottom strip of the screen; a touch that starts inside it is flagged on the listener and is
     * excluded from follow-hands updates and release handling.
     */
    private Rect ignoreRect;
    private Launcher launcher;
    /**
     * Shared, mutable follow-hands snapshot; reset on every ACTION_DOWN and handed out only as
     * clones.
     */
    WorkspaceMovingData movingData;

    public LauncherGestureDetector(Activity activity, GestureListener listener) {
        super(activity.getApplicationContext(), listener);
        initIgnoreRect(activity);
        gestureListener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(activity.getApplicationContext());
        int touchSlop = configuration.getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;

        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // A 70 dp minimum distance from the down point to the turning point is required before a
        // rotation is measured.
        float minSwipeDistance = Utilities.pxFromDp(70, activity.getResources().getDisplayMetrics());
        minSwipeDistanceSquared = minSwipeDistance * minSwipeDistance;
        this.touchSlop = ViewConfiguration.get(activity.getApplicationContext()).getScaledTouchSlop();

        movingData = new WorkspaceMovingData();

        if (activity instanceof Launcher) {
            launcher = (Launcher) activity;
        } else {
            launcher = null;
        }
    }

    /**
     * Direction of the vector from linePoint2 to linePoint1 in whole degrees, 0 to 360, with
     * screen y flipped so that moving up is over 180. Example: a move from (100,500) to (100,400)
     * gives acos(0)=90, sign −1, so −90 becomes 270; straight down gives 90.
     */
    private double getAngle(PointF linePoint1, PointF linePoint2) {
        float a = linePoint1.x - linePoint2.x;
        float b = linePoint1.y - linePoint2.y;
        float c = (float) Math.sqrt(a * a + b * b);

        // Coincident points have no direction; 0 also keeps acos from getting 0/0.
        if (c == 0) return 0;

        int sign = linePoint1.y < linePoint2.y ? -1 : 1;

        double ang = Math.round(Math.acos(a / c) * sign / Math.PI * 180);

        if (ang < 0) {
            return ang + 360;
        }

        return ang;
    }

    /**
     * Only the ACTION_DOWN position decides the flag, so the whole touch keeps the result even if
     * the finger leaves the strip. With a null rect the flag is never updated.
     */
    private void checkIgnoreRect(MotionEvent event) {
        if (ignoreRect != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gestureListener.inIgnoreRect = ignoreRect.contains((int) event.getX(), (int) event.getY());
            LauncherLog.debug("GestureDetector checkInIgnoreRect:" + gestureListener.inIgnoreRect);
        }
    }

    /**
     * Two-finger vertical swipe: each pointer's travel must be more vertical than horizontal and
     * pass isFlingMotion, and both must go the same way. For a one-finger touch the second-pointer
     * points are zero, so the second deltas are 0 and the first test fails.
     */
    private boolean handleVerticalSwipe(float firstVerticalVelicty, float secondVerticalVelocity,
                                        PointF firstDownPoint, PointF firstReleasePoint, PointF secondDownPoint, PointF secondReleasePoint) {

        float deltaXOne = firstDownPoint.x - firstReleasePoint.x;
        float deltaYOne = firstDownPoint.y - firstReleasePoint.y;

        float deltaXTwo = secondDownPoint.x - secondReleasePoint.x;
        float deltaYTwo = secondDownPoint.y - secondReleasePoint.y;

        if (Math.abs(deltaXOne) < Math.abs(deltaYOne) && Math.abs(deltaXTwo) < Math.abs(deltaYTwo)) {
            if (isFlingMotion(firstVerticalVelicty, deltaYOne) && isFlingMotion(secondVerticalVelocity, deltaYTwo)) {
                if (firstReleasePoint.y < firstDownPoint.y && secondReleasePoint.y < secondDownPoint.y) {
                    return gestureListener.onTwoFingerSwipeUp();
                } else if (firstReleasePoint.y > firstDownPoint.y && secondReleasePoint.y > secondDownPoint.y) {
                    return gestureListener.onTwoFingerSwipeDown();
                }
            }
        }

        return false;
    }

    /**
     * Compares the pointer spacing at the two downs with the spacing at the two releases; the
     * points come from different moments, not from one frame.
     */
    private boolean checkPinch(PointF firstDownPoint, PointF firstReleasePoint, PointF secondDownPoint, PointF secondReleasePoint) {
        if (isUnset(secondDownPoint) || isUnset(secondReleasePoint)) return false;

        float firstLength = getDistance(firstDownPoint, secondDownPoint);
        float secondLength = getDistance(firstReleasePoint, secondReleasePoint);
        // Example: 100 px apart at the downs and 150 px at the releases gives 0.67 → pinch out;
        // 240 px then 100 px gives 2.4 → pinch in; ratios between 0.8 and 2.4 are ignored.
        float distanceRatio = firstLength / secondLength;

        if (distanceRatio <= 0.8f) {
            return gestureListener.onPinchOut();
        } else if (distanceRatio >= 2.4f) {
            return gestureListener.onPinchIn();
        }

        return false;
    }

    /**
     * Angle at vertexPoint between the rays to startPoint and endPoint, found by the law of
     * cosines on squared distances, in degrees 0 to 180.
     */
    private double getVertexAngle(PointF startPoint, PointF vertexPoint, PointF endPoint) {
        float d1 = (startPoint.x - vertexPoint.x) * (startPoint.x - vertexPoint.x)
                + (startPoint.y - vertexPoint.y) * (startPoint.y - vertexPoint.y);
        float d2 = (endPoint.x - vertexPoint.x) * (endPoint.x - vertexPoint.x)
                + (endPoint.y - vertexPoint.y) * (endPoint.y - vertexPoint.y);
        float d3 = (startPoint.x - endPoint.x) * (startPoint.x - endPoint.x)
                + (startPoint.y - endPoint.y) * (startPoint.y - endPoint.y);

        // Returns −1 when the first leg is shorter than 70 dp; the caller's "> 30" test then
        // rejects it.
        if (d1 < minSwipeDistanceSquared) return -1;

        double cos = (d1 + d2 - d3) / (2 * Math.sqrt(d1) * Math.sqrt(d2));
        // Float rounding can push the cosine slightly past ±1, which would make acos return NaN.
        if (cos > 1) {
            cos = 1;
        } else if (cos < -1) {
            cos = -1;
        }

        return Math.toDegrees(Math.acos(cos));
    }

    private float getDistance(PointF linePoint1, PointF linePoin2) {
        return (float) Math.sqrt((linePoint1.x - linePoin2.x) * (linePoint1.x - linePoin2.x) + (linePoint1.y - linePoin2.y) * (linePoint1.y - linePoin2.y));
    }

    /**
     * Velocity of pointer index 0 in pixels per second, capped at the system maximum fling
     * velocity. Needs a tracker that already has the events added.
     */
    private float computeVerticalVelocity(MotionEvent event) {
        VelocityTracker velocityTracker = this.velocityTracker;
        int pointerId = event.getPointerId(0);

        velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
        return velocityTracker.getYVelocity(pointerId);

    }

    /**
     * Ends a touch: recycles the VelocityTracker, which onTouchEvent obtains again on the next
     * event, and zeroes the per-touch samples. downPoint, releasePoint, movePoint and movingData
     * are left as they are.
     */
    private void resetTouchState() {
        touchAllowed = true;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        pointerDownPoint.set(0, 0);
        pointerUpPoint.set(0, 0);
        currentPoint.set(0, 0);
        previousPoint.set(0, 0);
        lastVelocityY = 0;
        hasMultiTouch = false;
        passToSuper = true;
        pendingGesture = -1;
        // RELEASED is kept so isGestureInProgress and getCurrentMovingData still report an upward
        // swipe after the finger lifts, while the listener's release handling runs.
        if (state != STATE_RELEASED) {
            state = STATE_RESET;
            direction = DIRECTION_NONE;
        }
    }

    /**
     * Squares deltaY instead of taking a square root. Both conditions must hold: fast enough and
     * moved farther than the touch slop.
     */
    private boolean isFlingMotion(float finalVelocity, float deltaY) {
        return Math.abs(finalVelocity) > minFlingVelocity && (deltaY * deltaY) > touchSlopSquared;
    }

    /**
     * True only when the fling-up preference holds the name of GestureFunction.ALL_APPS; missing
     * prefs or an empty value give false.
     */
    private boolean isAllAppsGestureSet() {
        LauncherPrefs prefs = LauncherAppState.getInstance().getLauncherPrefs();
        if (prefs != null) {
            String function = prefs.flingUpFunction;
            return !TextUtils.isEmpty(function) && function.equals(GestureFunction.ALL_APPS.name());
        }

        return false;
    }

    private boolean isSearchGestureSet() {
        LauncherPrefs prefs = LauncherAppState.getInstance().getLauncherPrefs();

        if (prefs != null) {
            String function = prefs.flingDownFunction;
            return !TextUtils.isEmpty(function) && function.equals(GestureFunction.SEARCH.name());
        }

        return false;
    }

    /**
     * Builds a full-width rect covering the bottom gesture_ignore_bottom pixels of the device
     * screen. Any exception is logged and leaves ignoreRect null.
     */
    private void initIgnoreRect(Activity activity) {
        try {
            int bottom = activity.getResources().getDimensionPixelSize(R.dimen.gesture_ignore_bottom);
            int width = LauncherAppState.getInstance().getDeviceProfile().screen.width;
            int height = LauncherAppState.getInstance().getDeviceProfile().screen.height;

            ignoreRect = new Rect(0, height - bottom, width, height);
        } catch (Exception e) {
            LauncherLog.error("GestureDetector initGestureInsets:" + e);
        }
    }

    /**
     * Rotation check. The corner is previousPoint, between the down point and the current point;
     * an angle strictly between 30 and 160 degrees counts. singleUp (direction 1) maps to
     * clockwise.
     */
    private boolean resolveDualTouchGesture(boolean singleUp) {
        double vertexAngle = getVertexAngle(downPoint, previousPoint, currentPoint);
        if (vertexAngle > 30 && vertexAngle < 160) {
            if (singleUp) {
                // pendingGesture is set before the callback, so later moves in this touch skip
                // rotation checks whatever the listener returns.
                pendingGesture = 0;
                return gestureListener.onClockwiseGesture();
            } else {
                pendingGesture = 1;
                return gestureListener.onCounterClockwiseGesture();
            }
        }

        return false;
    }

    /**
     * Accepts directions from 45 to 135 degrees (moving down) or 240 to 300 (moving up), all
     * exclusive bounds. Example: 30 px right and 100 px down is about 73 degrees, so it is
     * vertical.
     */
    private boolean isVerticalSwipe(PointF movePoint, PointF downPoint) {
        double angle = getAngle(movePoint, downPoint);
        return (angle > 45 && angle < 135) || (angle > 240 && angle < 300);
    }

    /**
     * A point on the x=0 or y=0 line also counts as unset, because zero is the cleared value.
     */
    private boolean isUnset(PointF point) {
        return point == null || point.x == 0 || point.y == 0;
    }

    private boolean hasSearchOrAllApps() {
        return isSearchGestureSet() || isAllAppsGestureSet();
    }

    /**
     * Returns 0 on the first sample (previousPoint is still zero) or when there is no turn. It
     * returns 1 or 2 when, on one axis, previousPoint had moved over 7 px away from the down point
     * and the new sample comes back more than 7 px. The other axis's movingDown/movingRight flag
     * then picks which of the two values.
     */
    private int getMovementDirection(float x, float y) {
        if (previousPoint.x == 0 && previousPoint.y == 0) return 0;

        if (isMovedBeyond(downPoint.x, previousPoint.x) && isMovedBeyond(x, previousPoint.x)) {
            return movingDown ? 2 : 1;
        } else if (isMovedBeyond(previousPoint.x, downPoint.x) && isMovedBeyond(previousPoint.x, x)) {
            return movingDown ? 1 : 2;
        } else if (isMovedBeyond(downPoint.y, previousPoint.y) && isMovedBeyond(y, previousPoint.y)) {
            return movingRight ? 1 : 2;
        } else if (isMovedBeyond(previousPoint.y, downPoint.y)
                && isMovedBeyond(previousPoint.y, y)) {
            return movingRight ? 2 : 1;
        } else {
            return 0;
        }
    }

    /**
     * One-sided: true only when x exceeds currentValue by more than 7 px; movement the other way
     * never counts.
     */
    private boolean isMovedBeyond(float x, float currentValue) {
        return (x - currentValue) > 7f;
    }

    public boolean isSwipeDown() {
        return direction == DIRECTION_DOWN;
    }

    public boolean isSwipeUp() {
        return direction == DIRECTION_UP;
    }

    /**
     * A locked workspace forces anim to false. toWorkspaceVisible restores the views from a clone
     * of movingData; otherwise only a downward swipe snaps back to the page recorded in
     * movingData, and an upward one only logs.
     */
    public void startFollowHandsAnim(boolean anim, boolean toWorkspaceVisible) {
        if (!ScreenUtils.isActivityAlive(launcher) || launcher.getStateTransitionAnimation() == null) {
            return;
        }

        boolean workspaceLocked = launcher.isWorkspaceLocked();
        LauncherLog.debug("GestureDetector startWorkspaceGestureFollowHandsAnim 1."
                + "toWorkspaceVisible = " + toWorkspaceVisible
                + "  2. workspaceLocked = " + workspaceLocked + " 3.anim = " + anim);
        //唤醒Workspace如果此时workspace 不可滑动 置anim 为false
        anim = anim & !workspaceLocked;
        LauncherStateTransitionAnimation launcherStateTransitionAnimation = launcher.getStateTransitionAnimation();
        if (toWorkspaceVisible) {
            // clone() copies the scalars but shares the translation arrays, so later
            // updateCurrentTransY calls also change what restoreWorkspace received.
            launcherStateTransitionAnimation.restoreWorkspace(anim, movingData.clone());
        } else if (isSwipeDown()) {
            launcherStateTransitionAnimation.snapWorkspaceToPage(movingData.currentPage, true);
        } else {
            LauncherLog.debug("GestureDetector startWorkspaceGestureFollowHandsAnim(boolean anim:" + anim
                    + ", boolean toWorkspaceVisible:" + toWorkspaceVisible
                    + ") do noting cause of isMovingDirectionDown false");
        }
    }

    /**
     * Reuses the last ACTION_MOVE position, so only the extra offset changes the result.
     */
    public boolean followHandsByOffset(float additionalOffsetY) {
        return updateFollowHands(downPoint, movePoint, additionalOffsetY);
    }

    public boolean followHands(PointF first, PointF second) {
        return updateFollowHands(first, second, 0);
    }

    /**
     * Moves the page, follow layout and page indicator by half the finger travel and fades them as
     * the travel nears a bound. Returns true only when a direction is set, so the bound is
     * positive. Any missing launcher, view or normal-mode condition leaves the views untouched.
     */
    public boolean updateFollowHands(PointF first, PointF second, float additionalOffsetY) {
        boolean response = false;
        if (launcher != null && gestureEnabled && !isInIgnoreRect()) {
            Workspace workspace = launcher.getWorkspace();
            if (workspace == null) {
                return false;
            } else if (workspace.isInNormalMode() && !launcher.isWorkspaceLoading()) {
                FrameLayout layout = launcher.getFollowHandsLayout();
                View pageIndicator = launcher.getPageIndicator();
                View currentPage = workspace.getPageAt(workspace.getCurrentPage());
                if (currentPage != null && pageIndicator != null && layout != null) {
                    // 如果moving data 是空的 用当前Workspace 中的属性赋值
                    if (!movingData.hasData()) {
                        // After reset currentPage is −1, so hasData is false and the first update
                        // of each touch samples the views' current translation and alpha as the
                        // baseline.
                        movingData.setInitialTransY(currentPage.getTranslationY(), layout.getTranslationY(), pageIndicator.getTranslationY());
                        movingData.initialAlpha = currentPage.getAlpha();
                        movingData.currentPage = workspace.getCurrentPage();
                    }

                    // Starts each update from the initial alpha and 0 percent, so with no
                    // direction the views go back to their baseline.
                    movingData.currentAlpha = movingData.initialAlpha;
                    movingData.followHandsPercent = 0;
                    float destinationBound = 0;
                    float distance = 0;
                    float offsetY = 0;
                    if (isSwipeDown()) {
                        destinationBound = launcher.getResources().getDimension(R.dimen.gesture_follow_hands_to_quick_search_max_height);
                        // Downward: only positive travel counts. Example: a 300 px drag with no
                        // extra offset gives 150; with a 200 px bound distance is 150 and the
                        // percent is 0.75.
                        offsetY = Math.max(0, second.y - first.y) / 2f + additionalOffsetY;
                        distance = Math.min(offsetY, destinationBound);
                    } else if (isSwipeUp()) {
                        destinationBound = launcher.getResources().getDimension(R.dimen.gesture_follow_hands_to_az_max_height);
                        // Upward: only negative travel counts, and it is clamped to −bound, so
                        // distance stays in [−bound, 0] when there is no extra offset.
                        offsetY = Math.min(0, second.y - first.y) / 2f + additionalOffsetY;
                        distance = Math.max(offsetY, -destinationBound);
                    }

                    if (destinationBound > 0 && first != null && second != null) {
                        response = true;
                        // The percent is clamped to [0,1] because additionalOffsetY can push
                        // distance past the bound.
                        movingData.followHandsPercent = Math.max(0, Math.min(1, Math.abs(distance) / destinationBound));
                        movingData.currentAlpha = Utilities.mapRange(movingData.followHandsPercent, movingData.initialAlpha, 0);
                    }

                    // Every view gets the same distance added to its own initial translation;
                    // alpha is shared by all three.
                    movingData.updateCurrentTransY(distance);
                    movingData.setAdditionalOffsetY(additionalOffsetY);
                    currentPage.setAlpha(movingData.currentAlpha);
                    currentPage.setTranslationY(movingData.currentTransY[WorkspaceMovingData.INDEX_WORKSPACE]);
                    layout.setAlpha(movingData.currentAlpha);
                    layout.setTranslationY(movingData.currentTransY[WorkspaceMovingData.INDEX_LAYOUT]);
                    pageIndicator.setAlpha(movingData.currentAlpha);
                    pageIndicator.setTranslationY(movingData.currentTransY[WorkspaceMovingData.INDEX_VIEW]);
                }
            }
        }
        return response;
    }

    public void resetFollowState() {
        movingData.reset();
    }

    /**
     * Returns a snapshot only for an upward swipe that is tracking or released; otherwise null.
     */
    public WorkspaceMovingData getCurrentMovingData() {
        if (isGestureInProgress() && isSwipeUp()) {
            return movingData.clone();
        }
        return null;
    }

    public boolean isInIgnoreRect() {
        return gestureListener != null && gestureListener.inIgnoreRect;
    }

    public boolean isTracking() {
        return state == STATE_TRACKING;
    }

    /**
     * SCROLLING and RESET both count as not in progress.
     */
    public boolean isGestureInProgress() {
        return isTracking() || state == STATE_RELEASED;
    }

    /**
     * Returns true only when a listener callback reports it handled a release, rotation, swipe or
     * pinch. Everything the base detector does with forwarded events is ignored in the return
     * value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        checkIgnoreRect(event);
        boolean handled = false;
        int actionIndex = event.getActionIndex();
        int pointerCount = event.getPointerCount();

        if (passToSuper) {
            super.onTouchEvent(event);
        } else if (pointerCount > 2) {
            hasMultiTouch = true;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
        float x;
        float y;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // touchAllowed follows gestureEnabled for the whole touch; resetTouchState sets it
                // back to true.
                touchAllowed = gestureEnabled;
                state = STATE_IDLE;
                direction = DIRECTION_NONE;
                // Reads the preferences once per touch; the ACTION_MOVE checks read them again to
                // pick a direction.
                shouldHandleSwipe = hasSearchOrAllApps();
                resetFollowState();
                // 缓存按下的点坐标
                downPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second pointer stops base-detector forwarding for the rest of this touch and
                // records where that pointer landed, unless more than two are down.
                passToSuper = false;
                if (pointerCount <= 2) {
                    pointerDownPoint.set(event.getX(actionIndex), event.getY(actionIndex));
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                movePoint.set(event.getX(), event.getY());
                // Tracking can start only from IDLE, with a recorded down point and no second
                // pointer, so a two-finger touch never drags the workspace.
                if (gestureEnabled && shouldHandleSwipe && state == STATE_IDLE && !isUnset(downPoint) && isUnset(pointerDownPoint)) {
                    float moveLength = Math.abs(event.getY() - downPoint.y);
                    // Vertical travel must pass the touch slop and the angle test must agree. If
                    // no direction matches below, the state stays IDLE and the next move tries
                    // again.
                    if (moveLength > touchSlop && isVerticalSwipe(movePoint, downPoint)) {
                        if (event.getY() > downPoint.y && isSearchGestureSet()) {
                            state = STATE_TRACKING;
                            direction = DIRECTION_DOWN;
                        } else if (event.getY() < downPoint.y && isAllAppsGestureSet() && launcher != null && launcher.getAppsView() != null) {
                            state = STATE_TRACKING;
                            direction = DIRECTION_UP;
                        }

                        // Once tracking, events stop going to the base detector and any open popup
                        // closes so it does not move with the workspace.
                        if (isTracking()) {
                            passToSuper = false;
                            PopupHelper popupContainer = launcher != null ? launcher.getPopupHelper() : null;
                            if (popupContainer != null) {
                                popupContainer.closePopup(true);
                            }
                        }
                    }
                } else if (isTracking()
                        && (!gestureEnabled || (isSwipeDown() && (event.getY() - downPoint.y) < -touchSlop)
                        || (isSwipeUp() && (event.getY() - downPoint.y) > touchSlop))) {
                    // Reached when gestures were turned off or the finger went back past the down
                    // point by more than the slop, against the swipe. SCROLLING ends tracking and
                    // the views animate back.
                    state = STATE_SCROLLING;
                    startFollowHandsAnim(true, true);
                }
                // Only still-tracking touches drag the views; two-finger rotation is sampled only
                // with exactly two pointers, no third finger seen and no rotation fired yet.
                if (gestureEnabled && isTracking()) {
                    followHands(downPoint, movePoint);
                } else if (!hasMultiTouch && pointerCount == 2 && pendingGesture == -1) {
                    x = event.getX();
                    y = event.getY();
                    // movingDown && movingRight 用于定义移动方向的变量
                    movingRight = isMovedBeyond(x, previousPoint.x);
                    movingDown = isMovedBeyond(y, previousPoint.y);
                    // 判定移动方向
                    int direction = getMovementDirection(x, y);

                    // The local direction shadows the field, so rotation sampling never changes
                    // the follow-hands direction.
                    if (direction == 1 || direction == 2) {
                        currentPoint.set(x, y);
                        handled = resolveDualTouchGesture(direction == 1);
                    }
                    // previousPoint advances on every two-finger move, so the next turn is
                    // measured against this sample.
                    previousPoint.set(x, y);
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Records the lifted pointer's position and its vertical velocity for
                // handleVerticalSwipe; ignored once a third finger was seen.
                if (!hasMultiTouch && pointerCount <= 2) {
                    pointerUpPoint.set(event.getX(actionIndex), event.getY(actionIndex));
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int pointerId = event.getPointerId(actionIndex);
                    lastVelocityY = velocityTracker.getYVelocity(pointerId);
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                // A final follow-hands update at the release position, then RELEASED. The listener
                // gets the percent and velocity unless gestures are off or the touch began in the
                // ignore strip, in which case the views are restored.
                if (isTracking()) {
                    movePoint.set(event.getX(), event.getY());
                    followHands(downPoint, movePoint);
                    state = STATE_RELEASED;
                    if (gestureEnabled && !isInIgnoreRect()) {
                        float finalVelocity = computeVerticalVelocity(event);
                        movingData.setVelocity(finalVelocity);
                        // 上滑或者下滑手势
                        handled = gestureListener.onFollowHandsRelease(movingData.followHandsPercent, finalVelocity);
                    } else {
                        startFollowHandsAnim(true, true);
                    }
                } else if (!hasMultiTouch && !isUnset(downPoint) && pendingGesture == -1) {
                    // 记录第一个触摸点抬起时的位置
                    releasePoint.set(event.getX(), event.getY());
                    // 根据唯一的触点ID计算当前速度
                    int pointerId = event.getPointerId(0);
                    // Two-finger checks at the last release: first vertical swipe, then pinch. A
                    // rotation already fired (pendingGesture ≠ −1) or a third finger skips both.
                    velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    // 计算第一次的滑动速度
                    float firstVerticalVelicty = velocityTracker.getYVelocity(pointerId);
                    // 处理触摸反馈
                    handled = handleVerticalSwipe(firstVerticalVelicty, lastVelocityY, downPoint, releasePoint, pointerDownPoint, pointerUpPoint);
                    if (!handled) {
                        handled = checkPinch(downPoint, releasePoint, pointerDownPoint, pointerUpPoint);
                    }
                }
                // Runs for every ACTION_UP, handled or not, so the next touch starts with a fresh
                // tracker and cleared samples.
                resetTouchState();
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                // A cancel during tracking never calls the release callback; it only restores the
                // workspace.
                if (isTracking()) {
                    state = STATE_RELEASED;
                    startFollowHandsAnim(true, true);
                }
                resetTouchState();
            }
            break;
        }
        return handled;
    }

    /**
     * Snaps to the workspace's live current page, not to the page stored in movingData.
     */
    public void snapToCurrentPage() {
        if (launcher != null && launcher.getWorkspace() != null && launcher.getStateTransitionAnimation() != null) {
            launcher.getStateTransitionAnimation().snapWorkspaceToPage(launcher.getWorkspace().getCurrentPage(), true);
        }
    }

    /**
     * Snapshot of one follow-hands drag: baseline and current translation for the three views,
     * alpha, progress, release velocity and the page it applies to.
     */
    public static class WorkspaceMovingData {
        public static int INDEX_WORKSPACE = 0;
        public static int INDEX_LAYOUT = 1;
        public static int INDEX_VIEW = 2;
        /**
         * worksapce transY ,as array index 0; layout transY ,as array index 1; pageIndicator
         * transy, as array index 2
         */
        private float[] initialTransY = null;
        /**
         * Filled in by updateCurrentTransY on each move; stays null until the first update.
         */
        private float[] currentTransY = null;
        /**
         * initial alpha value
         */
        private float initialAlpha = 1f;
        private float currentAlpha = 1f;
        /**
         * Progress from 0 to 1 of the drag toward its bound, written only by updateFollowHands.
         */
        private float followHandsPercent = 0f;
        /**
         * 抬手时的速度
         */
        private float velocity;
        private float additionalOffsetY;
        /**
         * −1 marks "no snapshot", which hasData relies on.
         */
        private int currentPage = -1;

        public WorkspaceMovingData() {
        }

        private WorkspaceMovingData(float[] initialTransY,
                                    float[] currentTransY,
                                    float initialAlpha,
                                    float currentAlpha, float followHandsPercent,
                                    float velocity, float additionalOffsetY,
                                    int currentPage) {
            this.initialTransY = initialTransY;
            this.currentTransY = currentTransY;
            this.initialAlpha = initialAlpha;
            this.currentAlpha = currentAlpha;
            this.followHandsPercent = followHandsPercent;
            this.velocity = velocity;
            this.additionalOffsetY = additionalOffsetY;
            this.currentPage = currentPage;
        }

        /**
         * Returns every field to its default so the next updateFollowHands samples the views
         * again.
         */
        public void reset() {
            this.initialTransY = null;
            this.currentTransY = null;
            this.initialAlpha = 1f;
            this.currentAlpha = 1f;
            this.followHandsPercent = 0;
            this.velocity = 0;
            this.additionalOffsetY = 0;
            this.currentPage = -1;
        }

        /**
         * A shallow copy: both translation arrays are the same instances in the copy and the
         * original.
         */
        @Override
        public WorkspaceMovingData clone() {
            return new WorkspaceMovingData(this.initialTransY, this.currentTransY,
                    this.initialAlpha, this.currentAlpha, this.followHandsPercent,
                    this.velocity, this.additionalOffsetY, this.currentPage);
        }

        public float getCurrentAlpha() {
            return currentAlpha;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public float[] getCurrentTransY() {
            return currentTransY;
        }

        public float getInitialAlpha() {
            return initialAlpha;
        }

        public float[] getInitialTransY() {
            return initialTransY;
        }

        public float getVelocity() {
            return velocity;
        }

        /**
         * True only after a baseline and at least one current translation exist for a real page.
         */
        public boolean hasData() {
            return (currentPage >= 0)
                    && (initialTransY != null && currentTransY != null)
                    && (initialTransY.length != 0 && currentTransY.length != 0);
        }

        public void setAdditionalOffsetY(float additionalOffsetY) {
            this.additionalOffsetY = additionalOffsetY;
        }

        public void setVelocity(float velocity) {
            this.velocity = velocity;
        }

        @Override
        public String toString() {
            return "WorkspaceMovingData{"
                    + "initialTransY=" + Arrays.toString(initialTransY)
                    + ", currentTransY=" + Arrays.toString(currentTransY)
                    + ", initialAlpha=" + initialAlpha
                    + ", currentAlpha=" + currentAlpha
                    + ", mFollowHandsPercent=" + followHandsPercent
                    + ",velocityWhenActionUp:" + velocity
                    + ",additionalOffsetY" + additionalOffsetY
                    + ", currentPage=" + currentPage + '}';
        }

        /**
         * Requires setInitialTransY to have run first. Example: initial {0, 10, 5} with
         * dstTranslateY 150 gives {150, 160, 155}.
         */
        public void updateCurrentTransY(float dstTranslateY) {
            if (currentTransY == null) {
                currentTransY = new float[3];
            }

            currentTransY[INDEX_WORKSPACE] = initialTransY[INDEX_WORKSPACE] + dstTranslateY;
            currentTransY[INDEX_LAYOUT] = initialTransY[INDEX_LAYOUT] + dstTranslateY;
            currentTransY[INDEX_VIEW] = initialTransY[INDEX_VIEW] + dstTranslateY;
        }

        /**
         * Allocates the baseline array once and overwrites it in place on later calls, so clones
         * that share it see the new values.
         */
        public void setInitialTransY(float workspaceTranslateY, float layoutTranslateY, float viewTranslateY) {
            if (initialTransY == null) {
                initialTransY = new float[3];
            }

            initialTransY[INDEX_WORKSPACE] = workspaceTranslateY;
            initialTransY[INDEX_LAYOUT] = layoutTranslateY;
            initialTransY[INDEX_VIEW] = viewTranslateY;
        }
    }
}
