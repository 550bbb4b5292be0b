/*
 * Base view for level gauges. It keeps a level, a fill color and an empty color, and gives
 * subclasses a helper that draws a rectangle with top, bottom, all or no corners rounded using the
 * shared paint. setLevel stores the value and invalidates the view so the subclass redraws. The
 * paint, path and rect are reused on every draw.
 */
package com.transsion.xlauncher.admedia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;

public class LevelView extends View {

    int level;
    int color = 0xFFFFFFFF;
    int emptyColor;

    Paint paint;
    Path path;
    private RectF rect = new RectF();

    public LevelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);
        path = new Path();
        emptyColor = ContextCompat.getColor(getContext(), R.color.clean_notify_empty_color);
    }

    public int getContentHeight() {
        return 0;
    }

    /**
     * Does nothing, so a background color cannot be set behind the gauge through this method.
     */
    @Override
    public void setBackgroundColor(int color) {
    }

    void drawLevelRect(Canvas canvas, float left, float top, float right, float bottom,
            float radius, boolean topRounded, boolean bottomRounded) {
        rect.set(left, top, right, bottom);
        drawLevelShape(canvas, rect, radius, topRounded, bottomRounded);
    }

    /**
     * The radii array holds x/y pairs for the top-left, top-right, bottom-right and bottom-left
     * corners, so the first four values round only the top edge. This resets the shared path, so a
     * caller must be done with path before calling it.
     */
    void drawLevelShape(Canvas canvas, RectF rectF, float radius, boolean topRounded,
            boolean bottomRounded) {
        if (topRounded == bottomRounded) {
            if (topRounded) {
                canvas.drawRoundRect(rectF, radius, radius, paint);
            } else {
                canvas.drawRect(rectF, paint);
            }
        } else {
            float[] radii;
            path.reset();
            if (topRounded) {
                radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
            } else {
                radii = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
            }
            path.addRoundRect(rectF, radii, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }
}
