package com.transsion.xlauncher.folder;

import android.view.ViewGroup;

import java.util.function.Consumer;

/**
 * Hands every child of a folder page's shortcut container to the given consumer.
 */
public final class ShortcutsConsumer implements Consumer<ViewGroup> {
    private final Consumer consumer;

    public ShortcutsConsumer(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void accept(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            consumer.accept(container.getChildAt(i));
        }
    }
}
