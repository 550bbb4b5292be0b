/*
 * An image view that clips its content to a circle or to a rounded rectangle with per-corner
 * radii, and that can size itself from a bitmap. setSizeLimits stores the ratio key and width
 * bounds. setImageBitmap then derives viewWidth and viewHeight from the bitmap, onMeasure turns
 * them into exact specs, onLayout overwrites them with the real size, and onDraw clips with that
 * size. Corner radii come from layout attributes read once at construction.
 */
package com.transsion.telrinex.cardtemplate.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import com.transsion.telrinex.cardtemplate.utils.ShapeUtils;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.stylist.CardStyleResHelper;

/**
 * support that auto adjust image size( width / height) based on  `minWidth` `aspectRatio`
 * - if image`s width < minWidth, use minWidth as ImageView`s width
 * - if image`s width >= minWidth, use image width as ImageView`s width
 * and also use maxWidth to limit the ImageView`s max width; the height follows from the aspect ratio
 */
public class CustomCardImageView extends AppCompatImageView {
    /**
     * 图片最小宽度
     */
    public int minWidth;
    /**
     * 图片最大宽度
     */
    public int maxWidth;

    /**
     * 图片宽高比
     */
    public int aspectRatio;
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
     * 是否圆形
     */
    public boolean circle;
    /**
     * imageView 宽度
     */
    public int viewWidth;
    /**
     * imageView 高度
     */
    public int viewHeight;


    public CustomCardImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyCornerAttributes(context, attrs);
    }

    public CustomCardImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCornerAttributes(context, attrs);
    }


    /**
     * Each per-corner attribute falls back to the shared corner radius: with corner_radius 8dp and
     * only left_top set to 4dp, the corners become 4, 8, 8 and 8 in pixels. Background styling
     * runs in finally, after recycle, so it happens even if reading fails.
     */
    public final void applyCornerAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SdkTelrinexCardRoundCornerView, 0, 0);
        try {
            cornerRadius = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_corner_radius, 0);
            leftTopRadius = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_left_top_corner_radius, cornerRadius);
            rightTopRadius = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_right_top_corner_radius, cornerRadius);
            leftBottomRadius = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_left_bottom_corner_radius, cornerRadius);
            rightBottomRadius = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_right_bottom_corner_radius, cornerRadius);
            circle = array.getBoolean(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_is_circle, false);
        } finally {
            array.recycle();
            CardStyleResHelper.styleImageViewBackground(context, this);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The circle clip needs a square recorded size; if circle is set but the last onLayout
        // gave a non-square size, the rounded-rect clip with the corner radii is used instead.
        if (circle && viewWidth == viewHeight) {
            Path path = new Path();
            float radius = viewWidth / 2f;
            path.addCircle(radius, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
            // The filter turns on anti-aliasing and bitmap filtering for paints in the rest of
            // this draw, which softens the clipped edge.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            path.close();
        } else {
            // Corners are passed in the order left-top, right-top, right-bottom, left-bottom.
            ShapeUtils.clipRoundRect(canvas, viewWidth, viewHeight, leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Active only once setSizeLimits has given a positive minWidth. Both dimensions are raised
        // to at least minWidth and forced EXACTLY, ignoring the parent's specs. With minWidth 100
        // and a computed 300x150 the view measures 300x150; with nothing computed yet it measures
        // 100x100.
        if (minWidth > 0) {
            viewWidth = Math.max(viewWidth, minWidth);
            viewHeight = Math.max(viewHeight, minWidth);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY);
            if (viewHeight > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Size is derived before the bitmap reaches the superclass. Only this setter recalculates
        // size, so images set any other way keep the previous size values.
        updateSizeFromBitmap(bm);
        super.setImageBitmap(bm);
    }

    /**
     * image size limit
     *
     * @param aspectRatio image layout aspect ratio set
     * @param minWidth    image layout min width limit
     * @param maxWidth    image layout max width limit
     */
    public void setSizeLimits(int aspectRatio, int minWidth, int maxWidth) {
        // Negative inputs become 0. An aspectRatio of 0 turns off bitmap-based sizing, and a
        // minWidth of 0 turns off the measure override. Call this before setImageBitmap, since
        // sizes are computed only there.
        this.aspectRatio = Math.max(aspectRatio, 0);
        this.maxWidth = Math.max(maxWidth, 0);
        this.minWidth = Math.max(minWidth, 0);
    }

    public final void updateSizeFromBitmap(Bitmap bm) {
        if (aspectRatio > 0 && bm != null) {
            int bmWidth = bm.getWidth();
            // With minWidth 100 and maxWidth 300, a 500px-wide bitmap gives 300, a 200px one gives
            // 200 and an 80px one gives 100. A bitmap at least minWidth wide is capped by
            // maxWidth, so with maxWidth left at 0 it yields width 0.
            viewWidth = bmWidth >= minWidth ? Math.min(bmWidth, maxWidth) : minWidth;
            // Height is viewWidth times the value from ShapeUtils.getAspectRatio. A non-positive value leaves viewHeight
            // as it was.
            float aspectRatio = ShapeUtils.getAspectRatio(this.aspectRatio);
            if (aspectRatio > 0) {
                // The cast truncates: 301 times 0.5 gives 150.
                viewHeight = (int) (viewWidth * aspectRatio);
            }
        }
    }
}
