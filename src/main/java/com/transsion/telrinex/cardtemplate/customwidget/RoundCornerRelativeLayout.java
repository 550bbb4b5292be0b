/*
 * Lays out a card container whose height can be derived from its width and whose drawing is
 * clipped to per-corner radii read from XML attributes. A caller binds a Pack and an engine model
 * with bindCard, which also installs the internal visibility callback. From then on, each change
 * of window visibility to VISIBLE pushes the pack's layout and data to the engine's view model,
 * together with its special state and its stored view height. onLayout records the size that
 * onDraw clips to and writes the height back into the pack, so later visibility updates carry the
 * laid-out height. A ratio set by applyAspectRatio takes effect at the next measure pass.
 */
package com.transsion.telrinex.cardtemplate.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.base.CardResSource;
import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;
import com.transsion.telrinex.cardtemplate.engine.RenderEngine;
import com.transsion.telrinex.cardtemplate.engine.template.viewmodel.CommonViewModel;
import com.transsion.telrinex.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.telrinex.cardtemplate.transport.pack.Pack;

import unnamed.VisibilityListener;

/**
 * A {@link android.widget.RelativeLayout} rendering a canvas with round rect corners.<br/>
 * Display card directly by calling {@link RoundCornerRelativeLayout#bindCard(Pack, RenderEngine.EngineModel)}.
 */
public class RoundCornerRelativeLayout extends RelativeLayout {
    private static final String TAG = "TelrinexTemplateLayout_relative";

    //height/width coefficient. If its value is greater than 0, the height is measured from the width,
    // else the default onMeasure callback is used; 0.5625(W > H); 1(W == H); 1.3333334(4/3, W < H)
    public float aspectRatio = 0;
    /**
     * Per-corner radii in pixels. cornerRadius only serves as the default for the four corners and
     * is not itself passed to the clipping call.
     */
    public int cornerRadius, leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius;
    //SmartCard family(i,e,template card)
    public Pack cardPack;
    //render engine
    public RenderEngine.EngineModel<CommonViewModel> engineModel;
    //view size used for drawing the corners
    public float viewWidth, viewHeight;
    //@see override onWindowVisibilityChanged
    public VisibilityListener visibilityListener;
    public final VisibilityListener visibilityCallback = new VisibilityListener() {
        public boolean visible = false;

        @Override
        public void onViewVisible() {
            Log.i(TAG, "TelrinexTemplateLayout onViewVisible: "
                    + (cardPack == null ? "null" : cardPack.getCardId()));
            visible = true;
            final TemplateLyt layout = cardPack.getLayout();
            if (null != layout) {
                // Layout is pushed before data, and each only when the pack holds one; both calls
                // use the height last recorded by onLayout.
                engineModel.getEngineViewModel().onLayoutUpdate(layout,
                        RoundCornerRelativeLayout.this,
                        cardPack.getSpecialState(),
                        cardPack.getViewHeight());
            }
            final TemplateData data = cardPack.getData();
            if (null != data) {
                engineModel.getEngineViewModel().onDataUpdate(data,
                        RoundCornerRelativeLayout.this,
                        cardPack.getSpecialState(),
                        cardPack.getViewHeight());
            }
        }

        @Override
        public void onViewInvisible() {
            Log.i(TAG, "TelrinexTemplateLayout onViewInVisible: "
                    + (cardPack == null ? "null" : cardPack.getCardId()));
            visible = false;
        }
    };

