/*
 * Reports a named tracking event for the view's card, under "template_card_tracking", on the card
 * work thread.
 */
package com.transsion.telrinex.cardtemplate.engine;

import android.view.View;

import com.transsion.telrinex.cardtemplate.TemplateTrackingManager;

public final class CardTrackingTask implements Runnable {
    public final View view;
    public final String eventName;

    public CardTrackingTask(View view, String eventName) {
        this.view = view;
        this.eventName = eventName;
    }

    @Override
    public final void run() {
        long cardIdFromView = RenderThreadHelper.getCardIdFromView(view);
        // A negative id means no card info was found above the view, so nothing is reported.
        if (cardIdFromView >= (long) 0) {
            TemplateTrackingManager.getInstance().reportCardTracking(eventName, cardIdFromView, "template_card_tracking");
        }
    }
}
