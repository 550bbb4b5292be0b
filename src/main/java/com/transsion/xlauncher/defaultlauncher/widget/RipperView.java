/*
 * Draws a filled circle centred in the view that grows from zero to the view's width while fading
 * out, driven by a ValueAnimator. Duration, repeat count, start delay and colour come from styled
 * attributes. The animation starts when the view is attached. A running animator is torn down on
 * detach and rebuilt on the next attach.
 */
package com.transsion.xlauncher.defaultlauncher.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

import app.resources.ResourceIds;

public class RipperView extends View {

    private int duration;
    private int repeatCount;
    private int startDelay;

    private ValueAnimator animator;
    private Paint paint;
    private float radius;
    private int viewWidth;
    private float centerX;
    private float centerY;

    public RipperView(Context context) {
        this(context, null);
    }

    public RipperView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RipperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index: 0 duration (default 1500 ms), 1 repeat count, 2 start
        // delay (default 600 ms), 3 colour (default os_color_primary).
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.resourceIdsR);
        int color = ta.getColor(3, getResources().getColor(R.color.os_color_primary));
        duration = ta.getInt(0, 1500);
        // The default of -1 equals ValueAnimator.INFINITE, so the ripple repeats forever unless
        // the attribute sets a count.
        repeatCount = ta.getInt(1, -1);
        startDelay = ta.getInt(2, 600);
        ta.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        initAnimator();
    }

    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) (valueAnimator.getAnimatedValue());
                // The radius grows to the full width, not half of it, so the circle passes the
                // view's edges once value exceeds 0.5; for a width of 200 it has radius 100 at
                // value 0.5.
                radius = viewWidth * value;
                // Alpha falls linearly from 60 to 0, for example 30 at value 0.5, so the ring
                // fades as it grows.
                paint.setAlpha((int) (60 * (1.0f - value)));
                invalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator is null after a detach that tore it down, so it is built again here.
        if (animator == null) {
            initAnimator();
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a started animator, including one still in its start delay, is torn down. A finished
        // one keeps its listener and is restarted on the next attach.
        if (animator != null && animator.isStarted()) {
            animator.removeAllUpdateListeners();
            animator.end();
            // Nulling the animator, whose listeners are now gone, forces initAnimator on the next
            // attach.
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Until the first layout viewWidth is 0, so every frame drawn before then has radius 0.
        viewWidth = getMeasuredWidth();
        // Integer division happens before conversion to float, so a width of 201 gives a centerX
        // of 100.0.
        centerX = viewWidth / 2;
        centerY = getMeasuredHeight() / 2;
    }
}
