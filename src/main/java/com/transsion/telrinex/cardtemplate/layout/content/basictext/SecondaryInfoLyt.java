/*
 * Holds settings for a secondary text block: whether it is hidden, its maximum line count and an
 * integer text alignment. Each icon-grid item holds two instances of this type.
 */
package com.transsion.telrinex.cardtemplate.layout.content.basictext;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 第三内容样式布局属性
 */
@JSONType(orders = {"invisible", "lines", "textAlignment"})
public class SecondaryInfoLyt {

    /**
     * 是否隐藏文字
     */
    private boolean invisible;
    /**
     * 最大行数
     */
    private int lines;
    /**
     * 文字对齐方式
     */
    private int textAlignment;

    // Leaves textAlignment at 0; set it afterwards with setTextAlignment when another value is
    // needed.
    public SecondaryInfoLyt(boolean invisible, int lines) {
        this.invisible = invisible;
        this.lines = lines;
    }

    public int getLines() {
        return lines;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public SecondaryInfoLyt() {
    }

}
