/*
 * Draws a filled, anti-aliased circle centered in the view with a radius of half its shorter side,
 * in a color that starts from a resource and changes through setColor or setBackgroundColor, where
 * only the latter also requests a redraw.
 */
package com.transsion.xlauncher.admedia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;

public class CircleView extends View {

    /**
     * Field initializers run after the View constructor returns, so getContext() is already
     * available here.
     */
    private int color = ContextCompat.getColor(getContext(), R.color.clean_notify_warn_bg_color);
    private Paint paint;

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint.setColor(color);
        final float width = getWidth();
        final float height = getHeight();
        // Half the shorter side keeps the circle inside the view; a 40 by 30 view gives radius 15
        // centered at (20, 15).
        final float radius = Math.min(width / 2, height / 2);
        canvas.drawCircle(width / 2, height / 2, radius, paint);
    }

    @Override
    public void setBackgroundColor(int color) {
        setColor(color);
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
    }
}
