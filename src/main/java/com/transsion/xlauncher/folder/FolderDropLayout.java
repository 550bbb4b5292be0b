/*
 * Turns vertical touch into a pull-down of the whole layout. onInterceptTouchEvent decides when to
 * take a gesture from the inner scroll view. onTouchEvent then moves scrollY through overScrollBy
 * with resistance. On release it flings, snaps back to 0 or snaps to -dropDistance, and fires the
 * subclass hooks. The two touch methods share the down point, the last touch point and isDragging.
 * The OverScroller motion is applied frame by frame in computeScroll.
 */
package com.transsion.xlauncher.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.android.launcher3.LauncherAppState;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.popup.PopupHelper;

/**
 * A vertical container that can be pulled down by up to dropDistance. scrollY runs from
 * -dropDistance up to 0. The base class keeps drop disabled, so only tap detection runs.
 * Subclasses enable it through isPullDropEnabled and react through onTap, onDragReleased and
 * onDropTriggered.
 */
public class FolderDropLayout extends LinearLayout {
    protected OverScroller scroller;
    private View scrollView;
    private VelocityTracker velocityTracker;
    /**
     * Release speed in px/s, equal to 150dp, above which the release counts as a fling.
     */
    private int flingThreshold;
    private int maxFlingVelocity;
    /**
     * Slowest fling speed used, equal to 700dp in px/s. Slower flings are raised to it.
     */
    private int minSnapVelocity;
    private int maxOverScroll;

    protected int dropDistance;
    /**
     * Example: a dropDistance of 400 gives 280. A slow release pulled past this snaps to the full
     * drop.
     */
    private float dropThreshold;
    protected int cellHeight;

    private int touchSlop;
    private float lastTouchX;
    private float lastTouchY;
    private float downX;
    private float downY;
    /**
     * Wall-clock milliseconds of the last down, compared in isClick against the up time.
     */
    private long downTime = 0;
    private boolean isDragging;
    protected Launcher launcher;

    public FolderDropLayout(Context context) {
        this(context, null);
    }

