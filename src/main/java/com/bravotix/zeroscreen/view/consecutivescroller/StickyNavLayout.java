/*
 * Acts as a nested-scrolling parent that coordinates three children looked up after inflation: a
 * top card list (mTopView), a scrolling container (mNpInRv) and a feed list (mNcRv). Before
 * children see each touch, dispatchTouchEvent records the down point and decides whether ancestors
 * may intercept. On release it may ask mNpInRv to settle through calculationPercent.
 * onNestedPreScroll splits each vertical delta: upward scrolls from the top list first move mNcRv
 * up to mTopViewHeight and then go to mNpInRv, while downward scrolls pull mNcRv back towards 0
 * first. mTopViewHeight comes from onMeasure, so scrolling relies on a measure pass having run.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.util.ScrollDirectionUtil;
import com.bravotix.zeroscreen.util.ZLog;

import com.transsion.itel.launcher.R;
public class StickyNavLayout extends FrameLayout implements NestedScrollingParent2 {
    private static final String TAG = "FlowView:StickyNavLayout";
    /**
     * Raw Y of the latest move event, compared with downY in onNestedPreFling to measure how far
     * the gesture travelled.
     */
    private float recordMoveY;
    private float downX;
    private float downY;
    private int mTopViewHeight;
    private MaxHeightRecyclerView mTopView;
    private NestScrollingParent2 mNpInRv;
    private NestedScrollingChild2Rv mNcRv;
    /**
     * Target of the latest nested pre-scroll, read at touch down to stop its scrolling and on
     * release to check whether the top list was being dragged.
     */
    private View clickView;
    /**
     * True while the scrollByTop animation runs; it blocks the pull-back of mNcRv for targets
     * other than the top list.
     */
    private boolean isFling;
    private RelativeLayout mNewsLogo;
    private View mTransparentView;
    private Context mContext;
    private ScrollDirectionUtil mScrollDirectionUtil;
    private ValueAnimator mValueAnimator;
    /**
     * Last animated value already applied, so that each animation frame scrolls only the
     * difference.
     */
    private int increment = 0;
    /**
     * Threshold in raw pixels on the distance between the finger's current or last Y and its down
     * Y.
     */
    private static final int MIN_SCROLL_DISTANCE = 50;
    private final NestedScrollingParentHelper mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);

    /**
     * Chains through the two-argument constructor, which is the only path that creates
     * mScrollDirectionUtil and mValueAnimator, both needed by touch handling and scrollByTop.
     */
    public StickyNavLayout(Context context) {
        this(context, null);
        mContext = context;
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;

        mScrollDirectionUtil = new ScrollDirectionUtil();
        mValueAnimator = new ValueAnimator();
    }

    public StickyNavLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        mNestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        mNestedScrollingParentHelper.onStopNestedScroll(target, type);
    }

    /**
     * Deltas left over after the child has scrolled are not used by this layout.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    }

    @Override
    public int getNestedScrollAxes() {
        return mNestedScrollingParentHelper.getNestedScrollAxes();
    }

    /**
     * Set on every move to whether the finger is above its down point, then read when a fling
     * starts.
     */
    private boolean flingUp = false;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTopView = findViewById(R.id.zs_rv_main_card);
        mNpInRv = findViewById(R.id.np_in_iv);
        mNcRv = findViewById(R.id.nc_rv);
        mTransparentView = findViewById(R.id.view);
        mNewsLogo = findViewById(R.id.rl_zs_news_logo);
        // Touch and nested-scroll handling dereference these views, so they rely on this lookup
        // having run.
        mNcRv.setFeedsAndTranView(mTransparentView, mNpInRv);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mTopView != null) {
            // Sets the upper limit for mNcRv's scrollY: a measured height of 1000, title 120,
            // margin 16 and logo 60 give 1000 - 120 + 16 + 60 = 956.
            mTopViewHeight = mNcRv.getMeasuredHeight() - getTitleOffset()
                + getFeedTopMarginOffset()
                + getNewsLogoHeight(); //Logo Height
        }
    }

    private int getTitleOffset() {
        return getResources().getDimensionPixelOffset(R.dimen.zs_tab_title_height);
    }

    private int getNewsLogoHeight() {
        return mNewsLogo.getMeasuredHeight();
    }

    private int getFeedTopMarginOffset() {
        return getResources().getDimensionPixelOffset(R.dimen.zs_feed_top_margin_card);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Nested scrolling on the top list is enabled again at each new gesture.
                mTopView.setNestedScrollingEnabled(true);
                downY = ev.getRawY();
                downX = ev.getRawX();
                recordMoveY = ev.getRawY();
                mScrollDirectionUtil.setInitialValue();
                // Stops a scroll still running from the previous gesture's nested target, so that
                // the new touch does not compete with it.
                if (clickView != null) {
                    if (clickView instanceof RecyclerView) {
                        ((RecyclerView) clickView).stopScroll();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                flingUp = ev.getRawY() < downY;

                // True only when the container sits at 0 and the top list cannot scroll further
                // up.
                boolean isScrollTop = mNpInRv.getScrollY() == 0
                    && !mTopView.canScrollVertically(-1);

                int scrollDirection = mScrollDirectionUtil.getScrollDirection(downX,
                    downY, ev.getRawX(), ev.getRawY());

                // For direction 1, ancestors may intercept when the finger is above its down point
                // or all content is at its top; a downward drag with content not at its top keeps
                // the gesture here.
                if (scrollDirection == 1) {
                    if (ev.getRawY() - downY < 0) {
                        requestDisallowInterceptTouchEvent(false);
                    } else if (isScrollTop) {
                        requestDisallowInterceptTouchEvent(false);
                    } else {
                        requestDisallowInterceptTouchEvent(true);
                    }
                }
                recordMoveY = ev.getRawY();
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                requestDisallowInterceptTouchEvent(false);
                mScrollDirectionUtil.setInitialValue();
                int npInIvScrollY = mNpInRv.getScrollY();
                // A drag over 50px down with the container in the first half of mDistance, or over
                // 50px up with it in the second half, calls calculationPercent. For example, with
                // mDistance 400, scrollY 150 and a drag down of 80, 150 < 200, so the call is
                // made.
                if (isTouchScrolling(npInIvScrollY) && clickView == mTopView) {
                    if (ev.getRawY() - downY > MIN_SCROLL_DISTANCE) {
                        if (npInIvScrollY < mNpInRv.mDistance / 2) {
                            mNpInRv.calculationPercent(npInIvScrollY);
                        }
                    } else if (Math.abs(ev.getRawY() - downY) > MIN_SCROLL_DISTANCE) {
                        if (npInIvScrollY > mNpInRv.mDistance / 2) {
                            mNpInRv.calculationPercent(npInIvScrollY);
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Declines all nested scrolls while ZSAthenaImpl reports empty news; otherwise accepts any
        // gesture that includes the vertical axis.
        if (ZSAthenaImpl.isNewsEmpty()) {
            return false;
        }
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View view, int dx, int dy, int[] consumed, int type) {
        if (ZSAthenaImpl.isNewsEmpty()) {
            consumed[1] = 0;
            return;
        }
        // Remembered so that dispatchTouchEvent can act on this target.
        clickView = view;
        int hy = mNcRv.getScrollY();
        if (view == mTopView) {
            // Upward scrolls from the top list move mNcRv only while it is below mTopViewHeight,
            // no container animator runs, and the top list has reached its end.
            if (dy > 0 && hy < mTopViewHeight) {
                if (mNpInRv.getAnimator() == null) {
                    if (!mTopView.canScrollVertically(1)) {
                        if (dy + hy > mTopViewHeight) {
                            // Clamps so mNcRv stops exactly at the limit: hy 900, limit 956 and dy
                            // 100 give 56.
                            dy = mTopViewHeight - hy;
                        }
                        int scrollY = mNpInRv.getScrollY();
                        ZLog.d(TAG, "onNestedPreScroll:" + scrollY);
                        // mNcRv moves only while the container is short of mDistance, but the
                        // clamped dy is still forwarded to the container.
                        if (scrollY < mNpInRv.mDistance) {
                            mNcRv.scrollBy(0, dy);
                        }
                        mNpInRv.onNestedPreScroll(view, dx, dy, consumed, type);
                        if (hy == mTopViewHeight) {
                            mTopView.setNestedScrollingEnabled(false);
                        }
                    } else {
                        // While the top list can still scroll down, it keeps the whole delta.
                        consumed[1] = 0;
                    }
                }
            }

            // Touch scroll downwards while no animation runs: scroll the feed container back first, then the parent
            boolean noScrollAnimator = (mNpInRv.getAnimator() == null);
            // noScrollAnimator is true when mNpInRv has no animator. Downward touch scrolls
            // pull mNcRv back by at most hy, so it stops at 0: hy 40 and dy -100 give -40.
            boolean isMustScrolledY = (dy < 0) && (type == ViewCompat.TYPE_TOUCH);
            if (isMustScrolledY && noScrollAnimator && !mValueAnimator.isRunning()) {
                if ((hy > 0)) {
                    if (Math.abs(dy) > hy) {
                        dy = -hy;
                    }
                    mNcRv.scrollBy(0, dy);//Scroll first News Top RV, then Scroll NestScrolling Parent
                }
                consumed[1] = 0; //consumed Y = 0
                mNpInRv.onNestedPreScroll2(view, dx, dy, consumed, type, true);
            }
        } else {
            // For other targets, downward drags pull mNcRv back to 0 first, except during
            // scrollByTop or a container animation. Nothing is written to consumed, so the child
            // still receives the full dy.
            if (hy > 0 && !isFling && (mNpInRv.getAnimator() == null) && (dy < 0)) {
                int scroY = Math.abs(dy) > hy ? -hy : dy;
                mNcRv.scrollBy(0, scroY);
            }
        }
    }

    /**
     * Strictly inside the open range (0, mDistance); both ends count as settled.
     */
    private boolean isTouchScrolling(int y) {
        return (y > 0) && (y < mNpInRv.mDistance);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Only a gesture that moved more than 50px, flung upward with the top list at its bottom,
        // makes the container scroll to 0; returning false lets the child fling as well.
        boolean condition = Math.abs(downY - recordMoveY) > MIN_SCROLL_DISTANCE;
        if (flingUp && !mTopView.canScrollVertically(1) && condition) {
            mNpInRv.scrollTop(0);
        }
        return false;
    }

    /**
     * Animates mNcRv back to 0 over 100 ms, and returns early if an animation is already running.
     */
    public void scrollByTop() {
        final int sy = mNcRv.getScrollY();
        ZLog.d(TAG, "scrollByTop: " + sy);
        if (sy > 0) {
            if (mValueAnimator.isRunning()) {
                return;
            }
            increment = 0;
            isFling = true;
            mValueAnimator.setIntValues(0, sy);
            mValueAnimator.setDuration(100);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int)animation.getAnimatedValue();
                    // Scrolls back by the step since the last frame, so the steps sum to sy:
                    // frames 0, 120 and 300 scroll by -120 and then -180.
                    mNcRv.scrollBy(0, -(value - increment));
                    increment = value;
                    // isFling is cleared only when the final value equals sy.
                    if (value == sy) {
                        isFling = false;
                    }
                }
            });
            mValueAnimator.start();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
