/*
 * Holds the styling values for a card template as nullable fields: text colors and sizes, button
 * and menu colors, separator colors and visibility, area heights, icon and image sizes, and
 * CardBgRes backgrounds. An instance is filled in one of two ways: the builder constructor copies
 * the public fields of CardStyleResBuilder one by one, or the no-argument constructor is followed
 * by the setters here. Getters return the stored references unchanged, so a value never supplied
 * reads as null. equals and hashCode compare arrays by content and everything else by value, so
 * two styles holding the same values compare and hash alike.
 */
package com.transsion.telrinex.cardtemplate.style;

import androidx.annotation.ColorInt;

import com.transsion.telrinex.cardtemplate.bg.CardBgRes;

import java.util.Arrays;
import java.util.Objects;

/*
卡片样式配置
 */
public class CardStyleRes {
    /**
     * Every field is an object type (array, Integer, Boolean or CardBgRes), so each starts as null
     * and stays null until the builder or a setter supplies it. Nothing in this class substitutes
     * a default.
     */
    @ColorInt
    private int[] contentTextColors; // 卡片文字颜色
    private int[] contentTextSizes; // 卡片文字大小
    @ColorInt
    private int[] buttonTextColors; // 卡片按钮文字颜色
    private Integer buttonTextSize; // 卡片按钮文字大小
    @ColorInt
    private int[] menuButtonColors; // 卡片弹出菜单按钮颜色
    @ColorInt
    private Integer menuTextColor; // 卡片弹出菜单文字颜色
    @ColorInt
    private Integer menuTextSize; // 卡片弹出菜单文字大小

    @ColorInt
    private Integer areaSeparatorColor; // 区域间隔线颜色
    @ColorInt
    private Integer buttonSeparatorColor; // 按钮分割线颜色
    /**
     * These flags are Boolean rather than boolean, so isShowAreaSeparator and
     * isShowButtonSeparator can return null. Auto-unboxing that null throws NullPointerException,
     * so callers need a null check first.
     */
    private Boolean isShowAreaSeparator; // 是否展示区域间隔线
    private Boolean isShowButtonSeparator; // 是否展示按钮分割线

    private Integer buttonAreaHeight; // 按钮区域的高度
    private Integer titleAreaHeight; // 标题区域高度

    private Integer circleImageSize; // 圆形图片的大小

    private int[] mixIconButtonSize; // 混合类icon按钮尺寸

    private Integer contentClickBgRes; // 内容点击背景资源

    private CardBgRes popupMenuBg; // 弹出菜单背景

    private CardBgRes cardBg; // 卡片背景

    // 默认图片背景
    private CardBgRes defaultImageViewBg;

    private int[] titleIconSize; // 标题icon尺寸
    private int[] labelIconSize; // 标签icon尺寸

    private int[] generalIconGridSize; // 通用格式icon尺寸
    private int[] bigIconGridSize; // 大图格式icon尺寸

    // 图片区域的宽度范围
    private int[] imageWidthRange;

    // 混合类图片宽度范围
    private int[] mixImageWidthRange;

    // 混合类icon宽度范围
    private int[] mixIconWidthRange;

    /**
     * Leaves all twenty-six fields null; only the setters below can populate an instance made this
     * way.
     */
    public CardStyleRes() {
    }

