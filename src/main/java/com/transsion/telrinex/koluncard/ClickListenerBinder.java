/*
 * Binds a view to its list of card menu entries by giving the view a CardMenuClickListener. That
 * listener holds the card, context, position and list, and anchors its popup on the same view.
 */
package com.transsion.telrinex.koluncard;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.function.BiConsumer;

public final class ClickListenerBinder implements BiConsumer {
    public final TelrinexCard card;
    public final Context context;
    public final int position;


    public ClickListenerBinder(TelrinexCard card, Context context, int position) {
        this.card = card;
        this.context = context;
        this.position = position;
    }

    @Override
    public final void accept(Object viewObject, Object menuObject) {
        View view = (View) viewObject;
        ArrayList list = (ArrayList) menuObject;
        // This replaces any click listener the view already had, so binding the same view again
        // keeps only the newest list.
        view.setOnClickListener(new CardMenuClickListener(card, list, context, view, position));
    }
}
