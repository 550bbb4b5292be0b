/*
 * A horizontally paged container that lays each child out as one page, side by side, records the
 * scroll x of every page, and moves between pages by touch drags and flings, keys, mouse wheel,
 * accessibility actions and calls such as snapToPage. Touch input passes through
 * onInterceptTouchEvent and onTouchEvent, which drive touchState. While dragging, scrollBy and
 * scrollTo move the content directly. On release, handleTouchUp picks a target that goes through
 * flingToPage or snapToPage into animateToPage, which sets pendingPage and starts the
 * PageScroller. computeScroll then steps scrollTo each frame and, once the scroller has finished,
 * commits pendingPage into currentPage and notifies the listener, the page indicator and
 * accessibility. With more than one page, scrolling past either end draws the page from the
 * opposite end next to it so pages can wrap around, and a hover state lets a dragged page be
 * reordered among the others.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;

import app.config.DeviceUtils;
import i.g.x.anim.AnimatorBase;
import app.core.launcher.ui.util.DeviceStateUtils;
import app.launcher.util.FoldableScreenUtils;
import app.util.CommonUtils;
import com.android.launcher3.touch.OverScrollDamper;
import com.android.launcher3.util.BezierInterpolator;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.pageIndicator.PageIndicatorWrapper;

import java.util.ArrayList;

public class ScreenPage extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {
    /**
     * Pixel inset taken off half the dragged page's width: getNearestHoverOverPageIndex looks for
     * another page only once the page's translation exceeds that width minus this inset. For
     * example, a 400 px page with a 75 px inset needs a shift of more than 125 px.
     */
    private static final int hoverEdgeInset = ScreenUtil.dip2px(25.0F);
    /**
     * Duration in milliseconds of the animation in resetTouchState that brings a dragged page back
     * to zero translation and unit scale.
     */
    private static int resetDuration = 200;
    /**
     * Duration of the slide played by each page that hover reordering shifts; hoverDelay is how
     * long the finger must stay over a new page before that reorder runs.
     */
    static int hoverAnimDuration = 300;
    private static int hoverDelay = 300;
    /**
     * Scratch objects shared by every instance. mapChildPointToParent and mapParentPointToChild
     * return tmpPoints itself, so read their result before the next mapping call overwrites it.
     */
    private static final Matrix tmpMatrix = new Matrix();
    private static final float[] tmpPoints = new float[2];
    private static final Rect tmpRect = new Rect();

    /**
     * Sentinel meaning no restore page is queued; onLayout applies restorePage only when it
     * differs from this value and then resets it.
     */
    private static final int INVALID_RESTORE_PAGE = -1001;
    protected static final int INVALID_POINTER = -1;

    /**
     * Gesture states kept in touchState. SCROLLING moves the pages with the finger. On release,
     * PREV_PAGE and NEXT_PAGE snap one page back or forward. HOVER drags draggedView for
     * reordering instead of scrolling.
     */
    protected static final int TOUCH_STATE_REST = 0;
    protected static final int TOUCH_STATE_SCROLLING = 1;
    protected static final int TOUCH_STATE_PREV_PAGE = 2;
    protected static final int TOUCH_STATE_NEXT_PAGE = 3;
    protected static final int TOUCH_STATE_HOVER = 4;

    protected PageIndicatorWrapper pageIndicator;
    protected View draggedView;
    private Runnable pendingHoverRunnable;
    private boolean isOverlayShown;
    /**
     * Countdown for onSettledCallback. computeScroll, when a page settles, and
     * onPendingCallbackDone each decrement it, and the callback runs only on the call that brings
     * it to exactly zero.
     */
    private int pendingCallbackCount;
    private Runnable onSettledCallback;
    protected boolean isPageChangePending;
    /**
     * One flag per child, rebuilt as all TRUE in refreshLayout; updatePageFlags clears the entries
     * of the pages at either end when a neighbour index runs past an end.
     */
    protected ArrayList<Boolean> pageDrawnFlags;
    protected boolean isPageSyncDisabled;
    protected int lastChildCount;
    /**
     * Set just before a snap that goes around an end, for example from the last page to page 0;
     * getCircularAdjustedScrollX reads it once to rebase the start x and then clears it.
     */
    private boolean isWrapScroll;
    private int centerX;
    /**
     * Scroll x of the last page in left-to-right layout, or of page 0 in right-to-left layout,
     * which is the end with the largest offset; set by updateMaxScrollX and 0 with no children.
     */
    protected int maxScrollX;
    protected int lastTargetScrollX;
    protected PageScroller scroller;
    private Interpolator defaultInterpolator;
    /**
     * The x last passed to scrollTo after free-scroll clamping but before the end-of-range
     * bounding, so scrollBy can add finger travel to the requested position instead of the clamped
     * one.
     */
    protected int unboundedScrollX;
    private VelocityTracker velocityTracker;
    /**
     * Touch point in parent coordinates. While hovering, scrollTo and setScaleX map it back into
     * local coordinates so the dragged page stays under a finger that has not moved.
     */
    private float mappedTouchX;
    private float mappedTouchY;
    private float downX;
    protected int flingVelocityThreshold;
    private float downY;
    protected int minFlingVelocity;
    private float downScrollX;
    protected int maxSnapVelocity;
    private float dragStartOffset;
    protected float lastVelocityX;
    protected float lastTouchX;
    /**
     * Fraction of a pixel of finger travel not yet applied as scroll; handleTouchMove carries it
     * into the next move so slow drags do not lose movement.
     */
    protected float subPixelRemainder;
    protected float density;
    protected float lastTouchY;
    protected float scrollTargetX;
    /**
     * Sum of absolute horizontal finger travel in the current gesture; a release counts as a fling
     * only if this is at least touchSlop.
     */
    protected float totalMovement;
    private boolean longPressed;
    /**
     * Scroll x that shows each page, indexed by child index and filled during onLayout;
     * reallocated when the child count changes.
     */
    private int[] pageScrollOffsets;
    protected View.OnLongClickListener longClickListener;
    protected int touchSlop;
    private int maxFlingVelocity;
    private int normalChildHeight;
    protected boolean isVerticallyCentered;
    protected boolean forceDrawHidden;
    protected int currentPage;
    private PageSwitchListener pageSwitchListener;
    private int[] visibleChildrenRange = new int[2];
    private boolean isFreeScroll;
    private int minFreeScroll;
    private int maxFreeScroll;
    private Interpolator customInterpolator;
    protected boolean needsInitialScroll;
    protected int restorePage;
    protected int pendingPage;
    public int pageSpacing;
    protected int lastDrawnScrollX;
    protected int touchState;
    /**
     * Forces dispatchDraw to recompute indicator progress on the next frame even if scrollX has
     * not changed; set after page, child or snap changes.
     */
    protected boolean needsPageRecalc;
    protected boolean isOverScrollEnabled;
    /**
     * Two-slot page range reused for several purposes: the pages drawn this frame
     * (updateVisiblePages), the allowed page range (computeVisibleRange) and hover lookups. Any
     * call can overwrite the previous contents.
     */
    protected int[] visiblePages;
    protected int activePointerId;
    protected boolean isPageScrolling;
    private float minScale;
    private boolean hasMinScale;
    /**
     * Page index the scheduled hover reorder will move to, or -1 when none is scheduled; it keeps
     * the same target from being scheduled twice.
     */
    int hoverTargetPage;
    private boolean isHoverAnimationNeeded;
    private int resetCallbackCount;
    /**
     * Area the pages are measured and laid out in, set to the size passed by the parent in
     * onMeasure. With a min scale, the view itself is measured larger and this area is centred
     * inside it through the viewport offsets.
     */
    private final Rect viewportRect;
    protected final Rect insets;
    protected boolean isInitialized;
    /**
     * Scroll x one full cycle beyond each end: the slot before page 0 and the slot after the last
     * page, with left and right swapped in right-to-left layout. Written in onLayout and used by
     * getCircularAdjustedScrollX to start wrapped animations on the far side of the seam.
     */
    private final int[] scrollBounds;
    protected boolean isDampedOverScrolling;
    public boolean isSecondaryPointerActive;
    private LayoutTransition.TransitionListener transitionListener;
    int pageIndicatorId;
    protected boolean isRtl;

    public ScreenPage(Context context) {
        this(context, null);
    }

    public ScreenPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ScreenPageDefaults defaults = ScreenPageDefaults.defaultValues;
        isFreeScroll = false;
        minFreeScroll = -1;
        maxFreeScroll = -1;
        customInterpolator = null;
        needsInitialScroll = true;
        restorePage = INVALID_RESTORE_PAGE;
        pendingPage = -1;
        pageSpacing = 0;
        lastDrawnScrollX = -1;
        touchState = TOUCH_STATE_REST;
        needsPageRecalc = false;
        isOverScrollEnabled = true;
        visiblePages = new int[2];
        activePointerId = INVALID_POINTER;
        isPageScrolling = false;
        minScale = 1.0F;
        hasMinScale = false;
        hoverTargetPage = -1;
        isHoverAnimationNeeded = false;
        resetCallbackCount = 2;
        viewportRect = new Rect();
        insets = new Rect();
        isInitialized = false;
        scrollBounds = new int[2];
        isDampedOverScrolling = false;
        isSecondaryPointerActive = false;
        transitionListener = new LayoutTransition.TransitionListener() {
            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                // endTransition fires once per animated child. Only when the whole transition has
                // stopped are page positions final, so only then does the listener detach itself
                // and recompute maxScrollX.
                if (!transition.isRunning()) {
                    transition.removeTransitionListener(this);
                    updateMaxScrollX();
                }
            }

            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            }
        };
        // Attribute index 0 gives the id of the page indicator view, looked up later in
        // onAttachedToWindow; -1 means none is configured.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScreenPage, defStyle, 0);
        a.getDimensionPixelSize(2, 0);
        a.getDimensionPixelSize(1, 0);
        pageIndicatorId = a.getResourceId(0, -1);
        a.recycle();
        setHapticFeedbackEnabled(false);
        isRtl = Utilities.isRtl(getResources());
        // init creates the scroller, which almost every other method uses, so it must run before
        // any scroll, touch or layout call.
        init();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // When a child claims the touch stream, the pending long press on the current page is
        // cancelled so the same gesture does not also fire a long click.
        if (disallowIntercept) {
            getChildAt(currentPage).cancelLongPress();
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    private void handlePointerUp(MotionEvent e) {
        // The pointer index is packed in the action bits; extracting it gives the pointer that was
        // lifted. When that pointer was the active one, tracking moves to the other of the first
        // two pointers. The remainder and velocity are reset because the new pointer's position
        // would otherwise read as a sudden jump.
        final int pointerIndex = (e.getAction() &
                MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = e.getPointerId(pointerIndex);

        if (pointerId == activePointerId) {
            // The active pointer went up: continue tracking with the other pointer.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            downX = e.getX(newPointerIndex);
            lastTouchX = downX;
            lastTouchY = e.getY(newPointerIndex);

            subPixelRemainder = 0;
            activePointerId = e.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public boolean isFullScreen = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Stops the scroller where it is. With isPageSync false, pendingPage stays set, so the next
     * computeScroll still commits it as the current page. With true, the pending page is dropped
     * and scroll state ends at once.
     */
    private void abortScroll(boolean isPageSync) {
        scroller.abortAnimation();

        if (isPageSync) {
            pendingPage = -1;
            endScroll();
        }
    }

    private void addVelocityMovement(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    protected void checkDragStart(MotionEvent ev) {
        checkDragStartWithSlop(ev, 1.0f);
    }

    /**
     * A drag starts only when the active pointer lies in the widened viewport and has moved
     * horizontally more than the scaled slop since lastTouchX. For example, a slop of 16 px with
     * scale 1.5 rounds to 24, so 25 px of travel is needed. lastTouchX is then moved to the
     * current x, so the slop distance is not applied as a jump on the first scroll.
     */
    protected void checkDragStartWithSlop(MotionEvent ev, float touchSlopScale) {
        int pointerIndex = ev.findPointerIndex(activePointerId);
        if (pointerIndex == -1) return;
        final float x = ev.getX(pointerIndex);
        if (!isPointInViewport((int) x, (int) ev.getY(pointerIndex))) {
            return;
        }

        final int xDiff = (int) Math.abs(x - lastTouchX);

        boolean xMoved = xDiff > Math.round((float) touchSlop * touchSlopScale);
        if (xMoved) {
            touchState = TOUCH_STATE_SCROLLING;

            totalMovement += Math.abs(lastTouchX - x);
            lastTouchX = x;
            subPixelRemainder = 0;
            int parentOffsetX = getViewportOffsetX();
            // The drag target starts at the current scroll plus the viewport offset;
            // handleTouchMove then adds each whole-pixel delta to it.
            scrollTargetX = parentOffsetX + getScrollX();
            System.nanoTime();
            onDragStart();
            beginScroll();
        }
    }

    private boolean shouldIgnoreTouch(MotionEvent ev) {
        // Touch is passed straight through when there are no pages or when a subclass locks or
        // blocks the event.
        return getChildCount() == 0 || isTouchLocked() || isEventBlocked(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public interface PageSwitchListener {
        void onPageSwitched(View newPage, int newPageIndex);
    }

    /**
     * Called from drawChild for every drawn page with its distance from the view centre in page
     * widths: 0 when centred, and 1 when the page centre lies one full width left of the centre.
     */
    protected void onChildScrollProgress(float progress, View view) {
    }

    protected void onDragFinished() {
    }

    protected void onDragStart() {
    }

    protected void onHoverViewReleased(View hoverView, boolean swapped) {
    }

    /**
     * Hover events are consumed here and never reach the default handling.
     */
    @Override
    public boolean onHoverEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Switches touch handling to dragging draggedView. In this state, moves translate that view
     * and look for a page to swap with, instead of scrolling.
     */
    public void enterHoverState() {
        touchState = TOUCH_STATE_HOVER;
        isOverlayShown = true;
        invalidate();
    }

    private void notifyIndicatorRemoved(int position) {
        // Skipped while hovering, because the reorder removes and re-adds the dragged page and the
        // indicator must not treat that as a page deletion.
        if (pageIndicator != null && touchState != TOUCH_STATE_HOVER) {
            pageIndicator.setScrollPosition(position);
        }
    }

    protected String getPageIndicatorDescription() {
        return getCurrentPageDescription();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (shouldIgnoreTouch(ev)) {
            return super.onInterceptTouchEvent(ev);
        }

        addVelocityMovement(ev);

        final int action = ev.getAction();
        // Once a drag has started, every move is taken from the children without checking the slop
        // again.
        if (action == MotionEvent.ACTION_MOVE && touchState == TOUCH_STATE_SCROLLING) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
                    checkDragStart(ev);
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();

                downX = x;
                downY = y;
                downScrollX = getScrollX();

                lastTouchX = x;
                lastTouchY = y;
                float[] p = mapChildPointToParent(this, x, y);
                mappedTouchX = p[0];
                mappedTouchY = p[1];
                subPixelRemainder = 0;
                totalMovement = 0;

                // Remember where the motion event started
                activePointerId = ev.getPointerId(0);
                // A scroll within a third of the slop of its end counts as finished. For example,
                // with a slop of 24 px a remaining distance under 8 px lets the touch go to the
                // children. The pending page is committed at once so the view does not keep
                // sliding under the finger.
                int xDist = Math.abs(scroller.getFinalX() - scroller.getCurrX());
                boolean finishedScrolling = (scroller.isFinished() || xDist < touchSlop / 3);

                CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("onLongClick onInterceptTouchEvent mScroller.isFinished()")
                    .append(scroller.isFinished()).append(" xDist < mTouchSlop / 3 = "), (xDist < touchSlop / 3));

                if (finishedScrolling) {
                    touchState = TOUCH_STATE_REST;
                    if (!scroller.isFinished() && !isFreeScroll) {
                        setCurrentPage(getNextPage());
                        endScroll();
                    }
                } else {
                    // Otherwise a touch inside the widened viewport catches the running scroll,
                    // and the gesture continues as a drag from where the pages are.
                    if (isPointInViewport((int) downX, (int) downY)) {
                        touchState = TOUCH_STATE_SCROLLING;
                    } else {
                        touchState = TOUCH_STATE_REST;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // After switching to the remaining pointer, the tracker is dropped so velocity is
                // measured afresh from the next event.
                handlePointerUp(ev);
                recycleVelocityTracker();
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resetTouchState();
                break;
        }

        // Any state other than REST keeps intercepting, so the rest of the gesture comes to
        // onTouchEvent.
        return touchState != TOUCH_STATE_REST;

    }

    protected void onScrollSettled() {
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Don't bother scrolling if the page does not need to be moved
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // scrollTo runs only when the scroller position differs from the last requested x, the
            // current y or the last damped or peek target. This avoids redundant scrolls on frames
            // where nothing changed.
            if (getUnboundedScrollX() != x || getScrollY() != y ||
                    (lastTargetScrollX != scroller.getCurrX())) {
                // In free scroll the fling was started in scaled coordinates (handleTouchUp
                // multiplies by scaleX), so the value is divided back. For example, scale 0.5 and
                // scroller x 300 give scrollTo 600.
                float scrollScaleX = isFreeScroll ? getScaleX() : 1.0F;
                int scaledX = (int) (1.0F / scrollScaleX * x);
                // In right-to-left circular mode the animated x is kept at or below maxScrollX.
                scrollTo(isRtl && isCircularSlide() ? Math.min(scaledX, maxScrollX) : scaledX, y);
            }
            // Keep on drawing until the animation has finished.
            invalidate();
        } else if (pendingPage != -1) {
            if (((AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled()
                    && currentPage != getNextPage()) {
                AccessibilityEvent ev = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_SCROLLED);
                ev.setScrollable(true);
                ev.setScrollX(getScrollX());
                ev.setScrollY(getScrollY());
                ev.setMaxScrollX(maxScrollX);
                ev.setMaxScrollY(0);
                sendAccessibilityEventUnchecked(ev);
            }
            // The target is clamped again because pages may have been added or removed while the
            // animation ran.
            currentPage = clampPageIndex(pendingPage);
            pendingPage = -1;

            notifyPageSwitch();
            // onPageChanged fires only for changes made through animateToPage, which sets this
            // flag.
            if (isPageChangePending) {
                onPageChanged(currentPage);
                isPageChangePending = false;
            }
            // Only end the scroll once the user has stopped touching
            if (touchState == TOUCH_STATE_REST) {
                endScroll();
            }
            int remaining = --pendingCallbackCount;
            Runnable callback = onSettledCallback;
            if (callback != null && remaining == 0) {
                callback.run();
                onSettledCallback = null;
            }

            if (((AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled()) {
                announceForAccessibility(getCurrentPageDescription());
            }

            onScrollSettled();
        } else if (isPageScrolling && touchState == TOUCH_STATE_REST) {
            endScroll();
        }
    }

    /**
     * In free scroll the index is first held inside the range computeVisibleRange allows, then
     * always inside 0..childCount-1. With no children the result is 0, because min(index, -1) is
     * then raised to 0.
     */
    private int clampPageIndex(int pageIndex) {
        if (isFreeScroll) {
            computeVisibleRange(visiblePages);
            pageIndex = Math.max(visiblePages[0], Math.min(pageIndex, visiblePages[1]));
        }
        return Math.max(0, Math.min(pageIndex, getChildCount() - 1));
    }

    protected void updateIndicatorProgress(int offset) {
        if (pageIndicator != null) {
            if (getChildCount() > 1) {
                int activeMarkerIndex;
                // && binds tighter than ||, so this branch is taken when the pages are scrolled
                // past maxScrollX with several pages (wrapping right), or whenever the current
                // page is the last one.
                if (hasMultiplePages() && offset > maxScrollX || getCurrentPage() == getChildCount() - 1) {
                    if (getCurrentPage() == getChildCount() - 1 && offset > 0 && offset < maxScrollX) {
                        // When the last page is current and the scroll is between the ends, the
                        // left drawn page is active if it is an inner page. Otherwise the snap
                        // target is.
                        if (visiblePages[1] > 0 && visiblePages[1] < getChildCount() - 1) {
                            activeMarkerIndex = visiblePages[0];
                        } else {
                            activeMarkerIndex = getNextPage();
                        }
                    } else {
                        activeMarkerIndex = getNextPage(); // right circle slide
                    }
                } else {
                    // A negative left entry means the range has not been computed yet, so the snap
                    // target stands in; otherwise the left of the two drawn pages drives the
                    // indicator.
                    if (visiblePages[0] < 0) { // left circle slide
                        activeMarkerIndex = getNextPage();
                    } else {
                        activeMarkerIndex = visiblePages[0];
                    }
                }
                pageIndicator.setActiveMarker(activeMarkerIndex);
                getPageScroll(activeMarkerIndex);

                View activePage = getChildAt(activeMarkerIndex);
                if (activePage != null) {
                    // The indicator receives the signed fraction, between -1 and 1, of the way
                    // from the active page to its neighbour.
                    float progress = getPageProgress(activePage, activeMarkerIndex);
                    pageIndicator.setScrollProgress(progress);
                }
            } else {
                pageIndicator.setScrollProgress(0.0F);
            }
        }
    }

    protected boolean isPageDisabled(int index) {
        return false;
    }

    /**
     * The base class holds no items and reports -1000 for every id; subclasses that map items to
     * pages replace this.
     */
    public int findPageByItemId(long itemId) {
        return -1000;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The indicator is looked up in the grandparent, so this view must sit two ViewGroup
        // levels below the view that holds the indicator.
        final ViewGroup parent = (ViewGroup) ((ViewGroup) getParent()).getParent();
        // Runs only while no indicator is bound; onDetachedFromWindow clears it, so every attach
        // binds it again and re-sends the marker count, the active marker and the description.
        if (pageIndicator == null && pageIndicatorId > -1) {
            pageIndicator = (PageIndicatorWrapper) parent.findViewById(pageIndicatorId);
            if (pageIndicator != null) {
                pageIndicator.clearSelection();
                PageIndicatorWrapper.MarkerClickListener pageIndicatorMarkerClickListener = getPageIndicatorMarkerClickListener();
                if (pageIndicatorMarkerClickListener != null) {
                    pageIndicator.setPageIndicatorMarkerClickListener(pageIndicatorMarkerClickListener);
                }
                final int childCount = getChildCount();
                pageIndicator.showMarkers(childCount, isPageDisabled(childCount - 1));
                pageIndicator.setActiveMarker(currentPage);
                pageIndicator.setContentDescription(getPageIndicatorDescription());
            }
        }

    }

    protected void init() {
        pageDrawnFlags = new ArrayList<>();
        pageDrawnFlags.ensureCapacity(32);
        // The cubic Bezier with control points (0.2, 0) and (0.2, 1) becomes the easing for every
        // snap that does not pass its own interpolator.
        if (customInterpolator == null) {
            customInterpolator = new BezierInterpolator(0.2F, 0.0F, 0.2F, 1.0F);
        }
        Interpolator interpolator = customInterpolator;
        scroller = new PageScroller(getContext());
        if (interpolator == null) {
            setDefaultInterpolator(defaultInterpolator);
        } else {
            setDefaultInterpolator(interpolator);
        }
        currentPage = 0;
        isVerticallyCentered = true;

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Paging slop from the platform configuration, in pixels for this display.
        touchSlop = configuration.getScaledPagingTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        density = getResources().getDisplayMetrics().density;
        // Velocity limits are given in dp per second and converted once. For example, density 3
        // gives 450 px/s for a fling, 750 px/s minimum for a velocity-based snap and 3900 px/s as
        // the snap speed floor.
        flingVelocityThreshold = (int) (150.0F * density);
        minFlingVelocity = (int) (250.0F * density);
        maxSnapVelocity = (int) (density * 1300.0F);

        // The container listens to its own child additions and removals to keep the indicator and
        // free-scroll bounds current.
        setOnHierarchyChangeListener(this);
        setWillNotDraw(false);

        // No pages are known to be visible until the first updateVisiblePages.
        visiblePages[0] = -1;
        visiblePages[1] = -1;
    }

    void updateMaxScrollX() {
        if (getChildCount() > 0) {
            // The page with the largest scroll offset is the last child in left-to-right layout
            // and page 0 in right-to-left layout. For example, three 1000 px pages without padding
            // or spacing give 2000.
            maxScrollX = getPageScroll(!isRtl ? getChildCount() - 1 : 0);
        } else {
            maxScrollX = 0;
        }
    }

    protected void refreshPages() {
        refreshLayout(-1, false);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Clears the drawn flags of the pages that wrap around the ends of a
     * circular pager for the given index.
     *
     * @param index   page index
     * @param visible unused here, for subclasses
     */
    protected void updatePageFlags(int index, boolean visible) {
        final int numPages = getChildCount();
        if (index < numPages) {
            final int previous = getPreviousIndex(index);
            final int next = getNextIndex(index);
            if (hasMultiplePages()) {
                // The end flags are cleared only when a neighbour index runs past an end (next
                // equal to the page count, or previous equal to -1). The clamping getNextIndex and
                // getPreviousIndex here never return that, so only subclasses that return wrapping
                // indices reach these branches.
                if (next == numPages && pageDrawnFlags.get(0)) {
                    pageDrawnFlags.set(0, Boolean.FALSE);
                }
                if (previous == -1 && pageDrawnFlags.get(numPages - 1)) {
                    pageDrawnFlags.set(numPages - 1, Boolean.FALSE);
                }
            }
        }
    }

    /**
     * The neighbours stop at the ends: page 0 has previous 0, and the last page has itself as
     * next.
     */
    protected int getPreviousIndex(int index) {
        return Math.max(0, index - 1);
    }

    protected int getNextIndex(int index) {
        return Math.min(index + 1, getChildCount() - 1);
    }

    protected void markInitialized() {
        isInitialized = true;
    }

    protected boolean hasInitialized() {
        return isInitialized;
    }

    protected void refreshLayout(int position, boolean reicon) {
        // Before markInitialized this does nothing, so early calls neither measure nor touch
        // pageDrawnFlags.
        if (!isInitialized) {
            return;
        }
        // The running scroll is stopped first so the re-measure and the page change below start
        // from a settled position.
        finishScroll();
        // Re-measures at the current size, so the children pick up changed content without a new
        // size from the parent.
        measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
        );
        if (position > -1) {
            // The requested page is capped at the last page: position 5 with three pages selects
            // page 2.
            setCurrentPage(Math.min(getChildCount() - 1, position));
        }

        final int childCount = getChildCount();
        // One TRUE flag per page; updatePageFlags then clears the end flags for the current page.
        pageDrawnFlags.clear();
        for (int i = 0; i < childCount; i++) {
            pageDrawnFlags.add(Boolean.TRUE);
        }

        updatePageFlags(currentPage, reicon);

        requestLayout();

        if (isPageScrolling) {
            snapToNearestPage();
        }
    }

    public void scrollToNextPage() {
        // Steps from the snap target rather than the settled page, so repeated calls during an
        // animation advance one page per call. On the last page with several pages, the wrap flag
        // is set and the snap goes to page 0, animating across the seam instead of back over every
        // page.
        final int currentPage = getNextPage();
        final int childCount = getChildCount() - 1;
        if (currentPage < childCount) {
            snapToPage(currentPage + 1, 300);
        } else {
            final boolean hasMultiplePages = hasMultiplePages();
            if (hasMultiplePages && currentPage == childCount) {
                isWrapScroll = hasMultiplePages;
                snapToPage(0, 300);
            }
        }
    }

    public void scrollToPreviousPage() {
        // The first check uses the snap target, but the wrap check uses the settled page: while
        // animating from page 1 back to page 0, the target is 0 but currentPage is 1, so no wrap
        // to the last page happens yet.
        final int nextPage = getNextPage();
        if (nextPage > 0) {
            snapToPage(nextPage - 1, 300);
        } else {
            final boolean hasMultiplePages = hasMultiplePages();
            if (hasMultiplePages && currentPage == 0) {
                isWrapScroll = hasMultiplePages;
                snapToPage(getChildCount() - 1, 300);
            }
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getChildCount() <= 0) return;
        final int scrollX = getScrollX();

        // The drawn range must be current before drawing, because the loop below draws exactly the
        // two entries of visiblePages.
        updateVisiblePages();

        // Indicator progress is recomputed only when the scroll moved since the last frame or a
        // change forced a recalculation.
        if ((scrollX != lastDrawnScrollX)
                || needsPageRecalc) {
            needsPageRecalc = false;

            // Update the indicator if the current scroll position has changed
            updateIndicatorProgress(scrollX);
            lastDrawnScrollX = scrollX;
        }

        final int start = visiblePages[0];
        final int end = visiblePages[1];
        if (start == -1 || end == -1) return;

        final long drawingTime = getDrawingTime();
        canvas.save();
        // Drawing is clipped to the view's visible area at the current scroll, so wrapped or
        // neighbouring pages do not paint outside it.
        canvas.clipRect(scrollX, getScrollY(), scrollX + getRight() - getLeft(),
               getScrollY()  + getBottom() - getTop());

        // Both range entries are drawn; when they are the same page, the loop stops after the
        // first so that page is not drawn twice.
        for (int pageIndex : visiblePages) {
            final View page = getChildAt(pageIndex);
            if (draggedView != page && page != null) {
                if (isChildVisible(page) || forceDrawHidden) {
                    drawChild(canvas, page, drawingTime);
                }

                if (start == end) {
                    // only one page is visible
                    break;
                }
            }
        }

        // draw hover view
        View child = draggedView;
        // The dragged page is drawn last so it stays on top of the pages it passes over.
        if (child != null) {
            drawChild(canvas, child, drawingTime);
        }

        // forceDrawHidden lasts one frame; it must be set again before each draw that should
        // include invisible pages.
        forceDrawHidden = false;
        canvas.restore();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int wrapOffset = 0;
        // With several pages, a scroll before page 0 or after the last page draws the page from
        // the other end one full cycle away, next to the visible end. For example, three 1000 px
        // pages without spacing give a wrap distance of 3000, so at scrollX -200 the last page,
        // laid out at 2000, is drawn at -1000, just left of page 0.
        if (hasMultiplePages()) {
            int scrollX = getScrollX();
            boolean beforeFirstPage = isRtl ? scrollX > maxScrollX : scrollX < 0;
            boolean afterLastPage = isRtl ? scrollX < 0 : scrollX > maxScrollX;
            if (beforeFirstPage || afterLastPage) {
                // Draw the page from the other end next to the visible one when wrapping around
                int viewportWidth = getViewportWidth();
                int childCount = getChildCount();
                int signedCount = isRtl ? -childCount : childCount;
                int wrapDistance = (viewportWidth + pageSpacing) * signedCount;
                if (beforeFirstPage && child == getChildAt(childCount - 1)) {
                    wrapOffset = -wrapDistance;
                } else if (afterLastPage && child == getChildAt(0)) {
                    wrapOffset = wrapDistance;
                }
            }
        }
        // The scroll-progress hook is skipped while the overlay is shown; the wrap offset is
        // included so wrapped pages report progress from where they are drawn.
        if (!isOverlayShown) {
            float scrollX = getScrollX();
            float childWidth = child.getMeasuredWidth();
            onChildScrollProgress((scrollX + centerX - (child.getLeft() + childWidth / 2.0F + wrapOffset)) / childWidth, child);
        }
        boolean result;
        // The canvas is shifted only around this one child and shifted back, so later children
        // draw at their normal place.
        if (Math.abs(wrapOffset) > 0) {
            canvas.translate(wrapOffset, 0.0F);
            result = super.drawChild(canvas, child, drawingTime);
            canvas.translate(-wrapOffset, 0.0F);
        } else {
            result = super.drawChild(canvas, child, drawingTime);
        }
        return result;
    }

    protected void onPageChanged(int currentPage) {
        // Default reaction to a settled page change: refresh the wrap flags around the new page.
        updatePageFlags(currentPage, false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }

        int childTop, childLeft;

        final int childCount = getChildCount();
        int parentOffsetX = getViewportOffsetX();
        int parentOffsetY = getViewportOffsetY();
        String[] sharedStrings = Utilities.EMPTY_STRING_ARRAY;
        // The viewport rect is moved by the centring offset only if the moved rect still fits
        // inside the right and bottom edges given to this layout.
        if (viewportRect.right + parentOffsetX <= r
                && viewportRect.bottom + parentOffsetY <= b) {
            viewportRect.offset(parentOffsetX, parentOffsetY);
        }
        // Right-to-left layout places children from the last to the first, so the last child sits
        // leftmost and page 0 gets the largest scroll offset.
        int start = isRtl ? childCount - 1 : 0;
        int end = isRtl ? -1 : childCount;
        int delta = isRtl ? -1 : 1;

        final int verticalPadding = getPaddingTop() + getPaddingBottom();

        // The first laid-out page starts at the left padding unless it is full screen, which
        // ignores padding.
        if (!((LayoutParams) getChildAt(start).getLayoutParams()).isFullScreen) {
            childLeft = getPaddingLeft();
        } else {
            childLeft = 0;
        }
        childLeft += parentOffsetX;
        // The offsets array is replaced only when missing or when the child count changed since
        // the last layout.
        if (pageScrollOffsets == null || childCount != lastChildCount)
            pageScrollOffsets = new int[childCount];

        // The slot one page before the first laid-out page, a negative x equal to one viewport
        // width plus spacing.
        scrollBounds[isRtl ? 1 : 0] = -(viewportRect.width() + pageSpacing);
        for (int index = start; index != end; index += delta) {
            final View child = getChildAt(index);
            if (child.getVisibility() != View.GONE) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // Full-screen pages start at the top of the viewport. Other pages start below the
                // top padding and inset, and are centred in the remaining height when vertical
                // centring is on. For example, a 2000 px viewport with 100 px top and bottom
                // insets and a 1600 px child gives a top of 100 + (2000 - 200 - 1600) / 2 = 200.
                if (lp.isFullScreen) {
                    childTop = parentOffsetY;
                } else {
                    childTop = getPaddingTop() + parentOffsetY + insets.top;
                    if (isVerticallyCentered) {
                        childTop += (getViewportHeight() - insets.top
                                - insets.bottom - verticalPadding
                                - child.getMeasuredHeight()) / 2;
                    }
                }

                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                child.layout(childLeft, childTop,
                        childLeft + child.getMeasuredWidth(), childTop + childHeight);
                int horizontalPadding = lp.isFullScreen ? 0 : getPaddingLeft();
                // The page scroll offset is assigned inside the log call's argument, so removing
                // the log line would remove the assignment. The value is the child's left minus
                // its leading padding and the viewport offset, so scrolling to it aligns the
                // page's padded origin with the viewport edge.
                CommonUtils.logConcatIntStrIntStr("ScrollTest_mTempVisiblePagesRange,", index, ",mPageScrolls[i]",
                        pageScrollOffsets[index] = childLeft - horizontalPadding - parentOffsetX);

                final int pageSpace = pageSpacing;
                int nextIndex = index + delta;
                LayoutParams nextLayoutParams = nextIndex != end ? (LayoutParams) getChildAt(nextIndex).getLayoutParams() : null;
                // Advance by the page width plus the gap to the next page: left padding plus
                // spacing after a full-screen page, right padding plus spacing before a
                // full-screen page, and both paddings plus spacing otherwise. For example, 1000 px
                // pages with 20 px paddings and 10 px spacing step by 1050.
                childLeft += childWidth +  (lp.isFullScreen ? getPaddingLeft() + pageSpace : nextLayoutParams != null && nextLayoutParams.isFullScreen ?
                        getPaddingRight() + pageSpace : getPaddingRight() + getPaddingLeft() + pageSpace);
            }
        }
        // The slot one page past the last: childCount times one viewport width plus spacing, for
        // example 3000 for three 1000 px pages without spacing.
        scrollBounds[!isRtl ? 1 : 0] = (viewportRect.width() + pageSpacing) * childCount;

        LayoutTransition transition = getLayoutTransition();
        final int confOrientation = getResources().getConfiguration().orientation;
        boolean isPortrait = confOrientation == Configuration.ORIENTATION_PORTRAIT;
        // While a layout transition is still moving pages in portrait or on a folding screen,
        // offsets are not final, so maxScrollX is updated by the listener when the transition
        // ends.
        if (transition != null && transition.isRunning() && (isPortrait || FoldableScreenUtils.isFoldingScreen(getContext()))) {
            // The max scroll is updated once all transitions have ended
            transition.addTransitionListener(transitionListener);
        } else {
            updateMaxScrollX();
        }

        // The first layout that has a valid current page jumps to it without animation; later
        // layouts leave the scroll alone here.
        if (needsInitialScroll && currentPage >= 0 && currentPage < childCount) {
            resetScrollToCurrentPage();
            needsInitialScroll = false;
        }

        // After a size change, or a child count change with no scroll running, the queued restore
        // page is used once; otherwise the snap target is kept so the same page stays on screen.
        if (changed || (scroller.isFinished() && lastChildCount != childCount)) {
            if (restorePage != INVALID_RESTORE_PAGE) {
                setCurrentPage(restorePage);
                restorePage = INVALID_RESTORE_PAGE;
            } else {
                // Try and retain the same visible page.
                setCurrentPage(getNextPage());
            }
        }
        lastChildCount = childCount;
        // The dragged page's translation depends on its laid-out left, so it is recomputed after
        // every layout while hovering.
        if (isOverlayActive(true)) {
            updateDraggedViewTranslation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // With a min scale set, the view measures itself as large as twice the bigger display
        // side, divided by the scale, so it still covers the screen when scaled down. For example,
        // a 1080x2400 display without insets and scale 0.5 gives 9600 on each side.
        int maxSize = (int) (Math.max(dm.widthPixels + insets.left + insets.right,
                dm.heightPixels + insets.top + insets.bottom) * 2.0F);
        int scaledWidthSize;
        int scaledHeightSize;
        if (hasMinScale) {
            scaledWidthSize = (int) (maxSize / minScale);
            scaledHeightSize = (int) (maxSize / minScale);
        } else {
            scaledWidthSize = widthSize;
            scaledHeightSize = heightSize;
        }

        // Pages are sized from the parent's spec, not from the enlarged measured size, so page
        // size stays the same whatever the min scale.
        viewportRect.set(0, 0, widthSize, heightSize);

        // With an unspecified dimension or a non-positive size, the children are not measured here
        // and the view takes the default measurement.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (widthSize <= 0 || heightSize <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();

        final int childCount = getChildCount();
        int referenceChildWidth = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childWidthMode;
                int childHeightMode;
                int childWidth;
                int childHeight;
                // Regular pages take the viewport minus padding and vertical insets, bounded only
                // by AT_MOST when their params wrap content. Full-screen pages are measured
                // exactly to the viewport minus horizontal insets, at full viewport height.
                if (!lp.isFullScreen) {
                    childWidthMode = lp.width == LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
                    childHeightMode = lp.height == LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
                    childWidth = getViewportWidth() - horizontalPadding;
                    childHeight = getViewportHeight() - verticalPadding - insets.top - insets.bottom;
                    normalChildHeight = childHeight;
                } else {
                    childWidthMode = MeasureSpec.EXACTLY;
                    childWidth = getViewportWidth() - insets.left - insets.right;
                    childHeight = getViewportHeight();
                    childHeightMode = MeasureSpec.EXACTLY;
                }
                if (referenceChildWidth == 0) {
                    referenceChildWidth = childWidth;
                }
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, childWidthMode),
                        MeasureSpec.makeMeasureSpec(childHeight, childHeightMode));
            }
        }
        setMeasuredDimension(scaledWidthSize, scaledHeightSize);
        // Centre used by drawChild to compute each page's progress relative to the middle of the
        // view.
        centerX = getMeasuredWidth() / 2;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus goes into the page being snapped to when a snap is pending, otherwise into the
        // current page.
        View page = getChildAt(pendingPage == -1 ? currentPage : pendingPage);
        if (page != null) {
            return page.requestFocus(direction, previouslyFocusedRect);
        }
        return false;
    }

    public int getChildScrollOffset(int childIndex) {
        // A child's left relative to the viewport, which differs from the page scroll by its
        // leading padding; out-of-range indexes give 0.
        if (childIndex >= 0 && childIndex <= getChildCount() - 1) {
            return getChildAt(childIndex).getLeft() - getViewportOffsetX();
        } else {
            return 0;
        }
    }

    protected boolean isChildVisible(View child) {
        return child.getVisibility() == View.VISIBLE;
    }

    private void updateDraggedViewTranslation() {
        if (draggedView != null) {
            // The dragged page follows the finger plus any scroll since the touch started. For
            // example, a finger moved 50 px right while the pages scrolled 100 px further adds 150
            // to dragStartOffset minus the view's left. Vertical travel is applied directly.
            float dX = lastTouchX - downX;
            float scrollDelta = getScrollX() - downScrollX + dX;
            float translationX = dragStartOffset - draggedView.getLeft() + scrollDelta;
            float dY = lastTouchY - downY;
            draggedView.setTranslationX(translationX);
            draggedView.setTranslationY(dY);
        }
    }

    protected void computeVisibleRange(int[] visibleRange) {
        // By default every page is allowed; with no children the range is [0, 0]. Subclasses
        // narrow it to limit free scroll and hover targets.
        visibleRange[0] = 0;
        visibleRange[1] = Math.max(0, getChildCount() - 1);
    }

    private int getUnboundedScrollX() {
        // In right-to-left circular peek mode page 0 sits at maxScrollX, so an unbounded x still
        // at 0 is moved there once, giving scrollBy the right starting point.
        if (isRtl && isCircularSlide() && isPeekEnabled()
                && !isScrollLocked() && unboundedScrollX == 0) {
            updateMaxScrollX();
            unboundedScrollX += maxScrollX;
        }
        return unboundedScrollX;
    }

    protected void updateVisiblePages() {
        int scrollX = getScrollX();

        // At rest with no snap pending, only the current page is drawn and it is made visible.
        if (pendingPage == -1 && touchState == TOUCH_STATE_REST) {
            visiblePages[0] = currentPage;
            visiblePages[1] = currentPage;
            View childAtIndex = getChildAt(currentPage);
            if (childAtIndex != null) {
                childAtIndex.setVisibility(View.VISIBLE);
            }
            return;
        }

        int first;
        int second;
        // Within the normal range, the page whose offset interval contains scrollX is found,
        // walking in layout order. For example, left-to-right offsets 0, 1000 and 2000 with
        // scrollX 1500 give pages 1 and 2.
        if (scrollX >= 0 && scrollX <= maxScrollX) {
            float scrollPos = scrollX;
            first = 0;
            if (pageScrollOffsets != null) {
                int lastIndex = pageScrollOffsets.length - 1;
                if (scrollPos == pageScrollOffsets[lastIndex]) {
                    first = lastIndex;
                } else {
                    int indexBoundary = isRtl ? -1 : pageScrollOffsets.length;
                    int indexDelta = isRtl ? -1 : 1;
                    for (int i = (isRtl ? lastIndex : 0); i != indexBoundary; i += indexDelta) {
                        if (scrollPos >= pageScrollOffsets[i]
                                && (i + indexDelta == indexBoundary || scrollPos < pageScrollOffsets[i + indexDelta])) {
                            first = i;
                            break;
                        }
                    }
                }
            }

            // The partner page is the next one in scroll direction; an index below 0 or above the
            // child count falls back to the same page.
            second = first + (!isRtl ? 1 : -1);

            if (second < 0 || second > getChildCount()) {
                second = first;
            }
        } else {
            // Outside the normal range the pair wraps: the last page and page 0. With only one
            // page the left entry is the target or the last page instead, depending on which side
            // was passed.
            if (!hasMultiplePages()) {
                boolean offscrollXInHomeState = isRtl ? (scrollX >= 0) : (scrollX <= maxScrollX);
                if (offscrollXInHomeState
                        || pendingPage != -1
                        || getCurrentPage() >= getChildCount() - 1) {
                    first = getNextPage();
                } else {
                    first = getChildCount() - 1;
                }
            } else {
                first = getChildCount() - 1;
            }
            second = 0;
        }
        visiblePages[0] = first;
        visiblePages[1] = second;

        // Every page about to be drawn is forced visible and passed to the onChildVisible hook.
        for (int pageIndex : visiblePages) {
            View page = getChildAt(pageIndex);
            if (page != null) {
                page.setVisibility(View.VISIBLE);
                onChildVisible(page);
            }
        }
    }

    protected void onChildVisible(View child) {
    }

    @Override
    public void focusableViewAvailable(View v) {
        // Focus is accepted only from views inside the current page: the walk climbs parents until
        // it meets that page, and gives up on reaching this view or a non-view parent.
        View current = getChildAt(currentPage);
        View v1 = v;
        while (v1 != current) {
            if (v1 == this) return;
            if (!(v1.getParent() instanceof View)) return;
            v1 = (View) v1.getParent();
        }
        super.focusableViewAvailable(v);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        int tempDirection = direction;
        // In right-to-left layout, left and right are swapped so left still means the previous
        // page. At either end, the swapped direction is passed to the default handling.
        if (isRtl) {
            if (direction == View.FOCUS_LEFT) {
                tempDirection = View.FOCUS_RIGHT;
            } else if (direction == View.FOCUS_RIGHT) {
                tempDirection = View.FOCUS_LEFT;
            }
        }

        if (tempDirection == View.FOCUS_LEFT) {
            if (currentPage > 0) {
                snapToPage(currentPage - 1, 300);
                return true;
            }
        } else if (tempDirection == View.FOCUS_RIGHT) {
            if (currentPage < getChildCount() - 1) {
                snapToPage(currentPage + 1, 300);
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, tempDirection);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // The current page always offers its focusables, plus the neighbouring page in the
        // requested direction, so focus can move across one page boundary.
        if (currentPage >= 0 && currentPage < getChildCount()) {
            View child = getChildAt(currentPage);
            if (child != null) child.addFocusables(views, direction, focusableMode);
        }

        if (direction == View.FOCUS_LEFT) {
            if (currentPage > 0) {
                View child = getChildAt(currentPage - 1);
                if (child != null) child.addFocusables(views, direction, focusableMode);
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (currentPage < getChildCount() - 1) {
                View child = getChildAt(currentPage + 1);
                if (child != null) child.addFocusables(views, direction, focusableMode);
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    protected String getCurrentPageDescription() {
        // The format receives the 1-based snap target and the page count, for example 2 and 5 when
        // page index 1 of five pages is the target.
        return String.format(getContext().getString(R.string.desc_content_default_scroll_format), getNextPage() + 1, getChildCount());
    }

    public Rect getInsets() {
        return insets;
    }

    public int getNextPage() {
        // The page being snapped to while a snap is pending, otherwise the settled page.
        return (pendingPage != -1) ? pendingPage : currentPage;
    }

    public int getNormalChildHeight() {
        return normalChildHeight;
    }

    public PageIndicatorWrapper getPageIndicator() {
        return pageIndicator;
    }

    public int getPageNearestToCenterOfScreen() {
        int parentOffsetX = getViewportOffsetX();
        int minDistanceFromScreenCenter = Integer.MAX_VALUE;
        int minDistanceFromScreenCenterIndex = -1;
        // The page whose centre is nearest the viewport centre at the current scroll wins; ties
        // keep the lower index, and with no pages the result is -1.
        int screenCenter = getScrollX() + parentOffsetX + (getViewportWidth() / 2);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View layout = getChildAt(i);
            int childWidth = layout.getMeasuredWidth();
            int halfChildWidth = (childWidth / 2);
            int childCenter = getChildScrollOffset(i) + parentOffsetX + halfChildWidth;
            int distanceFromScreenCenter = Math.abs(childCenter - screenCenter);
            if (distanceFromScreenCenter < minDistanceFromScreenCenter) {
                minDistanceFromScreenCenter = distanceFromScreenCenter;
                minDistanceFromScreenCenterIndex = i;
            }
        }
        return minDistanceFromScreenCenterIndex;
    }

    public int getPageScroll(int index) {
        // Out-of-range indexes and calls before the first layout give 0.
        if (pageScrollOffsets == null || index >= pageScrollOffsets.length || index < 0) {
            return 0;
        }
        return pageScrollOffsets[index];
    }

    public int getPageScrollOffset(int index) {
        if (pageScrollOffsets == null || index >= pageScrollOffsets.length || index < 0) {
            return 0;
        }
        View page = getChildAt(index);
        int actualPadding = 0;
        LayoutParams lp = (LayoutParams) page.getLayoutParams();
        if (!lp.isFullScreen) {
            actualPadding = isRtl ? getPaddingRight() : getPaddingLeft();
        }

        // How far the page is from its laid-out slot, including translation. For example, a page
        // at x 1100 whose slot is 1000 plus 20 padding and no viewport offset gives 80.
        return (int) (page.getX() - (pageScrollOffsets[index] + actualPadding + getViewportOffsetX()));
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    int getRestorePage() {
        return restorePage;
    }

    public int getViewportHeight() {
        return viewportRect.height();
    }

    int getViewportOffsetX() {
        // Half the difference between the measured width and the viewport, which is non-zero only
        // when a min scale enlarges the view. For example, 9600 measured and 1080 viewport give
        // 4260.
        return ((getMeasuredWidth() - getViewportWidth()) / 2);
    }

    int getViewportOffsetY() {
        return ((getMeasuredHeight() - getViewportHeight()) / 2);
    }

    int getViewportWidth() {
        return viewportRect.width();
    }

    public int[] getVisibleChildrenRange() {
        float viewLeft = 0;
        float viewRight = getMeasuredWidth() + viewLeft;

        float scale = getScaleX();
        // When scaled down, the visible window in unscaled coordinates widens around the centre by
        // 1 / scale. For example, width 1000 at scale 0.5 makes the left edge 500 - 500 / 0.5 =
        // -500.
        if (scale < 1.0f && scale > 0) {
            float center = getMeasuredWidth() / 2;
            viewLeft = center - (center - 0.0F) / scale;
            viewRight = CommonUtils.subtractDivideAdd(viewRight, center, scale, center);
        }
        final int count = getChildCount();
        int leftChildIndex = -1;
        int rightChildIndex = -1;
        for (int i = 0; i < count; i++) {
            View child = getPageAt(i);
            float childLeft = child.getTranslationX() + child.getLeft() - getScrollX();
            // A page counts if its translated span overlaps the window; the shared result array
            // holds the first and last such pages, or -1 for both when none overlap.
            if (childLeft <= viewRight && childLeft + child.getMeasuredWidth() >= viewLeft) {
                if (leftChildIndex == -1) {
                    leftChildIndex = i;
                }
                rightChildIndex = i;
            }
        }
        visibleChildrenRange[0] = leftChildIndex;
        visibleChildrenRange[1] = rightChildIndex;
        return visibleChildrenRange;
    }

    public boolean isScrolling() {
        return isPageScrolling;
    }

    @Override
    public boolean isLayoutRtl() {
        return isRtl;
    }

    public boolean isOverlayActive(boolean shouldConsiderHoverState) {
        // With the flag set, the overlay counts only while the gesture is also in the hover state;
        // otherwise the overlay flag alone decides.
        return shouldConsiderHoverState ? (isOverlayShown & (touchState == TOUCH_STATE_HOVER)) : isOverlayShown;
    }

    protected void handleMoveWithPointer(MotionEvent event, int secondaryPointerId) {
        // The drag check runs before the move, so the event that crosses the slop scrolls at once;
        // velocity is recorded last.
        final int pointerIndex = event.findPointerIndex(secondaryPointerId);
        checkDragStart(event);
        handleTouchMove(event, pointerIndex);
        addVelocityMovement(event);
    }

    private void handleTouchMove(MotionEvent ev, int pointerIndex) {
        final float x = ev.getX(pointerIndex);
        // The carried remainder is added so fractional travel adds up. For example, lastTouchX
        // 100, remainder 0.4 and x 98.9 give a delta of 1.5: the view scrolls 1 px, keeps 0.5 and
        // sets lastTouchX to 98.9. Deltas under one pixel change neither the scroll nor
        // lastTouchX.
        final float deltaX = lastTouchX + subPixelRemainder - x;

        totalMovement += Math.abs(deltaX);
        if (Math.abs(deltaX) >= 1.0f) {
            scrollTargetX += deltaX;
            System.nanoTime();
            int consumedX = (int) deltaX;
            scrollBy(consumedX, 0);
            lastTouchX = x;
            subPixelRemainder = deltaX - consumedX;
        }
    }

    protected void beginScroll() {
        // Guarded so onScrollStarted runs once per scroll, however many snaps or drag starts
        // happen during it.
        if (!isPageScrolling) {
            isPageScrolling = true;
            onScrollStarted();
        }
    }

    private void updatePageIndicator() {
        // The active marker follows the snap target, but not while the overlay is shown.
        if (pageIndicator != null) {
            pageIndicator.setContentDescription(getPageIndicatorDescription());

            if (!isOverlayActive(false)) {
                pageIndicator.setActiveMarker(getNextPage());
            }
        }
    }

    protected void endScroll() {
        // Guarded so onScrollEnded runs once, matching the single onScrollStarted.
        if (isPageScrolling) {
            isPageScrolling = false;
            onScrollEnded();
        }
    }

    protected void finishScroll() {
        // The scroller is stopped and the pending page dropped, so computeScroll will not later
        // commit an outdated target.
        scroller.forceFinished(true);
        pendingPage = -1;
        endScroll();
    }

    protected void startSettleScroll(int startX) {
        // A running scroll is stopped without dropping the pending page, then a zero-distance 250
        // ms scroll is started at startX.
        if (!scroller.isFinished()) {
            abortScroll(false);
        }
        scroller.startScroll(startX, 0, 0, 0, 250);
    }

    void onPendingCallbackDone() {
        // Same countdown as in computeScroll: only the call that reaches exactly zero runs the
        // callback and clears it, and later calls find no callback.
        int remaining = --pendingCallbackCount;
        Runnable callback = onSettledCallback;
        if (callback != null && remaining == 0) {
            callback.run();
            onSettledCallback = null;
        }
    }

    protected void flingToPage(int whichPage, int velocityX) {
        whichPage = clampPageIndex(whichPage);
        // Slow releases snap with a fixed 500 ms animation; faster ones get a duration from
        // distance and speed.
        if (Math.abs(velocityX) < minFlingVelocity) {
            snapToPage(whichPage, 500);
            return;
        }
        final int halfScreenSize = getViewportWidth() / 2;
        int newX = getPageScroll(whichPage);
        int startX = getCircularAdjustedScrollX(whichPage, halfScreenSize);
        final int delta = newX - startX;

        // Travel as a fraction of the viewport width, capped at 1, is bent through a sine curve
        // around half the viewport. A 500 px move in a 1000 px viewport has ratio 0.5 and maps to
        // exactly 500.
        final float distanceRatio = Math.min(1.f, 1.f * Math.abs(delta) / (2 * halfScreenSize));
        final float distance = (float) Math.sin((float) ((distanceRatio - 0.5f) * 0.4712389167638204))
                * halfScreenSize + halfScreenSize;

        velocityX = Math.abs(velocityX);
        // Time is the bent distance over the release speed, never below maxSnapVelocity, tripled
        // and kept between 200 and 400 ms. For example, 500 px at 3900 px/s is 128 ms, times 3
        // gives 384 ms.
        int duration = Math.min(Math.max(Math.round(Math.abs(distance / Math.max(maxSnapVelocity, velocityX)) * 1000.0F) * 3, 200), 400);

        // DeviceUtils.zeroCount is set only for this call, so animateToPage passes it to
        // setOverrideDuration for the fling alone; the finally block returns it to 0 so later
        // snaps are not affected.
        DeviceUtils.zeroCount = DeviceUtils.maxCount;
        try {
            animateToPage(whichPage, startX, delta, duration, false, null);
        } finally {
            if (DeviceUtils.zeroCount > 0) {
                DeviceUtils.zeroCount = 0;
            }
        }
    }

    public boolean isTouchLocked() {
        return false;
    }

    public boolean isEventBlocked(MotionEvent ev) {
        return false;
    }

    private float[] mapChildPointToParent(View child, float childX, float childY) {
        // The point is transformed by the view's own matrix and shifted by its position, turning
        // local coordinates into the parent's. The shared array is returned.
        tmpPoints[0] = childX;
        tmpPoints[1] = childY;
        child.getMatrix().mapPoints(tmpPoints);
        tmpPoints[0] += child.getLeft();
        tmpPoints[1] += child.getTop();
        return tmpPoints;
    }

    private float[] mapParentPointToChild(View child, float parentX, float parentY) {
        // The inverse of mapChildPointToParent: remove the position, then apply the inverted
        // matrix.
        tmpPoints[0] = parentX - child.getLeft();
        tmpPoints[1] = parentY - child.getTop();
        Matrix m = child.getMatrix();
        m.invert(tmpMatrix);
        tmpMatrix.mapPoints(tmpPoints);
        return tmpPoints;
    }

    public void cancelChildLongPress() {
        View v = getChildAt(currentPage);
        if (v != null) {
            v.cancelLongPress();
        }
    }

    @Override
    public boolean performLongClick() {
        // Recorded so the ACTION_UP ending this gesture is not also treated as a tap.
        longPressed = true;
        return super.performLongClick();
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // Default accessibility handling gets the first chance; scroll forward and backward then
        // move one page, and only away from the matching end.
        if (super.performAccessibilityAction(action, arguments)) {
            return true;
        }
        switch (action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: {
                if (currentPage < getChildCount() - 1) {
                    scrollToNextPage();
                    return true;
                }
            } break;
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD: {
                if (currentPage > 0) {
                    scrollToPreviousPage();
                    return true;
                }
            } break;
        }
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_SCROLL:
                    // Handle mouse (or ext. device) by shifting the page depending on the scroll
                    float vscroll;
                    float hscroll;
                    // With shift held, the vertical wheel scrolls horizontally; otherwise the
                    // vertical value is negated so a downward wheel turn moves forward. Each event
                    // moves at most one page, and right-to-left layout reverses the direction.
                    if ((event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0) {
                        vscroll = 0;
                        hscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    } else {
                        vscroll = -event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                        hscroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
                    }
                    if (hscroll != 0 || vscroll != 0) {
                        boolean isForward = isRtl ? (hscroll < 0 || vscroll < 0) : (hscroll > 0 || vscroll > 0);
                        if (isForward) {
                            scrollToNextPage();
                        } else {
                            scrollToPreviousPage();
                        }
                        return true;
                    }
            }
        }
        return super.onGenericMotionEvent(event);
    }

    public void hideOverlay() {
        isOverlayShown = false;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reported as scrollable only with more than one page.
        event.setScrollable(getChildCount() > 1);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        int itemCount = getChildCount();
        info.setScrollable(itemCount > 1);
        // Forward and backward actions are offered only where a page exists in that direction.
        if (currentPage < itemCount - 1) {
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        }
        if (currentPage > 0) {
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        }
        info.setClassName(getClass().getName());
        info.setLongClickable(false);

        if (Utilities.isLongClickRemoved) {
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The default handling runs first; its result is returned only when touch is being
        // ignored, and otherwise every event is consumed.
        boolean result = super.onTouchEvent(ev);
        // If we are disabling touch interaction, let the call go through.
        if (shouldIgnoreTouch(ev)) {
            return result;
        }

        addVelocityMovement(ev);

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                beginTouch(ev, 0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (touchState == TOUCH_STATE_SCROLLING) {
                    final int pointerIdx = ev.findPointerIndex(activePointerId);
                    // The active pointer has left the event, so the move is consumed without
                    // scrolling.
                    if (pointerIdx == -1) return true;

                    handleTouchMove(ev, pointerIdx);
                } else if (touchState == TOUCH_STATE_HOVER) {
                    lastTouchX = ev.getX();
                    lastTouchY = ev.getY();
                    float[] point = mapChildPointToParent(this, lastTouchX, lastTouchY);
                    mappedTouchX = point[0];
                    mappedTouchY = point[1];

                    updateDraggedViewTranslation();

                    final int dragIndex = indexOfChild(draggedView);

                    final int hoverIndex = getNearestHoverOverPageIndex();
                    // Reordering is considered only when the hovered page is not page 0, not the
                    // last page and not the dragged page itself.
                    boolean isOverEdge = hoverIndex > 0 &&
                            hoverIndex != indexOfChild(draggedView) &&
                            hoverIndex != getChildCount() - 1;

                    if (isOverEdge) {
                        visiblePages[0] = 0;
                        visiblePages[1] = getChildCount() - 1;
                        computeVisibleRange(visiblePages);
                        // A reorder is scheduled only if the target is in the allowed range,
                        // differs from the one already scheduled and no scroll is running; it runs
                        // after hoverDelay unless the finger moves off first.
                        if (visiblePages[0] <= hoverIndex
                                && hoverIndex <= visiblePages[1]
                                && hoverIndex != hoverTargetPage
                                && scroller.isFinished()) {
                            hoverTargetPage = hoverIndex;
                            postDelayed(pendingHoverRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    snapToPage(hoverIndex, 300);
                                    // Shift the pages between the dragged and the hovered page
                                    final int increment = dragIndex < hoverIndex ? -1 : 1;
                                    final int start = dragIndex < hoverIndex ? dragIndex + 1 : hoverIndex;
                                    final int end = dragIndex > hoverIndex ? dragIndex - 1 : hoverIndex;

                                    for (int i = start; i <= end; i++) {
                                        View v = getChildAt(i);
                                        int startX = getViewportOffsetX() + getChildScrollOffset(i);
                                        int endX = getViewportOffsetX() + getChildScrollOffset(i + increment);
                                        AnimatorSet anim = (AnimatorSet) v.getTag(100);
                                        if (anim != null) {
                                            anim.cancel();
                                        }
                                        v.setTranslationX(startX - endX);
                                        AnimatorSet bounceAnim = new AnimatorSet();
                                        bounceAnim.setDuration(hoverAnimDuration);
                                        ObjectAnimator tOut = ObjectAnimator.ofFloat(v, "translationX", 0f);
                                        int animatorFlags = AnimatorBase.defaultFlags;
                                        bounceAnim.playTogether(tOut);
                                        bounceAnim.start();
                                        v.setTag(bounceAnim);
                                    }
                                    // The dragged page is moved to the hovered index in child
                                    // order, which also changes its page index.
                                    if (draggedView != null) {
                                        ScreenPage.this.removeView(draggedView);
                                        ScreenPage.this.addView(draggedView, hoverIndex);
                                    }

                                    hoverTargetPage = -1;
                                    if (pageIndicator != null) {
                                        pageIndicator.setActiveMarker(getNextPage());
                                    }
                                }
                            }, hoverDelay);
                        }
                    } else {
                        // Leaving the edge cancels any scheduled reorder.
                        removeCallbacks(pendingHoverRunnable);
                        hoverTargetPage = -1;
                    }
                } else {
                    // Check if the user is dragging.
                    checkDragStart(ev);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                recycleVelocityTracker();
                break;
            }

            case MotionEvent.ACTION_UP:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    final int pointerIdx = ev.findPointerIndex(activePointerId);
                    if (pointerIdx == INVALID_POINTER) return true;
                    handleTouchUp(ev, activePointerId, pointerIdx);
                } else if (touchState == TOUCH_STATE_PREV_PAGE) {
                    // Previous-page release snaps one page back; on page 0 it settles on the
                    // nearest page instead.
                    int nextPage = Math.max(0, currentPage - 1);
                    if (nextPage != currentPage) {
                        snapToPage(nextPage, 300);
                    } else {
                        snapToNearestPage();
                    }
                } else if (touchState == TOUCH_STATE_NEXT_PAGE) {
                    int nextPage = Math.min(getChildCount() - 1, currentPage + 1);
                    if (nextPage != currentPage) {
                        snapToPage(nextPage, 300);
                    } else {
                        snapToNearestPage();
                    }
                } else if (touchState == TOUCH_STATE_HOVER) {
                    lastTouchX = ev.getX();
                    lastTouchY = ev.getY();
                    float[] p = mapChildPointToParent(this, lastTouchX, lastTouchY);
                    mappedTouchX = p[0];
                    mappedTouchY = p[1];
                    updateDraggedViewTranslation();
                } else {
                    // With no long press, a release within touchSlop of the down point on both
                    // axes counts as a tap and is passed to onUnhandledTap.
                    if (!longPressed) {
                        int deltaX = (int) (ev.getX() - downX);
                        int deltaY = (int) (ev.getY() - downY);
                        boolean isTap = (Math.abs(deltaX) <= touchSlop) && (Math.abs(deltaY) <= touchSlop);
                        if (isTap) {
                            onUnhandledTap();
                        }
                    }
                }
                // Every release cancels a reorder that has not run yet before the state is reset.
                removeCallbacks(pendingHoverRunnable);
                resetTouchState();
                break;

            case MotionEvent.ACTION_CANCEL: {
                // A cancelled drag still settles on the nearest page so the pages do not stay
                // between two slots.
                if (touchState == TOUCH_STATE_SCROLLING) {
                    snapToNearestPage();
                    onDragFinished();
                }
                resetTouchState();
                break;
            }
        }
        return true;
    }

    protected void onScrollStarted() {
        getPageScroll(currentPage);
    }

    protected void onScrollEnded() {
        isDampedOverScrolling = false;
    }

    /**
     * Passes this view to the onClick of the Launcher that is this view's context, so the context
     * must be a Launcher.
     */
    protected void onUnhandledTap() {
        Logger.logDebug("onUnhandledTap:" + this);
        ((Launcher) getContext()).onClick(this);
    }

    protected void onDampedOverScroll(float amount) {
        scrollToDampedOverScroll(amount);
    }

    protected void scrollToDampedOverScroll(float amount) {
        Logger.logDebug("ScreenPage scrollTo dampedOverScroll amount=" + amount);
        // A zero amount does nothing. Negative amounts come from overscroll before the start and
        // are used directly as the target. Positive amounts are added to maxScrollX. The
        // superclass scrollTo is called so this class's scrollTo does not take the overscroll
        // branch again.
        if (Float.compare(amount, 0f) == 0) {
            return;
        }

        int value = OverScrollDamper.dampedScroll(amount, getViewportWidth());
        if (amount < 0) {
            lastTargetScrollX = value;
        } else {
            lastTargetScrollX = maxScrollX + value;
        }
        super.scrollTo(lastTargetScrollX, getScrollY());
        invalidate();
    }

    protected void handleSecondaryPointerDown(MotionEvent ev, int secondaryPointerId) {
        Logger.logDebug("ScreenPage onSecondaryPointerDown: secondaryPointerId:" + secondaryPointerId);
        final int secondaryPointerIndex = ev.findPointerIndex(secondaryPointerId);

        // A second finger starts a new gesture: the velocity history is reset and the state is
        // forced to SCROLLING, so beginTouch also fires onDragStart and beginScroll.
        recycleVelocityTracker();
        addVelocityMovement(ev);

        isSecondaryPointerActive = true;
        touchState = TOUCH_STATE_SCROLLING;
        beginTouch(ev, secondaryPointerIndex);
    }

    /**
     * Begin the gesture
     *
     * @param ev           The touch event
     * @param pointerIndex index of the pointer that starts the gesture
     */
    private void beginTouch(MotionEvent ev, int pointerIndex) {
        // Catching a running scroll keeps its pending page, so computeScroll can still commit it
        // if the gesture ends without a new snap.
        if (!scroller.isFinished()) {
            abortScroll(false);
        }

        lastTouchX = ev.getX(pointerIndex);
        lastTouchY = ev.getY(pointerIndex);
        downX = lastTouchX;
        downY = lastTouchY;
        downScrollX = getScrollX();
        float[] p = mapChildPointToParent(this, lastTouchX, lastTouchY);
        mappedTouchX = p[0];
        mappedTouchY = p[1];
        subPixelRemainder = 0;
        totalMovement = 0;
        // Remember where the motion event started
        activePointerId = ev.getPointerId(pointerIndex);
        // Only a touch that starts already in SCROLLING (a caught scroll or a second finger)
        // begins the drag here; others must pass checkDragStart first.
        if (touchState == TOUCH_STATE_SCROLLING) {
            onDragStart();
            beginScroll();
        }
    }

    private boolean isPointInViewport(int x, int y) {
        // The viewport is widened by half its width on each side. For example, a 0..1000 viewport
        // accepts x from -500 to 1500, so touches in neighbouring peeking pages count too.
        tmpRect.set(viewportRect.left - viewportRect.width() / 2, viewportRect.top,
                viewportRect.right + viewportRect.width() / 2, viewportRect.bottom);
        return tmpRect.contains(x, y);
    }

    private void handleTouchUp(MotionEvent ev, int pointerId, int pointerIndex) {
        final float x = ev.getX(pointerIndex);
        final VelocityTracker velocityTracker = this.velocityTracker;
        // Velocity in pixels per second, capped at the platform maximum fling speed.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        int velocityX = (int) velocityTracker.getXVelocity(pointerId);

        lastVelocityX = velocityX;

        final int delta = (int) (x - downX);
        final View page = getChildAt(currentPage);
        // Page width comes from the current page, or from page 0 when the current index has no
        // child.
        int pageWidth = page != null ? page.getMeasuredWidth() : getChildAt(0).getMeasuredWidth();

        // A drag counts as significant past 20% of a page width, for example 200 px on a 1000 px
        // page.
        final boolean isSignificantMove = Math.abs(delta) > 0.2F * pageWidth;
        totalMovement += Math.abs(lastTouchX + subPixelRemainder - x);

        boolean isFling = (totalMovement >= touchSlop && Math.abs(velocityX) > flingVelocityThreshold);
        if (!this.isFreeScroll) {
            // A move past a third of a page that ends with a fling back the other way returns to
            // the page it started on.
            boolean returnToOriginalPage = Math.abs(delta) > pageWidth * 0.33F
                    && Math.signum(lastVelocityX) != Math.signum(delta)
                    && isFling;
            // Direction flags mean toward the next page: a negative delta or velocity in
            // left-to-right layout, a positive one in right-to-left layout.
            final boolean isDeltaLeft = isRtl ? delta > 0 : delta < 0;
            final boolean isVelocityLeft = isRtl ? velocityX > 0 : velocityX < 0;
            final boolean hasMultiplePages = hasMultiplePages();
            int childCount = getChildCount();

            StringBuilder builder = CommonUtils.newBuilderWithString("ScrollTest_invalidate,isDeltaXLeft! mIsCircleSlide=");
            CommonUtils.appendBoolStrBoolStr(builder, isWrapScroll, ",returnToOriginalPage=", returnToOriginalPage, ",mCurrentPage=");
            CommonUtils.logBuilderInt(builder, currentPage);

            if ((isSignificantMove && !isDeltaLeft && !isFling) || (isFling && !isVelocityLeft)) { // go to prev page
                int finalPage = currentPage;
                // With several pages, page 0 may go back too. Its previous index -1 becomes the
                // last page with the wrap flag set, so the animation crosses the seam.
                if (hasMultiplePages ? finalPage >= 0 : finalPage > 0) {
                    if (!returnToOriginalPage) {
                        finalPage--;
                    }
                    if (finalPage == -1) {
                        finalPage = getChildCount() - 1;
                        isWrapScroll = hasMultiplePages;
                    }
                    flingToPage(finalPage, velocityX);
                    onDragFinished();
                    // Returns here so onDragFinished is not called twice.
                    return;
                }
            }
            if ((isSignificantMove && isDeltaLeft && !isFling) || (isFling && isVelocityLeft)) { // go to next page
                int finalPage = currentPage;
                // With several pages, the last page may go forward too: the index equal to the
                // child count becomes page 0 with the wrap flag set. For example, a left fling on
                // page 2 of three pages targets page 0.
                if (hasMultiplePages ? finalPage < childCount : finalPage < childCount - 1) {
                    if (!returnToOriginalPage) {
                        finalPage++;
                    }
                    int targetPage = 0;
                    if (finalPage == getChildCount()) {
                        isWrapScroll = hasMultiplePages;
                    } else {
                        targetPage = finalPage;
                    }
                    flingToPage(targetPage, velocityX);
                } else {
                    snapToNearestPage();
                }
            } else {
                snapToNearestPage();
            }
        } else {
            // Free scroll flings with no bounds, since scrollTo clamps to the free-scroll range.
            // Position and velocity are multiplied by the scale, which computeScroll divides back
            // out.
            if (!scroller.isFinished()) {
                abortScroll(true);
            }

            float scale = getScaleX();
            int actualScrollX = (int) (getScrollX() * scale);
            scroller.setInterpolator(defaultInterpolator);
            scroller.fling(actualScrollX, getScrollY(), (int) (-velocityX * scale), 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            invalidate();
        }
        onDragFinished();
    }

    public boolean hasMultiplePages() {
        return getChildCount() > 1;
    }

    private int getCircularAdjustedScrollX(int whichPage, int halfScreenSize) {
        int scrollX = getScrollX();
        // Only when the wrap flag is set is the start moved by one full cycle so the animation
        // runs the short way across the seam. For three 1000 px left-to-right pages, going back
        // from page 0 starts at 3000 and animates to 2000; going forward from page 2 starts at
        // -1000 and animates to 0. drawChild draws the wrapped page during the animation. The flag
        // is cleared after each use.
        if (isWrapScroll) {
            if (isRtl) {
                if (scrollX < halfScreenSize && whichPage == 0) {
                    scrollX = scrollX + maxScrollX - scrollBounds[1];
                } else if (scrollX > maxScrollX - halfScreenSize && whichPage == getChildCount() - 1) {
                    scrollX -= maxScrollX;
                    scrollX += scrollBounds[1];
                }
            } else if (scrollX < halfScreenSize && whichPage == getChildCount() - 1) {
                scrollX += scrollBounds[1];
            } else if (scrollX > maxScrollX - halfScreenSize && whichPage == 0) {
                scrollX -= maxScrollX;
                scrollX += scrollBounds[0];
            }
            isWrapScroll = false;
        }
        return scrollX;
    }

    protected void handleSecondaryPointerUp(MotionEvent ev, int secondaryPointerId) {
        Logger.logDebug("ScreenPage onSecondaryPointerUp: secondaryPointerId:" + secondaryPointerId);
        // A lifting second finger ends the gesture with that finger's velocity and returns to
        // rest.
        handleTouchUp(ev, secondaryPointerId, ev.findPointerIndex(secondaryPointerId));
        recycleVelocityTracker();
        touchState = TOUCH_STATE_REST;
        isSecondaryPointerActive = false;
    }

    public void resetTouchState() {
        recycleVelocityTracker();
        // After a hover, the dragged page snaps to its current index and its translation and scale
        // animate back. onSettledCallback runs once pendingCallbackCount, which starts at
        // resetCallbackCount, has been counted down by computeScroll and onPendingCallbackDone.
        if (isHoverAnimationNeeded) {
            isHoverAnimationNeeded = false;
            ResetCallback resetCallback = new ResetCallback(this);
            onSettledCallback = new ChainedRunnable(this, resetCallback);
            pendingCallbackCount = resetCallbackCount;
            // Duration 0 makes animateToPage use the travel distance in milliseconds. If
            // draggedView is null, indexOfChild gives -1, which is clamped to page 0.
            snapToPage(indexOfChild(draggedView), 0);

            if (draggedView != null) {
                final AnimatorSet resetAnim = new AnimatorSet();
                resetAnim.setDuration(resetDuration);

                Animator[] animators = new Animator[4];
                final ObjectAnimator translateX = ObjectAnimator.ofFloat(draggedView, "translationX", 0f);
                int animatorFlags = AnimatorBase.defaultFlags;
                animators[0] = translateX;
                animators[1] = ObjectAnimator.ofFloat(draggedView, "translationY", 0f);
                animators[2] = ObjectAnimator.ofFloat(draggedView, "scaleX", 1f);
                animators[3] = ObjectAnimator.ofFloat(draggedView, "scaleY", 1f);
                resetAnim.playTogether(animators);
                resetAnim.addListener(new ResetAnimatorListener(this));
                resetAnim.start();
            }
            onHoverViewReleased(draggedView, false);
            draggedView = null;
        }
        // Every reset clears the long-press flag and the active pointer and returns to rest,
        // whatever state the gesture was in.
        longPressed = false;
        touchState = TOUCH_STATE_REST;
        activePointerId = INVALID_POINTER;
    }

    protected void snapToNearestPage() {
        snapToPage(getPageNearestToCenterOfScreen(), 300);
    }

    public void snapToPage(int whichPage) {
        snapToPage(whichPage, 300);
    }

    public void snapToPage(int whichPage, int duration) {
        scrollToPageWithInterpolator(whichPage, duration, false, null);
    }

    public void snapToPageImmediately(int whichPage) {
        // The 300 ms is not used, because immediate forces the duration to 0.
        scrollToPageWithInterpolator(whichPage, 300, true, null);
    }

    public void smoothScrollToPage(int whichPage, TimeInterpolator interpolator) {
        scrollToPageWithInterpolator(whichPage, 300, false, interpolator);
    }

    protected void scrollToPageWithInterpolator(int whichPage, int duration, boolean immediate, TimeInterpolator interpolator) {
        // The start x comes from the wrap adjustment, so the delta may be larger or smaller than
        // the plain distance to the target page.
        whichPage = clampPageIndex(whichPage);
        int newX = getPageScroll(whichPage);
        final int halfScreenSize = getViewportWidth() / 2;

        int startX = getCircularAdjustedScrollX(whichPage, halfScreenSize);
        int delta = newX - startX;
        animateToPage(whichPage, startX, delta, duration, immediate, interpolator);
    }

    protected void animateToPage(int whichPage, int startX, int delta, int duration, boolean immediate, TimeInterpolator interpolator) {
        StringBuilder builder = CommonUtils.newBuilderStrIntStrIntStr("ScreenPagesnapToPage,startX=", startX,
                ",whichPage=", whichPage, ",delta=");
        CommonUtils.appendIntStrIntStr(builder, delta, ",duration=", duration, ",immediate=");
        CommonUtils.logBuilderBoolean(builder, immediate);
        whichPage = clampPageIndex(whichPage);
        // pendingPage is set first, so getNextPage and the indicator already report the target
        // while the animation runs.
        pendingPage = whichPage;

        View focusedChild = getFocusedChild();
        // Focus held by the page being left is cleared so it does not stay on a page that scrolls
        // off screen.
        if (focusedChild != null && whichPage != currentPage && focusedChild == getChildAt(currentPage)) {
            focusedChild.clearFocus();
        }

        beginScroll();
        // Immediate snaps use 0 ms. A requested duration of 0 becomes the travel distance in
        // milliseconds, for example 1000 ms for 1000 px.
        if (immediate) {
            duration = 0;
        } else if (duration == 0) {
            duration = Math.abs(delta);
        }

        // The running animation is dropped without clearing the pending page that was just set.
        if (!scroller.isFinished()) {
            abortScroll(false);
        }
        if (interpolator != null) {
            scroller.setInterpolator(interpolator);
        } else {
            scroller.setInterpolator(defaultInterpolator);
        }
        scroller.startScroll(startX, 0, delta, 0, duration);

        int overrideDuration = DeviceUtils.zeroCount;
        if (overrideDuration > 0) {
            scroller.setOverrideDuration(overrideDuration);
        }

        updatePageIndicator();

        // For an immediate snap computeScroll runs now, so the pages jump before this method
        // returns.
        if (immediate) {
            computeScroll();
        }

        // When the snap settles, computeScroll calls onPageChanged because of this flag; the next
        // frame also refreshes indicator progress.
        isPageChangePending = true;
        needsPageRecalc = true;
        Logger.logDebug("ScrollTest_invalidate, snapToPage,whichPage=" + whichPage);
        invalidate();
    }

    /**
     * returns the current nearest HoverOverPageIndex the draggedView is over.
     * If it's -1, it means there is no HoverOverPageIndex or it does not need
     * to scroll(because the hoverView must be over the same index of its original page)
     */
    private int getNearestHoverOverPageIndex() {
        if (draggedView == null) {
            return -1;
        }
        final int left = draggedView.getLeft();
        final int hoverViewCenter = left + draggedView.getMeasuredWidth() / 2;
        final int hoverX = (int) (hoverViewCenter + draggedView.getTranslationX());
        final int dragViewIndex = indexOfChild(draggedView);

        // A page shifted less than half its width minus the edge inset stays over its own slot.
        // For example, a 400 px page with a 75 px inset needs more than 125 px of translation.
        if (Math.abs(draggedView.getTranslationX()) <
                draggedView.getMeasuredWidth() / 2 - hoverEdgeInset) {
            return dragViewIndex;
        }

        computeVisibleRange(visiblePages);
        int minHoverDelta = Integer.MAX_VALUE;
        int nearestHoverPageIndex = dragViewIndex;

        // Otherwise the nearest other page in the allowed range is found by comparing centres with
        // the dragged page's translated centre.
        for (int i = visiblePages[0]; i <= visiblePages[1]; i++) {
            if (i != dragViewIndex) {
                final View child = getChildAt(i);
                final int childCenter = child.getLeft() + child.getMeasuredWidth() / 2;
                final int delta = Math.abs(hoverX - childCenter);
                if (delta < minHoverDelta) {
                    minHoverDelta = delta;
                    nearestHoverPageIndex = i;
                }
            }
        }
        return nearestHoverPageIndex;
    }

    protected void resetScrollToCurrentPage() {
        // Jumps straight to the current page, or to 0 when the index is invalid. The scroller's
        // final x is set too, and the pending page is dropped so nothing is committed afterwards.
        final int scrollX = (currentPage >= 0 && currentPage < getChildCount()) ?
                getPageScroll(currentPage) : 0;
        scrollTo(scrollX, 0);
        scroller.setFinalX(scrollX);
        finishScroll();
    }

    protected float getPageProgress(View page, int index) {
        int scrollX = getScrollX();
        int pageScroll = getPageScroll(index);
        // Signed distance from this page's slot, divided by the distance to the neighbour on that
        // side and kept between -1 and 1. For example, offsets 0, 1000 and 2000 with scrollX 1250
        // give page 1 a progress of 0.25.
        float progress = scrollX - pageScroll;
        int childCount = getChildCount();
        int adjacentIndex = index + 1;
        int pageWidth = page.getMeasuredWidth();
        if (progress < 0.0F && !isRtl || progress > 0.0F && isRtl) {
            adjacentIndex = index - 1;
        }
        int distance;
        if (adjacentIndex >= 0 && adjacentIndex <= childCount - 1) {
            distance = Math.abs(getPageScroll(adjacentIndex) - pageScroll);
        } else {
            // At either end there is no neighbour, so one page width plus spacing is used as the
            // distance.
            distance = pageSpacing + pageWidth;
        }
        // Outside the normal range, the page drawn across the seam gets progress measured from its
        // wrapped position instead of its slot.
        if (hasMultiplePages()) {
            // Progress of the pages that wrap around the ends
            if (isLayoutRtl()) {
                if (scrollX < 0 && index == 0) {
                    progress = scrollX + getViewportWidth() + pageSpacing;
                } else if (scrollX > maxScrollX && index == childCount - 1) {
                    progress = scrollX - maxScrollX - distance;
                }
            } else {
                if (scrollX > maxScrollX && index == 0) {
                    progress = scrollX - maxScrollX - distance;
                } else if (scrollX < 0 && index == childCount - 1) {
                    progress = scrollX + pageWidth + pageSpacing;
                }
            }
        }
        return Math.max(Math.min(progress * 1.0F / distance, 1.0F), -1.0F);
    }

    @Override
    public void scrollBy(int x, int y) {
        int scrollX = getScrollX();
        if (isRtl) {
            // Past either end, each move is reduced by (1 - overshoot / viewport width) to the
            // fourth power, times 0.8. For example, 200 px past the end of a 1000 px viewport
            // gives 0.33, so a 30 px move scrolls 9 px. At the start edge in unlocked circular
            // peek mode there is no reduction, and scrollTo damps instead.
            if (scrollX >= maxScrollX && (!isCircularSlide() || !isPeekEnabled() || isScrollLocked())) {
                scrollTo(scrollX
                        + (int) (x * (Math.pow(1.0F - (float) Math.abs(scrollX - maxScrollX) / getViewportWidth(), 4.0) * 0.8)),
                        getScrollY() + y);
            } else if (scrollX <= 0 && maxScrollX > 0) {
                scrollTo(scrollX
                        + (int) (x * (Math.pow(1.0F - (float) Math.abs(scrollX) / getViewportWidth(), 4.0) * 0.8)),
                        getScrollY() + y);
            } else {
                CommonUtils.logBuilderInt(CommonUtils.newBuilderStrIntStrIntStr("ScreenPage scrollTo x=", x,
                        " curScrollX =", scrollX, " getUnboundedScrollX() ="), getUnboundedScrollX());
                // Inside the range the move is added to the unbounded x, so finger travel clamped
                // away by an earlier scrollTo is not lost.
                scrollTo(getUnboundedScrollX() + x, getScrollY() + y);
            }
        } else {
            int maxX = maxScrollX;
            if (scrollX >= maxX && maxX > 0) {
                scrollTo(scrollX
                        + (int) (x * (Math.pow(1.0F - (float) Math.abs(scrollX - maxX) / getViewportWidth(), 4.0) * 0.8)),
                        getScrollY() + y);
            } else if (scrollX <= 0 && (!isCircularSlide() || !isPeekEnabled() || isScrollLocked())) {
                scrollTo(scrollX
                        + (int) (x * (Math.pow(1.0F - (float) Math.abs(scrollX) / getViewportWidth(), 4.0) * 0.8)),
                        getScrollY() + y);
            } else {
                scrollTo(getUnboundedScrollX() + x, getScrollY() + y);
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        Launcher launcher = (Launcher) getContext();
        // In a restricted layout with right scroll blocked, every positive x is rejected.
        if (Launcher.isRestrictedLayout() && launcher.isRightScrollBlocked() && x > 0) {
            return;
        }
        // With circular slide and edge bounce, any x before page 0's offset is rejected unless
        // touch is locked.
        if (isCircularSlide() && isEdgeBounceEnabled()
                && (isRtl ? x > getPageScroll(0) : x < getPageScroll(0)) && !isTouchLocked()) {
            Logger.logDebug("ScreenPage scrollTo return");
            return;
        }
        if (isFreeScroll) {
            // Free scroll clamps to the bounds from updateVisiblePageBounds and stops a running
            // scroll that would leave them.
            if (!scroller.isFinished() && (x > maxFreeScroll || x < minFreeScroll)) {
                finishScroll();
            }
            x = Math.max(Math.min(x, maxFreeScroll), minFreeScroll);
        }
        unboundedScrollX = x;
        boolean isCircularPeek = isCircularSlide() && isPeekEnabled() && !isScrollLocked();
        boolean isXBeforeFirstPage = isRtl ? x > maxScrollX : x < 0;
        boolean isXAfterLastPage = isRtl ? x < 0 : x > maxScrollX;
        if (isXBeforeFirstPage) {
            // With several pages in left-to-right layout, overscroll before page 0 is limited to
            // one page spacing. For example, maxScrollX 2000 over three pages allows down to
            // -1000, so -1500 becomes -1000. Right-to-left layout passes x unchanged.
            if (hasMultiplePages()) {
                int pageDistance;
                if (maxScrollX > 0 && getChildCount() > 1) {
                    pageDistance = maxScrollX / (getChildCount() - 1);
                } else {
                    pageDistance = 0;
                }
                int boundedX;
                if (pageDistance > 0) {
                    boundedX = -pageDistance;
                    if (x >= boundedX) {
                        boundedX = x;
                    }
                } else {
                    boundedX = x;
                }
                super.scrollTo(isRtl ? x : boundedX, y);
            } else {
                boolean restrictedOverScroll = Launcher.restrictedOverScrollEnabled && Launcher.isRestrictedLayout();
                // A single page in unlocked circular peek mode, shown as page 0 while the overlay
                // is not attached or not visible, stays pinned at its edge. The overshoot,
                // measured from maxScrollX in right-to-left layout, is sent to onDampedOverScroll
                // instead.
                if (isCircularPeek && currentPage == 0 && !DeviceStateUtils.isRestrictedMode(getContext())
                        && (!((Launcher) getContext()).mOverlayClientProxy.isWindowAttached() || restrictedOverScroll)
                        && !((Launcher) getContext()).isOverlayVisible()) {
                    // Keep the first page in place and damp the overscroll instead
                    super.scrollTo(isRtl ? maxScrollX : 0, y);
                    if (isOverScrollEnabled) {
                        isDampedOverScrolling = true;
                        if (isRtl) {
                            onDampedOverScroll(x - maxScrollX);
                        } else {
                            onDampedOverScroll(x);
                        }
                    }
                } else {
                    CommonUtils.logStrInt("ScreenPage scrollTo scroll3=", x);
                    super.scrollTo(x, y);
                }
            }
        } else if (isXAfterLastPage) {
            // With several pages in left-to-right layout, overscroll past the last page is limited
            // to maxScrollX plus one page spacing.
            if (hasMultiplePages()) {
                int pageDistance;
                if (maxScrollX > 0 && getChildCount() > 1) {
                    pageDistance = maxScrollX / (getChildCount() - 1);
                } else {
                    pageDistance = 0;
                }
                int boundedX;
                if (pageDistance > 0) {
                    int maxX = maxScrollX;
                    if (x > maxX + pageDistance) {
                        boundedX = maxX + pageDistance;
                    } else {
                        boundedX = x;
                    }
                } else {
                    boundedX = x;
                }
                super.scrollTo(isRtl ? x : boundedX, y);
            } else {
                super.scrollTo(x, y);
            }
        } else {
            if (isCircularPeek) {
                // Returning inside the range ends damped overscroll and calls onOverScrollFinished
                // once.
                if (isDampedOverScrolling) {
                    onOverScrollFinished();
                    isDampedOverScrolling = false;
                }
                lastTargetScrollX = x;
            }
            super.scrollTo(x, y);
        }
        scrollTargetX = x;
        System.nanoTime();
        // While hovering, the finger stays fixed in parent coordinates, so its local position is
        // recomputed after the scroll and the dragged page keeps following it.
        if (isOverlayActive(true)) {
            float[] p = mapParentPointToChild(this, mappedTouchX, mappedTouchY);
            lastTouchX = p[0];
            lastTouchY = p[1];
            updateDraggedViewTranslation();
        }
    }

    public void setPageSwitchListener(PageSwitchListener pageSwitchListener) {
        this.pageSwitchListener = pageSwitchListener;
        if (pageSwitchListener != null) {
            // A new listener is told about the current page at once, before any page switch
            // happens.
            pageSwitchListener.onPageSwitched(getChildAt(currentPage), currentPage);
        }
    }

    void setRestorePage(int restorePage) {
        this.restorePage = restorePage;
    }

    public void setCurrentPage(int currentPage) {
        boolean pageUpdated = false;
        // When a scroll is running, the abort also drops any pending page and ends scroll state.
        if (!scroller.isFinished()) {
            // Update the current page before aborting, so the page is not reset to the old one
            if (getChildCount() > 0) {
                this.currentPage = clampPageIndex(currentPage);
                pageUpdated = true;
            }
            abortScroll(true);
        }
        // With no children nothing more happens, and currentPage keeps its old value.
        if (getChildCount() == 0) {
            return;
        }
        needsPageRecalc = true;
        if (!pageUpdated) {
            this.currentPage = clampPageIndex(currentPage);
        }
        // With page sync disabled, only the index changes: the view neither jumps to the page nor
        // notifies the listener.
        if (!isPageSyncDisabled) {
            resetScrollToCurrentPage();
            notifyPageSwitch();
        }
        invalidate();
    }

    protected void notifyPageSwitch() {
        if (pageSwitchListener != null) {
            // The listener gets the snap target, which equals currentPage once no snap is pending.
            pageSwitchListener.onPageSwitched(getChildAt(getNextPage()), getNextPage());
        }
        updatePageIndicator();
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        // Scrolled events are suppressed here; computeScroll sends its own through
        // sendAccessibilityEventUnchecked once a page settles.
        if (eventType != AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            super.sendAccessibilityEvent(eventType);
        }
    }

    protected void setDefaultInterpolator(Interpolator interpolator) {
        defaultInterpolator = interpolator;
        // The scroller is updated as well, so the interpolator also applies to a scroll already
        // set up.
        scroller.setInterpolator(interpolator);
    }

    public void setEnableFreeScroll(boolean freeScroll) {
        isFreeScroll = freeScroll;
        // Enabling free scroll recomputes the bounds and moves the current page into the allowed
        // range; overscroll is off whenever free scroll is on.
        if (isFreeScroll) {
            updateVisiblePageBounds();
            computeVisibleRange(visiblePages);
            if (currentPage < visiblePages[0]) {
                setCurrentPage(visiblePages[0]);
            } else if (currentPage > visiblePages[1]) {
                setCurrentPage(visiblePages[1]);
            }
        }
        setEnableOverScroll(!isFreeScroll);
    }

    protected void setEnableOverScroll(boolean enable) {
        isOverScrollEnabled = enable;
    }

    void updateVisiblePageBounds() {
        computeVisibleRange(visiblePages);
        // In right-to-left layout the first allowed page has the largest offset, so minimum and
        // maximum swap.
        if (isRtl) {
            minFreeScroll = getPageScroll(visiblePages[1]);
            maxFreeScroll = getPageScroll(visiblePages[0]);
        } else {
            minFreeScroll = getPageScroll(visiblePages[0]);
            maxFreeScroll = getPageScroll(visiblePages[1]);
        }
    }

    public void setMinScale(float minScale) {
        // The flag stays set after any call, so from then on onMeasure always uses the enlarged
        // size.
        this.minScale = minScale;
        hasMinScale = true;
        requestLayout();
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        // Only pages present now receive the listener; pages added later do not get it here.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            getChildAt(i).setOnLongClickListener(longClickListener);
        }
        super.setOnLongClickListener(longClickListener);
    }

    public void setOvershootTension(float t) {
        Interpolator i = defaultInterpolator;
        // Tension can change only when the default interpolator is a BezierInterpolator; otherwise
        // the call does nothing.
        if (i instanceof BezierInterpolator) {
            ((BezierInterpolator) i).setTension(t);
        }
    }

    public void setPageSpacing(int pageSpacing) {
        this.pageSpacing = pageSpacing;
        requestLayout();
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        // A change of scale moves the finger's local position just as a scroll does, so the
        // dragged page is re-placed the same way.
        if (isOverlayActive(true)) {
            float[] p = mapParentPointToChild(this, mappedTouchX, mappedTouchY);
            lastTouchX = p[0];
            lastTouchY = p[1];
            updateDraggedViewTranslation();
        }
    }

    protected boolean isScrollAtEdge(boolean checkRtl) {
        // Without the check, the scroll always counts as at an edge. With it, the scroll must be
        // within max(touchSlop, half the summed horizontal padding) of either allowed end. For
        // example, a 24 px slop and 20 px paddings give 24.
        if (checkRtl) {
            float minDelta = touchSlop;
            float xDiff = Math.max(minDelta, Math.abs((getPaddingLeft() + getPaddingRight()) / 2f));
            float leftEdge = getPageScroll(visiblePages[0]);
            float rightEdge = getPageScroll(visiblePages[1]);

            if (Math.abs(leftEdge - getScrollX()) < xDiff || Math.abs(rightEdge - getScrollX()) < xDiff) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Indicator markers are refreshed except while hovering, when the reorder removes and
        // re-adds the dragged page.
        if (pageIndicator != null && touchState != TOUCH_STATE_HOVER) {
            pageIndicator.setSearchMarkerVisible(isPageDisabled(indexOfChild(child)));
            pageIndicator.setActiveMarker(currentPage);
            pageIndicator.setScrollProgress(0);
        }
        needsPageRecalc = true;
        // Each addition or removal recomputes the free-scroll bounds and forces indicator progress
        // to update on the next frame.
        updateVisiblePageBounds();
        invalidate();
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        needsPageRecalc = true;
        updateVisiblePageBounds();
        invalidate();
    }

    @Override
    public void removeAllViewsInLayout() {
        if (pageIndicator != null) {
            pageIndicator.clearSelection();
        }
        super.removeAllViewsInLayout();
    }

    @Override
    public void removeView(View view) {
        // The indicator is told before the view is removed, while its index can still be read.
        notifyIndicatorRemoved(indexOfChild(view));
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        if (pageIndicator != null && touchState != TOUCH_STATE_HOVER) {
            pageIndicator.setScrollPosition(index);
        }
        super.removeViewAt(index);
    }

    @Override
    public void removeViewInLayout(View view) {
        notifyIndicatorRemoved(indexOfChild(view));
        super.removeViewInLayout(view);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int page = indexOfChild(child);
        // Only focus moves outside touch mode, such as from a keyboard, snap to the page that
        // received focus.
        if (page >= 0 && page != currentPage && !isInTouchMode()) {
            snapToPage(page, 300);
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        // Returns false, meaning nothing moved, when the page is already current and settled;
        // otherwise it snaps there and returns true.
        int page = getPageIndexForChild(indexOfChild(child));
        if (page == currentPage && scroller.isFinished()) {
            return false;
        }
        snapToPage(page, 300);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the indicator makes the next attach look it up and bind it again.
        pageIndicator = null;
    }

    public void onOverScrollFinished() {
    }

    protected int getPageIndexForChild(int childIndex) {
        return childIndex;
    }

    protected PageIndicatorWrapper.MarkerClickListener getPageIndicatorMarkerClickListener() {
        return null;
    }

    protected View.OnClickListener getPageIndicatorClickListener() {
        return null;
    }

    protected int getOverShootDuration() {
        return 0;
    }

    /**
     * The base class has circular slide, peek, scroll lock and edge bounce turned off; subclasses
     * that return true change how scrollBy, scrollTo and computeScroll treat the ends.
     */
    protected boolean isPeekEnabled() {
        return false;
    }

    protected boolean isScrollLocked() {
        return false;
    }

    protected boolean isCircularScrollable() {
        return isEdgeBounceEnabled() && isCircularSlide();
    }

    protected boolean isCircularSlide() {
        return false;
    }

    public boolean isEdgeBounceEnabled() {
        return false;
    }

    /**
     * Whether a touch on the pages is still being handled; with cancel, it is dropped.
     */
    public boolean hasPendingTouch(boolean cancel) {
        // With cancel, a gesture in progress is reset, which also runs the hover reset when a
        // dragged page is waiting to return.
        boolean pending = touchState != TOUCH_STATE_REST;
        if (pending && cancel) {
            resetTouchState();
        }
        return pending;
    }

    /**
     * Slides the pages aside (hide) or back as the minus-one screen opens or closes.
     */
    public void startScrollAnim(float progress, int duration, long startTime, boolean hide) {
        // Any running slide is cancelled first. The delay counts from now in wall-clock
        // milliseconds and is never negative, so a start time 120 ms ahead waits 120 ms and one in
        // the past starts at once. When hiding, the shift is progress times the width.
        animate().cancel();
        animate().translationX(hide ? progress * getWidth() : 0f)
                .setStartDelay(Math.max(0L, startTime - System.currentTimeMillis()))
                .setDuration(Math.max(0, duration))
                .start();
    }
}
