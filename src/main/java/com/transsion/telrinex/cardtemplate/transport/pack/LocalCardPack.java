/*
 * Pack that carries only card fill data of type CardTemplateData and no layout, so getLayout keeps
 * the base class's null.
 */
package com.transsion.telrinex.cardtemplate.transport.pack;

import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;

import unnamed.CardTemplateData;

/**
 * 只包含卡片填充的数据，不含布局
 */
public class LocalCardPack extends Pack {

    private CardTemplateData data;

    public LocalCardPack() {
    }

    public LocalCardPack(CardTemplateData data) {
        this.data = data;
    }

    @Override
    public CardTemplateData getData() {
        return data;
    }

    /**
     * Data of any other type, including null, is ignored and the previous data is kept.
     */
    @Override
    public void setData(TemplateData templateData) {
        if (templateData instanceof CardTemplateData) {
            this.data = (CardTemplateData) templateData;
        }
    }
}
