/*
 * Abstract base for card content at CardLevel 3, holding a content type id and an optional action
 * for the whole element. CardTemplateId.setPackId writes the id from the subclass's ContentId
 * annotation.
 */
package com.transsion.telrinex.cardtemplate.bean.base;

/**
 * 卡片内容
 */
@CardLevel(value = 3)
public abstract class CardContent {
    //内容的ID
    private int id;

    // 内容元素的 action
    private CardAction contentAction;

    /**
     * id stays 0, which matches no CONTENT_ID constant, until set.
     */
    public CardContent() {

    }

    public CardContent(CardAction contentAction) {
        this.contentAction = contentAction;
    }

    public CardAction getContentAction() {
        return contentAction;
    }

    public int getId() {
        return id;
    }

    public void setContentAction(CardAction contentAction) {
        this.contentAction = contentAction;
    }

    public void setId(int id) {
        this.id = id;
    }
}
