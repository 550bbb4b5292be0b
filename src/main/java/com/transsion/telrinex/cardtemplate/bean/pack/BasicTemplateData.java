package com.transsion.telrinex.cardtemplate.bean.pack;

import com.transsion.telrinex.cardtemplate.bean.base.Res;

/**
 * Template data with one content of type T, e.g. BasicTemplateData&lt;BasicTextContent&gt;.
 */
public class BasicTemplateData<T> extends TemplateData {
    @Res
    private T cardContent;

    public BasicTemplateData() {
    }

    public T getCardContent() {
        return cardContent;
    }

    public void setCardContent(T cardContent) {
        this.cardContent = cardContent;
    }
}
