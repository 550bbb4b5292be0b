package com.transsion.xlauncher.iconstyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import i.g.x.p.color.ColorBean;

/**
 * A round swatch of one icon colour, drawn as its gradient from the top left to the bottom right.
 */
public class ColorPieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorBean color;

    public ColorPieView(Context context) {
        this(context, null);
    }

    public ColorPieView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(ColorBean color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ColorBean.isEmpty(color)) {
            return;
        }
        int[] colors = color.getColorList();
        float w = getWidth();
        float h = getHeight();
        if (colors.length == 1) {
            paint.setShader(null);
            paint.setColor(colors[0]);
        } else {
            paint.setShader(new LinearGradient(0, 0, w, h, colors, null, Shader.TileMode.CLAMP));
        }
        canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, paint);
    }
}
