/*
 * Runs on the card work thread. It passes the card id and the given event to TrackingHelper,
 * executes the action, and then sends a click record with position -1. The id and type come from
 * the view's nearest card layout, and read "-1" and "1" when none holds card info.
 */
package com.transsion.telrinex.cardtemplate.engine;

import android.view.View;

import com.transsion.telrinex.cardtemplate.TemplateTelrinexCardManager;
import com.transsion.telrinex.cardtemplate.TemplateTrackingManager;
import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.utils.TrackingHelper;

import internal.card.tracking.util.AgreementUtils;

public final class CardActionTrackingTask implements Runnable {
    public final View view;
    public final CardAction action;
    public final String event;

    public CardActionTrackingTask(View view, CardAction action, String event) {
        this.view = view;
        this.action = action;
        this.event = event;
    }

    @Override
    public final void run() {
        String cardId = RenderThreadHelper.getCardIdStrFromView(view);
        String cardType = RenderThreadHelper.getCardTypeFromView(view);
        TrackingHelper.setTrackingInfo(action, cardId, event);
        TemplateTelrinexCardManager.getInstance(view.getContext()).getCardActionManager().executeCardAction(action);
        TemplateTrackingManager.getInstance().sendCardClickTracking(AgreementUtils.buildClickTrackingData(cardId, cardType, -1));
    }
}
