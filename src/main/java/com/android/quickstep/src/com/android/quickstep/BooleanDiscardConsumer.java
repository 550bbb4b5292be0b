/*
 * Singleton Consumer that casts its argument to Boolean and drops it, so any Boolean result can be
 * handed here and ignored; a non-Boolean argument throws ClassCastException.
 */
package com.android.quickstep.src.com.android.quickstep;

import java.util.function.Consumer;

public final class BooleanDiscardConsumer implements Consumer {
    public static final BooleanDiscardConsumer INSTANCE = new BooleanDiscardConsumer();

    private BooleanDiscardConsumer() {}

    @Override
    public final void accept(Object obj) {
        Boolean bool = (Boolean) obj;
    }
}
