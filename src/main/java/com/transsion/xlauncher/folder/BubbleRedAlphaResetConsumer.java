/*
 * Single shared consumer that zeroes the red alpha of the BubbleTextView it is handed. A
 * non-BubbleTextView argument throws ClassCastException.
 */
package com.transsion.xlauncher.folder;

import com.android.launcher3.BubbleTextView;

import java.util.function.Consumer;

public final class BubbleRedAlphaResetConsumer implements Consumer {
    public static final BubbleRedAlphaResetConsumer INSTANCE = new BubbleRedAlphaResetConsumer();

    private BubbleRedAlphaResetConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        ((BubbleTextView) obj).setRedAlpha(0);
    }
}