    /**
     * Copies each builder field by reference, and arrays are not copied. A builder array changed
     * after build() therefore also changes this style, and styles built from the same builder
     * share those arrays. The builder's mDefaultImageBg feeds defaultImageViewBg, and a null
     * builder throws NullPointerException on the first read.
     */
    public CardStyleRes(CardStyleResBuilder builder) {
        cardBg = builder.mCardBg;
        contentTextColors = builder.mContentTextColors;
        contentTextSizes = builder.mContentTextSizes;
        buttonTextColors = builder.mButtonTextColors;
        buttonTextSize = builder.mButtonTextSize;
        menuButtonColors = builder.mMenuButtonColors;
        popupMenuBg = builder.mPopupMenuBg;
        menuTextColor = builder.mMenuTextColor;
        menuTextSize = builder.mMenuTextSize;
        areaSeparatorColor = builder.mAreaSeparatorColor;
        isShowAreaSeparator = builder.mIsShowAreaSeparator;
        buttonSeparatorColor = builder.mButtonSeparatorColor;
        isShowButtonSeparator = builder.mIsShowButtonSeparator;
        buttonAreaHeight = builder.mButtonAreaHeight;
        titleAreaHeight = builder.mTitleAreaHeight;
        defaultImageViewBg = builder.mDefaultImageBg;
        titleIconSize = builder.mTitleIconSize;
        labelIconSize = builder.mLabelIconSize;
        generalIconGridSize = builder.mGeneralIconGridSize;
        bigIconGridSize = builder.mBigIconGridSize;
        imageWidthRange = builder.mImageWidthRange;
        mixImageWidthRange = builder.mMixImageWidthRange;
        mixIconWidthRange = builder.mMixIconWidthRange;
        circleImageSize = builder.mCircleImageSize;
        mixIconButtonSize = builder.mMixIconButtonSize;
        contentClickBgRes = builder.mContentClickBgRes;
    }

    /**
     * The primitive parameter is boxed into the Integer field, so this setter can never put the
     * field back to null.
     */
    public void setContentClickBgRes(int contentClickBgRes) {
        this.contentClickBgRes = contentClickBgRes;
    }

    public void setCircleImageSize(Integer circleImageSize) {
        this.circleImageSize = circleImageSize;
    }

    public void setContentTextColors(@ColorInt int[] textColors) {
        this.contentTextColors = textColors;
    }

    public void setContentTextSizes(int[] textSizes) {
        this.contentTextSizes = textSizes;
    }

    /**
     * This setter and setTitleAreaHeight return this, so they are the only setters in this class
     * that can be chained.
     */
    public CardStyleRes setButtonAreaHeight(Integer areaHeight) {
        buttonAreaHeight = areaHeight;
        return this;
    }

    public CardStyleRes setTitleAreaHeight(Integer areaHeight) {
        titleAreaHeight = areaHeight;
        return this;
    }

    /**
     * The caller's array is kept as is. Later writes to it show through the getters and change
     * what equals and hashCode report.
     */
    public void setMixIconWidthRange(int[] widthRange) {
        mixIconWidthRange = widthRange;
    }

    public void setMixImageWidthRange(int[] widthRange) {
        mixImageWidthRange = widthRange;
    }

    public void setImageWidthRange(int[] widthRange) {
        imageWidthRange = widthRange;
    }

    public void setTitleIconSize(int[] titleIconSize) {
        this.titleIconSize = titleIconSize;
    }

    public void setLabelIconSize(int[] labelIconSize) {
        this.labelIconSize = labelIconSize;
    }

    public void setBigIconGridSize(int[] bigIconGridSize) {
        this.bigIconGridSize = bigIconGridSize;
    }

    public void setGeneralIconGridSize(int[] generalIconGridSize) {
        this.generalIconGridSize = generalIconGridSize;
    }

    public void setAreaSeparatorColor(@ColorInt Integer areaSeparatorColor) {
        this.areaSeparatorColor = areaSeparatorColor;
    }

    public void setButtonTextColors(@ColorInt int[] buttonTextColors) {
        this.buttonTextColors = buttonTextColors;
    }

    /**
     * A primitive boolean can set the flag true or false, but once the flag is set it cannot be
     * returned to null.
     */
    public void setShowAreaSeparator(boolean showAreaSeparator) {
        isShowAreaSeparator = showAreaSeparator;
    }

    public void setShowButtonSeparator(boolean showButtonSeparator) {
        isShowButtonSeparator = showButtonSeparator;
    }

    public void setButtonSeparatorColor(Integer buttonSeparatorColor) {
        this.buttonSeparatorColor = buttonSeparatorColor;
    }

