package com.transsion.telrinex.cardtemplate.engine;

import android.view.View;

import com.transsion.telrinex.cardtemplate.TemplateTelrinexCardManager;
import com.transsion.telrinex.cardtemplate.bean.base.CardAction;

import internal.card.tracking.util.AgreementUtils;

public final class CardActionTask implements Runnable {
    public final CardAction action;
    public final View view;

    public CardActionTask(CardAction action, View view) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        CardAction action = this.action;
        View view = this.view;
        // The tracking info gets the card id and a null event. Only the action is handled; no
        // click tracking is sent.
        AgreementUtils.fillTrackingInfo(action, RenderThreadHelper.getCardIdStrFromView(view), null);
        TemplateTelrinexCardManager.getInstance(view.getContext()).getCardActionManager().handleAction(action);
    }
}
