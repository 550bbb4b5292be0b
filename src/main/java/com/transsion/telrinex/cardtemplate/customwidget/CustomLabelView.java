/*
 * A text label drawn with a one-pixel stroke on its glyphs and backed by a rounded
 * GradientDrawable with an optional solid or dashed border, built from layout attributes. Built
 * with attributes, it reads radii, stroke, dash, height and color into public fields, then sets
 * the paint and builds the background once. Later changes to those fields take effect only when
 * applyBackgroundDrawable runs again. The exception is background color, which setBackgroundColor
 * writes straight into the existing drawable.
 */
package com.transsion.telrinex.cardtemplate.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.transsion.telrinex.cardtemplate.R;

public class CustomLabelView extends AppCompatTextView {
    /**
     * 圆角半径   未设置为0
     */
    public int cornerRadius = 0;
    /**
     * 左上区域效果圆角半径   未设置为0
     */
    public int leftTopRadius;
    /**
     * 右上区域效果圆角半径   未设置为0
     */
    public int rightTopRadius;
    /**
     * 左下区域效果圆角半径   未设置为0
     */
    public int leftBottomRadius;
    /**
     * 右下区域效果圆角半径   未设置为0
     */
    public int rightBottomRadius;
    /**
     * 描边线条颜色
     */
    public int strokeColor;
    /**
     * 描边线条宽度
     */
    public int strokeWidth;
    /**
     * 虚线宽度
     */
    public int dashWidth;
    /**
     * 虚线间隔
     */
    public int dashGap;
    /**
     * 布局高度
     */
    public int layoutHeight;
    /**
     * 布局背景色
     */
    public int backgroundColor;

    /**
     * Reads no attributes and builds no background drawable, so setBackgroundColor only stores the
     * color until applyBackgroundDrawable runs.
     */
    public CustomLabelView(Context context) {
        super(context);
    }

    public CustomLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyCornerAttributes(context,attrs);
    }

    public CustomLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCornerAttributes(context,attrs);
    }

    public final void applyCornerAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SdkTelrinexCardRoundCornerView, 0, 0);
        try {
            cornerRadius = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_corner_radius, 0);
            leftTopRadius = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_left_top_corner_radius, cornerRadius);
            rightTopRadius = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_right_top_corner_radius, cornerRadius);
            leftBottomRadius = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_left_bottom_corner_radius, cornerRadius);
            rightBottomRadius = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_right_bottom_corner_radius, cornerRadius);
            strokeWidth = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_layout_stroke_width, 0);
            strokeColor = array.getColor(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_layout_stroke_color, 0);
            dashWidth = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_layout_stroke_dash_width, 0);
            dashGap = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_layout_stroke_dash_gap, 0);
            layoutHeight = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_layout_size_height, 0);
            backgroundColor = array.getColor(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_background_color, 0);
            // Both calls come after every field is read, because the background is built from
            // these fields; they still run inside try, before recycle.
            applyPaintStyle();
            applyBackgroundDrawable();
         } finally {
            array.recycle();
        }
    }


    public final void applyPaintStyle() {
        // FILL_AND_STROKE with width 1 thickens each glyph by the stroke, giving slightly heavier
        // text than a plain fill.
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        getPaint().setStrokeWidth(1f);
    }


    /**
     * 设置背景色
     */
    @Override
    public void setBackgroundColor(@IdRes int color) {
        // The superclass is not called, so the existing background object is kept. A
        // GradientDrawable is recolored in place; any other background is left as is, and only the
        // field changes, for use by the next applyBackgroundDrawable.
        backgroundColor = color;
        Drawable drawable = getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(backgroundColor);
        }
    }


    public final void applyBackgroundDrawable() {
        // Radii go as x,y pairs in the order top-left, top-right, bottom-right, bottom-left, so
        // each corner is circular. With cornerRadius 8 and left-top 4, the array is
        // 4,4,8,8,8,8,8,8.
        float[] radiusArray = new float[8];
        radiusArray[0] = radiusArray[1] = leftTopRadius;
        radiusArray[2] = radiusArray[3] = rightTopRadius;
        radiusArray[4] = radiusArray[5] = rightBottomRadius;
        radiusArray[6] = radiusArray[7] = leftBottomRadius;

        // Width is read at call time; before the first layout it is 0, so the drawable's intrinsic
        // width is 0 and only layoutHeight gives it a size.
        int layoutWidth = getWidth();
        int layoutHeight = this.layoutHeight;
        int backgroundColor = this.backgroundColor;
        int strokeColor = this.strokeColor;
        int strokeWidth = this.strokeWidth;
        float dashWidth = this.dashWidth;
        float dashGap = this.dashGap;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(backgroundColor);
        drawable.setCornerRadii(radiusArray);
        // A dash width of 0 draws a solid line, and a stroke width of 0 draws no border.
        drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        drawable.setSize(layoutWidth, layoutHeight);
        // Replaces any earlier background, so a color set through setBackgroundColor carries over
        // only through the backgroundColor field.
        setBackground(drawable);
    }


}
