/*
 * Handles taps on a card's bottom button. When an action is set and the text view is non-null, it
 * posts a "bottom_button_cl" action-and-tracking task to the card work thread.
 */
package com.transsion.telrinex.cardtemplate.engine;

import android.view.View;
import android.widget.TextView;

import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardTrackingInfo;

import java.util.Arrays;

import unnamed.CardActionTypes;

public final class BottomButtonClickListener implements View.OnClickListener {
    public final CardAction action;
    public final TextView textView;
    public final int position;

    public BottomButtonClickListener(CardAction action, TextView textView, int position) {
        this.action = action;
        this.textView = textView;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (action != null) {
            CardTrackingInfo trackingInfo = action.getTrackingInfo();
            CardAction cardAction;
            // When the action's tracking event is one of the listed action types, the full action
            // runs through executeAction and the tracking task gets an empty action. Otherwise,
            // only the web URL and deeplink are copied for it. Both tasks go to the serial work
            // handler, so the full action is executed first.
            boolean isActionEvent = trackingInfo != null && Arrays.asList(CardActionTypes.actionTypes).contains(trackingInfo.getCardTrackingEvent());
            if (isActionEvent) {
                RenderThreadHelper.executeAction(textView, action);
                cardAction = new CardAction();
            } else {
                cardAction = new CardAction(action.getWebUrl(), action.getDeeplink());
            }
            RenderThreadHelper.sendActionAndTracking(textView, cardAction, "bottom_button_cl", position);
        }
    }
}
