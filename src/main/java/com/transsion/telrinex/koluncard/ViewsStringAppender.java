/*
 * Appends each TelrinexCard.Views, in its string form, plus a space to a shared builder; a
 * non-Views element throws ClassCastException.
 */
package com.transsion.telrinex.koluncard;

import java.util.function.Consumer;

public final class ViewsStringAppender implements Consumer {
    public final StringBuilder builder;

    public ViewsStringAppender(StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void accept(Object object) {
        builder.append((TelrinexCard.Views)object).append(" ");
    }
}