    public void setButtonTextSize(Integer buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
    }

    public void setMenuButtonColors(@ColorInt int[] menuButtonColors) {
        this.menuButtonColors = menuButtonColors;
    }

    /**
     * Stores the CardBgRes into popupMenuBg, the same field the builder fills through
     * setPopupMenuBg; getMenuBgColor reads it back.
     */
    public void setMenuBgColor(CardBgRes popupMenuBg) {
        this.popupMenuBg = popupMenuBg;
    }

    public void setMenuTextColor(@ColorInt Integer menuTextColor) {
        this.menuTextColor = menuTextColor;
    }

    /**
     * Takes a primitive int, so it cannot restore null, whereas setMenuTextColor takes an Integer
     * and accepts null.
     */
    public void setMenuTextSize(int menuTextSize) {
        this.menuTextSize = menuTextSize;
    }

    public void setMixIconButtonSize(int[] mixIconButtonSize) {
        this.mixIconButtonSize = mixIconButtonSize;
    }

    public void setCardBg(CardBgRes cardBg) {
        this.cardBg = cardBg;
    }

    public void setDefaultImageViewBg(CardBgRes defaultImageViewRes) {
        this.defaultImageViewBg = defaultImageViewRes;
    }

    public Integer getButtonAreaHeight() {
        return buttonAreaHeight;
    }

    public Integer getTitleAreaHeight() {
        return titleAreaHeight;
    }

    public int[] getMixIconWidthRange() {
        return mixIconWidthRange;
    }

    public int[] getMixImageWidthRange() {
        return mixImageWidthRange;
    }

    public int[] getImageWidthRange() {
        return imageWidthRange;
    }

    public int[] getTitleIconSize() {
        return titleIconSize;
    }

    public int[] getLabelIconSize() {
        return labelIconSize;
    }

    public int[] getBigIconGridSize() {
        return bigIconGridSize;
    }

    public int[] getGeneralIconGridSize() {
        return generalIconGridSize;
    }

    @ColorInt
    public Integer getAreaSeparatorColor() {
        return areaSeparatorColor;
    }

    /**
     * Returns the boxed flag, which is null when neither the builder nor setShowAreaSeparator
     * supplied it.
     */
    public Boolean isShowAreaSeparator() {
        return isShowAreaSeparator;
    }

    public Boolean isShowButtonSeparator() {
        return isShowButtonSeparator;
    }

    public Integer getButtonSeparatorColor() {
        return buttonSeparatorColor;
    }

    @ColorInt
    public int[] getContentTextColors() {
        return contentTextColors;
    }

    @ColorInt
    public int[] getMenuButtonColors() {
        return menuButtonColors;
    }

    @ColorInt
    public Integer getMenuTextColor() {
        return menuTextColor;
    }

    public Integer getMenuTextSize() {
        return menuTextSize;
    }

    public CardBgRes getMenuBgColor() {
        return popupMenuBg;
    }

    @ColorInt
    public int[] getButtonTextColors() {
        return buttonTextColors;
    }

    public int[] getContentTextSizes() {
        return contentTextSizes;
    }

    public Integer getButtonTextSize() {
        return buttonTextSize;
    }

    public int[] getMixIconButtonSize() {
        return mixIconButtonSize;
    }

    public CardBgRes getDefaultImageViewBg() {
        return defaultImageViewBg;
    }

    public CardBgRes getCardBg() {
        return cardBg;
    }

    public Integer getCircleImageSize() {
        return circleImageSize;
    }

    public Integer getContentClickBgRes() {
        return contentClickBgRes;
    }

