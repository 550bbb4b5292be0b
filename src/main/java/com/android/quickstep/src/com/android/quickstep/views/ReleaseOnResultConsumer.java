/*
 * Consumer that calls executeAll on the given RunnableQueue whenever it receives a result. The
 * argument is cast to Boolean, so a non-Boolean throws, but the Boolean's value does not change
 * what runs.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import com.android.launcher3.util.RunnableQueue;

import java.util.function.Consumer;

public final class ReleaseOnResultConsumer implements Consumer {
    public final RunnableQueue callback;

    @Override
    public final void accept(Object obj) {
        RunnableQueue runnableQueue = this.callback;
        Boolean bool = (Boolean) obj;
        runnableQueue.executeAll();
    }

    public ReleaseOnResultConsumer(RunnableQueue runnableQueue) {
        this.callback = runnableQueue;
    }
}
