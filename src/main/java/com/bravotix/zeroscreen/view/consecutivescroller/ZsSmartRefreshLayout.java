/*
 * Wraps the pull-to-refresh layout with its own touch path. Vertical drags decide, from whether
 * the inner scroll view and top list are both at their top, whether refresh may take the gesture.
 * Horizontal drags toward the closing side move the whole layout sideways with growing resistance.
 * On release the sideways offset springs back to zero; with a nonzero drag rate it instead
 * animates back over 100 ms while DragLeftListener learns whether the 50 dp edge was reached.
 * Touch handling relies on the three child views found in onFinishInflate and on flags set from
 * outside.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bravotix.zeroscreen.callback.IZsViewTouchCallBack;
import com.bravotix.zeroscreen.util.ScrollDirectionUtil;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshContentWrapper;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.itel.launcher.R;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import app.launcher.util.ItelUtils;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Nullable;

public class ZsSmartRefreshLayout extends SmartRefreshLayout {
    public static final String TAG = "FlowView:ZsSmartRefreshLayout";

    /**
     * Value setDragLeftRate assigns to DRAG_LEFT_RATE; both it and the field's start value are 0,
     * so dispatchTouchEvent takes the damped drag in setTranslationX and the spring release, not
     * callBackDragForFeeds and startDragForFeeds.
     */
    private static final float FINAL_DRAG_LEFT_RATE = 0.0f;
    /**
     * 在触发往右回弹前，判断是否向左过度拖动
     */
    private static final float DRAG_LEFT_OFFSET = ScreenUtil.dip2px(50.0f);
    /**
     * Set during a horizontal move toward the closing side: dragLeft for left-to-right layouts
     * moving right, dragRight for right-to-left layouts moving left; cleared by clearDragSign.
     */
    private boolean dragLeft, dragRight;
    /**
     * 向右关闭二级页的移动距离比例
     */
    private float DRAG_LEFT_RATE = 0.0f;
    /**
     * Raw X already consumed by the damped drag; reset to 0 on release.
     */
    private float lastMoveX;
    private boolean isOpenDragLeft = true;
    private int mScaledTouchSlop;
    private boolean isHotNewsApp;//如果是新聚合闪屏，不要用zs自己layout的事件分发机制
    private StickyNavLayout mStickyNav;
    private NestScrollingParent2 mNpInRv;
    private boolean isNoneNews;
    private MaxHeightRecyclerView mTopView;
    private DragLeftListener dragLeftListener;
    private resetPressRunnable mResetPressRunnable = null;
    private float downY;
    private float downX;
    /**
     * Set from outside through setScrolling; while true every event but DOWN is swallowed.
     */
    private boolean mIsZsScrolling = false;
    /**
     * True only while the startDragForFeeds return animation runs.
     */
    private boolean mIsDragBacking = false;
    private ScrollDirectionUtil mScrollDirectionUtil = new ScrollDirectionUtil();
    private ZsRefreshHeader mZsRefreshHeader;

    /**
     * Read once at construction; it decides which horizontal direction counts as a drag and which
     * sign the offset takes.
     */
    private boolean mIsRtl = ItelUtils.isRtlLayout(getResources());

    public ZsSmartRefreshLayout(Context context) {
        this(context, null);
    }

    public ZsSmartRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.
                get(context);
        mScaledTouchSlop = configuration.getScaledTouchSlop();
        // Kept in a field so downward drags can pass the sticky nav's offset to the header.
        mZsRefreshHeader = new ZsRefreshHeader(context);
        setRefreshHeader(mZsRefreshHeader);
    }

    /**
     * 触发往左过度拖动关闭二级页，后的回弹动画
     */
    private void actionUpSpringAnim(float startVelocity) {
        // Springs translationX to 0 with stiffness 400 and damping ratio 1.2; a ratio above 1 is
        // overdamped, so it settles without oscillating around 0. The caller passes the pixel
        // offset as the start velocity.
        SpringAnimation animation = new SpringAnimation(this, DynamicAnimation.TRANSLATION_X);
        SpringForce springForce = new SpringForce(0.0f);
        animation.setStartVelocity(startVelocity);
        springForce.setStiffness(400.0f); // 刚度
        springForce.setDampingRatio(1.2f); // 阻尼系数
        animation.setSpring(springForce);
        animation.animateToFinalPosition(0.0f);
    }

    /**
     * 判断移动距离是否绑定contain分发事件
     *
     * @param offsetX 手指移动的距离
     */
    @Nullable
    private Boolean callBackDragForFeeds(MotionEvent ev, float offsetX) {
        // Returns null when no drag flag is set, so dispatchTouchEvent goes on. Otherwise it moves
        // the layout by offsetX times DRAG_LEFT_RATE, reports progress and returns true; or, once
        // the finger crosses back past downX, it clears the offset, reports cancel, re-anchors
        // downX at the current X and lets the superclass handle the event. Example: rate 0.5 and
        // offset 80 give a translation of 40.
        boolean isHandler = true;
        if (dragLeft) {
            if (offsetX > 0) {
                float callBackX = offsetX * DRAG_LEFT_RATE;
                setTranslationX(callBackX);
                if (dragLeftListener != null) {
                    dragLeftListener.onDragLeftProgress(callBackX);
                }
            } else {
                setTranslationX(0);
                if (dragLeftListener != null) {
                    dragLeftListener.onDragCancel();
                }
                downX = ev.getRawX();
                return super.dispatchTouchEvent(ev);
            }
            return isHandler;
        } else if (dragRight) {
            // Mirrored case: a right-to-left drag only counts while offsetX stays negative.
            if (offsetX < 0) {
                float callBackX = offsetX * DRAG_LEFT_RATE;
                setTranslationX(callBackX);
                if (dragLeftListener != null) {
                    dragLeftListener.onDragLeftProgress(callBackX);
                }
            } else {
                setTranslationX(0);
                if (dragLeftListener != null) {
                    dragLeftListener.onDragCancel();
                }
                downX = ev.getRawX();
                return super.dispatchTouchEvent(ev);
            }
            return isHandler;
        }
        return null;
    }

    /**
     * 是否往右回弹动画
     */
    private void startDragForFeeds(float offsetX) {
        // Captured once, so every callback compares the release offset, not the animated value,
        // against DRAG_LEFT_OFFSET.
        final float absOffsetX = Math.abs(offsetX);
        // Animates from the release offset back to 0 over 100 ms; the listener reports at start
        // whether the edge was reached, and again when the animation stops.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", offsetX, 0);
        animator.setDuration(100);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mIsDragBacking = false;
                ZLog.d(TAG, "onAnimationCancel : " + absOffsetX);
                if (dragLeftListener != null) {
                    if (absOffsetX >= DRAG_LEFT_OFFSET) {
                        dragLeftListener.onDragLeftEdge();
                    } else {
                        dragLeftListener.onDragCancel();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsDragBacking = false;
                ZLog.d(TAG, "onAnimationEnd : " + absOffsetX);
                if (dragLeftListener != null) {
                    if (absOffsetX >= DRAG_LEFT_OFFSET) {
                        dragLeftListener.onDragLeftEdge();
                    } else {
                        dragLeftListener.onDragCancel();
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // While true, dispatchTouchEvent refuses every event; end and cancel clear it.
                mIsDragBacking = true;
                if (dragLeftListener != null) {
                    if (absOffsetX >= DRAG_LEFT_OFFSET) {
                        dragLeftListener.onDragPreLeftEdge();
                    } else {
                        dragLeftListener.onDragPreCancel();
                    }
                }
            }
        });
        animator.start();
    }

    private void clearDragSign() {
        dragLeft = false;
        dragRight = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // After setScrolling(true) only DOWN goes on; other events are reported handled without
        // reaching children, so no drag or refresh starts mid-scroll.
        if (mIsZsScrolling && ev.getAction() != MotionEvent.ACTION_DOWN) {
            ZLog.d(TAG, "dispatchTouchEvent : ZeroScreen isScrolling, don't move -> return ");
            return true;
        }
        // Returning false refuses the event; a refused DOWN means this view gets no further events
        // of that gesture.
        if (mIsDragBacking) {
            ZLog.d(TAG, "dispatchTouchEvent mIsDragBacking : " + mIsDragBacking);
            return false;
        }

        if (isHotNewsApp) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // DOWN anchors all later offsets: downX and downY feed the direction check, and
                // lastMoveX starts the damped drag at the touch point.
                downY = ev.getRawY();
                downX = ev.getRawX();
                lastMoveX = ev.getRawX();
                ZLog.d(TAG, new StringBuilder("handleActionDown: downX=").append(downX).append(" lastMoveX=").append(lastMoveX).toString());
                // Resetting the detector lets each gesture pick vertical or horizontal afresh.
                mScrollDirectionUtil.setInitialValue();
                // The top list's overscroll follows this value on DOWN, and release restores the
                // same value.
                isNoneNews = Utils.isFeedsNewsUsable();
                mTopView.enableOverScroll(isNoneNews);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // True only when the inner scroll view is at scroll 0 and the top list cannot
                // scroll further up, so a pull-down may go to refresh.
                boolean isRefreshNeedTouch = mNpInRv.getScrollY() == 0 && !mTopView.canScrollVertically(-1);
                // 1：竖直方向滑动，0：水平方向滑动
                if (mScrollDirectionUtil.getScrollDirection(downX, downY, ev.getRawX(), ev.getRawY()) == 1) {
                    if (isNoneNews) {
                        // In that mode overscroll is off exactly when refresh may take the drag.
                        mTopView.enableOverScroll(!isRefreshNeedTouch);
                    }
                    // Interception is blocked while content can still scroll and allowed once both
                    // views are at the top.
                    requestDisallowInterceptTouchEvent(!isRefreshNeedTouch);
                    boolean isUp = ev.getRawY() < downY;
                    ZLog.d(TAG, "isRefreshNeedTouch: " + isRefreshNeedTouch + " ,isUp: " + isUp);
                    if (!isUp && mZsRefreshHeader != null) {
                        mZsRefreshHeader.setDistance(mStickyNav.getTranslationY());
                    }
                } else if (mScrollDirectionUtil.getScrollDirection(downX, downY, ev.getRawX(), ev.getRawY()) == 0) {
                    float moveX = ev.getRawX();
                    // Only motion toward the closing side sets a flag; the opposite direction sets
                    // none, so the event falls through to the superclass.
                    if ((moveX > downX) && !mIsRtl) {
                        requestDisallowInterceptTouchEvent(true);//在滑动关闭二级页过程中阻止swipeRefreshLayout 下拉刷新的处理。
                        dragLeft = true;
                    } else if ((moveX < downX) && mIsRtl) {
                        requestDisallowInterceptTouchEvent(true);//在滑动关闭二级页过程中阻止swipeRefreshLayout 下拉刷新的处理。
                        dragRight = true;
                    }
                    float transX = getTranslationX();
                    ZLog.i(TAG, "handleActionMove: transX=" + transX);
                    float offsetX = moveX - downX;
                    // A nonzero rate moves the layout in proportion to offsetX; a zero rate uses
                    // the damped step, which consumes the event whenever the matching flag is set.
                    if (DRAG_LEFT_RATE != 0.0f) {
                        Boolean isHandler = callBackDragForFeeds(ev, offsetX);
                        if (isHandler != null) return isHandler;
                    } else {
                        // 依据手指移动的距离，计算移动的位置
                        if (setTranslationX(transX, moveX)) return true;
                    }
                }
                // Reached when the move was not handled as a sideways drag; clearing the flags
                // keeps a later direction change from inheriting them.
                clearDragSign();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release undoes the per-gesture state: overscroll returns to its DOWN value,
                // interception is allowed again and the drag anchor is cleared.
                mTopView.enableOverScroll(isNoneNews);
                requestDisallowInterceptTouchEvent(false);//可被父类截断
                mScrollDirectionUtil.setInitialValue();
                float transX = getTranslationX();
                lastMoveX = 0;
                // Ends any nested scroll the top list started during this gesture.
                mTopView.stopNestedScroll();

                if (DRAG_LEFT_RATE != 0) {
                    startDragForFeeds(transX);
                    // A sideways drag's release is kept from the superclass; any other release
                    // reaches refresh as usual.
                    if (dragRight || dragLeft) {
                        clearDragSign();
                        return false;
                    } else {
                        return super.dispatchTouchEvent(ev);
                    }
                } else {
                    // Clears the top list's pressed state after the tap timeout, whether or not a
                    // spring follows.
                    startSetPressFalseRunnable();
                    ZLog.d(TAG, new StringBuilder("dispatchTouchEvent  event --").append(ev.getAction()).append("-----offsetX = ").append(transX).toString());
                    //actionUp处理弹簧效果的拖动回弹
                    if ((!mIsRtl && transX > 0) || (mIsRtl && transX < 0)) {
                        // Example: a left-to-right release at translationX 120 springs back and
                        // consumes the event; at 0 or below it reaches the superclass.
                        actionUpSpringAnim(transX);
                        return true;
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    // 拖动
    private boolean setTranslationX(float translationX, float moveX) {
        // Adds the finger's travel since lastMoveX scaled by 0.8 × (1 − |translation| / width)^4,
        // using the view width or, before layout, the screen width, so resistance rises quickly.
        // With width 1000, a 50 px move at translation 0 adds 40 px; at 500 the factor is 0.05 and
        // the same move adds 2 px. Returns true only when the flag for the layout direction is
        // set.
        if (mIsRtl) {
            if (dragRight) {
                int alpha;
                double factor;
                double r = Math.pow(1 - Math.abs(translationX) / (getWidth() == 0 ? getResources().getDisplayMetrics().widthPixels : getWidth()), 4);
                factor = r * 0.8;
                alpha = (int) ((lastMoveX - moveX) * factor);
                // The offset is kept as a magnitude and applied negatively: at −40, a 50 px
                // leftward move gives factor about 0.68, alpha 33 and a new translation of −73.
                translationX = Math.abs(alpha - translationX);
                setTranslationX(-translationX);
                lastMoveX = moveX;
                return true;
            }
        } else {
            if (dragLeft) {
                int alpha;
                double factor;
                double r = Math.pow(1 - Math.abs(translationX) / (getWidth() == 0 ? getResources().getDisplayMetrics().widthPixels : getWidth()), 4);
                factor = r * 0.8;
                alpha = (int) ((moveX - lastMoveX) * factor);
                translationX = Math.abs(alpha + translationX);
                setTranslationX(translationX);
                lastMoveX = moveX;
                return true;
            }
        }
        return false;
    }

    private void startSetPressFalseRunnable() {
        // Created lazily and reused for every release until clearCallbacks drops it.
        if (mResetPressRunnable == null) {
            mResetPressRunnable = new resetPressRunnable(this);
        }
        ZsSmartRefreshLayout.this.postDelayed(mResetPressRunnable, ViewConfiguration.getTapTimeout());
    }

    /**
     * Removes any pending press reset and drops the runnable; a later release creates a new one.
     */
    public void clearCallbacks() {
        if (mResetPressRunnable != null) {
            ZsSmartRefreshLayout.this.removeCallbacks(mResetPressRunnable);
            mResetPressRunnable = null;
        }
    }

    private boolean isZsViewTouch() {
        View childView = null;
        boolean isZsViewTouch = false;
        // Checks every child except the last and returns true at the first one that implements
        // IZsViewTouchCallBack and reports a touch.
        for (int i = 0; i < getChildCount() - 1; i++) {
            childView = getChildAt(i);
            if (childView instanceof IZsViewTouchCallBack) {
                isZsViewTouch = ((IZsViewTouchCallBack) childView).isZsViewTouch();
                if (isZsViewTouch) {
                    break;
                }
            }
        }
        return isZsViewTouch;
    }

    private void setZsViewTouch() {
        View childView = null;
        // Resets the touch flag on the same children isZsViewTouch checks.
        for (int i = 0; i < getChildCount() - 1; i++) {
            childView = getChildAt(i);
            if (childView instanceof IZsViewTouchCallBack) {
                ((IZsViewTouchCallBack) childView).setZsViewTouch(false);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // dispatchTouchEvent and resetPressRunnable read these views directly, so the inflated
        // layout needs all three ids before touches arrive.
        mTopView = findViewById(R.id.zs_rv_main_card);
        mStickyNav = findViewById(R.id.sick_layout);
        mNpInRv = findViewById(R.id.np_in_iv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the one this pass's super.onMeasure gave the content. mRefreshContent must
        // be a RefreshContentWrapper.
        View refreshContentView = ((RefreshContentWrapper) mRefreshContent).getView();
        // Measuring normally first gives the content's natural height to compare with the limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int originMeasureHeight = refreshContentView.getMeasuredHeight();
        // Taller content is measured again at exactly the limit with the same width spec; shorter
        // content keeps its size.
        if (originMeasureHeight > Utils.getMaxHeight()) {
            refreshContentView.measure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Utils.getMaxHeight(),MeasureSpec.EXACTLY));
        }
    }

    public void setDragLeftListener(DragLeftListener dragLeftListener) {
        this.dragLeftListener = dragLeftListener;
    }

    public void setDragLeftRate(boolean enableTouchDrag) {
        DRAG_LEFT_RATE = FINAL_DRAG_LEFT_RATE;
    }

    public void setHotNewsApp(boolean hotNewsApp) {
        isHotNewsApp = hotNewsApp;
    }

    public void setOpenDragLeft(boolean openDragLeft) {
        isOpenDragLeft = openDragLeft;
    }

    public void setScrolling(boolean scrolling) {
        mIsZsScrolling = scrolling;
    }

    /**
     * During the startDragForFeeds return, a pre-callback fires when the animation starts and a
     * final one when it ends or is cancelled, each picked by whether the release offset reached
     * DRAG_LEFT_OFFSET.
     */
    public interface DragLeftListener {
        /**
         * @param translationX setTranslationX(moveX)
         */
        void onDragLeftProgress(float translationX);

        /**
         * 触发向左滑动
         * 类似于 侧滑关闭式，在判断的手指移动的距离到达阈值即触发关闭二级页
         */
        void onDragPreLeftEdge();

        /**
         * 触发回弹到原点
         */
        void onDragPreCancel();

        /**
         * Final callback when the release offset was at least DRAG_LEFT_OFFSET.
         */
        void onDragLeftEdge();

        /**
         * Also sent when a proportional drag reverses past its starting X.
         */
        void onDragCancel();

        int getContainViewScrollX();
    }

    /**
     * Holds the layout weakly so a pending post does not keep it alive; once it is collected, run
     * does nothing.
     */
    private static class resetPressRunnable implements Runnable {
        private WeakReference<ZsSmartRefreshLayout> refreshLayout;

        public resetPressRunnable(ZsSmartRefreshLayout o) {
            this.refreshLayout = new WeakReference<ZsSmartRefreshLayout>(o);
        }

        @Override
        public void run() {
            if (refreshLayout != null && refreshLayout.get() != null) {
                refreshLayout.get().mTopView.setPressed(false);
            }
        }
    }
}
