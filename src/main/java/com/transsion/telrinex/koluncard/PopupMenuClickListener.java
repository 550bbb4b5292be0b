/*
 * Builds a new android PopupMenu on every click, with one item per captured entry in list order,
 * each labelled with the entry's label. Each item's click goes through a MenuItemClickListener to
 * the card.
 */
package com.transsion.telrinex.koluncard;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.Iterator;

public final class PopupMenuClickListener implements View.OnClickListener {
    public final TelrinexCard card;

    public final int themeResId;

    public final Context context;

    public final View anchorView;
    public final ArrayList menuItems;

    public PopupMenuClickListener(TelrinexCard card, int themeResId, Context context, View anchorView, ArrayList menuItems) {
        this.card = card;
        this.themeResId = themeResId;
        this.context = context;
        this.anchorView = anchorView;
        this.menuItems = menuItems;
    }

    @Override
    public final void onClick(View clickedView) {
        PopupMenu menu;
        // A positive themeResId wraps the context in that theme; zero or a negative value uses the
        // context as it is.
        if (themeResId > 0) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, themeResId);
            menu = new PopupMenu(wrapper, anchorView);
        } else {
            menu = new PopupMenu(context, anchorView);
        }

        Iterator iter = menuItems.iterator();
        while (iter.hasNext()) {
            TelrinexCard.CardPopupMenu menuEntry = (TelrinexCard.CardPopupMenu) iter.next();
            MenuItem item = menu.getMenu().add(menuEntry.label);
            // The item listener gets clickedView while the menu is anchored on anchorView; when
            // PopupClickBinder sets this listener, the two are the same view.
            item.setOnMenuItemClickListener(new MenuItemClickListener(card, clickedView, menuEntry));
        }

        menu.show();
    }
}
