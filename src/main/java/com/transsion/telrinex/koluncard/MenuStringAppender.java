/*
 * Appends each CardPopupMenu's toString and one space to a shared builder, so the result of a
 * forEach ends with a space.
 */
package com.transsion.telrinex.koluncard;

import java.util.function.Consumer;

public final class MenuStringAppender implements Consumer {
    public final StringBuilder builder;

    public MenuStringAppender(StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void accept(Object object) {
        builder.append(((TelrinexCard.CardPopupMenu) object).toString()).append(" ");
    }
}
