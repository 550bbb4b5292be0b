package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.OverScroller;

/**
 * A view group that lays its children out side by side as pages and scrolls between them: a drag
 * scrolls, a release or fling settles on a page (or, with free scroll, glides to a stop between
 * the first and the last page). Recents shows its task views in it.
 */
public abstract class PagedView extends ViewGroup {

    public static final int INVALID_PAGE = -1;
    protected static final int PAGE_SNAP_DURATION = 750;
    private static final int INVALID_POINTER = -1;
    private static final int FLING_THRESHOLD_VELOCITY_DP = 500;
    private static final int MIN_FLING_VELOCITY_DP = 250;
    /** A drag past this part of a page moves to the next page even without a fling. */
    private static final float SIGNIFICANT_MOVE_THRESHOLD = 0.4f;

    /** Picks the children that a lookup considers. */
    public interface ViewFilter {
        /** Every page that is not GONE. */
        ViewFilter SIMPLE_SCROLL_LOGIC = view -> view.getVisibility() != GONE;

        boolean accept(View view);
    }

    protected final Rect insets = new Rect();
    protected boolean rtl;
    protected ScreenPageDefaults pagedOrientationHandler = ScreenPageDefaults.defaultValues;
    protected int currentPageIndex;
    protected int mNextPage = INVALID_PAGE;
    protected int[] pageScrolls;
    protected int minScroll;
    protected int maxScroll;
    /** The space between two pages. */
    protected int pageScrollOffset;
    protected OverScroller mScroller;

