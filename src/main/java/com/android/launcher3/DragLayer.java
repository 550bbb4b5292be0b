package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.android.launcher3.util.TouchController;

/**
 * The launcher's root layer: it holds the workspace, the hotseat and the floating views, routes
 * touches to the drag controller while an item is dragged, and animates dropped items into
 * place.
 */
public class DragLayer extends InsettableFrameLayout {

    public static final int ANIMATION_END_DISAPPEAR = 0;
    public static final int ANIMATION_END_REMAIN_VISIBLE = 2;

    private static final int DEFAULT_DROP_DURATION = 250;

    private final Rect hitRect = new Rect();
    private final int[] tmpXY = new int[2];

    private Launcher launcher;
    private DragController dragController;
    /** The activity's touch controllers besides the drag controller (e.g. the swipes to recents). */
    private TouchController[] controllers = new TouchController[0];
    private TouchController activeController;
    private ValueAnimator dropAnim;
    private View dropView;
    private View dragTarget;
    private boolean inScrollArea;
    private int scrollDirection = -1;
    private boolean forceHideBackArrow;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMotionEventSplittingEnabled(false);
        setChildrenDrawingOrderEnabled(true);
    }

    /** Whether the back arrow is kept hidden over the launcher (set as a swipe goes home). */
    public void setForceHideBackArrow(boolean forceHideBackArrow) {
        this.forceHideBackArrow = forceHideBackArrow;
    }

    public void setup(Launcher launcher, DragController controller) {
        this.launcher = launcher;
        this.dragController = controller;
        recreateControllers();
    }

    public static class LayoutParams extends InsettableFrameLayout.LayoutParams {
        public int x, y;
        /** Whether the child is placed at (x, y) instead of by gravity. */
        public boolean customPosition = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }

        public LayoutParams(FrameLayout.LayoutParams lp) {
            super(lp);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && AbstractFloatingView.closeOpenViewsOnTouch(this, ev)) {
            return true;
        }
        if (dragController != null && dragController.handleInterceptTouch(ev)) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            activeController = null;
        }
        for (TouchController controller : controllers) {
            if (controller != dragController && controller.onControllerInterceptTouchEvent(ev)) {
                activeController = controller;
                return true;
            }
        }
        return false;
    }

    /** Asks the activity for its touch controllers again, as after a rotation. */
    public void recreateControllers() {
        controllers = launcher != null ? launcher.createTouchControllers() : new TouchController[0];
        activeController = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragController != null && dragController.handleTouchEvent(ev)) {
            return true;
        }
        if (activeController != null && activeController.onControllerTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return (dragController != null && dragController.dispatchUnhandledMove(focused, direction))
                || super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams flp = child.getLayoutParams();
            if (flp instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) flp;
                if (lp.customPosition) {
                    child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
                }
            }
        }
    }

    /**
     * The view's bounds in this layer's coordinates.
     */
    public void getViewRect(View v, Rect r) {
        float scale = getDescendantRectRelativeToSelf(v, r);
        if (scale == 0) {
            r.setEmpty();
        }
    }

    /**
     * Writes the descendant's bounds, mapped into this layer, into r and returns the scale of the
     * descendant relative to this layer.
     */
    public float getDescendantRectRelativeToSelf(View descendant, Rect r) {
        tmpXY[0] = 0;
        tmpXY[1] = 0;
        float scale = getDescendantCoordRelativeToSelf(descendant, tmpXY);
        r.set(tmpXY[0], tmpXY[1],
                (int) (tmpXY[0] + scale * descendant.getMeasuredWidth()),
                (int) (tmpXY[1] + scale * descendant.getMeasuredHeight()));
        return scale;
    }

    public float getLocationInDragLayer(View child, int[] loc) {
        loc[0] = 0;
        loc[1] = 0;
        return getDescendantCoordRelativeToSelf(child, loc);
    }

    /**
     * Maps a point inside the descendant to this layer, through every scale, translation and
     * scroll between them, and returns the total scale.
     */
    public float getDescendantCoordRelativeToSelf(View descendant, int[] coord) {
        float scale = 1.0f;
        float[] pt = {coord[0], coord[1]};
        View v = descendant;
        while (v != this && v != null) {
            if (!v.getMatrix().isIdentity()) {
                v.getMatrix().mapPoints(pt);
            }
            pt[0] += v.getLeft();
            pt[1] += v.getTop();
            scale *= v.getScaleX();
            ViewParent parent = v.getParent();
            if (!(parent instanceof View)) {
                break;
            }
            v = (View) parent;
            pt[0] -= v.getScrollX();
            pt[1] -= v.getScrollY();
        }
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

    /**
     * Maps a point of this layer into the descendant's own coordinates.
     */
    public void mapCoordInSelfToDescendent(View descendant, int[] coord) {
        int[] origin = {0, 0};
        float scale = getDescendantCoordRelativeToSelf(descendant, origin);
        if (scale == 0) {
            return;
        }
        coord[0] = Math.round((coord[0] - origin[0]) / scale);
        coord[1] = Math.round((coord[1] - origin[1]) / scale);
    }

    public boolean isEventOverView(View v, MotionEvent ev) {
        getDescendantRectRelativeToSelf(v, hitRect);
        return hitRect.contains((int) ev.getX(), (int) ev.getY());
    }

    public void setDragTarget(View target) {
        dragTarget = target;
    }

    public View getDragTarget() {
        return dragTarget;
    }

    public void onEnterScrollArea(int direction) {
        inScrollArea = true;
        scrollDirection = direction;
        invalidate();
    }

    public void onExitScrollArea() {
        inScrollArea = false;
        scrollDirection = -1;
        invalidate();
    }

    public boolean isInScrollArea() {
        return inScrollArea;
    }

    public boolean isAnimating() {
        return dropAnim != null && dropAnim.isRunning();
    }

    /**
     * Shows the resize handles of a widget on a page.
     */
    public void addResizeFrame(LauncherAppWidgetHostView widget, CellLayout cellLayout) {
        AppWidgetResizeFrame frame = new AppWidgetResizeFrame(getContext());
        frame.setupForWidget(widget, cellLayout, this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.customPosition = true;
        addView(frame, lp);
        frame.snapToWidget(false);
    }

    public void dropView(DragView dragView, View child, Runnable onFinishRunnable, View anchorView) {
        animateViewIntoPosition(dragView, child, -1, onFinishRunnable, anchorView);
    }

    public void animateViewIntoPosition(DragView dragView, View child, Runnable onFinishRunnable, View anchorView) {
        animateViewIntoPosition(dragView, child, -1, onFinishRunnable, anchorView);
    }

    /**
     * Flies the drag view onto the child's place and shows the child when it lands.
     */
    public void animateViewIntoPosition(DragView dragView, final View child, int duration,
            final Runnable onFinishRunnable, View anchorView) {
        Rect from = new Rect();
        getViewRect(dragView, from);
        Rect to = new Rect();
        float toScale = getDescendantRectRelativeToSelf(child, to);
        float scale = dragView.getScaleX() == 0 ? 1 : toScale;
        Runnable onComplete = () -> {
            child.setVisibility(VISIBLE);
            if (onFinishRunnable != null) {
                onFinishRunnable.run();
            }
        };
        animateView(dragView, from, to, 1f, dragView.getScaleX(), dragView.getScaleY(), scale, scale,
                duration, new DecelerateInterpolator(2), null, onComplete, ANIMATION_END_DISAPPEAR, anchorView);
    }

    /**
     * Moves and scales the drag view from one rect to another; it is removed at the end unless
     * animationEndStyle keeps it visible.
     */
    public void animateView(final DragView view, final Rect from, final Rect to, final float finalAlpha,
            final float initScaleX, final float initScaleY, final float finalScaleX, final float finalScaleY,
            int duration, Interpolator motionInterpolator, final Interpolator alphaInterpolator,
            final Runnable onCompleteRunnable, final int animationEndStyle, View anchorView) {
        if (dropAnim != null) {
            dropAnim.cancel();
        }
        if (duration < 0) {
            duration = DEFAULT_DROP_DURATION;
        }
        dropView = view;
        final float initAlpha = view.getAlpha();
        final float fromX = from.left - view.getLeft();
        final float fromY = from.top - view.getTop();
        final float toX = to.left - view.getLeft();
        final float toY = to.top - view.getTop();
        view.setPivotX(0);
        view.setPivotY(0);
        dropAnim = ValueAnimator.ofFloat(0f, 1f);
        dropAnim.setDuration(duration);
        if (motionInterpolator != null) {
            dropAnim.setInterpolator(motionInterpolator);
        }
        dropAnim.addUpdateListener(animation -> {
            float p = (float) animation.getAnimatedValue();
            float alphaP = alphaInterpolator == null ? p : alphaInterpolator.getInterpolation(p);
            view.setTranslationX(fromX + (toX - fromX) * p);
            view.setTranslationY(fromY + (toY - fromY) * p);
            view.setScaleX(initScaleX + (finalScaleX - initScaleX) * p);
            view.setScaleY(initScaleY + (finalScaleY - initScaleY) * p);
            view.setAlpha(initAlpha + (finalAlpha - initAlpha) * alphaP);
        });
        dropAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onCompleteRunnable != null) {
                    onCompleteRunnable.run();
                }
                if (animationEndStyle == ANIMATION_END_DISAPPEAR) {
                    clearAnimatedView();
                }
                dropAnim = null;
            }
        });
        dropAnim.start();
    }

    private void clearAnimatedView() {
        if (dropView instanceof DragView) {
            ((DragView) dropView).remove();
        }
        dropView = null;
    }

    /**
     * Removes a drag view left on screen after a multi-selection drop and shows its item again.
     */
    public void clearAnimatedView(DragView dragView, View child) {
        if (dragView != null) {
            dragView.remove();
        }
        if (child != null) {
            child.setVisibility(VISIBLE);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return i;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(super.generateLayoutParams(attrs));
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof FrameLayout.LayoutParams) {
            return new LayoutParams((FrameLayout.LayoutParams) p);
        }
        return new LayoutParams(p);
    }
}
