package com.transsion.xlauncher.admedia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.launcher.res.Styleable;

import com.transsion.theme.common.customview.RoundCornerImageView;

/**
 * Image view whose corner radii come from the launcher's CustomViewAttr styleable when inflated
 * through the two- or three-argument constructor.
 */
public class CustomRoundImageView extends RoundCornerImageView {
    public CustomRoundImageView(Context context) {
        super(context);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This constructor reads the radius attributes; the two-argument constructor delegates here.
     * The one-argument constructor keeps the parent's default corners.
     */
    public CustomRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                Styleable.CustomViewAttr);
        if (mTypedArray != null) {
            float borderRadius = mTypedArray.getDimension(6, 0);
            float borderRadiusLeftTop = mTypedArray.getDimension(13, 0);
            float borderRadiusRightTop = mTypedArray.getDimension(14, 0);
            float borderRadiusLeftBottom = mTypedArray.getDimension(0, 0);
            float borderRadiusRightBottom = mTypedArray.getDimension(1, 0);
            // A nonzero uniform radius overrides all four per-corner values. Zero falls back to
            // the per-corner values, each of which defaults to 0.
            if (borderRadius != 0) {
                setCornerRadius(borderRadius);
            } else {
                setCornerRadius(borderRadiusLeftTop, borderRadiusRightTop,
                        borderRadiusLeftBottom, borderRadiusRightBottom);
            }
            // Recycled only after all five dimensions have been read; the array must not be used
            // afterwards.
            mTypedArray.recycle();
        }
    }
}
