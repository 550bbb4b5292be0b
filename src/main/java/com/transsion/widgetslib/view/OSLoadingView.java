package com.transsion.widgetslib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring of dots. While pulled (setPullPercent) as many dots show as the percent covers; while
 * loading the full ring turns.
 */
public class OSLoadingView extends View {

    private static final int DOT_COUNT = 8;
    private static final int DEFAULT_SIZE_DP = 36;
    private static final long TURN_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float pullPercent = 1f;
    private float rotation;
    private ValueAnimator animator;

    public OSLoadingView(Context context) {
        this(context, null);
    }

    public OSLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GRAY);
    }

    /** How much of the ring shows, from 0 to 1. */
    public void setPullPercent(float percent) {
        pullPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void setDotColor(int colorRes) {
        paint.setColor(getContext().getColor(colorRes));
        invalidate();
    }

    public void startLoadingAnimation() {
        pullPercent = 1f;
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(TURN_MS);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                rotation = (float) a.getAnimatedValue();
                invalidate();
            });
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopLoadingAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        rotation = 0f;
        invalidate();
    }

    public void startLoading() {
        startLoadingAnimation();
    }

    public void stopLoading() {
        stopLoadingAnimation();
    }

    /** Stops and drops the animation. */
    public void release() {
        stopLoadingAnimation();
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoadingAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float dotRadius = radius / 6f;
        int shown = (int) Math.ceil(pullPercent * DOT_COUNT);
        int alpha = paint.getAlpha();
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        for (int i = 0; i < shown; i++) {
            double angle = Math.toRadians(-90 + i * 360.0 / DOT_COUNT);
            // Each dot is a little fainter than the one before it.
            paint.setAlpha(alpha * (DOT_COUNT - i / 2) / DOT_COUNT);
            canvas.drawCircle(cx + (float) Math.cos(angle) * (radius - dotRadius),
                    cy + (float) Math.sin(angle) * (radius - dotRadius), dotRadius, paint);
        }
        paint.setAlpha(alpha);
        canvas.restore();
    }
}
