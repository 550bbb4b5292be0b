/*
 * Forwards a click on one android PopupMenu item to the card's onPopupMenuItemClick, together with
 * the anchor view and the CardPopupMenu entry that the item was built from.
 */
package com.transsion.telrinex.koluncard;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {

    public final TelrinexCard card;

    public final View anchorView;

    public final TelrinexCard.CardPopupMenu popupMenu;

    public MenuItemClickListener(TelrinexCard card, View anchorView, TelrinexCard.CardPopupMenu popupMenu) {
        this.card = card;
        this.anchorView = anchorView;
        this.popupMenu = popupMenu;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        this.card.onPopupMenuItemClick(this.anchorView, this.popupMenu, item);
        // Returning true marks the click as handled here.
        return true;
    }

}
