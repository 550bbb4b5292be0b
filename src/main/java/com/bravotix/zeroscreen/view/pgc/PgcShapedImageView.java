package com.bravotix.zeroscreen.view.pgc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.bravotix.zeroscreen.activity.player.view.CircleImageView;
import com.transsion.itel.launcher.R;

/**
 * An author's round picture, with the mark of a media author at its lower end corner when asked.
 */
public class PgcShapedImageView extends CircleImageView {
    private boolean labelShown;
    private Drawable label;

    public PgcShapedImageView(Context context) {
        this(context, null);
    }

    public PgcShapedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPgcLabelIconShow(boolean show) {
        if (labelShown != show) {
            labelShown = show;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!labelShown) {
            return;
        }
        if (label == null) {
            label = getContext().getDrawable(R.drawable.icon_pgc_default_media);
        }
        int size = Math.min(getWidth(), getHeight()) / 3;
        int right = getWidth();
        int bottom = getHeight();
        label.setBounds(right - size, bottom - size, right, bottom);
        label.draw(canvas);
    }
}
