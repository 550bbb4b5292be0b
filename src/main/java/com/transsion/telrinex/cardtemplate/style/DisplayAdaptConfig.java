package com.transsion.telrinex.cardtemplate.style;

import com.transsion.telrinex.cardtemplate.state.TelrinexDisplayState;

import java.util.Arrays;
import java.util.Objects;

/**
 * Paddings, margins, spacings, separator color and corner radius of the cards for one display
 * state. Arrays are {start, top, end, bottom}; unset values are null. Built with
 * DisplayAdaptConfigBuilder.
 */
public class DisplayAdaptConfig {
    private TelrinexDisplayState displayState;
    private int[] cardPadding;
    private int[] titleAreaMargin;
    private int[] titleIconMargin;
    private Integer areaSeparatorColor;
    private int[] buttonAreaPadding;
    private Integer buttonSpacing;
    private int[] specialStateViewPadding;
    private Integer cardBottomSpace;
    private Integer iconGridSpacing;
    private Integer cardCornerRadius;

    public DisplayAdaptConfig() {
    }

    public DisplayAdaptConfig(DisplayAdaptConfigBuilder builder) {
        displayState = builder.mDisplayState;
        cardPadding = builder.mCardPadding;
        titleAreaMargin = builder.mTitleAreaMargin;
        titleIconMargin = builder.mTitleIconMargin;
        areaSeparatorColor = builder.mAreaSeparatorColor;
        buttonAreaPadding = builder.mButtonAreaPadding;
        buttonSpacing = builder.mButtonSpacing;
        specialStateViewPadding = builder.mSpecialStateViewPadding;
        cardBottomSpace = builder.mCardBottomSpace;
        iconGridSpacing = builder.mIconGridSpacing;
        cardCornerRadius = builder.mCardCornerRadius;
    }

    public TelrinexDisplayState getDisplayState() {
        return displayState;
    }

    public void setDisplayState(TelrinexDisplayState displayState) {
        this.displayState = displayState;
    }

    public int[] getCardPadding() {
        return cardPadding;
    }

    public void setCardPadding(int[] cardPadding) {
        this.cardPadding = cardPadding;
    }

    public int[] getTitleAreaMargin() {
        return titleAreaMargin;
    }

    public void setTitleAreaMargin(int[] titleAreaMargin) {
        this.titleAreaMargin = titleAreaMargin;
    }

    public int[] getTitleIconMargin() {
        return titleIconMargin;
    }

    public void setTitleIconMargin(int[] titleIconMargin) {
        this.titleIconMargin = titleIconMargin;
    }

    public Integer getAreaSeparatorColor() {
        return areaSeparatorColor;
    }

    public void setAreaSeparatorColor(Integer areaSeparatorColor) {
        this.areaSeparatorColor = areaSeparatorColor;
    }

    public int[] getButtonAreaPadding() {
        return buttonAreaPadding;
    }

    public void setButtonAreaPadding(int[] buttonAreaPadding) {
        this.buttonAreaPadding = buttonAreaPadding;
    }

    public Integer getButtonSpacing() {
        return buttonSpacing;
    }

    public void setButtonSpacing(Integer buttonSpacing) {
        this.buttonSpacing = buttonSpacing;
    }

    public int[] getSpecialStateViewPadding() {
        return specialStateViewPadding;
    }

    public void setSpecialStateViewPadding(int[] specialStateViewPadding) {
        this.specialStateViewPadding = specialStateViewPadding;
    }

    public Integer getCardBottomSpace() {
        return cardBottomSpace;
    }

    public void setCardBottomSpace(Integer cardBottomSpace) {
        this.cardBottomSpace = cardBottomSpace;
    }

    public Integer getIconGridSpacing() {
        return iconGridSpacing;
    }

    public void setIconGridSpacing(Integer iconGridSpacing) {
        this.iconGridSpacing = iconGridSpacing;
    }

    public Integer getCardCornerRadius() {
        return cardCornerRadius;
    }

    public void setCardCornerRadius(Integer cardCornerRadius) {
        this.cardCornerRadius = cardCornerRadius;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DisplayAdaptConfig that = (DisplayAdaptConfig) o;
        return Objects.equals(displayState, that.displayState) &&
                Arrays.equals(cardPadding, that.cardPadding) &&
                Arrays.equals(titleAreaMargin, that.titleAreaMargin) &&
                Arrays.equals(titleIconMargin, that.titleIconMargin) &&
                Objects.equals(areaSeparatorColor, that.areaSeparatorColor) &&
                Arrays.equals(buttonAreaPadding, that.buttonAreaPadding) &&
                Objects.equals(buttonSpacing, that.buttonSpacing) &&
                Arrays.equals(specialStateViewPadding, that.specialStateViewPadding) &&
                Objects.equals(cardBottomSpace, that.cardBottomSpace) &&
                Objects.equals(iconGridSpacing, that.iconGridSpacing) &&
                Objects.equals(cardCornerRadius, that.cardCornerRadius);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(displayState, areaSeparatorColor, buttonSpacing, cardBottomSpace, iconGridSpacing, cardCornerRadius);
        result = 31 * result + Arrays.hashCode(cardPadding);
        result = 31 * result + Arrays.hashCode(titleAreaMargin);
        result = 31 * result + Arrays.hashCode(titleIconMargin);
        result = 31 * result + Arrays.hashCode(buttonAreaPadding);
        result = 31 * result + Arrays.hashCode(specialStateViewPadding);
        return result;
    }
}