    public FolderDropLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderDropLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        launcher = (Launcher) context;
        cellHeight = getResources().getDimensionPixelSize(R.dimen.folder_cell_height);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        flingThreshold = Utilities.pxFromDp(150, getResources().getDisplayMetrics());
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minSnapVelocity = Utilities.pxFromDp(700, getResources().getDisplayMetrics());
        // Always evaluates to 0, so dragging and flinging stop exactly at -dropDistance with no
        // extra range.
        maxOverScroll = (int) (cellHeight * 0.f);
        dropDistance = launcher.getDeviceProfile().getFolderConfig().getDropDistance();
        dropThreshold = dropDistance * 0.7f;
        scroller = new OverScroller(context);
    }

    /**
     * Treats the move as uniform deceleration at 2000 px/s² over the distance, so time =
     * sqrt(2·|d|/2000). The acceleration sign follows the distance to keep the root's argument
     * positive. Example: 250 or -250 gives sqrt(0.25) = 0.5 s, or 500 ms, and 0 gives 0 ms.
     */
    private int computeScrollDuration(int distance) {
        double acceleration = 2000.0;
        if (distance > 0) {
            acceleration = -2000.0;
        }
        double time = Math.sqrt(-2.0 * distance / acceleration);
        return (int) (time * 1000.0);
    }

    /**
     * A tap needs both axes within touch slop and a press shorter than the long-press timeout.
     */
    private boolean isClick(float upX, float upY, float downX, float downY, long downTime) {
        long upTime = System.currentTimeMillis();
        return Math.abs((int) (upX - downX)) < touchSlop
                && Math.abs((int) (upY - downY)) < touchSlop
                && upTime - downTime < ViewConfiguration.getLongPressTimeout();
    }

    /**
     * Keeps ancestors from taking the gesture once this layout owns the drag.
     */
    private void requestParentDisallowIntercept(boolean isRequest) {
        ViewParent parentV = getParent();
        if (parentV != null) {
            parentV.requestDisallowInterceptTouchEvent(isRequest);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's position, and invalidate asks for the next frame until
        // the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inner content view. Interception reads its scroll position so a pull starts only
        // when the content is at its top.
        scrollView = findViewById(R.id.scroll_view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // When pulling is off or a launcher item drag is running, this layout only records the
        // touch point and never intercepts itself.
        if (!isPullDropEnabled() || launcher.getDragController().isDragging()) {
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
            }
            return super.onInterceptTouchEvent(ev);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                // A down during a running snap stops the snap where it is and keeps the gesture as
                // a drag.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    isDragging = true;
                    requestParentDisallowIntercept(true);
                } else {
                    isDragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                float deltaX = currentX - lastTouchX;
                float deltaY = currentY - lastTouchY;
                float absdx = Math.abs(deltaX);
                float absdy = Math.abs(deltaY);
                // Only a mostly vertical move past the slop makes a decision.
                if (absdy > touchSlop && absdy > absdx) {
                    // The layout takes the gesture if it is already pulled, or if the content is
                    // at its top and the finger moves down. Otherwise the content scrolls.
                    if (getScrollY() != 0 || (scrollView.getScrollY() == 0 && deltaY > 0)) {
                        isDragging = true;
                    } else {
                        isDragging = false;
                    }
                    if (isDragging) {
                        requestParentDisallowIntercept(true);
                    }
                    // The last touch is updated only once the slop is passed, so the slop test
                    // above measures movement since the down or the last decision.
                    lastTouchX = ev.getX();
                    lastTouchY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }
        return isDragging;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (scroller.isFinished()) {
            scrollTo(scrollX, scrollY);
        } else {
            if (clampedY) {
                scroller.springBack(scrollX, scrollY, 0, 0, 0, maxOverScroll);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // In tap-only mode every event is consumed so the up arrives here; up and cancel both run
        // the tap test.
        if (!isPullDropEnabled() || launcher.getDragController().isDragging()) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    downX = ev.getX();
                    downY = ev.getY();
                    lastTouchX = ev.getX();
                    lastTouchY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    lastTouchX = ev.getX();
                    lastTouchY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float x = ev.getX();
                    float y = ev.getY();
                    if (isClick(x, y, downX, downY, downTime)) {
                        onTap();
                    }
                    break;
            }
            return true;
        }

        // Created lazily for a drag and recycled when the drag is released.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = ev.getX();
                downY = ev.getY();
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                // Stops any running snap so the finger continues from the current position.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = ev.getX() - lastTouchX;
                float deltaY = ev.getY() - lastTouchY;
                if (!isDragging) {
                    float totalX = Math.abs(ev.getX() - downX);
                    float totalY = Math.abs(ev.getY() - downY);
                    // Movement is measured from the down point. A mostly horizontal move past the
                    // slop returns false without updating the last touch point.
                    if (totalX > totalY && totalX > touchSlop) {
                        return false;
                    }
                    if (totalY > touchSlop) {
                        isDragging = true;
                        requestParentDisallowIntercept(true);
                    }
                }

                if (isDragging) {
                    PopupHelper popupHelper = launcher.getPopupHelper();
                    // In simple mode any open popup is closed while pulling.
                    if (popupHelper != null && LauncherAppState.isSimpleMode()) {
                        popupHelper.closePopup(true);
                    }
                    // Pulling gets harder while within the drop threshold
                    float hopResistance = 1f;
                    float scrollY = getScrollY();
                    if (scrollY > 0 || scrollY < -dropThreshold / 1.05f) {
                        hopResistance = 1f;
                    } else {
                        // Example: dropThreshold 280 gives a limit near 266.7. The factor is 0.8
                        // at scrollY 0, 0.6 at -133 and 0.4 near -266. Past the limit, or when
                        // scrollY is above 0, it goes back to 1.
                        hopResistance = 1f - (0.5f + (Math.abs(scrollY)) / (dropThreshold / 1.05f)) * 0.4f;
                    }
                    // A downward finger move lowers scrollY, since pulled positions are negative.
                    // On hitting a bound the velocity samples are cleared, so a release there does
                    // not fling from earlier motion.
                    if (overScrollBy(0, (int) -(hopResistance * deltaY), 0, getScrollY(), 0, dropDistance, 0, maxOverScroll, true)) {
                        velocityTracker.clear();
                    }
                }
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final float scrollY = getScrollY();
                float endX = ev.getX();
                float endY = ev.getY();
                if (isDragging) {
                    PopupHelper popupHelper = launcher.getPopupHelper();
                    if (popupHelper != null && LauncherAppState.isSimpleMode()) {
                        popupHelper.closePopup(true);
                    }
                    final VelocityTracker vt = velocityTracker;
                    final int unit = 1000;
                    // Velocity is in px/s, capped at the platform's maximum fling velocity.
                    vt.computeCurrentVelocity(unit, maxFlingVelocity);
                    int yVelocity = (int) vt.getYVelocity();
                    if (Math.abs(yVelocity) > flingThreshold) {
                        int dropRange = -dropDistance;
                        // Both bounds equal one end, so a downward fling always ends at
                        // -dropDistance and an upward fling always ends at 0.
                        int minY = yVelocity > 0 ? dropRange : 0;
                        int maxY = yVelocity < 0 ? 0 : dropRange;
                        // Example: a release at 1000 px/s where minSnapVelocity is 2000 becomes
                        // 2000 with the same sign.
                        if (Math.abs(yVelocity) < minSnapVelocity) {
                            yVelocity = yVelocity < 0 ? -minSnapVelocity : minSnapVelocity;
                        }
                        scroller.fling(0, (int) scrollY, 0, -yVelocity, 0, 0, minY, maxY, 0, maxOverScroll);
                        invalidate();
                        Logger.logDebug("FolderDropLayout->onTouchEvent()->do Fling, yVelocity=" + yVelocity);
                        // Only a downward fling triggers the drop. onDragReleased gets true when
                        // the adjusted speed is under 3000 px/s.
                        if (yVelocity > 0) {
                            onDropTriggered();
                            int vel = Math.abs(yVelocity);
                            boolean hundredVel = vel < 3000;
                            onDragReleased(hundredVel);
                        }
                    } else if (Math.abs(getScrollY()) < dropThreshold){
                        scroller.abortAnimation();
                        int distance = -(int) scrollY;
                        scroller.startScroll(0, getScrollY(), 0, distance, computeScrollDuration(distance));
                        invalidate();
                        Logger.logDebug("FolderDropLayout->onTouchEvent()->return to Top");
                    } else {
                        scroller.abortAnimation();

                        // Example: dropDistance 400 and scrollY -300 give -100, ending at -400
                        // after about 316 ms. onDragReleased runs before onDropTriggered here, the
                        // reverse of the fling branch.
                        int distance = -(dropDistance + getScrollY());
                        scroller.startScroll(0, getScrollY(), 0, distance, computeScrollDuration(distance));
                        invalidate();
                        Logger.logDebug("FolderDropLayout->onTouchEvent()->one hand mode. mDropDistance:" + dropDistance);
                        onDragReleased(true);
                        onDropTriggered();
                    }
                    isDragging = false;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                } else {
                    // Without a drag, a resting layout runs the tap test. A pulled layout scrolls
                    // back to top only if the up matches the last recorded point after int
                    // truncation.
                    if (getScrollY() == 0) {
                        if (isClick(endX, endY, downX, downY, downTime)) {
                            onTap();
                        }
                    } else {
                        if ((int)(endX - lastTouchX) == 0 && (int)(endY - lastTouchY) == 0) {
                            scrollBackToTop();
                        }
                    }
                }
                break;
        }
        return true;
    }

    protected void onTap() {
    }

    protected void onDragReleased(boolean isSteady){}

    protected void onDropTriggered() {

    }

    /**
     * Returning false keeps the base class in tap-only mode; subclasses override it to allow
     * pulling.
     */
    protected boolean isPullDropEnabled() {
        return false;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Keep the vertical scroll between the full drop distance and the top
        int newY = scrollY + deltaY;
        int top = -(scrollRangeY + maxOverScrollY);
        int bottom = 0;
        boolean clampedY = false;
        if (newY < top) {
            newY = top;
            clampedY = true;
        } else if (newY > bottom) {
            newY = bottom;
            clampedY = true;
        }
        onOverScrolled(0, newY, true, clampedY);
        return clampedY;
    }

    protected void scrollBackToTop() {
        // Same timing rule as a release: the duration comes from the distance back to 0.
        scroller.startScroll(0, getScrollY(), 0, -getScrollY(), computeScrollDuration(-getScrollY()));
        invalidate();
    }
}
