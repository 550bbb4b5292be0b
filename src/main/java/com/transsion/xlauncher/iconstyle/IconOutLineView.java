package com.transsion.xlauncher.iconstyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The frame around one choice of the icon style screen. While selected it draws an outline whose
 * corner radius follows the chosen icon roundness, as a fraction of half the frame's size.
 */
public class IconOutLineView extends FrameLayout {
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float radiusProgress = 1f;

    public IconOutLineView(@NonNull Context context) {
        this(context, null);
    }

    public IconOutLineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconOutLineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.parseColor("#FF1E88E5"));
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /**
     * 0 draws a square outline, 1 a circle.
     */
    public void setRadiusProgress(float progress) {
        radiusProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isSelected()) {
            float inset = outlinePaint.getStrokeWidth() / 2;
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            float radius = Math.min(bounds.width(), bounds.height()) / 2 * radiusProgress;
            canvas.drawRoundRect(bounds, radius, radius, outlinePaint);
        }
    }
}
