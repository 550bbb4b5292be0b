package com.transsion.telrinex.cardtemplate.bean.content.mix;

import com.transsion.telrinex.cardtemplate.bean.base.CardAction;

/**
 * An operable element of the mix content, carrying the action it sends.
 */
public class Operation {
    private CardAction action;

    public Operation() {
    }

    public CardAction getAction() {
        return action;
    }

    public void setAction(CardAction action) {
        this.action = action;
    }
}
