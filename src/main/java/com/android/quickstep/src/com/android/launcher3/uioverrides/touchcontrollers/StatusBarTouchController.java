package com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers;

import android.app.StatusBarManager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.touch.SingleAxisSwipeDetector;
import com.android.launcher3.util.TouchController;

/**
 * A swipe down on the home screen pulls down the notification shade.
 */
public class StatusBarTouchController implements TouchController,
        SingleAxisSwipeDetector.Listener {

    private final Launcher mLauncher;
    private final SingleAxisSwipeDetector mDetector;
    private boolean mNoIntercept;
    private boolean mExpanded;

    public StatusBarTouchController(Launcher launcher) {
        mLauncher = launcher;
        mDetector = new SingleAxisSwipeDetector(ViewConfiguration.get(launcher), this,
                SingleAxisSwipeDetector.VERTICAL, false);
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mNoIntercept = !mLauncher.isInState(LauncherState.NORMAL)
                    || mLauncher.isStateTransitioning()
                    || AbstractFloatingView.getTopOpenView(mLauncher) != null;
            if (mNoIntercept) {
                return false;
            }
            mDetector.setDetectableScrollConditions(SingleAxisSwipeDetector.DIRECTION_NEGATIVE,
                    false);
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
        mExpanded = false;
    }

    /** The shade opens once per drag, as soon as the drag is known to go down. */
    @Override
    public boolean onDrag(float displacement, float orthogonalDisplacement, MotionEvent event) {
        if (!mExpanded && displacement > 0) {
            mExpanded = true;
            StatusBarManager statusBar = mLauncher.getSystemService(StatusBarManager.class);
            if (statusBar != null) {
                statusBar.expandNotificationsPanel();
            }
        }
        return true;
    }

    @Override
    public void onDragEnd(float velocity) {
        mDetector.finishedScrolling();
    }
}
