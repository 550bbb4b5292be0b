/*
 * Wraps another input consumer and tracks a second finger that lands inside the small-window touch
 * area while the delegate is still pending. When that finger lifts, its upward travel or fling
 * speed sends an accessibility button click to SystemUI. A motion pause with accessibility enabled
 * sends a long click instead. Every event still reaches the delegate unless state is 1. The
 * velocity tracker and motion pause detector are shared by all branches, and both are released on
 * up and cancel.
 */
package com.android.quickstep.src.com.android.quickstep.gesture;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.android.quickstep.src.com.android.quickstep.DeviceProfileProvider;
import com.android.quickstep.src.com.android.quickstep.InputConsumer;
import com.android.quickstep.src.com.android.quickstep.SystemUiProxy;
import com.android.quickstep.src.com.android.quickstep.util.MotionPauseDetector;
import com.android.systemui.shared.system.InputMonitorCompat;
import com.transsion.itel.launcher.R;

public class AccessibilityButtonInputConsumer extends AbstractInputConsumer {

    private final MotionPauseDetector motionPauseDetector;
    private final DeviceProfileProvider deviceProfile;
    private final VelocityTracker velocityTracker;
    private final Context context;
    /**
     * Upward travel in pixels that the measured pointers must exceed by lift time for a click; it
     * is compared against the negated totalDragOffset.
     */
    private final float minSwipeDistance;
    /**
     * Scaled minimum fling velocity in pixels per second; an upward y velocity beyond it also
     * gives a click.
     */
    private final float minFlingVelocity;

    /**
     * Vertical travel summed over each pointer measured in turn, negative for upward movement;
     * ACTION_POINTER_UP adds the lifted pointer's share before switching.
     */
    private float totalDragOffset;
    private float downY;
    /**
     * Id of the pointer being measured, or -1 before a qualifying second finger lands.
     */
    private int activePointerId = -1;

    public AccessibilityButtonInputConsumer(Context context, DeviceProfileProvider deviceProfileProvider,
                                            InputConsumer inputConsumer, InputMonitorCompat inputMonitorCompat) {
        super(inputConsumer, inputMonitorCompat);
        this.context = context;
        this.velocityTracker = VelocityTracker.obtain();
        this.minSwipeDistance = context.getResources().getDimension(R.dimen.accessibility_gesture_min_swipe_distance);
        this.minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        this.deviceProfile = deviceProfileProvider;
        this.motionPauseDetector = new MotionPauseDetector(context, false, 1);
    }

    @Override
    public int getType() {
        // Sets bit 32 on top of whatever type the delegate reports, so callers see both.
        return this.delegate.getType() | 32;
    }

    @Override
    public void dispatchMotionEvent(MotionEvent ev) {
        // Movements stop going to the tracker once state is 2, the value set when the second
        // finger is rejected.
        if (this.state != 2) {
            this.velocityTracker.addMovement(ev);
        }
        switch (ev.getActionMasked()) {
            case ACTION_MOVE:
                // Pause samples come only from the measured pointer and only with accessibility
                // enabled; findPointerIndex gives -1 once that pointer is missing from the event.
                if (this.state == 1 && this.deviceProfile.isAccessibilityEnabled()) {
                    int findPointerIndex = ev.findPointerIndex(this.activePointerId);
                    if (findPointerIndex != -1) {
                        this.motionPauseDetector.addPosition(ev, findPointerIndex);
                    }
                }
                break;
            case ACTION_CANCEL:
                // A cancel sends nothing to SystemUI; it only releases the tracker and resets
                // pause detection.
                this.velocityTracker.recycle();
                this.motionPauseDetector.clear();
                break;
            case ACTION_POINTER_DOWN:
                if (this.state == 0) {
                    int actionIndex = ev.getActionIndex();
                    // A pointer outside the small-window touch area, or one that lands after the
                    // delegate has left its pending state, sets state 2 and tracking stops.
                    // Otherwise the new pointer becomes the measured one, with its y as the
                    // baseline.
                    if (!this.deviceProfile.getSmallWindowTouchHelper().isPointerInside(ev, actionIndex) || !this.delegate.isPending()) {
                        this.state = 2;
                    } else {
                        setActive(ev);
                        this.activePointerId = ev.getPointerId(actionIndex);
                        this.downY = ev.getY(actionIndex);
                    }
                }
                break;
            case ACTION_UP:
                if (this.state == 1) {
                    // A detected pause with accessibility enabled means a long click; otherwise
                    // the lift is judged as a swipe.
                    if (!this.deviceProfile.isAccessibilityEnabled() || !this.motionPauseDetector.isPaused()) {
                        // Example: downY 1500 and a lift at y 1300 add -200, so with
                        // minSwipeDistance 120 the check 200 > 120 sends a click. A shorter drag
                        // still clicks if its per-second y velocity, computed with units 1000, is
                        // below -minFlingVelocity.
                        this.totalDragOffset += ev.getY() - this.downY;
                        this.velocityTracker.computeCurrentVelocity(1000);
                        if ((-this.totalDragOffset) > this.minSwipeDistance || (-this.velocityTracker.getYVelocity()) > this.minFlingVelocity) {
                            SystemUiProxy.INSTANCE.get(this.context).notifyAccessibilityButtonClicked(0);
                        }
                    } else {
                        SystemUiProxy.INSTANCE.get(this.context).notifyAccessibilityButtonLongClicked();
                    }
                }
                this.velocityTracker.recycle();
                this.motionPauseDetector.clear();
                break;
            case ACTION_POINTER_UP:
                if (this.state == 1) {
                    int actionIndex = ev.getActionIndex();
                    // When the measured pointer lifts, its travel is banked and the other of the
                    // first two pointers takes over. Example: downY 1500 lifted at 1400 adds -100,
                    // and the remaining pointer's y becomes the new baseline.
                    if (ev.getPointerId(actionIndex) == this.activePointerId) {
                        int newPointerIndex;
                        if (actionIndex == 0) {
                            newPointerIndex = 1;
                        } else {
                            newPointerIndex = 0;
                        }
                        this.totalDragOffset += ev.getY(actionIndex) - this.downY;
                        this.downY = ev.getY(newPointerIndex);
                        this.activePointerId = ev.getPointerId(newPointerIndex);
                    }
                }
                break;
        }
        // Events reach the delegate in every state except 1, so while a second finger is being
        // measured the delegate sees none of them.
        if (this.state != 1) {
            this.delegate.dispatchMotionEvent(ev);
        }
    }
}
