/*
 * A LinearLayout with a rounded, stroked GradientDrawable background, an optional bitmap anchored
 * to the bottom-right corner, and a hook that forwards window visibility to a render engine. bind
 * supplies the Pack and engine model and installs visibilityCallback, and onLayout records the
 * view height into the pack. When the window becomes visible, the callback pushes the pack's
 * layout and data to the engine view model, with that height and the pack's special state.
 * getAppPackage and getCardInfoBundle expose pack details to outside callers.
 */
package com.transsion.telrinex.cardtemplate.customwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.Keep;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.base.CardResSource;
import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;
import com.transsion.telrinex.cardtemplate.engine.RenderEngine;
import com.transsion.telrinex.cardtemplate.engine.template.viewmodel.CommonViewModel;
import com.transsion.telrinex.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.telrinex.cardtemplate.transport.pack.Pack;

import unnamed.UiUtils;
import unnamed.VisibilityListener;

/**
 * 支持圆角效果的 LinearLayout
 * 1. 圆角效果体现在背景上，内容超出背景圆角后，与背景圆角无关。
 */
public class RoundCornerLinearLayout extends LinearLayout {
    /**
     * 圆角半径   未设置为0
     */
    public int cornerRadius;
    /**
     * 左上区域效果圆角半径   未设置为0
     */
    public int leftTopRadius;
    /**
     * 右上区域效果圆角半径   未设置为0
     */
    public int rightTopRadius;
    /**
     * 右下区域效果圆角半径   未设置为0
     */
    public int rightBottomRadius;
    /**
     * 左下区域效果圆角半径   未设置为0
     */
    public int leftBottomRadius;
    /**
     * View 宽度
     */
    public int viewWidth;
    /**
     * View 高度
     */
    public int viewHeight;
    /**
     * 布局背景色
     */
    public int backgroundColor;
    /**
     * 描边线条宽度
     */
    public final int strokeWidth;
    /**
     * 描边线条颜色
     */
    public final int strokeColor;
    /**
     * 虚线宽度
     */
    public final int dashWidth;
    /**
     * 虚线间隔
     */
    public final int dashGap;
    /**
     * 布局高度
     */
    public final int layoutHeight;
    /**
     * 背景图片
     */
    public Bitmap backgroundBitmap;
    /**
     * 背景图片是否可见
     */
    public boolean backgroundBitmapVisible;

