/*
 * Draws a filled, anti-aliased triangle pointing up, with its base along the bottom edge of the
 * view and its tip at the top center, in a color read from resources in the constructor or later
 * replaced through setColor.
 */
package com.transsion.xlauncher.admedia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

public class ArrowView extends View {
    private Paint paint;
    private Path path;
    private Context context;

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(this.context.getResources().getColor(R.color.ads_detail_arrow_view_color));
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline runs from bottom-left to bottom-right and then to top center; a 20 by 10
        // view gives (0,10), (20,10) and (10,0), and the fill closes the shape back to the start.
        path.moveTo(0, getHeight());
        path.rLineTo(getWidth(), 0);
        path.rLineTo(-(getWidth() / 2), -(getHeight()));
        canvas.drawPath(path, paint);
    }

    /**
     * The new color applies from the next draw; this method does not request one itself.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }
}
