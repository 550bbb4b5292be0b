/*
 * Draws one chevron as a rounded stroke, pointing right, or left when the layout direction read at
 * construction is right-to-left. Arrow size and stroke width come from dimension resources. The
 * view measures to the arrow size plus the stroke padding on both sides of each axis. onDraw
 * shifts every point by that padding so the round caps and joins stay inside the view.
 */
package com.transsion.xlauncher.smartclassify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.transsion.itel.launcher.R;

public class SmartSortArrow extends View {
    private Paint paint;
    private Path path;
    private boolean mirrored;
    private int strokePadding;
    private int arrowWidth = getResources()
            .getDimensionPixelSize(R.dimen.smart_classify_arrow_width);
    private int arrowHeight = getResources()
            .getDimensionPixelSize(R.dimen.smart_classify_arrow_height);

    public SmartSortArrow(Context context) {
        super(context);
        int strokeWidth = getResources()
                .getDimensionPixelSize(R.dimen.smart_classify_arrow_stroke_width);
        // Two stroke widths of padding per side; e.g. a 2 px stroke gives 4 px, so a 10 by 16
        // arrow measures 18 by 24.
        strokePadding = strokeWidth * 2;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getResources().getColor(R.color.os_dialog_positive_text_color));
        path = new Path();
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
        // The direction is read once, here in the constructor, so a later direction change does
        // not re-mirror the arrow.
        mirrored = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        if (mirrored) {
            path.moveTo(arrowWidth + strokePadding, strokePadding);
            // The tip sits at half the arrow height; integer division drops the odd pixel, e.g. a
            // height of 15 puts the tip at 7 plus padding.
            path.lineTo(strokePadding, arrowHeight / 2 + strokePadding);
            path.lineTo(arrowWidth + strokePadding, arrowHeight + strokePadding);
        } else {
            path.moveTo(strokePadding, strokePadding);
            path.lineTo(arrowWidth + strokePadding, arrowHeight / 2 + strokePadding);
            path.lineTo(strokePadding, arrowHeight + strokePadding);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and reports the fixed arrow size plus padding on both
        // sides.
        setMeasuredDimension(arrowWidth + strokePadding * 2, arrowHeight + strokePadding * 2);
    }
}
