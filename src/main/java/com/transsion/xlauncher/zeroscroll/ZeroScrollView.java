/*
 * A FrameLayout that scrolls itself vertically between 0 and fullHeight, the height measured at
 * first layout, where it starts. When a follow-hands helper is set, dispatchTouchEvent feeds it
 * each event first. Touches go to the children while the nested scroll view still has content
 * below its visible area; otherwise a first move that is upward and mostly vertical, in a gesture
 * that began with the listener reporting bottom, takes over the gesture and scrolls the view by
 * each move's delta. On release it settles at 0 or fullHeight with a 300 ms animation, and the
 * listener receives every clamped delta and the end result.
 */
package com.transsion.xlauncher.zeroscroll;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.launcher3.Insettable;
import com.transsion.itel.launcher.R;

public class ZeroScrollView extends FrameLayout implements Insettable {

    private AZUPNestedScrollView nestedScrollView;
    private ZeroScrollListener zeroScrollListener;

    private ValueAnimator scrollAnimator;

    /**
     * Previous animated value, so each frame applies only the change since the last frame.
     */
    private int lastScrollValue;
    /**
     * Direction of the current or last animation; the end callback reports its negation as
     * isToFull.
     */
    private boolean scrollingToTop = false;
    /**
     * Zero until the first layout with a nonzero height; the scroll position that counts as full.
     */
    private int fullHeight;
    protected FollowHandsHelper followHandsHelper;
    // min scroll distance of zeroscrolling
    private int minScrollDistance;
    // threshold，Used to determine top or bottom which should scrollTo after touch up.
    // default is half of  fullHeight ;
    private int scrollThreshold;
    /**
     * lastScrollDown is a mark about last scroll  up or down, if user has stopped scrolling
     * at threshold value , next animation used this mark about whether scroll to bottom or
     * top.
     */
    private boolean lastScrollDown = true;
    /**
     * downAtBottom determine whether we should intercept touch event
     */
    boolean downAtBottom = false;
    /**
     * Whether this view owns the current gesture; while false, events go to the children.
     */
    boolean intercepted = false;
    /**
     * Stays true until a move changes y; that move decides interception.
     */
    boolean firstMove = true;
    private float lastTouchY;
    private float downX;

    /**
     * Cleared by a down during an animation or when an intercepted gesture ends, so later events
     * skip gesture tracking until the next down.
     */
    boolean allowGesture = true;

    /**
     * Subtracted from the nested scroll view's height when checking for content below its visible
     * area.
     */
    private int nestedScrollOffset = 0;

