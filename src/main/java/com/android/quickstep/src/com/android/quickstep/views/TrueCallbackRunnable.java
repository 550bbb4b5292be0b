/*
 * Invokes the captured callback with true each time it runs; the boolean is autoboxed to
 * Boolean.TRUE for the raw Consumer.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import java.util.function.Consumer;

public final class TrueCallbackRunnable implements Runnable {
    public final Consumer callback;

    public TrueCallbackRunnable(Consumer consumer) {
        this.callback = consumer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Consumer consumer = this.callback;
        consumer.accept(true);
    }
}
