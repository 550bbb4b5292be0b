package com.transsion.telrinex.cardtemplate.layout.pack;

import com.transsion.telrinex.cardtemplate.layout.base.CardBrandLyt;
import com.transsion.telrinex.cardtemplate.layout.base.CardOperationLyt;
import com.transsion.telrinex.cardtemplate.layout.base.CardPopMenuLyt;
import com.transsion.telrinex.cardtemplate.layout.base.CardReminderLyt;
import com.transsion.telrinex.cardtemplate.layout.base.CardTitleLyt;

import java.util.List;

/**
 * The layout parts every template shares: title, reminder, brand, operation buttons and popup
 * menus. Subclasses add their content slots.
 */
public class TemplateLyt {
    private CardTitleLyt cardTitleLyt;
    private CardReminderLyt cardReminderLyt;
    private CardBrandLyt cardBrandLyt;
    private CardOperationLyt cardOperationLyt;
    private List<CardPopMenuLyt> cardPopMenuLyts;

    public TemplateLyt() {
    }

    public CardTitleLyt getCardTitleLyt() {
        return cardTitleLyt;
    }

    public CardReminderLyt getCardReminderLyt() {
        return cardReminderLyt;
    }

    public CardBrandLyt getCardBrandLyt() {
        return cardBrandLyt;
    }

    public CardOperationLyt getCardOperationLyt() {
        return cardOperationLyt;
    }

    public List<CardPopMenuLyt> getCardPopMenuLyts() {
        return cardPopMenuLyts;
    }

    public void setCardTitleLyt(CardTitleLyt cardTitleLyt) {
        this.cardTitleLyt = cardTitleLyt;
    }

    public void setCardReminderLyt(CardReminderLyt cardReminderLyt) {
        this.cardReminderLyt = cardReminderLyt;
    }

    public void setCardBrandLyt(CardBrandLyt cardBrandLyt) {
        this.cardBrandLyt = cardBrandLyt;
    }

    public void setCardOperationLyt(CardOperationLyt cardOperationLyt) {
        this.cardOperationLyt = cardOperationLyt;
    }

    public void setCardPopMenuLyts(List<CardPopMenuLyt> cardPopMenuLyts) {
        this.cardPopMenuLyts = cardPopMenuLyts;
    }
}
