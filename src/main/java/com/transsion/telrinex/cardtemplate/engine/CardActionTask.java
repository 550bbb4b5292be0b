/*
 * Runs a card action on the card work thread without a click record. TrackingHelper first receives
 * the card id found from the view and a null event. The action manager then executes the action.
 */
package com.transsion.telrinex.cardtemplate.engine;

import android.view.View;

import com.transsion.telrinex.cardtemplate.TemplateTelrinexCardManager;
import com.transsion.telrinex.cardtemplate.bean.base.CardAction;

import com.transsion.telrinex.cardtemplate.utils.TrackingHelper;

public final class CardActionTask implements Runnable {
    public final CardAction action;
    public final View view;

    public CardActionTask(CardAction action, View view) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        TrackingHelper.setTrackingInfo(action, RenderThreadHelper.getCardIdStrFromView(view), null);
        TemplateTelrinexCardManager.getInstance(view.getContext()).getCardActionManager().executeCardAction(action);
    }
}
