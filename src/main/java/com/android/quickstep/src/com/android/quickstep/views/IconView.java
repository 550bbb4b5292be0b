package com.android.quickstep.src.com.android.quickstep.views;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The icon of a task in recents, drawn centred at its own size and tinted on request.
 */
public class IconView extends View {

    private Drawable drawable;
    private int drawableWidth;
    private int drawableHeight;

    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable d) {
        if (drawable != null) {
            drawable.setCallback(null);
        }
        drawable = d;
        if (drawable != null) {
            drawable.setCallback(this);
            setDrawableBounds();
        }
        invalidate();
    }

    public void setDrawableSize(int width, int height) {
        drawableWidth = width;
        drawableHeight = height;
        setDrawableBounds();
    }

    /** Blends the color over the icon by amount, from 0 (none) to 1 (all color). */
    public void setIconColorTint(int color, float amount) {
        if (drawable != null) {
            int alpha = (int) (Math.max(0, Math.min(1, amount)) * 255);
            drawable.setColorFilter(amount <= 0 ? null : new BlendModeColorFilter(
                    (color & 0x00FFFFFF) | (alpha << 24), BlendMode.SRC_ATOP));
            invalidate();
        }
    }

    private void setDrawableBounds() {
        if (drawable == null) {
            return;
        }
        int w = drawableWidth > 0 ? drawableWidth : getWidth();
        int h = drawableHeight > 0 ? drawableHeight : getHeight();
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        drawable.setBounds(left, top, left + w, top + h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setDrawableBounds();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == drawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
