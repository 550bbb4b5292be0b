/*
 * Sends only a click record, with no action, from the card work thread. The caller's position is
 * passed through unchanged. The record is sent even when no card info is found and the id reads
 * "-1".
 */
package com.transsion.telrinex.cardtemplate.engine;

import android.view.View;

import com.transsion.telrinex.cardtemplate.TemplateTrackingManager;

import internal.card.tracking.util.AgreementUtils;

public final class CardClickTrackingTask implements Runnable {
    public final View view;
    public final int position;

    public CardClickTrackingTask(View view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public final void run() {
        String cardId = RenderThreadHelper.getCardIdStrFromView(view);
        String cardType = RenderThreadHelper.getCardTypeFromView(view);
        TemplateTrackingManager.getInstance().sendCardClickTracking(AgreementUtils.buildClickTrackingData(cardId, cardType, position));
    }
}
