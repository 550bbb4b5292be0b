/*
 * Button row of a card at CardLevel 5: a list of button titles, marked @Res as a collection, and a
 * separate list of actions. Nothing here ties the two lists together by length or index.
 */
package com.transsion.telrinex.cardtemplate.bean.base;

import java.util.List;

/**
 * 卡片操作按钮
 */
@CardLevel(value = 5)
public class CardOperation {
    // 操作按钮列表
    @Res(isCollection = true)
    private List<String> buttonTitles;

    // Action列表
    private List<CardAction> actions;

    /**
     * Both lists stay null, not empty.
     */
    public CardOperation() {

    }

    public CardOperation(List<String> buttonTitles, List<CardAction> actions) {
        this.buttonTitles = buttonTitles;
        this.actions = actions;
    }

    public List<CardAction> getActions() {
        return actions;
    }

    public List<String> getButtonTitles() {
        return buttonTitles;
    }

    public void setActions(List<CardAction> actions) {
        this.actions = actions;
    }

    public void setButtonTitles(List<String> buttonTitles) {
        this.buttonTitles = buttonTitles;
    }
}
