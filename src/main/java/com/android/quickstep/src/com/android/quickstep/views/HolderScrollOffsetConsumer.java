/*
 * Copies the recents view's current scroll offset into the layout state of each animation target
 * holder it is handed.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import com.android.quickstep.src.com.android.quickstep.util.RecentsLayoutState;
import com.android.quickstep.src.com.android.quickstep.RecentsLoader;

import java.util.function.Consumer;

public final class HolderScrollOffsetConsumer implements Consumer {
    public final RecentsView recentsView;

    public HolderScrollOffsetConsumer(RecentsView recentsView) {
        this.recentsView = recentsView;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object targetHolder) {
        RecentsLayoutState layoutState = ((RecentsLoader.TaskAnimationTargetHolder) targetHolder).getLayoutState();
        // The offset is read when accept runs, not at construction, so each call stores whatever
        // offset the view reports at that moment. The argument must be a
        // TaskAnimationTargetHolder, or the cast throws.
        float scrollOffset = this.recentsView.getScrollOffset();
        layoutState.recentsViewScroll.value = scrollOffset;
    }
}
