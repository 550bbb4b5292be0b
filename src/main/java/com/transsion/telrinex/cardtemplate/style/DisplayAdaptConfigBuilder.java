/*
 * Gathers display-adaptation values for a card and passes itself to the DisplayAdaptConfig
 * constructor in build(). These are paddings and margins held as int arrays, spacings, a separator
 * color, a corner radius and a TelrinexDisplayState. A second constructor loads every field from
 * an existing DisplayAdaptConfig through its getters. With the chainable setters and build(), this
 * lets an existing config be copied, adjusted and rebuilt.
 */
package com.transsion.telrinex.cardtemplate.style;

import com.transsion.telrinex.cardtemplate.state.TelrinexDisplayState;

public class DisplayAdaptConfigBuilder {
    /**
     * With the no-argument constructor every field starts null. A field stays null when passed to
     * DisplayAdaptConfig unless a setter or the copy constructor filled it.
     */
    public TelrinexDisplayState mDisplayState;

    public int[] mCardPadding;
    public int[] mTitleAreaMargin;
    public int[] mTitleIconMargin;

    public Integer mAreaSeparatorColor;
    public int[] mButtonAreaPadding;
    public Integer mButtonSpacing;

    public int[] mSpecialStateViewPadding; // 特殊状态布局的padding
    public Integer mCardBottomSpace; // 卡片底部间距
    public Integer mIconGridSpacing;
    public Integer mCardCornerRadius;

    public DisplayAdaptConfigBuilder() {
    }

    /**
     * Passes this builder to the DisplayAdaptConfig constructor. Each call yields a new config
     * from the current field values, so the builder can be changed and built again.
     */
    public DisplayAdaptConfig build() {
        return new DisplayAdaptConfig(this);
    }

    public DisplayAdaptConfigBuilder setDisplayState(TelrinexDisplayState displayState) {
        mDisplayState = displayState;
        return this;
    }

    public DisplayAdaptConfigBuilder setTitleIconMargin(int[] titleIconMargin) {
        mTitleIconMargin = titleIconMargin;
        return this;
    }

    public DisplayAdaptConfigBuilder setCardPadding(int[] cardPadding) {
        mCardPadding = cardPadding;
        return this;
    }

    public DisplayAdaptConfigBuilder setTitleAreaMargin(int[] titleAreaMargin) {
        mTitleAreaMargin = titleAreaMargin;
        return this;
    }

    public DisplayAdaptConfigBuilder setAreaSeparatorColor(Integer areaSeparatorColor) {
        mAreaSeparatorColor = areaSeparatorColor;
        return this;
    }

    public DisplayAdaptConfigBuilder setButtonAreaPadding(int[] buttonPadding) {
        mButtonAreaPadding = buttonPadding;
        return this;
    }

    public DisplayAdaptConfigBuilder setButtonSpacing(Integer buttonSpacing) {
        mButtonSpacing = buttonSpacing;
        return this;
    }

    public DisplayAdaptConfigBuilder setSpecialStateViewPadding(int[] padding) {
        mSpecialStateViewPadding = padding;
        return this;
    }

    public DisplayAdaptConfigBuilder setCardBottomSpace(Integer cardSpacing) {
        mCardBottomSpace = cardSpacing;
        return this;
    }

    public DisplayAdaptConfigBuilder setCardCornerRadius(Integer cardCornerRadius) {
        mCardCornerRadius = cardCornerRadius;
        return this;
    }

    public DisplayAdaptConfigBuilder setIconGridSpacing(Integer iconGridSpacing) {
        mIconGridSpacing = iconGridSpacing;
        return this;
    }

    /**
     * Reads all eleven fields through the source config's getters and keeps whatever they return.
     * A null argument throws NullPointerException at the first getter call. Calling setters and
     * then build() afterwards yields a config that differs only in the overridden fields.
     */
    public DisplayAdaptConfigBuilder(DisplayAdaptConfig displayAdaptConfig) {
        mDisplayState = displayAdaptConfig.getDisplayState();
        mCardPadding = displayAdaptConfig.getCardPadding();
        mTitleAreaMargin = displayAdaptConfig.getTitleAreaMargin();
        mTitleIconMargin = displayAdaptConfig.getTitleIconMargin();
        mAreaSeparatorColor = displayAdaptConfig.getAreaSeparatorColor();
        mButtonAreaPadding = displayAdaptConfig.getButtonAreaPadding();
        mButtonSpacing = displayAdaptConfig.getButtonSpacing();
        mSpecialStateViewPadding = displayAdaptConfig.getSpecialStateViewPadding();
        mCardBottomSpace = displayAdaptConfig.getCardBottomSpace();
        mCardCornerRadius = displayAdaptConfig.getCardCornerRadius();
        mIconGridSpacing = displayAdaptConfig.getIconGridSpacing();
    }
}
