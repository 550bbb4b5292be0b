/*
 * Image view that, when its layout height is WRAP_CONTENT, sets its height to a fixed fraction of
 * the width it is offered. That fraction comes from two dimension attributes read in the
 * constructor.
 */
package com.bravotix.zeroscreen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.transsion.itel.launcher.R;

public class NewsScaleImage extends AppCompatImageView {

    private float mScale = 0f;

    public NewsScaleImage(Context context) {
        this(context, null);
    }

    public NewsScaleImage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsScaleImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs,
        R.styleable.NewsScaleImage);

        // Styleable index 1 is read as width and index 0 as height, each defaulting to 1, so with
        // neither set the ratio is 1.
        float width = array.getDimension(1, 1f);
        float height = array.getDimension(0, 1f);
        mScale = height / width;
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params.height == -2) { // WRAP_CONTENT
            int specSize = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a 16 by 9 attribute pair gives 0.5625, so a 320-pixel width spec becomes an
            // exact 180-pixel height; any other height param is measured unchanged.
            int newHeight = (int) (specSize * mScale);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
