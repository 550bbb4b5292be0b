/*
 * Consumer that copies RecentsView's current scroll offset into the recentsViewScroll value of a
 * TaskAnimationTargetHolder's layout state.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import com.android.quickstep.src.com.android.quickstep.RecentsLoader;
import com.android.quickstep.src.com.android.quickstep.util.RecentsLayoutState;

import java.util.function.Consumer;

public final class ScrollOffsetConsumer implements Consumer {
    public final RecentsView recentsView;

    @Override
    public final void accept(Object targetHolder) {
        final RecentsView recentsView = this.recentsView;
        final RecentsLoader.TaskAnimationTargetHolder taskAnimationTargetHolder = (RecentsLoader.TaskAnimationTargetHolder) targetHolder;
        RecentsLayoutState layoutState = taskAnimationTargetHolder.getLayoutState();
        // The offset is read when the consumer runs, not at construction, so each holder gets the
        // offset current when it is visited.
        float scrollOffset = recentsView.getScrollOffset();
        layoutState.recentsViewScroll.value = scrollOffset;
    }

    public ScrollOffsetConsumer(RecentsView recentsView) {
        this.recentsView = recentsView;
    }
}
