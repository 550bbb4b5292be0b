/*
 * Runs on the card work thread when a switch control changes. It fills the action's tracking info
 * with the card id, the event and the switch state, executes the action, and then sends a click
 * record with position -1. Unlike ActionAndTrackingTask, it writes the event even when it is null,
 * and it stores no position.
 */
package com.transsion.telrinex.cardtemplate.engine;

import android.view.View;

import com.transsion.telrinex.cardtemplate.TemplateTelrinexCardManager;
import com.transsion.telrinex.cardtemplate.TemplateTrackingManager;
import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardTrackingInfo;

import internal.card.tracking.util.AgreementUtils;

public final class CardActionSwitchTask implements Runnable {
    public final View view;
    public final CardAction action;
    public final String event;
    public final String switchState;

    public CardActionSwitchTask(View view, CardAction action, String event, String switchState) {
        this.view = view;
        this.action = action;
        this.event = event;
        this.switchState = switchState;
    }

    @Override
    public final void run() {
        String cardId = RenderThreadHelper.getCardIdStrFromView(view);
        String cardType = RenderThreadHelper.getCardTypeFromView(view);
        // An action built without tracking info gets a fresh one here, so the id, event and switch
        // state below have a holder.
        CardTrackingInfo trackingInfo = action.getTrackingInfo();
        if (trackingInfo == null) {
            trackingInfo = new CardTrackingInfo();
        }
        action.setTrackingInfo(trackingInfo);
        CardTrackingInfo cardTrackingInfo = action.getTrackingInfo();
        if (cardTrackingInfo != null) {
            cardTrackingInfo.setCardId(cardId);
            cardTrackingInfo.setCardTrackingEvent(event);
            cardTrackingInfo.setSwitchState(switchState);
        }
        TemplateTelrinexCardManager.getInstance(view.getContext()).getCardActionManager().executeCardAction(action);
        TemplateTrackingManager.getInstance().sendCardClickTracking(AgreementUtils.buildClickTrackingData(cardId, cardType, -1));
    }
}