    public RoundCornerLinearLayout(Context context) {
        // Every constructor chains into the four-argument one, so attributes are always read and
        // the background is always built.
        this(context, null);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Attributes are read without defStyleAttr or defStyleRes, so those arguments affect only
        // the superclass. Each corner falls back to corner_radius.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SdkTelrinexCardRoundCornerView);
        cornerRadius = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_corner_radius, 0);
        backgroundColor = array.getColor(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_background_color, 0);
        leftTopRadius = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_left_top_corner_radius, cornerRadius);
        rightTopRadius = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_right_top_corner_radius, cornerRadius);
        rightBottomRadius = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_right_bottom_corner_radius, cornerRadius);
        leftBottomRadius = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_left_bottom_corner_radius, cornerRadius);
        strokeWidth = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_layout_stroke_width, 0);
        strokeColor = array.getColor(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_layout_stroke_color, 0);
        dashWidth = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_layout_stroke_dash_width, 0);
        dashGap = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_layout_stroke_dash_gap, 0);
        layoutHeight = array.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_layout_size_height, 0);
        // Stroke, dash and layout height are final, so if applyRoundCornerBackground is rerun,
        // only color and radii can differ.
        array.recycle();
        applyRoundCornerBackground();
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        // The height is stored in the bound pack so onViewVisible can pass it to the engine;
        // before bind, nothing is recorded there.
        if (pack != null){
            pack.setViewHeight(viewHeight);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // VISIBLE maps to onViewVisible, and GONE or INVISIBLE to onViewInvisible; nothing happens
        // until bind has installed a listener.
        if (visibility == View.VISIBLE) {
            if (visibilityListener != null) {
                visibilityListener.onViewVisible();
            }
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            if (visibilityListener != null) {
                visibilityListener.onViewInvisible();
            }
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        // View draws the background before onDraw and the children after it, so drawing the bitmap
        // here places it between the two.
        drawBackgroundBitmap(canvas);
        super.onDraw(canvas);
    }

    /**
     * 设置背景色
     */
    @Override
    public void setBackgroundColor(@IdRes int color) {
        // The superclass is not called: only a GradientDrawable background is recolored, and the
        // field is what applyRoundCornerBackground uses next.
        backgroundColor = color;
        Drawable drawable = getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(backgroundColor);
        }
    }

    public void setGradientBackgroundColors(@ColorInt int[] colors) {
        Drawable drawable = getBackground();
        // Only a three-color array on a GradientDrawable background is applied; other lengths are
        // ignored silently. Applied colors replace the single fill color.
        if (drawable instanceof GradientDrawable && colors.length == 3) {
            ((GradientDrawable) drawable).setColors(colors);
        }

    }

    public final void applyRoundCornerBackground() {
        // With only corner_radius set to 12, all eight entries are 12.
        float[] radiusArray = new float[8];
        radiusArray[0] = radiusArray[1] = leftTopRadius;
        radiusArray[2] = radiusArray[3] = rightTopRadius;
        radiusArray[4] = radiusArray[5] = rightBottomRadius;
        radiusArray[6] = radiusArray[7] = leftBottomRadius;


        // getWidth is 0 during construction, so the drawable's intrinsic width starts at 0 and
        // only layoutHeight sizes it.
        int layoutWidth = getWidth();
        int layoutHeight = this.layoutHeight;
        int backgroundColor = this.backgroundColor;
        int strokeWidth = this.strokeWidth;
        int strokeColor = this.strokeColor;
        float dashWidth = this.dashWidth;
        float dashGap = this.dashGap;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(backgroundColor);
        drawable.setCornerRadii(radiusArray);
        drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        drawable.setSize(layoutWidth, layoutHeight);
        setBackground(drawable);
    }

    @Keep
    public String getAppPackage() {
        String packageName = "";
        if (pack != null) {
            TemplateData contentData = pack.getData();
            if (contentData != null) {
                CardResSource resSource = contentData.getCardResSource();
                if (resSource != null) {
                    packageName = resSource.getPackageName();
                }
            }
        }
        return packageName;
    }

    @Keep
    public Bundle getCardInfoBundle() {
        // Returns null before bind. card_id comes from the pack, and card_type is "0" for a smart
        // card and "1" otherwise.
        Bundle infoBundle = null;
        if (pack != null) {
            infoBundle = new Bundle();
            infoBundle.putLong("card_id", pack.getCardId());
            infoBundle.putString("card_type", pack.isSmartCard() ? "0" : "1");
        }
        return infoBundle;
    }

    /**
     * 设置背景图
     */
    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        // invalidate makes onDraw run with the new bitmap. setBackgroundBitmapVisible below does
        // not invalidate, so a visibility change shows only on the next redraw.
        invalidate();
    }

    public void setBackgroundBitmapVisible(boolean visible) {
        backgroundBitmapVisible = visible;
    }


    public final void drawBackgroundBitmap(Canvas canvas) {
        // Scales the bitmap into the bottom-right corner, at most dp_94 wide; its height follows
        // the ratio unless the canvas is shorter. Example: a 200x100 bitmap on a 300x150 canvas,
        // with dp_94 resolving to 188px, gives ratio 0.5, width 188, height 94, left 112 and top
        // 56, so dst is 112,56 to 300,150 and the mask is 0b1000.
        if (backgroundBitmapVisible && backgroundBitmap != null) {
            int bitmapWidth = backgroundBitmap.getWidth();
            int bitmapHeight = backgroundBitmap.getHeight();
            float ratio = (float) bitmapHeight / (float) bitmapWidth;
            int maxBgWidth = getResources().getDimensionPixelSize(R.dimen.dp_94);
            int limitWidth = Math.min(bitmapWidth, maxBgWidth);
            int limitHeight = (int) Math.min(limitWidth * ratio, canvas.getHeight());
            Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);
            int left = canvas.getWidth() - limitWidth;
            int top = canvas.getHeight() - limitHeight;
            // A bitmap wider or taller than the canvas makes left or top negative; dst clamps them
            // to 0, while the mask still sees the raw values.
            RectF dst = new RectF(Math.max(left, 0), Math.max(top, 0), canvas.getWidth(), canvas.getHeight());
            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL);
            int mask = calculateCornerMask(left, top);
            // The field now holds the rounded bitmap, so later draws start from it rather than
            // from the bitmap passed to setBackgroundBitmap.
            backgroundBitmap = UiUtils.roundCornerBitmap(backgroundBitmap, cornerRadius, mask);
            canvas.drawBitmap(backgroundBitmap, src, dst, p);
        }
    }

    public final int calculateCornerMask(int x, int y) {
        // Edge contact picks the mask: left and top both at or below 0 give 0b1111, only left
        // gives 0b1100, only top gives 0b1010, and neither gives 0b1000.
        return x <= 0 ? (y <= 0 ? 0b1111 : 0b1100) : (y <= 0 ? 0b1010 : 0b1000);
    }

    public Pack pack;
    public RenderEngine.EngineModel<CommonViewModel> engineModel;

    public void bind(Pack pack, RenderEngine.EngineModel<CommonViewModel> engineModel) {
        // Also installs visibilityCallback as the listener, so window visibility events reach the
        // engine only after bind.
        this.pack = pack;
        this.engineModel = engineModel;
        this.visibilityListener = visibilityCallback;
    }

    public VisibilityListener visibilityListener;
    public final VisibilityListener visibilityCallback = new VisibilityListener() {
        public boolean visible = false;

        @Override
        public void onViewInvisible() {
            Log.i("TelrinexTemplateLayout_liner", "TelrinexTemplateLayout onViewInVisible: "
                    + (pack == null ? "null" : pack.getCardId()));
            visible = false;
        }
        @Override
        public void onViewVisible() {
            Log.i("TelrinexTemplateLayout_liner", "TelrinexTemplateLayout onViewVisible: "
                    + (pack == null ? "null" : pack.getCardId()));
            visible = true;
            // Layout is pushed before data, each only if the pack has one, and both carry the
            // pack's special state and the height last stored by onLayout.
            TemplateLyt layout = pack.getLayout();
            if (layout != null) {
                engineModel.getEngineViewModel().onLayoutUpdate(layout, RoundCornerLinearLayout.this, pack.getSpecialState(), pack.getViewHeight());
            }
            TemplateData data = pack.getData();
            if (data != null) {
                engineModel.getEngineViewModel().onDataUpdate(data, RoundCornerLinearLayout.this, pack.getSpecialState(), pack.getViewHeight());
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i("TelrinexTemplateLayout_liner", "TelrinexTemplateLayout onAttachedToWindow: "
                + (pack == null ? "null" : pack.getCardId()));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i("TelrinexTemplateLayout_liner", "TelrinexTemplateLayout onDetachedFromWindow: "
                + (pack == null ? "null" : pack.getCardId()));
    }
}
