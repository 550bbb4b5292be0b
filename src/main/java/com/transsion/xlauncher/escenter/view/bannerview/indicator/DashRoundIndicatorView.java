package com.transsion.xlauncher.escenter.view.bannerview.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of round-ended dashes, one a page; the current page's dash takes the checked colour.
 */
public class DashRoundIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int pageSize;
    private int current;
    private int normalColor = 0xFFBDBDBD;
    private int checkedColor = 0xFF1E88E5;
    private int gap;
    private int dashWidth;

    public DashRoundIndicatorView(Context context) {
        this(context, null);
    }

    public DashRoundIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int normal, int checked) {
        normalColor = normal;
        checkedColor = checked;
        invalidate();
    }

    public void setGap(int gap) {
        this.gap = gap;
        invalidate();
    }

    public void setDashWidth(int width) {
        dashWidth = width;
        invalidate();
    }

    public void setPageSize(int size) {
        pageSize = size;
        current = 0;
        invalidate();
    }

    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        for (int i = 0; i < pageSize; i++) {
            float left = i * (dashWidth + gap);
            rect.set(left, 0, left + dashWidth, height);
            paint.setColor(i == current ? checkedColor : normalColor);
            canvas.drawRoundRect(rect, height / 2, height / 2, paint);
        }
    }
}
