/*
 * Draws a battery gauge: a short lid over a taller body, separated by a gap and centered in the
 * view, with a bolt shape painted on top in fillColor. The view is shaded from the top down, with
 * emptyColor for the spent part and color for the remaining charge, and the inherited
 * drawLevelRect and drawLevelShape calls draw the pieces. The constructor reads all sizes and the
 * starting level from dimension resources. draw derives the split from level as a percentage of
 * the lid-plus-body height. setBackgroundColor recolors the bolt instead of the view background.
 */
package com.transsion.xlauncher.admedia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;

public class BatteryView extends LevelView {
    /**
     * Pixel sizes of the lid, gap, body and bolt; the constructor replaces each default with a
     * dimension resource.
     */
    private int lidWidth = 14;
    private int lidHeight = 6;
    private int lidRadius = 1;
    private int gapHeight = 1;
    private int baseWidth = 44;
    private int baseHeight = 59;
    private int baseRadius = 4;
    private int lightWidth = 14;
    private int lightHeight = 16;
    private int lightTop = 41;
    private int lightStart = 44;
    private int lightOffset = 4;

    private RectF lidRect = new RectF();
    private RectF baseRect = new RectF();
    /**
     * Fill of the bolt shape, set from a color resource and changed through setBackgroundColor.
     */
    private int fillColor;

    public BatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        Resources res = getResources();
        lidWidth = res.getDimensionPixelSize(R.dimen.clean_battery_lid_width);
        lidHeight = res.getDimensionPixelSize(R.dimen.clean_battery_lid_height);
        lidRadius = res.getDimensionPixelSize(R.dimen.clean_battery_lid_radius);
        gapHeight = res.getDimensionPixelSize(R.dimen.clean_battery_gap);
        baseWidth = res.getDimensionPixelSize(R.dimen.clean_battery_base_width);
        baseHeight = res.getDimensionPixelSize(R.dimen.clean_battery_base_height);
        baseRadius = res.getDimensionPixelSize(R.dimen.clean_battery_base_radius);
        lightWidth = res.getDimensionPixelSize(R.dimen.clean_battery_light_width);
        lightHeight = res.getDimensionPixelSize(R.dimen.clean_battery_light_height);
        lightTop = res.getDimensionPixelSize(R.dimen.clean_battery_light_top);
        lightStart = res.getDimensionPixelSize(R.dimen.clean_battery_light_start);
        lightOffset = res.getDimensionPixelSize(R.dimen.clean_battery_light_offset);
        fillColor = ContextCompat.getColor(getContext(), R.color.clean_notify_warn_bg_color);
        // draw treats level as a percentage of the battery height; its starting value comes from a
        // dimension resource.
        level = res.getDimensionPixelSize(R.dimen.clean_battery_level);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        // The gap is left out of the height that the level splits, but it is counted when
        // centering.
        int batteryHeight = baseHeight + lidHeight;
        int batteryHeightGap = batteryHeight + gapHeight;

        // Integer math: batteryHeight 65 at level 40 gives 2600 / 100 = 26 filled, so the top 39
        // pixels are empty.
        int levelHeightTmp = batteryHeight * level / 100;
        int levelHeight = batteryHeight - levelHeightTmp;

        lidRect.left = (width - lidWidth) / 2;
        lidRect.right = lidRect.left + lidWidth;
        // The lid, gap and body are centered vertically as one block.
        lidRect.top = (height - (batteryHeightGap)) / 2;
        lidRect.bottom = lidRect.top + lidHeight;

        baseRect.left = (width - baseWidth) / 2;
        baseRect.right = baseRect.left + baseWidth;
        baseRect.top = lidRect.bottom + gapHeight;
        baseRect.bottom = baseRect.top + baseHeight;

        // A positive empty height means part of the gauge is shaded in emptyColor; level 100 or
        // more gives zero or less, and the else branch fills everything in color.
        if (levelHeight > 0) {
            // The empty part ends inside the lid; for example, level 95 gives 61 filled and 4
            // empty pixels of a 6-pixel lid, and the whole body is charged.
            if (levelHeight < lidHeight) {
                paint.setColor(emptyColor);
                drawLevelRect(canvas, lidRect.left, lidRect.top, lidRect.right, lidRect.top + levelHeight, lidRadius,
                        true, false);
                paint.setColor(color);
                canvas.drawRect(lidRect.left, lidRect.top + levelHeight, lidRect.right, lidRect.bottom, paint);
                drawLevelShape(canvas, baseRect, baseRadius, true, true);
            } else {
                paint.setColor(emptyColor);
                drawLevelShape(canvas, lidRect, lidRadius, true, false);

                // The lid is fully empty, so only the rest of the empty height is shaded from the
                // top of the body, and the body below it is shaded in color.
                levelHeight = levelHeight - lidHeight;
                drawLevelRect(canvas, baseRect.left, baseRect.top, baseRect.right, baseRect.top + levelHeight,
                        baseRadius, true, false);
                paint.setColor(color);
                drawLevelRect(canvas, baseRect.left, baseRect.top + levelHeight, baseRect.right, baseRect.bottom,
                        baseRadius, false, true);
            }
        } else {
            paint.setColor(color);
            drawLevelShape(canvas, lidRect, lidRadius, true, false);
            drawLevelShape(canvas, baseRect, baseRadius, true, true);
        }
        paint.setColor(fillColor);
        // Reset before rebuilding so contours from earlier draws are not kept in the path.
        path.reset();
        // The bolt is placed at fixed offsets from the view's top-left, so it does not move with
        // the centering used for the lid and body.
        path.moveTo(lightStart, lightTop + lightHeight);
        path.lineTo(lightStart + lightWidth, lightTop);
        path.lineTo(lightStart + lightWidth - lightOffset, lightTop + lightHeight);
        path.lineTo(lightStart + lightOffset + lightHeight, lightTop + lightHeight);
        path.lineTo(lightStart + lightOffset, lightTop + 2 * lightHeight);
        path.lineTo(lightStart + 2 * lightOffset, lightTop + lightHeight);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The new color goes to the bolt and triggers a redraw; the view background is left
        // unchanged.
        fillColor = color;
        invalidate();
    }

}
