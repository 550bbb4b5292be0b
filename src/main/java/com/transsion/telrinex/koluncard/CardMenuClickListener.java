/*
 * Opens a PopMenuHelper list popup when the bound view is clicked. The popup is anchored on the
 * captured view and lists the captured menu entries. Each row click is sent back to the card's
 * onPopupListItemClick together with that same entry list.
 */
package com.transsion.telrinex.koluncard;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public final class CardMenuClickListener implements View.OnClickListener {
    public final TelrinexCard card;
    public final ArrayList menuItems;
    public final Context context;
    public final View anchorView;
    public final int position;

    public CardMenuClickListener(TelrinexCard card, ArrayList menuItems, Context context, View anchorView, int position) {
        this.card = card;
        this.menuItems = menuItems;
        this.context = context;
        this.anchorView = anchorView;
        this.position = position;
    }

    @Override
    public final void onClick(View clickedView) {
        TelrinexCard card = this.card;
        ArrayList items = this.menuItems;
        // This create overload passes adjustItem as true, so the popup is shifted toward the
        // nearer screen edge by adsorb before show runs.
        PopMenuHelper.CardPopupMenu menu = PopMenuHelper.create(context, anchorView, items, (parent, itemView, itemPosition, id) -> {
            card.onPopupListItemClick(items, parent, itemView, itemPosition, id);
        }, position);
        menu.show();
    }
}
