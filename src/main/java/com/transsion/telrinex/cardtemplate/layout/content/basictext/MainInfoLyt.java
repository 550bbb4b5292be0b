/*
 * Holds display settings for a card's main info text: whether it is hidden, whether it shows a
 * digital value, whether its unit is hidden, and an integer text alignment. Values arrive through
 * the constructor or the setters and are read back unchanged through the getters.
 */
package com.transsion.telrinex.cardtemplate.layout.content.basictext;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 卡片主要信息布局属性
 *
 */
@JSONType(orders = {"invisible", "isDigitalType", "isUnitInvisible", "textAlignment"})
public class MainInfoLyt {

    /**
     * 是否隐藏
     */
    private boolean invisible;
    /**
     * 是否数字类型
     */
    private boolean isDigitalType;
    /**
     * 是否隐藏单位
     */
    private boolean isUnitInvisible;
    /**
     * 文字对齐方式
     */
    private int textAlignment;

    // Takes only the three flags; textAlignment is not set here and stays 0 until setTextAlignment
    // is called.
    public MainInfoLyt(boolean invisible, boolean isDigitalType, boolean isUnitInvisible) {
        this.invisible = invisible;
        this.isDigitalType = isDigitalType;
        this.isUnitInvisible = isUnitInvisible;
    }

    // Returns the raw int as stored; this class checks no range, so the meaning of each value is
    // left to the reader.
    public int getTextAlignment() {
        return textAlignment;
    }

    public boolean isDigitalType() {
        return isDigitalType;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isUnitInvisible() {
        return isUnitInvisible;
    }

    public void setDigitalType(boolean digitalType) {
        isDigitalType = digitalType;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setUnitInvisible(boolean unitInvisible) {
        isUnitInvisible = unitInvisible;
    }

    public MainInfoLyt() {
    }

}
