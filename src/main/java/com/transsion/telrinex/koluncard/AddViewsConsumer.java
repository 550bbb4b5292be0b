package com.transsion.telrinex.koluncard;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class AddViewsConsumer implements Consumer {
    public final ArrayList list;

    public AddViewsConsumer(ArrayList list) {
        this.list = list;
    }

    @Override
    public final void accept(Object object) {
        // Every element must be a TelrinexCard.Views, or the cast throws ClassCastException.
        list.add((TelrinexCard.Views) object);
    }
}
