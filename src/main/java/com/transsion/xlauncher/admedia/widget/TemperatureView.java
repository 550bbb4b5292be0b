/*
 * Draws a thermometer gauge. It first strokes an outline made of a circular bulb joined to a neck
 * with rounded ends. It then draws an inner fill whose height follows level as a percentage. The
 * outline joins neckPath into path with a union. The fill combines fillPath and maskPath by union
 * or difference, depending on how far down the empty part reaches. All sizes come from dimension
 * resources in the constructor, and level starts at 100, so the gauge shows full until setLevel is
 * called.
 */
package com.transsion.xlauncher.admedia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

public class TemperatureView extends LevelView {

    private int strokeWidth = 2;
    private int neckWidth = 10;
    private int neckHeight = 40;
    private int neckRadius = 11;
    private int neckInnerRadius = 5;
    private int gap = 4;
    private int baseInnerRadius = 13;
    private int bulbRadius;

    private Path neckPath = new Path();
    private Path fillPath = new Path();
    private Path maskPath = new Path();
    private RectF bounds = new RectF();

    public TemperatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        strokeWidth = resources.getDimensionPixelSize(R.dimen.clean_cpu_stoke_width);
        neckWidth = resources.getDimensionPixelSize(R.dimen.clean_cpu_neck_width);
        neckHeight = resources.getDimensionPixelSize(R.dimen.clean_cpu_neck_height);
        neckRadius = resources.getDimensionPixelSize(R.dimen.clean_cpu_neck_radius);
        neckInnerRadius = resources.getDimensionPixelSize(R.dimen.clean_cpu_neck_inner_radius);
        gap = resources.getDimensionPixelSize(R.dimen.clean_cpu_gap);
        baseInnerRadius = resources.getDimensionPixelSize(R.dimen.clean_cpu_base_inner_radius);
        // The outer bulb is the inner bulb plus gap, which leaves a gap-wide margin between the
        // outline and the fill.
        bulbRadius = baseInnerRadius + gap;
        level = 100;
    }

    /**
     * Same as maxHeight in draw: the neck plus the inner bulb diameter, without the outline gaps.
     */
    @Override
    public int getContentHeight() {
        return baseInnerRadius * 2 + neckHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);

        path.reset();
        neckPath.reset();
        float x = getWidth();
        float y = getHeight();
        float contentHeight = gap * 2 + baseInnerRadius * 2 + neckHeight;
        float topY = (y - contentHeight) / 2f;
        path.addCircle(x / 2, topY + neckHeight + gap + baseInnerRadius, bulbRadius,
                Path.Direction.CCW);

        bounds.left = (x - (neckWidth + gap * 2)) / 2f;
        bounds.right = bounds.left + neckWidth + gap * 2;
        bounds.top = topY;
        // The bulb outline starts at topY + neckHeight, so extending the neck by neckRadius makes
        // its rounded lower end overlap the bulb, and the union gives one continuous outline.
        bounds.bottom = topY + neckHeight + neckRadius;
        neckPath.addRoundRect(bounds, neckRadius, neckRadius, Path.Direction.CW);
        path.op(neckPath, Path.Op.UNION);

        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL);
        fillPath.reset();
        maskPath.reset();
        x = getWidth();
        y = getHeight();
        // Integer math. With neckHeight 40 and baseInnerRadius 13, maxHeight is 66, and level 50
        // gives 66 - 3300/100 = 33 empty pixels.
        int maxHeight = neckHeight + baseInnerRadius * 2;
        // Height of the empty part above the current level
        int maskTopHeight = maxHeight - level * maxHeight / 100;
        float topRadius = neckInnerRadius;
        float middle = x / 2f;
        float topX = (y - maxHeight) / 2f;
        float centerY = topX + neckHeight + baseInnerRadius;

        bounds.left = (x - neckWidth) / 2f;
        bounds.right = bounds.left + neckWidth;
        bounds.top = topX;
        bounds.bottom = topX + neckHeight + neckInnerRadius;

        // A level of 100 or more gives a mask height of 0 or less, which takes the full-fill
        // branch below.
        if (maskTopHeight > 0) {
            // The empty part ends inside the neck, as in the level-50 example where 33 < 40. The
            // top maskTopHeight pixels of the neck are drawn in emptyColor with a rounded top. The
            // bulb plus the rest of the neck is then filled in color.
            if (maskTopHeight < neckHeight) {
                paint.setColor(emptyColor);
                drawLevelRect(canvas, bounds.left, bounds.top, bounds.right,
                        bounds.top + maskTopHeight, topRadius, true, false);

                paint.setColor(color);
                fillPath.addCircle(middle, centerY, baseInnerRadius, Path.Direction.CCW);

                float[] firstRadius = {0, 0, 0, 0,
                        topRadius, topRadius, topRadius, topRadius};
                bounds.top += maskTopHeight;
                maskPath.addRoundRect(bounds, firstRadius, Path.Direction.CW);
                fillPath.op(maskPath, Path.Op.UNION);
                canvas.drawPath(fillPath, paint);
            } else {
                paint.setColor(emptyColor);
                drawLevelRect(canvas, bounds.left, bounds.top, bounds.right,
                        bounds.top + neckHeight + 0.5f, topRadius, true, false);

                // bounds now holds the empty cap: the top of the bulb down to maskTopHeight minus
                // neckHeight pixels.
                bounds.set(middle - baseInnerRadius, centerY - baseInnerRadius,
                        middle + baseInnerRadius,
                        centerY - baseInnerRadius + maskTopHeight - neckHeight);

                // The bulb minus everything below the cap leaves only the cap, which is drawn
                // while paint still holds emptyColor.
                maskPath.addRect(bounds.left, bounds.bottom, bounds.right,
                        centerY + baseInnerRadius, Path.Direction.CCW);
                fillPath.addCircle(middle, centerY, baseInnerRadius, Path.Direction.CCW);
                fillPath.op(maskPath, Path.Op.DIFFERENCE);
                canvas.drawPath(fillPath, paint);

                maskPath.reset();
                fillPath.reset();

                // The bulb minus the cap is filled in color. At level 0 the cap spans the whole
                // bulb, so nothing is filled.
                paint.setColor(color);
                maskPath.addRect(bounds, Path.Direction.CCW);
                fillPath.addCircle(middle, centerY, baseInnerRadius, Path.Direction.CCW);
                fillPath.op(maskPath, Path.Op.DIFFERENCE);
                canvas.drawPath(fillPath, paint);
            }
        } else {
            // Full gauge: the bulb and the neck rect, whose bottom overlaps the bulb by
            // neckInnerRadius, are unioned and filled in color.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            fillPath.addCircle(middle, centerY, baseInnerRadius, Path.Direction.CCW);
            maskPath.addRoundRect(bounds, neckInnerRadius, neckInnerRadius, Path.Direction.CW);
            fillPath.op(maskPath, Path.Op.UNION);
            canvas.drawPath(fillPath, paint);
        }
    }

}
