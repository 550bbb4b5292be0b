/*
 * Binds a view to its list of card menu entries by giving the view a PopupMenuClickListener, so a
 * click opens an android PopupMenu anchored on that view.
 */
package com.transsion.telrinex.koluncard;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.function.BiConsumer;

public final class PopupClickBinder implements BiConsumer {
    public final TelrinexCard card;
    public final int themeResId;
    public final Context context;

    public PopupClickBinder(TelrinexCard card, int themeResId, Context context) {
        this.card = card;
        this.themeResId = themeResId;
        this.context = context;
    }

    @Override
    public final void accept(Object viewObject, Object menuObject) {
        View view = (View) viewObject;
        ArrayList list = (ArrayList) menuObject;
        // This replaces any click listener the view already had.
        view.setOnClickListener(new PopupMenuClickListener(card, themeResId, context, view, list));
    }
}
