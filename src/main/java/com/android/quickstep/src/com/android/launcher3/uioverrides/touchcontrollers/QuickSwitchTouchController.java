package com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.touch.SingleAxisSwipeDetector;
import com.android.launcher3.util.TouchController;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;

/**
 * Quick switch from home: a swipe along the navigation bar that passes a third of the screen, or
 * is flung, opens the most recent task of recents.
 */
public class QuickSwitchTouchController implements TouchController,
        SingleAxisSwipeDetector.Listener {

    /** Pixels per millisecond above which a release counts as a fling. */
    private static final float FLING_VELOCITY = 1f;

    protected final Launcher mLauncher;
    private final SingleAxisSwipeDetector mDetector;
    private final boolean mVertical;
    private boolean mNoIntercept;
    private float mDisplacement;

    public QuickSwitchTouchController(Launcher launcher) {
        this(launcher, SingleAxisSwipeDetector.HORIZONTAL);
    }

    protected QuickSwitchTouchController(Launcher launcher,
            SingleAxisSwipeDetector.Direction direction) {
        mLauncher = launcher;
        mVertical = direction == SingleAxisSwipeDetector.VERTICAL;
        mDetector = new SingleAxisSwipeDetector(ViewConfiguration.get(launcher), this, direction,
                false);
    }

    /** At rest on home with nothing open, from the navigation bar. */
    protected boolean canInterceptTouch(MotionEvent ev) {
        if (!mDetector.isIdleState()) {
            return true;
        }
        return mLauncher.isInState(LauncherState.NORMAL) && !mLauncher.isStateTransitioning()
                && AbstractFloatingView.getTopOpenView(mLauncher) == null
                && NavBarToHomeTouchController.isFromNavBar(mLauncher, ev);
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mNoIntercept = !canInterceptTouch(ev);
            if (mNoIntercept) {
                return false;
            }
            mDetector.setDetectableScrollConditions(SingleAxisSwipeDetector.DIRECTION_BOTH, false);
        }
        if (mNoIntercept) {
            return false;
        }
        onControllerTouchEvent(ev);
        return mDetector.isDraggingOrSettling();
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        return mDetector.onTouchEvent(ev);
    }

    @Override
    public void onDragStart(boolean start, float startDisplacement) {
        mDisplacement = startDisplacement;
    }

    @Override
    public boolean onDrag(float displacement, float orthogonalDisplacement, MotionEvent event) {
        mDisplacement = displacement;
        return true;
    }

    @Override
    public void onDragEnd(float velocity) {
        mDetector.finishedScrolling();
        float length = mVertical ? mLauncher.getDragLayer().getHeight()
                : mLauncher.getDragLayer().getWidth();
        if (Math.abs(velocity) > FLING_VELOCITY || Math.abs(mDisplacement) > length / 3) {
            RecentsView recentsView = mLauncher.getOverviewPanel();
            TaskView task = recentsView == null ? null : recentsView.getTaskViewAt(0);
            if (task != null) {
                task.launchTask(true);
            }
        }
        mDisplacement = 0;
    }
}
