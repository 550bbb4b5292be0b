/*
 * Title row of a card at CardLevel 1: an optional icon as a CardBitmap and the title text, the
 * only field marked @Res.
 */
package com.transsion.telrinex.cardtemplate.bean.base;

/**
 * 卡片标题
 */
@CardLevel(value = 1)
public class CardTitle {
    // 卡片图标
    private CardBitmap titleIcon;
    // 卡片标题文案
    @Res
    private String titleText;

    /**
     * Both fields stay null until set.
     */
    public CardTitle() {

    }

    public CardTitle(CardBitmap titleIcon, String titleText) {
        this.titleIcon = titleIcon;
        this.titleText = titleText;
    }

    public CardBitmap getTitleIcon() {
        return titleIcon;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleIcon(CardBitmap titleIcon) {
        this.titleIcon = titleIcon;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
}
