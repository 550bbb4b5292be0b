/*
 * Runnable that PinItemDragListener.onDrag posts to the main looper, holding the listener that
 * posted it.
 */
package com.transsion.xlauncher.dragndrop;

import java.util.Objects;

class PinDragRunnable implements Runnable {
    final PinItemDragListener listener;

    PinDragRunnable(PinItemDragListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Objects.requireNonNull(listener);
    }
}
