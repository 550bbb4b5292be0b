package com.android.launcher3.views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;

import com.android.launcher3.CellLayout;
import com.android.launcher3.DragLayer;
import com.android.launcher3.HotSeat;
import com.android.launcher3.Launcher;

/**
 * A copy of a workspace or hotseat icon drawn in the drag layer, moved and faded by a window
 * animation between the app's window and the icon's place. The original icon is hidden while the
 * copy shows, and comes back when the animation ends.
 */
public class FloatingIconView extends View implements FloatingView, Animator.AnimatorListener {

    private final Launcher launcher;
    private final View originalView;
    private final Rect originalBounds = new Rect();
    private float cornerRadius;
    private Runnable fastFinishRunnable;
    private Runnable onTargetChangeListener;
    private View.OnLayoutChangeListener layoutListener;
    private View cellLayout;
    private View hotSeat;

    private FloatingIconView(Launcher launcher, View originalView) {
        super(launcher);
        this.launcher = launcher;
        this.originalView = originalView;
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
    }

    /**
     * Adds a copy of originalView to the launcher's drag layer at the view's place, and writes
     * that place into positionOut. With hideOriginal set the original view is hidden until the
     * animation ends.
     */
    public static FloatingIconView getFloatingIconView(Launcher launcher, View originalView,
            boolean hideOriginal, RectF positionOut, boolean isOpening) {
        FloatingIconView view = new FloatingIconView(launcher, originalView);
        DragLayer dragLayer = launcher.getDragLayer();
        dragLayer.getDescendantRectRelativeToSelf(originalView, view.originalBounds);
        positionOut.set(view.originalBounds);
        dragLayer.addView(view, new ViewGroup.LayoutParams(view.originalBounds.width(),
                view.originalBounds.height()));
        view.layout(0, 0, view.originalBounds.width(), view.originalBounds.height());
        view.update(positionOut, isOpening ? 0f : 1f, 0f, 0f, 0f, isOpening);
        if (hideOriginal) {
            originalView.setVisibility(INVISIBLE);
        }
        return view;
    }

    /**
     * Places the copy over rect at the given alpha, and rounds its corners by cornerRadius.
     * Returns whether the copy shows (its alpha is above 0).
     */
    public boolean update(RectF rect, float alpha, float progress, float shapeProgressStart,
            float cornerRadius, boolean isOpening) {
        setAlpha(alpha);
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            invalidateOutline();
        }
        float width = Math.max(1, originalBounds.width());
        float height = Math.max(1, originalBounds.height());
        setPivotX(0);
        setPivotY(0);
        setScaleX(rect.width() / width);
        setScaleY(rect.height() / height);
        setTranslationX(rect.left);
        setTranslationY(rect.top);
        return alpha > 0;
    }

    /** Same as {@link #update}, for an animation that a new gesture may interrupt. */
    public void updateInterruptible(RectF rect, float alpha, float progress,
            float shapeProgressStart, float cornerRadius, boolean isOpening) {
        update(rect, alpha, progress, shapeProgressStart, cornerRadius, isOpening);
    }

    /** Runs listener when the original view moves (its page scrolls or it is laid out again). */
    public void setOnTargetChangeListener(Runnable listener) {
        onTargetChangeListener = listener;
        if (layoutListener == null) {
            layoutListener = (v, l, t, r, b, ol, ot, or, ob) -> {
                if (onTargetChangeListener != null) {
                    onTargetChangeListener.run();
                }
            };
            originalView.addOnLayoutChangeListener(layoutListener);
        }
    }

    /** Finds the cell layout and, for a hotseat icon, the hotseat that hold the original view. */
    public void findParallelViews(Launcher launcher) {
        cellLayout = null;
        hotSeat = null;
        for (ViewParent p = originalView.getParent(); p instanceof View; p = p.getParent()) {
            if (cellLayout == null && p instanceof CellLayout) {
                cellLayout = (View) p;
            }
            if (p == launcher.getHotseat()) {
                hotSeat = (View) p;
            }
        }
    }

    public View getCellLayout() {
        return cellLayout;
    }

    public View getHotSeat() {
        return hotSeat;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        originalView.draw(canvas);
    }

    @Override
    public void fastFinish() {
        if (fastFinishRunnable != null) {
            fastFinishRunnable.run();
        }
        finish();
    }

    @Override
    public void setFastFinishRunnable(Runnable runnable) {
        fastFinishRunnable = runnable;
    }

    private void finish() {
        if (layoutListener != null) {
            originalView.removeOnLayoutChangeListener(layoutListener);
            layoutListener = null;
        }
        originalView.setVisibility(VISIBLE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        finish();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
