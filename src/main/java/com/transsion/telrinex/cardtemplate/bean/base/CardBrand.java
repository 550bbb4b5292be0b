/*
 * Brand line of a card at CardLevel 4: brand text marked @Res and its colour as an int.
 */
package com.transsion.telrinex.cardtemplate.bean.base;

/**
 * 卡片品牌
 */
@CardLevel(value = 4)
public class CardBrand {
    // 品牌文案
    @Res
    private String brandText;

    // 品牌文案颜色
    private int textColor;

    /**
     * brandText stays null and textColor 0.
     */
    public CardBrand() {

    }

    public CardBrand(String brandText, int textColor) {
        this.brandText = brandText;
        this.textColor = textColor;
    }

    public String getBrandText() {
        return brandText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBrandText(String brandText) {
        this.brandText = brandText;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
