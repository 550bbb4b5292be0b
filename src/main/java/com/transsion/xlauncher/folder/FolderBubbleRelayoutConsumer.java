/*
 * Consumer that passes each BubbleTextView it receives to animateIconAlpha on the animation held
 * by the given RelayoutListener. A non-BubbleTextView argument throws ClassCastException.
 */
package com.transsion.xlauncher.folder;

import com.android.launcher3.BubbleTextView;

import java.util.function.Consumer;

public final class FolderBubbleRelayoutConsumer implements Consumer {
    public final FolderStateAnimation.RelayoutListener relayoutListener;

    public FolderBubbleRelayoutConsumer(FolderStateAnimation.RelayoutListener relayoutListener) {
        this.relayoutListener = relayoutListener;
    }

    @Override
    public final void accept(Object obj) {
        this.relayoutListener.animation.animateIconAlpha((BubbleTextView) obj);
    }
}
