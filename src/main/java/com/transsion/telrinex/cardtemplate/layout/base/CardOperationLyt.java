/*
 * Holds four visibility flags for a card's button area: one overall flag and one each for the
 * negative, neutral and positive buttons. The flags are set through the all-argument constructor
 * or the setters and read back through the is-getters. The fastjson JSONType annotation fixes the
 * order in which the properties are written.
 */
package com.transsion.telrinex.cardtemplate.layout.base;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 卡片按钮样式
 *
 */
@JSONType(orders = {"invisible", "isNegativeInvisible", "isNeutralInvisible", "isPositiveInvisible"})
public class CardOperationLyt {

    /**
     * 是否隐藏
     */
    private boolean invisible;
    /**
     * 是否隐藏负面按钮
     */
    private boolean isNegativeInvisible;
    /**
     * 是否隐藏中立按钮
     */
    private boolean isNeutralInvisible;
    /**
     * 是否隐藏正面按钮
     */
    private boolean isPositiveInvisible;

    // Sets all four flags at once, in the same order as the JSONType list; since every argument is
    // a boolean, swapping two compiles silently but hides the wrong button.
    public CardOperationLyt(boolean invisible, boolean isNegativeInvisible, boolean isNeutralInvisible, boolean isPositiveInvisible) {
        this.invisible = invisible;
        this.isNegativeInvisible = isNegativeInvisible;
        this.isNeutralInvisible = isNeutralInvisible;
        this.isPositiveInvisible = isPositiveInvisible;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isNegativeInvisible() {
        return isNegativeInvisible;
    }

    public boolean isNeutralInvisible() {
        return isNeutralInvisible;
    }

    public boolean isPositiveInvisible() {
        return isPositiveInvisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setNegativeInvisible(boolean negativeInvisible) {
        isNegativeInvisible = negativeInvisible;
    }

    public void setNeutralInvisible(boolean neutralInvisible) {
        isNeutralInvisible = neutralInvisible;
    }

    public void setPositiveInvisible(boolean positiveInvisible) {
        isPositiveInvisible = positiveInvisible;
    }

    // Leaves every flag false, so all buttons start visible; it also lets a bean-style reader
    // create an instance and fill it through the setters.
    public CardOperationLyt() {
    }

}
