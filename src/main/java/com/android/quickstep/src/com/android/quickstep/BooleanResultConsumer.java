/*
 * Turns a Boolean result into a call to the handler's onSmallWindowTaskLaunchFinished. The
 * callback and flag given at construction are passed along, and the accepted object is cast to
 * Boolean.
 */
package com.android.quickstep.src.com.android.quickstep;

import java.util.function.Consumer;

public final class BooleanResultConsumer implements Consumer {
    public final AbsSwipeUpHandler handler;
    public final Consumer callback;
    public final boolean flag;

    public BooleanResultConsumer(AbsSwipeUpHandler handler, Consumer callback, boolean flag) {
        this.handler = handler;
        this.callback = callback;
        this.flag = flag;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        this.handler.onSmallWindowTaskLaunchFinished(this.callback, this.flag, (Boolean) obj);
    }
}
