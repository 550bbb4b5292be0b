package com.transsion.theme.common.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The round floating button of the online lists (the DIY entry): its image on an oval backing.
 */
public class FloatingOvalButton extends AppCompatImageView {

    public FloatingOvalButton(Context context) {
        this(context, null);
    }

    public FloatingOvalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(0xFF6A5ACD);
        setBackground(oval);
        setScaleType(ScaleType.CENTER);
        setClickable(true);
    }
}
