/*
 * Consumer that, for each BubbleTextView, starts the icon alpha animation of the VisibleListener's
 * animation and then marks the icon visible.
 */
package com.transsion.xlauncher.folder;

import com.android.launcher3.BubbleTextView;

import java.util.function.Consumer;

public final class FolderBubbleVisibleConsumer implements Consumer {
    public final FolderStateAnimation.VisibleListener visibleListener;

    public FolderBubbleVisibleConsumer(FolderStateAnimation.VisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    @Override
    public final void accept(Object obj) {
        FolderStateAnimation.VisibleListener visibleListener = this.visibleListener;
        BubbleTextView bubbleTextView = (BubbleTextView) obj;
        // The alpha animation is begun before setIconVisible(true), so the icon is shown with the
        // animation already applied.
        visibleListener.animation.animateIconAlpha(bubbleTextView);
        bubbleTextView.setIconVisible(true);
    }
}