    /**
     * Two styles are equal only when all twenty-six fields match. Arrays are compared through
     * Arrays.equals, which checks length and each element and treats two null arrays as equal. The
     * other fields go through Objects.equals, which is null-safe and relies on CardBgRes's own
     * equals for the backgrounds.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain CardStyleRes, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        CardStyleRes that = (CardStyleRes) o;
        return Objects.equals(cardBg, that.cardBg) &&
                Arrays.equals(contentTextColors, that.contentTextColors) &&
                Arrays.equals(contentTextSizes, that.contentTextSizes) &&
                Arrays.equals(buttonTextColors, that.buttonTextColors) &&
                Objects.equals(buttonTextSize, that.buttonTextSize) &&
                Arrays.equals(menuButtonColors, that.menuButtonColors) &&
                Objects.equals(popupMenuBg, that.popupMenuBg) &&
                Objects.equals(menuTextColor, that.menuTextColor) &&
                Objects.equals(menuTextSize, that.menuTextSize) &&
                Objects.equals(areaSeparatorColor, that.areaSeparatorColor) &&
                Objects.equals(isShowAreaSeparator, that.isShowAreaSeparator) &&
                Objects.equals(buttonSeparatorColor, that.buttonSeparatorColor) &&
                Objects.equals(isShowButtonSeparator, that.isShowButtonSeparator) &&
                Objects.equals(buttonAreaHeight, that.buttonAreaHeight) &&
                Objects.equals(titleAreaHeight, that.titleAreaHeight) &&
                Objects.equals(defaultImageViewBg, that.defaultImageViewBg) &&
                Arrays.equals(titleIconSize, that.titleIconSize) &&
                Arrays.equals(labelIconSize, that.labelIconSize) &&
                Arrays.equals(generalIconGridSize, that.generalIconGridSize) &&
                Arrays.equals(bigIconGridSize, that.bigIconGridSize) &&
                Arrays.equals(imageWidthRange, that.imageWidthRange) &&
                Arrays.equals(mixImageWidthRange, that.mixImageWidthRange) &&
                Arrays.equals(mixIconWidthRange, that.mixIconWidthRange) &&
                Objects.equals(circleImageSize, that.circleImageSize) &&
                Arrays.equals(mixIconButtonSize, that.mixIconButtonSize) &&
                Objects.equals(contentClickBgRes, that.contentClickBgRes);
    }

    /**
     * Covers the same twenty-six fields as equals, so equal styles hash alike; a new field must be
     * added to the constructor, equals and hashCode together. Arrays stay out of Objects.hash
     * because it would use their identity hash, and equal-content arrays would then hash
     * differently.
     */
    @Override
    public int hashCode() {// 先获取非数组的
        // Objects.hash over these fourteen non-array fields starts at 1 and folds in each value as
        // 31 * result + hash, with null counting as 0.
        int result = Objects.hash(cardBg, buttonTextSize, popupMenuBg, menuTextColor,
                menuTextSize, areaSeparatorColor, isShowAreaSeparator, buttonSeparatorColor,
                isShowButtonSeparator, buttonAreaHeight, titleAreaHeight, defaultImageViewBg,
                circleImageSize, contentClickBgRes);
        // 再获取数组hash
        result = 31 * result + Arrays.hashCode(contentTextColors);
        // Each array extends the same 31-multiplier chain, and Arrays.hashCode of a null array is
        // 0. With every field null the result is 31 to the 26th power wrapped to int, which is the
        // same for every empty style.
        result = 31 * result + Arrays.hashCode(contentTextSizes);
        result = 31 * result + Arrays.hashCode(buttonTextColors);
        result = 31 * result + Arrays.hashCode(menuButtonColors);
        result = 31 * result + Arrays.hashCode(titleIconSize);
        result = 31 * result + Arrays.hashCode(labelIconSize);
        result = 31 * result + Arrays.hashCode(generalIconGridSize);
        result = 31 * result + Arrays.hashCode(bigIconGridSize);
        result = 31 * result + Arrays.hashCode(imageWidthRange);
        result = 31 * result + Arrays.hashCode(mixImageWidthRange);
        result = 31 * result + Arrays.hashCode(mixIconWidthRange);
        result = 31 * result + Arrays.hashCode(mixIconButtonSize);
        return result;
    }
}