    public ZeroScrollView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public ZeroScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public ZeroScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private ValueAnimator createScrollAnimator(float fromY, int toY) {
        // Frames scroll by the difference between animated values, so the listener receives deltas
        // rather than absolute positions.
        lastScrollValue = (int) fromY + 1;
        ValueAnimator valueAnimator =
                ValueAnimator.ofInt(lastScrollValue, toY).setDuration(300L);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int scrollValue = (int) animation.getAnimatedValue();
                applyScrollDelta(scrollValue - lastScrollValue);
                lastScrollValue = scrollValue;
            }
        });

        valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reports true after an animation toward fullHeight and false after one toward 0;
                // clearing scrollAnimator lets a new animation start and makes isAnimatorExit
                // false.
                if (zeroScrollListener != null) {
                    zeroScrollListener.onZeroScrollEnd(!scrollingToTop);
                }
                scrollAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation always reports true.
                if (zeroScrollListener != null) {
                    zeroScrollListener.onZeroScrollEnd(true);
                }

                scrollAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return valueAnimator;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        minScrollDistance = context.getResources().getDimensionPixelSize(R.dimen.az_scroll_screen_scroll_min_distance);
    }

    private void animateToTop() {
        // A running animation is never replaced; the request is ignored.
        if (scrollAnimator != null) {
            return;
        }
        scrollingToTop = true;
        scrollAnimator = createScrollAnimator(getScrollY(), 0);
        scrollAnimator.start();
    }

    private void animateToFull() {
        if (scrollAnimator != null) {
            return;
        }
        scrollingToTop = false;
        scrollAnimator = createScrollAnimator(getScrollY(), fullHeight);
        scrollAnimator.start();
    }

    private void finishScrollToFull() {
        // Cancelling a running animator runs its callbacks, which report to the listener too,
        // before the jump to fullHeight and the final report.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollingToTop = false;
        scrollTo(getScrollX(), fullHeight);

        if (zeroScrollListener != null) {
            zeroScrollListener.onZeroScrollEnd(!scrollingToTop);
        }
    }


    private void applyScrollDelta(float dy) {
        onZeroScrollView(dy);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A move while the helper is following, or an up the helper handles, is consumed here and
        // reaches neither the children nor the scrolling below.
        if (followHandsHelper != null) {
            followHandsHelper.handleTouchEvent(ev);
            if (ev.getAction() == MotionEvent.ACTION_MOVE && followHandsHelper.isFollowing()) {
                return true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && followHandsHelper.handleUp()) {
                return true;
            }
        }

        if (nestedScrollView != null) {
            // Example: a child 3000 px tall, scrollY 1000, height 1800 and offset 200 give 3000 >
            // 2600, so content remains below and the event goes to the children unchanged.
            if (nestedScrollView.getChildAt(0) != null && nestedScrollView.getChildAt(0).getMeasuredHeight() > nestedScrollView.getScrollY() + nestedScrollView.getHeight() - nestedScrollOffset) {
                return super.dispatchTouchEvent(ev);
            }
        }
        int action = ev.getActionMasked();

        // Once allowGesture is cleared, only a down can restart tracking.
        if (allowGesture || action == MotionEvent.ACTION_DOWN) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (scrollAnimator != null) {
                        allowGesture = false;
                    } else {
                        downX = ev.getX();
                        lastTouchY = ev.getY();
                        // With no listener set the call throws, the exception is caught, and
                        // downAtBottom keeps its previous value.
                        try {
                            if (zeroScrollListener.isScrollBottom()) {
                                downAtBottom = true;
                            } else {
                                downAtBottom = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        intercepted = false;
                        firstMove = true;
                        allowGesture = true;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (intercepted) {
                        allowGesture = false;
                        onScrollView2FullOrZero(isScrollDown(lastScrollDown, false), false);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = ev.getY();
                    if (firstMove) {

                        // A move without vertical change is consumed undecided, so the next move
                        // still counts as the first.
                        if (y == lastTouchY) {
                            return true;
                        }

                        if (y > lastTouchY) {//down

                            intercepted = false;

                        } else {
                            float x = ev.getX();
                            // Only an upward first move, in a gesture that began at bottom, that
                            // is more vertical than horizontal intercepts; a downward first move
                            // leaves the gesture to the children.
                            if (downAtBottom && Math.abs(x - downX) < Math.abs(y - lastTouchY)) {
                                intercepted = true;
                            }
                        }
                        firstMove = false;
                    }
                    if (intercepted) {
                        if (y > lastTouchY) {
                            lastScrollDown = true;
                        } else {
                            lastScrollDown = false;
                        }

                        // A finger moving up gives a positive delta and raises scrollY;
                        // onZeroScrollView clamps it.
                        applyScrollDelta(lastTouchY - y);
                    }
                    // Updated on every tracked move, intercepted or not, so each delta covers only
                    // one move.
                    lastTouchY = y;
                    break;
            }
        }


        if (!intercepted) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }


    /**
     * FollowHandsHelper disables itself while this returns true.
     */
    public boolean isAnimatorExit() {
        return scrollAnimator != null;
    }


    /**
     * Also true when no nested scroll view is attached; FollowHandsHelper samples it at each down.
     */
    public boolean isContentOnTop() {

        return nestedScrollView == null || nestedScrollView.getScrollY() == 0;
    }

    /**
     * dispatchTouchEvent passes the result to onScrollView2FullOrZero, where true animates to 0.
     * Example with fullHeight 2000 (threshold 1000) and isFull false: scrollY below
     * minScrollDistance gives true, scrollY 1500 gives false, and a scrollY between falls back to
     * isDown. The isFull branch applies the same tests to the distance left to fullHeight.
     */
    public boolean isScrollDown(boolean isDown, boolean isFull) {
        float scrollY = getScrollY();
        if (isFull) {
            if (fullHeight - scrollY < minScrollDistance) {
                return false;
            }
            if (fullHeight - scrollY > scrollThreshold) {
                return true;
            }
        } else {
            if (scrollY < minScrollDistance) {
                return true;
            }

            if (scrollY > scrollThreshold) {
                return false;
            }
        }


        return isDown;
    }

    /**
     * The helper is detached only when it is still bound to this view.
     */
    public void onDestroy() {
        setIZeroScroll(null);
        if (nestedScrollView != null) {
            nestedScrollView.removeAllViews();
            nestedScrollView = null;
        }

        if (followHandsHelper != null && followHandsHelper.getView() == this) {
            followHandsHelper.setView(null);
            followHandsHelper = null;
        }

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once, on the first layout with a nonzero height: stores fullHeight, sets the
        // threshold to half of it and starts scrolled to fullHeight.
        if (fullHeight == 0) {
            fullHeight = getMeasuredHeight();
            scrollThreshold = fullHeight / 2;
            scrollTo(0, fullHeight);
        }
    }

    /**
     * True animates to 0; false animates to fullHeight, or jumps there at once when
     * needImmediatelyFull is set.
     */
    public void onScrollView2FullOrZero(boolean full, boolean needImmediatelyFull) {
        if (full) {
            animateToTop();
        } else {
            if (needImmediatelyFull) {

                finishScrollToFull();

            } else {

                animateToFull();
            }
        }
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * @param dy value that view should scroll to up or down with.
     */
    public void onZeroScrollView(float dy) {
        int scrollY = getScrollY();
        int maxHeight = fullHeight;
        // Keeps scrollY within 0..fullHeight. Example: scrollY 100 with dy -300 becomes -100;
        // scrollY 1900, fullHeight 2000, dy 300 becomes 100. The listener gets the clamped float
        // before scrollBy truncates it to an int.
        if (dy + scrollY < 0) { //  up OverScroll
            dy = -scrollY;
        } else if (dy + scrollY > maxHeight) { //  down OverScroll
            dy =
                    scrollY >= maxHeight
                            ? 0
                            : maxHeight - scrollY;
        }

        if (zeroScrollListener != null) {
            zeroScrollListener.onZeroScrolling(dy);
        }

        scrollBy(0, (int) dy);
    }

    /**
     * Translation and alpha are reset only when the helper is not following and has a view; the
     * helper itself is always reset.
     */
    public void restoreFollowHandsAnimRelatedViewsState() {
        if (followHandsHelper != null) {
            if (!followHandsHelper.isFollowing()) {
                if (followHandsHelper.getView() != null) {
                    setTranslationY(0);
                    setAlpha(1);
                }
            }
            followHandsHelper.reset();
        }
    }

    public void scroll2Discovery() {
        animateToTop();
    }


    public void setAZUPScrollView(AZUPNestedScrollView nestedScrollView, int nestedScrollOffset) {
        this.nestedScrollView = nestedScrollView;
        this.nestedScrollOffset = nestedScrollOffset;
    }


    /**
     * The helper acts only when its view is a ZeroScrollView, so it is bound to this view here.
     */
    public void setFollowHandsHelper(FollowHandsHelper followHandsHelper) {
        this.followHandsHelper = followHandsHelper;
        if (this.followHandsHelper != null) {
            this.followHandsHelper.setView(this);
        }
    }

    public void setIZeroScroll(ZeroScrollListener zeroScrollListener) {
        this.zeroScrollListener = zeroScrollListener;
    }

    @Override
    public void setInsets(Rect insets) {

    }


}
