/*
 * Executes a card action on the card work thread and then records a click for it. The action's
 * tracking info is created if it is absent. It is then filled with the card id, a 1-based position
 * and the event, so the action manager receives them when it runs the action. The event name
 * decides which click record is sent, if any.
 */
package com.transsion.telrinex.cardtemplate.engine;

import android.view.View;

import com.transsion.telrinex.cardtemplate.TemplateTelrinexCardManager;
import com.transsion.telrinex.cardtemplate.TemplateTrackingManager;
import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardTrackingInfo;

import internal.card.tracking.util.AgreementUtils;

public final class ActionAndTrackingTask implements Runnable {
    public final View view;
    public final CardAction action;
    public final String event;
    public final int position;

    public ActionAndTrackingTask(View view, CardAction action, String event, int position) {
        this.view = view;
        this.action = action;
        this.event = event;
        this.position = position;
    }

    @Override
    public final void run() {
        CardAction cardAction = this.action;
        // Both values come from the nearest ancestor card layout that holds card info. When there
        // is none, the id is "-1" and the type is "1".
        String cardIdStr = RenderThreadHelper.getCardIdStrFromView(view);
        String cardTypeFromView = RenderThreadHelper.getCardTypeFromView(view);
        CardTrackingInfo trackingInfo = cardAction.getTrackingInfo();
        if (trackingInfo == null) {
            trackingInfo = new CardTrackingInfo();
        }
        cardAction.setTrackingInfo(trackingInfo);
        CardTrackingInfo attachedTrackingInfo = cardAction.getTrackingInfo();
        if (attachedTrackingInfo != null) {
            attachedTrackingInfo.setCardId(cardIdStr);
            // tracking positions are 1-based
            attachedTrackingInfo.setPosition(String.valueOf(position + 1));
            if (event != null) {
                attachedTrackingInfo.setCardTrackingEvent(event);
            }
        }
        TemplateTelrinexCardManager.getInstance(view.getContext()).getCardActionManager().executeCardAction(cardAction);
        // The more button and bottom button events pass the raw 0-based position. For example,
        // position 2 is sent as 2 here, while the tracking info holds "3". Any other non-null
        // event sends -1, and a null event sends no click record.
        if ("more_button_cl".equals(event)) {
            TemplateTrackingManager.getInstance().sendCardClickTracking(AgreementUtils.buildMoreClickTrackingData(cardIdStr, cardTypeFromView, position));
        } else if ("bottom_button_cl".equals(event)) {
            TemplateTrackingManager.getInstance().sendCardClickTracking(AgreementUtils.buildClickTrackingData(cardIdStr, cardTypeFromView, position));
        } else if (event != null) {
            TemplateTrackingManager.getInstance().sendCardClickTracking(AgreementUtils.buildClickTrackingData(cardIdStr, cardTypeFromView, -1));
        }
    }
}
