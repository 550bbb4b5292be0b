/*
 * Shared stateless consumer that casts its argument to BubbleTextView and sets its red alpha to 0.
 * Other types throw ClassCastException.
 */
package com.transsion.xlauncher.folder;

import com.android.launcher3.BubbleTextView;

import java.util.function.Consumer;

public final class BubbleRedAlphaClearConsumer implements Consumer {
    public static final BubbleRedAlphaClearConsumer INSTANCE = new BubbleRedAlphaClearConsumer();

    private BubbleRedAlphaClearConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        ((BubbleTextView) obj).setRedAlpha(0);
    }
}
