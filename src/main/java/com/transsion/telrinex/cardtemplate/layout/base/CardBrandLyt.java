package com.transsion.telrinex.cardtemplate.layout.base;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * Layout of the card's brand text: hidden or shown, its line limit and its alignment index.
 */
@JSONType(orders = {"invisible", "lines", "textAlignment"})
public class CardBrandLyt {

    private boolean invisible;
    /**
     * 0 or less keeps the text view's own line limit.
     */
    private int lines;
    private int textAlignment;

    public CardBrandLyt() {
    }

    public CardBrandLyt(boolean invisible, int lines, int textAlignment) {
        this.invisible = invisible;
        this.lines = lines;
        this.textAlignment = textAlignment;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public int getLines() {
        return lines;
    }

    public int getTextAlignment() {
        return textAlignment;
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
}
