/*
 * Top-level data for a special-state card, extending TemplateData with a StateContent body. The
 * short constructor forwards to the full one with null reminder, brand and resource source. The
 * full constructor passes every argument except the content to TemplateData, then stores the
 * content here.
 */
package com.transsion.telrinex.cardtemplate.bean.pack;

import com.transsion.telrinex.cardtemplate.bean.base.CardBrand;
import com.transsion.telrinex.cardtemplate.bean.base.CardOperation;
import com.transsion.telrinex.cardtemplate.bean.base.CardPopMenu;
import com.transsion.telrinex.cardtemplate.bean.base.CardReminder;
import com.transsion.telrinex.cardtemplate.bean.base.CardResSource;
import com.transsion.telrinex.cardtemplate.bean.base.CardTitle;
import com.transsion.telrinex.cardtemplate.bean.base.Res;
import com.transsion.telrinex.cardtemplate.bean.content.specialstate.StateContent;

import java.util.List;

/**
 * @Description: 特殊状态卡，数据总引用
 */
public class SpecialStateTemplateData extends TemplateData {

    @Res
    private StateContent cardContent;

    public SpecialStateTemplateData() {
    }

    public StateContent getCardContent() {
        return cardContent;
    }

    public void setCardContent(StateContent cardContent) {
        this.cardContent = cardContent;
    }

    public SpecialStateTemplateData(CardTitle cardTitle, StateContent cardContent, CardOperation cardOperation, List<CardPopMenu> cardPopMenus) {
        // cardContent moves from second position here to sixth in the full constructor's argument
        // list, so keep that order when editing either signature.
        this(cardTitle, null, null, cardOperation, cardPopMenus, cardContent, null);
    }

    public SpecialStateTemplateData(CardTitle cardTitle, CardReminder cardReminder, CardBrand cardBrand, CardOperation cardOperation, List<CardPopMenu> cardPopMenus, StateContent cardContent, CardResSource cardResSource) {
        super(cardTitle, cardReminder, cardBrand, cardOperation, cardPopMenus, cardResSource);
        this.cardContent = cardContent;
    }


}
