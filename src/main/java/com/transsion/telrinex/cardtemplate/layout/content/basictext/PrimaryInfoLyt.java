/*
 * Holds display settings for the primary info section: overall and per-label visibility, whether
 * the default order is used, a maximum line count and an integer alignment. Both the basic-text
 * content and the icon-grid content keep a reference to this type. The getters and setters store
 * and return values without checks.
 */
package com.transsion.telrinex.cardtemplate.layout.content.basictext;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 次要内容样式具体属性
 *
 */
@JSONType(orders = {"invisible", "isTextLabelInvisible", "isImageLabelInvisible", "isDefaultOrder", "lines", "textAlignment"})
public class PrimaryInfoLyt {
    /**
     * 是否隐藏
     */
    private boolean invisible;
    /**
     * 文本标签是否隐藏
     */
    private boolean isTextLabelInvisible;
    /**
     * 图片标签是否隐藏
     */
    private boolean isImageLabelInvisible;
    /**
     * 是否默认次序
     */
    private boolean isDefaultOrder;

    // Integer alignment that the all-argument constructor does not set, so it stays 0 unless
    // setAlignment is called.
    private int alignment;

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    /**
     * 次要信息的展示最大行数
     */
    private int lines;

    // Sets the four flags and the line count; a lines value of 0 or a negative value is accepted
    // unchanged.
    public PrimaryInfoLyt(boolean invisible, boolean isTextLabelInvisible, boolean isImageLabelInvisible, boolean isDefaultOrder, int lines) {
        this.invisible = invisible;
        this.isTextLabelInvisible = isTextLabelInvisible;
        this.isImageLabelInvisible = isImageLabelInvisible;
        this.isDefaultOrder = isDefaultOrder;
        this.lines = lines;
    }
    // Returns the maximum line count exactly as stored by the constructor or setLines.
    public int getLines() {
        return lines;
    }
    public boolean isDefaultOrder() {
        return isDefaultOrder;
    }

    public boolean isImageLabelInvisible() {
        return isImageLabelInvisible;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isTextLabelInvisible() {
        return isTextLabelInvisible;
    }

    public void setDefaultOrder(boolean defaultOrder) {
        isDefaultOrder = defaultOrder;
    }

    public void setImageLabelInvisible(boolean imageLabelInvisible) {
        isImageLabelInvisible = imageLabelInvisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setTextLabelInvisible(boolean textLabelInvisible) {
        isTextLabelInvisible = textLabelInvisible;
    }

    // Leaves all flags false and both lines and alignment at 0.
    public PrimaryInfoLyt() {
    }

}
