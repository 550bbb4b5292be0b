/*
 * Runs a scrolling header over the feeds pager: this ConstraintLayout scrolls itself by up to
 * mDistance pixels, which covers the placeholder view, before the inner feeds list scrolls.
 * Vertical nested pre-scrolls from children move this view first, and pull-downs are passed on to
 * the parent StickyNavLayout. The placeholder and gradient views fade in step with the scroll.
 * When a touch or fling ends part way, a single ValueAnimator settles the view at one end. While
 * isHotNewsApp is set, this scrolling is bypassed and the class only records the touched target
 * and lets the parent intercept.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravotix.zeroscreen.adpter.FeedsPagerAdapter;
import com.bravotix.zeroscreen.util.ZLog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.transsion.itel.launcher.R;

import java.util.function.IntConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * A ConstraintLayout acting as a nested scrolling parent: it scrolls itself
 * over the placeholder view before the feeds list scrolls.
 */
public class NestScrollingParent2 extends ConstraintLayout implements NestedScrollingParent2 {
    private static final String TAG = "FlowView:NestScrollingParent2";
    /**
     * Highest alpha for the placeholder and gradient views, reached at half the scroll range or
     * whenever the view settles at the fully scrolled end.
     */
    private static final float maxAlpha = 0.2f;
    private static final int ANIMATION_TIME = 400;
    private static final int ANIMATION_SCROLL_TIME = 100;
    private Context mContext;
    /**
     * Scroll range in pixels, recomputed on every measure and by scrollTop; getScrollY is held
     * between 0 and this value.
     */
    public int mDistance;
    private NestedScrollingParentHelper mNestedScrollingParentHelper;
    private StickyNavLayout mSickLayout;
    private ViewPager mViewPager;
    private View mPlaceHolderView, mGradientView, clickView;
    private ValueAnimator animScrollAnimator;
    private View targetView;
    boolean isTouchCard;
    private float downY = 0;
    private float downYRecord = 0;
    private boolean touchScrollUp;
    private boolean isHotNewsApp = false;
    private boolean isNewsScrolling = false;
    /**
     * Reset to 0 when each animation starts; the animator lambdas scroll by the gap between the
     * animated value and this field.
     */
    int increment = 0;
    private static final int FLY_REFRESH_TIME = 200;
    private static final int MIN_SCROLL_DISTANCE = 5;

