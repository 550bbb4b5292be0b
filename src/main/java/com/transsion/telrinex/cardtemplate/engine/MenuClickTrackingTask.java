/*
 * Records a tap on a card's menu from the card work thread as two reports: a "more_ribbon_cl"
 * tracking event and a more-click record with position -1.
 */
package com.transsion.telrinex.cardtemplate.engine;

import android.view.View;

import com.transsion.telrinex.cardtemplate.TemplateTrackingManager;

import internal.card.tracking.util.AgreementUtils;

public final class MenuClickTrackingTask implements Runnable {
    public final View view;

    public MenuClickTrackingTask(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        long cardIdFromView = RenderThreadHelper.getCardIdFromView(view);
        String cardTypeFromView = RenderThreadHelper.getCardTypeFromView(view);
        // Both reports are skipped when no card info is found, so an id of -1 sends nothing.
        if (cardIdFromView >= 0) {
            TemplateTrackingManager.getInstance().reportCardTracking("more_ribbon_cl", cardIdFromView, "template_card_tracking");
            TemplateTrackingManager.getInstance().sendCardClickTracking(AgreementUtils.buildMoreClickTrackingData(String.valueOf(cardIdFromView), cardTypeFromView, -1));
        }
    }
}
