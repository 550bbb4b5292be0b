/*
 * Adapts a Boolean consumer to a Runnable: each run passes Boolean.TRUE to the consumer captured
 * at construction, and a null consumer throws there.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import java.util.function.Consumer;

public final class AcceptTrueRunnableAlt implements Runnable {
    public final Consumer consumer;

    @Override
    public final void run() {
        Consumer consumer = this.consumer;
        consumer.accept(Boolean.TRUE);
    }

    public AcceptTrueRunnableAlt(Consumer consumer) {
        this.consumer = consumer;
    }
}
