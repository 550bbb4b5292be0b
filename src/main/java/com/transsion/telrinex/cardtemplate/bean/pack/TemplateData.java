/*
 * Holds the parts every card template shares: title, reminder, brand, operation, popup menus and a
 * resource source. SpecialStateTemplateData extends it, passing these parts up through the
 * six-argument constructor and adding its own content. Getters and setters pass each part in and
 * out as is, with no checks.
 */
package com.transsion.telrinex.cardtemplate.bean.pack;

import com.transsion.telrinex.cardtemplate.bean.base.CardBrand;
import com.transsion.telrinex.cardtemplate.bean.base.CardOperation;
import com.transsion.telrinex.cardtemplate.bean.base.CardPopMenu;
import com.transsion.telrinex.cardtemplate.bean.base.CardReminder;
import com.transsion.telrinex.cardtemplate.bean.base.CardResSource;
import com.transsion.telrinex.cardtemplate.bean.base.CardTitle;
import com.transsion.telrinex.cardtemplate.bean.base.Res;

import java.util.List;

/**
 * @Description: 卡片组件内容整合
 */
public class TemplateData {

    private CardResSource cardResSource;

    @Res
    private CardTitle cardTitle;
    @Res
    private CardReminder cardReminder;
    @Res
    private CardBrand cardBrand;
    @Res
    private CardOperation cardOperation;
    /**
     * isCollection marks the popup menus as a list. The list is kept by reference, as given.
     */
    @Res(isCollection = true)
    private List<CardPopMenu> cardPopMenus;

    /**
     * Leaves every field null.
     */
    public TemplateData() {
    }

    public CardBrand getCardBrand() {
        return cardBrand;
    }

    public CardOperation getCardOperation() {
        return cardOperation;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object's menus too.
     */
    public List<CardPopMenu> getCardPopMenus() {
        return cardPopMenus;
    }

    public CardReminder getCardReminder() {
        return cardReminder;
    }

    public CardResSource getCardResSource() {
        return cardResSource;
    }

    public CardTitle getCardTitle() {
        return cardTitle;
    }

    public void setCardBrand(CardBrand cardBrand) {
        this.cardBrand = cardBrand;
    }

    public void setCardOperation(CardOperation cardOperation) {
        this.cardOperation = cardOperation;
    }

    /**
     * A null argument is stored as null; no empty list takes its place.
     */
    public void setCardPopMenus(List<CardPopMenu> cardPopMenus) {
        this.cardPopMenus = cardPopMenus;
    }

    public void setCardReminder(CardReminder cardReminder) {
        this.cardReminder = cardReminder;
    }

    /**
     * SpecialStateTemplateData's short constructor leaves the resource source null, so this setter
     * or the full constructor is needed to fill it.
     */
    public void setCardResSource(CardResSource cardResSource) {
        this.cardResSource = cardResSource;
    }

    public void setCardTitle(CardTitle cardTitle) {
        this.cardTitle = cardTitle;
    }

    /**
     * cardResSource is the last parameter but is assigned first. No argument is checked, so any
     * part may stay null, as SpecialStateTemplateData does for reminder, brand and resource
     * source.
     */
    public TemplateData(CardTitle cardTitle, CardReminder cardReminder, CardBrand cardBrand, CardOperation cardOperation, List<CardPopMenu> cardPopMenus, CardResSource cardResSource) {
        // Each assignment writes its own field and reads none, so their order has no effect on the
        // result.
        this.cardResSource = cardResSource;
        this.cardTitle = cardTitle;
        this.cardReminder = cardReminder;
        this.cardBrand = cardBrand;
        this.cardOperation = cardOperation;
        this.cardPopMenus = cardPopMenus;
    }
}
