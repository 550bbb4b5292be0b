/*
 * Shared stateless consumer that, given a BubbleTextView, sets its red alpha to 0. Any other
 * argument fails the cast with a ClassCastException, because the Consumer is raw.
 */
package com.transsion.xlauncher.folder;

import android.view.animation.Interpolator;

import com.android.launcher3.BubbleTextView;

import java.util.function.Consumer;

public final class BubbleInterpolatorResetConsumer implements Consumer {
    public static final BubbleInterpolatorResetConsumer INSTANCE = new BubbleInterpolatorResetConsumer();

    private BubbleInterpolatorResetConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        BubbleTextView bubbleTextView = (BubbleTextView) obj;
        Interpolator interpolator = FolderStateAnimation.standardInterpolator;
        bubbleTextView.setRedAlpha(0);
    }
}
