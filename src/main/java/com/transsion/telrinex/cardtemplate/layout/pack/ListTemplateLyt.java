package com.transsion.telrinex.cardtemplate.layout.pack;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * Template layout with one content slot of the content layout type T.
 */
@JSONType(orders = {"cardTitleLyt", "cardReminderLyt", "cardContentLyt", "cardBrandLyt", "cardOperationLyt", "cardPopMenuLyts"})
public class ListTemplateLyt<T> extends TemplateLyt {
    private T cardContentLyt;

    public ListTemplateLyt() {
    }

    public T getCardContentLyt() {
        return cardContentLyt;
    }

    public void setCardContentLyt(T cardContentLyt) {
        this.cardContentLyt = cardContentLyt;
    }
}