    private final int touchSlop;
    private final int maximumVelocity;
    private final int flingThresholdVelocity;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private boolean freeScroll;
    private boolean isBeingDragged;
    private boolean isPageInTransition;
    private Runnable pageTransitionEndCallback;
    private int activePointerId = INVALID_POINTER;
    private float downMotionX;
    private float downMotionY;
    private float lastMotionX;
    private float lastMotionXRemainder;
    private boolean firstLayout = true;
    private final int[] visibleRange = new int[2];

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        float density = getResources().getDisplayMetrics().density;
        flingThresholdVelocity = (int) (FLING_THRESHOLD_VELOCITY_DP * density);
        minFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * density);
        rtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        setWillNotDraw(false);
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getCurrentPage() {
        return currentPageIndex;
    }

    /** The page a running scroll settles on, else the current page. */
    public int getNextPage() {
        return mNextPage != INVALID_PAGE ? mNextPage : currentPageIndex;
    }

    public int getScrollForPage(int index) {
        if (pageScrolls == null || index >= pageScrolls.length || index < 0) {
            return 0;
        }
        return pageScrolls[index];
    }

    public boolean isHandlingTouch() {
        return isBeingDragged;
    }

    public boolean isPageInTransition() {
        return isPageInTransition;
    }

    public void setPageSpacing(int pageSpacing) {
        pageScrollOffset = pageSpacing;
        requestLayout();
    }

    public void setEnableFreeScroll(boolean freeScroll) {
        boolean wasFreeScroll = this.freeScroll;
        this.freeScroll = freeScroll;
        if (wasFreeScroll && !freeScroll && getPageCount() > 0) {
            snapToPage(getPageNearestToCenterOfScreen());
        }
    }

    public boolean isFreeScroll() {
        return freeScroll;
    }

    private int validateNewPage(int page) {
        return Math.max(0, Math.min(page, getPageCount() - 1));
    }

    public void setCurrentPage(int currentPage) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            mNextPage = INVALID_PAGE;
        }
        if (getPageCount() == 0) {
            return;
        }
        int prevPage = currentPageIndex;
        currentPageIndex = validateNewPage(currentPage);
        scrollTo(getScrollForPage(currentPageIndex), getScrollY());
        if (prevPage != currentPageIndex) {
            notifyPageSwitchListener(prevPage);
        }
        invalidate();
    }

    /** Called with the previous page when the current page changes. */
    protected void notifyPageSwitchListener(int prevPage) {
    }

    protected void onPageBeginTransition() {
    }

    protected void onPageEndTransition() {
    }

    private void pageBeginTransition() {
        if (!isPageInTransition) {
            isPageInTransition = true;
            onPageBeginTransition();
        }
    }

    private void pageEndTransitionIfSettled() {
        if (isPageInTransition && !isBeingDragged && mScroller.isFinished()
                && (mNextPage == INVALID_PAGE || mNextPage == currentPageIndex)) {
            isPageInTransition = false;
            onPageEndTransition();
            runPageTransitionEndCallback();
        }
    }

    /** Runs the callback once, when no page transition runs or when the running one ends. */
    public void setOnPageTransitionEndCallback(Runnable callback) {
        pageTransitionEndCallback = callback;
        if (!isPageInTransition) {
            runPageTransitionEndCallback();
        }
    }

    private void runPageTransitionEndCallback() {
        Runnable callback = pageTransitionEndCallback;
        pageTransitionEndCallback = null;
        if (callback != null) {
            callback.run();
        }
    }

    /** Stops a running scroll where it is. */
    public void abortScrollerAnimation() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mNextPage = INVALID_PAGE;
        pageEndTransitionIfSettled();
    }

    public int getPageSpacing() {
        return pageScrollOffset;
    }

    public boolean snapToPage(int whichPage) {
        return snapToPage(whichPage, PAGE_SNAP_DURATION);
    }

    public boolean snapToPage(int whichPage, int duration) {
        return snapToPage(whichPage, duration, false);
    }

    public boolean snapToPageImmediately(int whichPage) {
        return snapToPage(whichPage, PAGE_SNAP_DURATION, true);
    }

    protected boolean snapToPage(int whichPage, int duration, boolean immediate) {
        if (getPageCount() == 0) {
            return false;
        }
        whichPage = validateNewPage(whichPage);
        int delta = getScrollForPage(whichPage) - getScrollX();
        mNextPage = whichPage;
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        pageBeginTransition();
        if (immediate || duration == 0) {
            scrollTo(getScrollForPage(whichPage), getScrollY());
            computeScrollHelper();
        } else {
            mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
        }
        invalidate();
        return delta != 0;
    }

    /** The page whose left edge is nearest to the left edge of the screen. */
    public int getPageNearestToLeftOfScreen() {
        int nearest = currentPageIndex;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getPageCount(); i++) {
            int distance = Math.abs(getScrollForPage(i) - getScrollX());
            if (distance < minDistance) {
                minDistance = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    /** The page whose centre is nearest to the centre of the screen. */
    public int getPageNearestToCenterOfScreen() {
        int screenCenter = getScrollX() + getMeasuredWidth() / 2;
        int nearest = currentPageIndex;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getPageCount(); i++) {
            View page = getPageAt(i);
            int distance = Math.abs(page.getLeft() + page.getWidth() / 2 - screenCenter);
            if (distance < minDistance) {
                minDistance = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    /** The first and last child that show on the screen now, or -1 for none. */
    public int[] getVisibleChildrenRange() {
        visibleRange[0] = -1;
        visibleRange[1] = -1;
        int left = getScrollX();
        int right = left + getMeasuredWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childLeft = child.getLeft() + child.getTranslationX();
            if (childLeft + child.getWidth() > left && childLeft < right) {
                if (visibleRange[0] == -1) {
                    visibleRange[0] = i;
                }
                visibleRange[1] = i;
            }
        }
        return visibleRange;
    }

    protected int computeMinScroll() {
        int count = getPageCount();
        if (count == 0) {
            return 0;
        }
        return getScrollForPage(rtl ? count - 1 : 0);
    }

    protected int computeMaxScroll() {
        int count = getPageCount();
        if (count == 0) {
            return 0;
        }
        return getScrollForPage(rtl ? 0 : count - 1);
    }

    protected void updateMinAndMaxScrollX() {
        minScroll = computeMinScroll();
        maxScroll = computeMaxScroll();
    }

    /** Whether a page move by this many pages is allowed. */
    protected boolean shouldScrollInDirection(int childNum) {
        return true;
    }

    /** Whether the next page (in the accessibility and keyboard sense) lies before this one. */
    protected boolean isPageOrderFlipped() {
        return false;
    }

    protected String getCurrentPageDescription() {
        return (getNextPage() + 1) + " / " + getPageCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int ws = lp != null && lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : childWidthSpec;
            int hs = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec;
            if (lp != null && lp.width == LayoutParams.MATCH_PARENT) {
                ws = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(childWidthSpec), MeasureSpec.EXACTLY);
            }
            if (lp != null && lp.height == LayoutParams.MATCH_PARENT) {
                hs = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(childHeightSpec), MeasureSpec.EXACTLY);
            }
            child.measure(ws, hs);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        // A free scroll stays where it is unless a page came or went: then, as ScreenPage does,
        // the scroll follows the current page to its new place.
        boolean pagesChanged = pageScrolls == null || pageScrolls.length != count;
        if (pagesChanged) {
            pageScrolls = new int[count];
        }
        getPageScrolls(pageScrolls, true, ViewFilter.SIMPLE_SCROLL_LOGIC);
        updateMinAndMaxScrollX();
        if (count > 0 && (firstLayout
                || (mScroller.isFinished() && !isBeingDragged && (!freeScroll || pagesChanged)))) {
            currentPageIndex = validateNewPage(currentPageIndex);
            scrollTo(getScrollForPage(currentPageIndex), 0);
        }
        firstLayout = count == 0;
    }

    /**
     * Works out the scroll of each page as if only the pages the filter accepts were there (the
     * others get the scroll of the page before them), and lays the pages out there if asked.
     */
    protected void getPageScrolls(int[] outPageScrolls, boolean layoutChildren, ViewFilter filter) {
        int count = getChildCount();
        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Pages run from the start edge: left to right, or right to left in RTL.
        int childStart = getPaddingLeft();
        int lastScroll = 0;
        for (int n = 0; n < count && n < outPageScrolls.length; n++) {
            int i = rtl ? count - 1 - n : n;
            View child = getChildAt(i);
            if (!filter.accept(child)) {
                outPageScrolls[i] = lastScroll;
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            if (layoutChildren) {
                int childHeight = child.getMeasuredHeight();
                int childTop = getPaddingTop() + (contentHeight - childHeight) / 2;
                child.layout(childStart, childTop, childStart + childWidth, childTop + childHeight);
            }
            // The page's scroll centres it in the content area.
            lastScroll = childStart - getPaddingLeft() - (contentWidth - childWidth) / 2;
            outPageScrolls[i] = lastScroll;
            childStart += childWidth + pageScrollOffset;
        }
    }

    @Override
    public void computeScroll() {
        computeScrollHelper();
    }

    /** Moves the scroll one frame along; true while the scroller still runs. */
    protected boolean computeScrollHelper() {
        if (mScroller.computeScrollOffset()) {
            if (getScrollX() != mScroller.getCurrX()) {
                scrollTo(mScroller.getCurrX(), getScrollY());
            }
            postInvalidateOnAnimation();
            return true;
        }
        if (mNextPage != INVALID_PAGE) {
            int prevPage = currentPageIndex;
            currentPageIndex = validateNewPage(mNextPage);
            mNextPage = INVALID_PAGE;
            if (prevPage != currentPageIndex) {
                notifyPageSwitchListener(prevPage);
            }
        }
        pageEndTransitionIfSettled();
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getPageCount() <= 0) {
            return false;
        }
        acquireVelocityTracker(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId != INVALID_POINTER && !isBeingDragged) {
                    determineScrollingStart(ev, 1f);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTouchState();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        return isBeingDragged;
    }

    private void startTouch(MotionEvent ev) {
        downMotionX = lastMotionX = ev.getX();
        downMotionY = ev.getY();
        lastMotionXRemainder = 0;
        activePointerId = ev.getPointerId(0);
        // A touch on a settling scroll catches it, unless it is almost at rest.
        boolean finishedScrolling = mScroller.isFinished()
                || Math.abs(mScroller.getFinalX() - mScroller.getCurrX()) < touchSlop / 3;
        if (finishedScrolling) {
            isBeingDragged = false;
            if (!mScroller.isFinished() && !freeScroll) {
                setCurrentPage(getNextPage());
                pageEndTransitionIfSettled();
            }
        } else {
            mScroller.abortAnimation();
            isBeingDragged = true;
            pageBeginTransition();
        }
    }

    /** Starts a drag once the touch moved more than the slop (times the scale) sideways. */
    protected void determineScrollingStart(MotionEvent ev, float touchSlopScale) {
        int pointerIndex = ev.findPointerIndex(activePointerId);
        if (pointerIndex == -1) {
            return;
        }
        float x = ev.getX(pointerIndex);
        float y = ev.getY(pointerIndex);
        int xDiff = (int) Math.abs(x - lastMotionX);
        int yDiff = (int) Math.abs(y - downMotionY);
        if (xDiff > Math.round(touchSlopScale * touchSlop) && xDiff > yDiff) {
            isBeingDragged = true;
            lastMotionX = x;
            lastMotionXRemainder = 0;
            pageBeginTransition();
            requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getPageCount() <= 0) {
            return false;
        }
        acquireVelocityTracker(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                downMotionX = lastMotionX = ev.getX();
                downMotionY = ev.getY();
                lastMotionXRemainder = 0;
                activePointerId = ev.getPointerId(0);
                if (isBeingDragged) {
                    pageBeginTransition();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex == -1) {
                        return true;
                    }
                    float x = ev.getX(pointerIndex);
                    float deltaX = lastMotionX + lastMotionXRemainder - x;
                    lastMotionX = x;
                    lastMotionXRemainder = deltaX - (int) deltaX;
                    scrollBy((int) deltaX, 0);
                } else {
                    determineScrollingStart(ev, 1f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    onDragEnd(ev);
                }
                resetTouchState();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    snapToPage(getPageNearestToCenterOfScreen());
                }
                resetTouchState();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        return true;
    }

    private void onDragEnd(MotionEvent ev) {
        int pointerIndex = ev.findPointerIndex(activePointerId);
        float x = pointerIndex == -1 ? lastMotionX : ev.getX(pointerIndex);
        velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
        int velocityX = (int) velocityTracker.getXVelocity(activePointerId);
        int deltaX = (int) (x - downMotionX);
        if (freeScroll) {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            int minX = Math.min(minScroll, maxScroll);
            int maxX = Math.max(minScroll, maxScroll);
            if (Math.abs(velocityX) > minFlingVelocity) {
                mScroller.fling(getScrollX(), 0, -velocityX, 0, minX, maxX, 0, 0);
            } else {
                mScroller.springBack(getScrollX(), 0, minX, maxX, 0, 0);
            }
            mNextPage = INVALID_PAGE;
            invalidate();
            return;
        }
        int pageWidth = getPageCount() > 0 ? getPageAt(currentPageIndex).getMeasuredWidth() : 0;
        boolean significantMove = Math.abs(deltaX) > pageWidth * SIGNIFICANT_MOVE_THRESHOLD;
        boolean fling = Math.abs(deltaX) > touchSlop && Math.abs(velocityX) > flingThresholdVelocity;
        // A move to the left shows the page to the right: the next one, or the previous in RTL.
        int direction = deltaX < 0 ? 1 : -1;
        if (rtl) {
            direction = -direction;
        }
        int finalPage = getPageNearestToCenterOfScreen();
        if (fling && (velocityX < 0) != (deltaX < 0)) {
            // A fling against the drag goes back to the page the drag started on.
            finalPage = currentPageIndex;
        } else if (fling || significantMove) {
            int target = currentPageIndex + direction;
            if ((fling || finalPage == currentPageIndex) && target >= 0 && target < getPageCount()
                    && shouldScrollInDirection(direction)) {
                finalPage = target;
            }
        }
        snapToPage(finalPage);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionX = downMotionX = ev.getX(newPointerIndex);
            lastMotionXRemainder = 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    private void acquireVelocityTracker(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void resetTouchState() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        isBeingDragged = false;
        activePointerId = INVALID_POINTER;
        pageEndTransitionIfSettled();
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        int delta = direction == View.FOCUS_LEFT ? -1 : direction == View.FOCUS_RIGHT ? 1 : 0;
        if (rtl) {
            delta = -delta;
        }
        int target = getNextPage() + delta;
        if (delta != 0 && target >= 0 && target < getPageCount() && shouldScrollInDirection(delta)) {
            snapToPage(target);
            return true;
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setScrollable(getPageCount() > 1);
        if (getNextPage() < getPageCount() - 1) {
            info.addAction(isPageOrderFlipped() ? AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD
                    : AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        }
        if (getNextPage() > 0) {
            info.addAction(isPageOrderFlipped() ? AccessibilityNodeInfo.ACTION_SCROLL_FORWARD
                    : AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        if (super.performAccessibilityAction(action, arguments)) {
            return true;
        }
        int delta = action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD ? 1
                : action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD ? -1 : 0;
        if (isPageOrderFlipped()) {
            delta = -delta;
        }
        int target = getNextPage() + delta;
        if (delta != 0 && target >= 0 && target < getPageCount()) {
            snapToPage(target);
            return true;
        }
        return false;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setScrollable(getPageCount() > 1);
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            event.setContentDescription(getCurrentPageDescription());
        }
    }
}