    public RoundCornerRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Every shorter constructor chains here, so attributes are read exactly once whichever
     * constructor is used.
     */
    public RoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SdkTelrinexCardRoundCornerView
                , 0, 0);
        try {
            cornerRadius = ta.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_corner_radius, 0);
            // Each corner falls back to cornerRadius, so setting only the general attribute rounds
            // all four corners alike; this is why cornerRadius has to be read first.
            leftTopRadius = ta.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_left_top_corner_radius, cornerRadius);
            rightTopRadius = ta.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_right_top_corner_radius, cornerRadius);
            leftBottomRadius = ta.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_left_bottom_corner_radius, cornerRadius);
            rightBottomRadius = ta.getDimensionPixelOffset(R.styleable.SdkTelrinexCardRoundCornerView_sdk_koluncard_right_bottom_corner_radius, cornerRadius);
        } finally {
            // Recycling in finally returns the TypedArray even if reading a dimension throws.
            ta.recycle();
        }
    }

    public void applyAspectRatio(final int familyType, final int cardType) {
        switch (familyType) {
            case 1:
                // A cardType of 0 is sent as 50; any other value passes through unchanged.
                aspectRatio = com.transsion.telrinex.cardtemplate.utils.ShapeUtils.getAspectRatio(cardType == 0 ? 50 : cardType);
                break;
            case 2:
                // 9/16 = 0.5625, so a 1080 px wide card measures 607 px tall (607.5 truncated).
                aspectRatio = 9f / 16;
                break;
            case 3:
                aspectRatio = 1;
                break;
            case 4:
                aspectRatio = 4f / 3;
                break;
            default:
                // Other family types keep the current ratio, 0 by default, so onMeasure uses the
                // parent's height spec.
                break;
        }
    }

    public void bindCard(final Pack pack, final RenderEngine.EngineModel<CommonViewModel> model) {
        cardPack = pack;
        engineModel = model;
        // Until this runs the listener is null, so window visibility changes reach nothing.
        this.visibilityListener = visibilityCallback;
    }

    @Keep
    public String getAppPackage() {
        if (null != cardPack) {
            final TemplateData data = cardPack.getData();
            if (null != data) {
                final CardResSource source = data.getCardResSource();
                if (null != source) {
                    return source.getPackageName();
                }
            }
        }
        // Returns an empty string, not null, when the pack, its data or its resource source is
        // missing.
        return "";
    }

    @Keep
    public Bundle getCardInfoBundle() {
        // Stays null when no card is bound.
        Bundle bundle = null;
        if (cardPack != null) {
            bundle = new Bundle();
            bundle.putLong("card_id", cardPack.getCardId());
            // "0" marks a smart card and "1" any other card.
            bundle.putString("card_type", cardPack.isSmartCard() ? "0" : "1");
        }
        return bundle;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "TelrinexTemplateLayout onAttachedToWindow: "
                + (cardPack == null ? "null" : cardPack.getCardId()));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "TelrinexTemplateLayout onDetachedFromWindow: "
                + (cardPack == null ? "null" : cardPack.getCardId()));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Clips before the children are drawn, using the size stored in onLayout, which is 0 by 0
        // before the first layout; corners are passed as top-left, top-right, bottom-right,
        // bottom-left, an order that differs from the field order.
        com.transsion.telrinex.cardtemplate.utils.ShapeUtils.clipRoundRect(canvas, viewWidth, viewHeight, leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (null != cardPack) {
            // Storing the real height in the pack is what lets onViewVisible pass it on to the
            // view model.
            cardPack.setViewHeight(getHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int viewWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With a positive ratio the height spec is replaced by an exact one: a width of 1080 and a
        // ratio of 4/3 give (int) 1440.0 = 1440 px, whatever height the parent asked for.
        super.onMeasure(
                widthMeasureSpec,
                aspectRatio > 0 ? MeasureSpec.makeMeasureSpec((int) (viewWidthSize * aspectRatio), MeasureSpec.EXACTLY)
                        : heightMeasureSpec
        );
    }


    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        //3 items  0,8,4.
        if (visibility == VISIBLE) {
            if (visibilityListener != null) {
                visibilityListener.onViewVisible();
            }
        } else if (visibility == GONE || visibility == INVISIBLE) {
            if (visibilityListener != null) {
                visibilityListener.onViewInvisible();
            }
        }
    }
}
