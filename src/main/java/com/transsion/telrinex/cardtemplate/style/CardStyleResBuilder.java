/*
 * Collects card style values in public mutable fields and turns them into a CardStyleRes in one
 * step. Each setter writes one field and returns this, so calls can be chained in any order.
 * build() then passes the whole builder to the CardStyleRes constructor, which reads these fields
 * directly. Any field never set stays null and reaches the built style as null.
 */
package com.transsion.telrinex.cardtemplate.style;

import androidx.annotation.ColorInt;

import com.transsion.telrinex.cardtemplate.bg.CardBgRes;

public class CardStyleResBuilder {
    /**
     * The fields are public because the CardStyleRes constructor reads them directly. Assigning
     * them without the setters has the same effect.
     */
    public CardBgRes mCardBg;
    @ColorInt
    public int[] mContentTextColors;
    public int[] mContentTextSizes;
    @ColorInt
    public int[] mButtonTextColors;
    public Integer mButtonTextSize;
    @ColorInt
    public int[] mMenuButtonColors;
    public CardBgRes mPopupMenuBg;
    @ColorInt
    public Integer mMenuTextColor;
    @ColorInt
    public Integer mMenuTextSize;

    @ColorInt
    public Integer mAreaSeparatorColor;
    public Boolean mIsShowAreaSeparator;
    @ColorInt
    public Integer mButtonSeparatorColor;
    public Boolean mIsShowButtonSeparator;
    public Integer mButtonAreaHeight;
    public Integer mTitleAreaHeight;
    public CardBgRes mDefaultImageBg;
    public int[] mTitleIconSize;
    public int[] mLabelIconSize;
    public int[] mGeneralIconGridSize;
    public int[] mBigIconGridSize;
    public int[] mImageWidthRange;
    public int[] mMixImageWidthRange;
    public int[] mMixIconWidthRange;
    public Integer mCircleImageSize;
    public int[] mMixIconButtonSize;
    public Integer mContentClickBgRes;

    /**
     * Each call creates a new CardStyleRes, but arrays and CardBgRes objects are passed by
     * reference, so every style built from this builder shares them. Changing a builder array
     * after build() also changes the styles already built. Repeated calls give equal styles as
     * long as the fields stay the same.
     */
    public CardStyleRes build() {
        return new CardStyleRes(this);
    }

    /**
     * Boxes the int into mContentClickBgRes. Setters that take primitives (this one,
     * setAreaSeparatorColor, both setIsShow methods, setButtonTextSize, setMenuTextColor,
     * setMenuTextSize) cannot put null back. Setters that take Integer, arrays or CardBgRes accept
     * null and so can clear a field.
     */
    public CardStyleResBuilder setContentClickBgRes(int contentClickBgRes) {
        this.mContentClickBgRes = contentClickBgRes;
        return this;
    }

    public CardStyleResBuilder setCircleImageSize(Integer circleImageSize) {
        this.mCircleImageSize = circleImageSize;
        return this;
    }

    public CardStyleResBuilder setContentTextColors(@ColorInt int[] textColors) {
        this.mContentTextColors = textColors;
        return this;
    }

    public CardStyleResBuilder setContentTextSizes(int[] textSizes) {
        this.mContentTextSizes = textSizes;
        return this;
    }

    public CardStyleResBuilder setButtonAreaHeight(Integer areaHeight) {
        mButtonAreaHeight = areaHeight;
        return this;
    }

    public CardStyleResBuilder setTitleAreaHeight(Integer areaHeight) {
        mTitleAreaHeight = areaHeight;
        return this;
    }

    /**
     * The array is stored as given and the caller keeps it, so any later change to it reaches
     * every style built from this builder, before or after the change.
     */
    public CardStyleResBuilder setMixIconWidthRange(int[] widthRange) {
        mMixIconWidthRange = widthRange;
        return this;
    }

    public CardStyleResBuilder setMixImageWidthRange(int[] widthRange) {
        mMixImageWidthRange = widthRange;
        return this;
    }

    public CardStyleResBuilder setImageWidthRange(int[] widthRange) {
        mImageWidthRange = widthRange;
        return this;
    }

    public CardStyleResBuilder setTitleIconSize(int[] titleIconSize) {
        mTitleIconSize = titleIconSize;
        return this;
    }

    public CardStyleResBuilder setLabelIconSize(int[] labelIconSize) {
        mLabelIconSize = labelIconSize;
        return this;
    }

    public CardStyleResBuilder setBigIconGridSize(int[] bigIconGridSize) {
        mBigIconGridSize = bigIconGridSize;
        return this;
    }

    public CardStyleResBuilder setGeneralIconGridSize(int[] generalIconGridSize) {
        mGeneralIconGridSize = generalIconGridSize;
        return this;
    }

    public CardStyleResBuilder setAreaSeparatorColor(@ColorInt int areaSeparatorColor) {
        mAreaSeparatorColor = areaSeparatorColor;
        return this;
    }

    public CardStyleResBuilder setButtonTextColors(@ColorInt int[] buttonTextColors) {
        mButtonTextColors = buttonTextColors;
        return this;
    }

    /**
     * Sets the flag that the built style returns from isShowAreaSeparator; the CardStyleRes
     * counterpart is named setShowAreaSeparator.
     */
    public CardStyleResBuilder setIsShowAreaSeparator(boolean showAreaSeparator) {
        mIsShowAreaSeparator = showAreaSeparator;
        return this;
    }

    public CardStyleResBuilder setIsShowButtonSeparator(boolean showButtonSeparator) {
        mIsShowButtonSeparator = showButtonSeparator;
        return this;
    }

    public CardStyleResBuilder setButtonSeparatorColor(Integer buttonSeparatorColor) {
        mButtonSeparatorColor = buttonSeparatorColor;
        return this;
    }

    public CardStyleResBuilder setButtonTextSize(int buttonTextSize) {
        mButtonTextSize = buttonTextSize;
        return this;
    }

    public CardStyleResBuilder setMenuButtonColors(@ColorInt int[] menuButtonColors) {
        mMenuButtonColors = menuButtonColors;
        return this;
    }

    /**
     * The popup menu background set here is what the built CardStyleRes returns from
     * getMenuBgColor.
     */
    public CardStyleResBuilder setPopupMenuBg(CardBgRes popupMenuBg) {
        mPopupMenuBg = popupMenuBg;
        return this;
    }

    public CardStyleResBuilder setMenuTextColor(@ColorInt int menuTextColor) {
        mMenuTextColor = menuTextColor;
        return this;
    }

    public CardStyleResBuilder setMenuTextSize(int menuTextSize) {
        mMenuTextSize = menuTextSize;
        return this;
    }

    public CardStyleResBuilder setMixIconButtonSize(int[] mixIconButtonSize) {
        mMixIconButtonSize = mixIconButtonSize;
        return this;
    }

    public CardStyleResBuilder setCardBg(CardBgRes cardBg) {
        mCardBg = cardBg;
        return this;
    }

    /**
     * Fills mDefaultImageBg, which the CardStyleRes constructor copies into defaultImageViewBg,
     * read back by getDefaultImageViewBg.
     */
    public CardStyleResBuilder setDefaultImageViewBg(CardBgRes defaultImageViewRes) {
        mDefaultImageBg = defaultImageViewRes;
        return this;
    }

}