    public NestScrollingParent2(Context context) {
        super(context);
        mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);
    }

    public NestScrollingParent2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);
        this.mContext = context;
    }

    public NestScrollingParent2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewPager = findViewById(R.id.feeds_viewpager);
        mPlaceHolderView = findViewById(R.id.placeholder_view);
        mGradientView = findViewById(R.id.gradient_view);
        mSickLayout = (StickyNavLayout) getParent();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        // The pager gets this view's height less the tab title height, so the tab bar stays
        // visible once the header is fully scrolled away.
        layoutParams.height = getMeasuredHeight() - getTitleOffset();
        mViewPager.setLayoutParams(layoutParams);
        // This runs after super.onMeasure so the placeholder's measured height is already valid.
        mDistance = getCanScrollDistance(mPlaceHolderView.getMeasuredHeight());
    }

    /**
     * The total distance we can scroll
     */
    private int getCanScrollDistance(int measuredHeight) {
        // For example, a placeholder of 800 px, a 120 px tab and a 16 px card margin give 800 -
        // 120 + 16 = 696 px.
        return measuredHeight - getTitleOffset() + getFeedTopMarginOffset();
    }

    /**
     * Get the tab height
     */
    private int getTitleOffset() {
        return getResources().getDimensionPixelOffset(R.dimen.zs_tab_title_height);
    }

    /**
     * Get margin distance of feeds all element below tab
     */
    private int getFeedTopMarginOffset() {
        return getResources().getDimensionPixelOffset(R.dimen.zs_feed_top_margin_card);
    }

    /**
     * Start an animator from start to end, unless one is already running
     *
     * @param start    Start distance
     * @param end      End distance
     * @param listener listener
     */
    private void obtainScrollAnimator(int start, int end, @NonNull IntConsumer listener) {
        // Only one settle animation runs at a time, and calls made while it runs are ignored; the
        // end and cancel callbacks clear the field so the next call can start.
        if (null != animScrollAnimator) {
            return;
        }
        increment = 0;
        animScrollAnimator = new ValueAnimator();
        // The animated values run from start to end, and callers always pass 0 as start, so the
        // value is the distance covered so far.
        animScrollAnimator.setInterpolator(new PathInterpolator(0.25f, 0f, 0f, 1f));
        animScrollAnimator.setIntValues(start, end);
        animScrollAnimator.setDuration(ANIMATION_TIME);
        animScrollAnimator.addUpdateListener(new AnimatedScrollListener(this, listener));
        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isNewsScrolling = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != animScrollAnimator)
                    animScrollAnimator = null;
                isNewsScrolling = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (null != animScrollAnimator)
                    animScrollAnimator = null;
                isNewsScrolling = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        animScrollAnimator.addListener(animatorListener);
        animScrollAnimator.start();
    }

    /**
     * Scroll time in proportion to the distance, 100 milliseconds for the whole distance
     *
     * @param subHeight the values have to be scrolled
     */
    private int obtainScrollTime(int subHeight) {
        // A zero or negative range falls back to the full time so the division below cannot divide
        // by zero.
        if (mDistance <= 0) {
            return ANIMATION_SCROLL_TIME;
        }
        // For example, 300 px left of a 600 px range gives 300 / 600 * 100 = 50 ms.
        return (int) ((float) subHeight / mDistance * ANIMATION_SCROLL_TIME);
    }

    /**
     * Return {@code true} if motion event is handled in vertical direction.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int nestedScrollAxes, int type) {
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int nestedScrollAxes, int type) {
        mNestedScrollingParentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // In hot-news mode the target is only recorded for dispatchTouchEventApp, and nothing is
        // consumed.
        if (isHotNewsApp) {
            this.targetView = target;
            return;
        }
        // clickView takes targetView, which only the hot-news branch above assigns; scrollViewTop
        // later stops that view's scroll.
        clickView = targetView;
        // Touches on a card list leave the fade alpha unchanged.
        isTouchCard = target instanceof MaxHeightRecyclerView;
        if (!isTouchCard) {
            setTopViewAlpha();
        }
        if (dy > 0) {//Scroll up
            if (getScrollY() < mDistance) {
                // Clamped so the view never passes mDistance: at scrollY 500 with mDistance 600, a
                // dy of 150 becomes 100.
                if (getScrollY() + dy > mDistance) {
                    dy = mDistance - getScrollY();
                }
                // While a settle animation runs it owns the scroll position, but the delta is
                // still reported as consumed below.
                if (null == animScrollAnimator)
                    scrollBy(0, dy);
                // type 0 is a touch scroll
                if (type == 0) {
                    // Only a touch scroll reports dy as consumed; a fling still moves the header
                    // here but leaves its full delta to the child.
                    consumed[1] = dy;
                } else {
                    consumed[1] = 0;
                }
            } else {
                consumed[1] = 0;
            }
        } else {//Pull down
            // Only touch drags pull the header down; flings downward are ignored here.
            if (type != 0) return;
            View child = getFeedsRecyclerView(target);
            // The header comes back down only once the feed list is at its top, so the list
            // scrolls to its start first.
            if (getScrollY() > 0 && !ScrollUtils.canScrollVertically(child, -1)) {
                int offset = dy;
                // Clamped so the scroll stops at 0: at scrollY 30, a dy of -50 becomes -30.
                if (Math.abs(dy) > getScrollY()) {
                    offset = -getScrollY();
                }
                if (null == animScrollAnimator)
                    scrollBy(0, offset);
                if (null == mSickLayout)
                    mSickLayout = (StickyNavLayout) getParent();
                // The clamped offset is passed on so the parent can handle the rest of the
                // pull-down.
                mSickLayout.onNestedPreScroll(child, dx, offset, consumed, type);
            }
        }
    }

    private boolean dispatchTouchEventApp(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down over a target that can still scroll up keeps the parent
                // from intercepting, so that list scrolls first; in every other case the parent
                // may intercept.
                if (event.getY() - downY > 0) {
                    if (targetView != null && ScrollUtils.canScrollVertically(targetView, -1)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isHotNewsApp) {
            return dispatchTouchEventApp(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downYRecord = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // downY is updated on every move, so touchScrollUp reflects the direction of the
                // latest move, while downYRecord keeps the first touch point.
                touchScrollUp = event.getY() < downY;
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                /*
                 * When the touch ends while partly scrolled,
                 * settle to one of the two ends.
                 * */
                if (null == animScrollAnimator && isTouchScrolling(getScrollY())) {
                    // Movements of 5 px or less, such as taps, do not start a settle.
                    if (Math.abs(event.getY() - downYRecord) > MIN_SCROLL_DISTANCE) {
                        ZLog.d(TAG, "dispatchTouchEvent: " + event.getAction());
                        // The settle is posted so it runs after this event has been dispatched.
                        post(new ScrollPercentRunnable(this));
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    public void calculationPercent(int scrollY) {
        // Settles upward when at least half of the range is scrolled and either the last move went
        // up or the finger's total downward travel is at most a third of the range; for example,
        // with mDistance 600, scrollY 350 and an upward move, it animates the remaining 250 px.
        if (scrollY >= mDistance / 2 && (touchScrollUp || ((downY - downYRecord) <= mDistance / 3))) { // scrollUp
            isTouchCard = false;
            obtainScrollAnimator(0, mDistance - scrollY, new ForwardScrollConsumer(this));
            mPlaceHolderView.setAlpha(maxAlpha);
            mGradientView.setAlpha(maxAlpha);
        } else { //scroll down
            obtainScrollAnimator(0, scrollY, new ReverseScrollConsumer(this));
            if (null == mSickLayout)
                mSickLayout = (StickyNavLayout) getParent();
            // When settling back down, the parent StickyNavLayout is also asked to scroll to its
            // top.
            mSickLayout.scrollByTop();
            mPlaceHolderView.setAlpha(0);
            mGradientView.setAlpha(0);
        }
    }

    /**
     * Return <b>{@code true}</b>, meaning we could scroll this view.
     *
     * @param scrollY scrolled distance
     */
    private boolean isTouchScrolling(int scrollY) {
        // Strictly between the ends, so a view already at 0 or at mDistance never settles.
        return scrollY > 0 && scrollY < mDistance;
    }


    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        if (!isHotNewsApp) {
            if (isTouchScrolling(getScrollY())) {
                ZLog.d(TAG, "onNestedPreFling" + touchScrollUp);
                if (touchScrollUp) { //backscroll, top
                    // Returning true below consumes the fling so the child does not fling while
                    // the header settles.
                    obtainScrollAnimator(0, mDistance - getScrollY(), offset -> {
                        scrollBy(0, offset - increment);
                        mPlaceHolderView.setAlpha(maxAlpha);
                        mGradientView.setAlpha(maxAlpha);
                    });
                } else { // Touch slide down to expose the upper page
                    if (null == mSickLayout)
                        mSickLayout = (StickyNavLayout) getParent();
                    mSickLayout.scrollByTop();
                    obtainScrollAnimator(0, getScrollY(), offset -> {
                        scrollBy(0, increment - offset);
                        mPlaceHolderView.setAlpha(0);
                        mGradientView.setAlpha(0);
                    });
                    // All feed pages are scrolled back to their start as the header reopens.
                    viewpagerItemTop();
                }
                return true;
            }
        }
        return false;
    }

    private void viewpagerItemTop() {
        FeedsPagerAdapter feedsViewpager = (FeedsPagerAdapter) mViewPager.getAdapter();
        if (feedsViewpager != null) {
            // Visits each adapter page and scrolls it to zero when it is a feed or web page; other
            // item types are skipped.
            for (int i = 0; i < feedsViewpager.getCount(); i++) {
                ViewpagerItem viewpagerItem = feedsViewpager.getFragmentView().get(i);
                if (viewpagerItem instanceof FeedsViewpagerItem) {
                    ((FeedsViewpagerItem) viewpagerItem).smoothToZero();
                } else if (viewpagerItem instanceof WebViewpagerItem) {
                    ((WebViewpagerItem) viewpagerItem).smoothToZero();
                }
            }
        }
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public void onStopNestedScroll(@NonNull View child, int type) {
        mNestedScrollingParentHelper.onStopNestedScroll(child, type);
    }

    public void scrollTop(int height) {
        ZLog.d(TAG, "scrollTop changeHeight:" + height);
        // A height of 0 keeps the current range; otherwise the range is recomputed from the given
        // placeholder height.
        mDistance = height == 0 ? mDistance : getCanScrollDistance(height);
        obtainScrollAnimator(0, mDistance - getScrollY(), offset -> {
            scrollBy(0, offset - increment);
            mPlaceHolderView.setAlpha(maxAlpha);
            mGradientView.setAlpha(maxAlpha);
        });
    }

    public void scrollViewTop() {
        viewpagerItemTop();
        // The recorded view's scroll is stopped so it does not move the list while the header
        // animates down.
        if (clickView != null && clickView instanceof RecyclerView) {
            ((RecyclerView) clickView).stopScroll();
        }
        obtainScrollAnimator(0, getScrollY(), offset -> {
            scrollBy(0, increment - offset);
            mPlaceHolderView.setAlpha(0);
            mGradientView.setAlpha(0);
        });
    }

    public void onExit() {
        if (null != animScrollAnimator)
            animScrollAnimator = null;
    }

    private void setTopViewAlpha() {
        // Alpha grows linearly over the first half of the range: with mDistance 600, scrollY 150
        // gives 150 / 300 * 0.2 = 0.1, and from 300 px up it stays at 0.2.
        float placeHolderAlpha = (float) getScrollY() / (mDistance/2) * maxAlpha;
        if (placeHolderAlpha >= maxAlpha) {
            mPlaceHolderView.setAlpha(maxAlpha);
            mGradientView.setAlpha(maxAlpha);
        } else {
            mPlaceHolderView.setAlpha(placeHolderAlpha);
            mGradientView.setAlpha(placeHolderAlpha);
        }
    }

    @NotNull
    private View getFeedsRecyclerView(@NonNull View target) {
        // When the target is a SmartRefreshLayout wrapping a RecyclerView, that RecyclerView is
        // returned so scroll checks use the list itself; otherwise the target is returned as is.
        if (target instanceof SmartRefreshLayout) {
            View firstChild = ((SmartRefreshLayout) target).getChildAt(0);
            if (firstChild instanceof RecyclerView) {
                return (RecyclerView) firstChild;
            }
        }
        return target;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public boolean isTouchCard() {
        return isTouchCard;
    }

    public void onNestedPreScroll2(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type, boolean isTouchCard) {
        // Takes the whole dy whenever the header is scrolled, and clamps only downward moves so
        // scrollY does not drop below 0.
        if (getScrollY() > 0) {
            consumed[1] = dy;
            int offset = dy;
            if (Math.abs(dy) > getScrollY()) {
                offset = -getScrollY();
            }
            scrollBy(0, offset);
        }
    }

    public ValueAnimator getAnimator() {
        return animScrollAnimator;
    }

    public boolean isNewsScrolling() {
        return isNewsScrolling;
    }

    public void setHotNewsApp(boolean hotNewsApp) {
        isHotNewsApp = hotNewsApp;
    }
}
