/*
 * Stores two flags for a card's pop-up menu button: whether it is hidden and whether it can be
 * clicked. The JSON property order is fixed as invisible, then clickable.
 */
package com.transsion.telrinex.cardtemplate.layout.base;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 卡片弹出Menu按钮样式
 *
 */
@JSONType(orders = {"invisible", "clickable"})
public class CardPopMenuLyt {

    /**
     * 是否隐藏
     */
    private boolean invisible;
    /**
     * 是否可点击
     */
    private boolean clickable;

    // Private, so code outside the class must supply both flags through the public constructor; an
    // instance made here has both flags false.
    private CardPopMenuLyt() {
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public CardPopMenuLyt(boolean invisible, boolean clickable) {
        this.invisible = invisible;
        this.clickable = clickable;
    }

}
