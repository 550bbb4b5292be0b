/*
 * Pushes the recents view's transformConfig into the transform state of each
 * TaskAnimationTargetHolder it receives. The field is read on every accept call, so later changes
 * to it reach later holders.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import com.android.quickstep.src.com.android.quickstep.RecentsLoader;

import java.util.function.Consumer;

public final class RecentsLayoutConsumer implements Consumer {
    public final RecentsView recentsView;

    public RecentsLayoutConsumer(RecentsView recentsView) {
        this.recentsView = recentsView;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object targetHolder) {
        ((RecentsLoader.TaskAnimationTargetHolder) targetHolder).getTransformState().update(this.recentsView.transformConfig);
    }
}
