/*
 * Holds one card background: a type code, a single color, a bitmap, a gradient color array and an
 * optional corner radius. Each typed constructor sets its matching field together with bgType (1
 * for color, 2 for gradient, 3 for bitmap). The no-arg constructor plus the chained setters let
 * callers fill fields freely, and copy overwrites every field from another instance. equals and
 * hashCode use all five fields, comparing the gradient array by content.
 */
package com.transsion.telrinex.cardtemplate.bg;

import androidx.annotation.ColorInt;

import com.transsion.telrinex.cardtemplate.bean.base.CardBitmap;

import java.util.Arrays;
import java.util.Objects;

/**
 * Card bg resource
 */
public class CardBgRes {

    private int bgType;

    private @ColorInt Integer bgColor;

    private CardBitmap bgBitmap;

    private @ColorInt int[] gradientBgColor;

    private Integer cornerRadius;

    public CardBgRes() {
    }

    /**
     * Copies references, not contents, so the bitmap and the gradient array end up shared with the
     * source; writing into that array later shows in both instances.
     */
    public void copy(CardBgRes colors){
        this.bgType = colors.bgType;
        this.bgColor = colors.bgColor;
        this.bgBitmap = colors.bgBitmap;
        this.gradientBgColor = colors.gradientBgColor;
        this.cornerRadius = colors.cornerRadius;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CardBgRes cardBgRes = (CardBgRes) o;
        // Arrays.equals compares the gradient colors element by element, so two instances holding
        // different arrays with the same values are equal.
        return bgType == cardBgRes.bgType &&
                Objects.equals(bgColor, cardBgRes.bgColor) &&
                 Arrays.equals(gradientBgColor, cardBgRes.gradientBgColor) &&
                 Objects.equals(bgBitmap, cardBgRes.bgBitmap) &&
                Objects.equals(cornerRadius, cardBgRes.cornerRadius);
    }

    public CardBitmap getBgBitmap() {
        return bgBitmap;
    }

    public Integer getBgColor() {
        return bgColor;
    }

    public int getBgType() {
        return bgType;
    }

    public Integer getCornerRadius() {
        return cornerRadius;
    }

    public int[] getGradientBgColor() {
        return gradientBgColor;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode is added separately so that equal-content gradient arrays hash alike,
        // which keeps hashCode consistent with equals.
        return 31 * Objects.hash(bgColor, bgBitmap, cornerRadius, bgType) + Arrays.hashCode(gradientBgColor);
    }

    /**
     * 设置背景图片
     */
    public CardBgRes setBgBitmap(CardBitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        return this;
    }

    /**
     * 设置背景颜色
     */
    public CardBgRes setBgColor(Integer bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    /**
     * 设置背景类型
     * 1：纯背景色
     * 2：分档渐变背景色
     * 3：背景图片
     */
    public CardBgRes setBgType(int bgType) {
        // Only the type changes; fields set for another type stay in place and still take part in
        // equals.
        this.bgType = bgType;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit in a setter chain.
     */
    public void setCornerRadius(Integer cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * 设置渐变背景色
     */
    public CardBgRes setGradientBgColor(int[] gradientBgColor) {
        this.gradientBgColor = gradientBgColor;
        return this;
    }

    public CardBgRes(Integer bgColor) {
        super();
        this.bgColor = bgColor;
        // Type 1 is the solid-color case listed on setBgType.
        this.bgType = 1;
    }

    public CardBgRes(Integer bgColor, Integer cornerRadius) {
        this.bgColor = bgColor;
        this.cornerRadius = cornerRadius;
        this.bgType = 1;
    }

    public CardBgRes(int[] gradientBgColor) {
        super();
        this.gradientBgColor = gradientBgColor;
        this.bgType = 2;
    }

    public CardBgRes(int[] gradientBgColor, Integer cornerRadius) {
        this.gradientBgColor = gradientBgColor;
        this.cornerRadius = cornerRadius;
        this.bgType = 2;
    }

    public CardBgRes(CardBitmap cardBitmap) {
        super();
        this.bgBitmap = cardBitmap;
        this.bgType = 3;
    }

    public CardBgRes(CardBitmap cardBitmap, Integer cornerRadius) {
        this.bgBitmap = cardBitmap;
        this.cornerRadius = cornerRadius;
        this.bgType = 3;
    }
}
