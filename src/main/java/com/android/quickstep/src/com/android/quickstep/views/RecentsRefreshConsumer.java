/*
 * On any Boolean result, true or false, asks the recents view to refresh its task icons. An
 * argument of another type fails the cast.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import java.util.function.Consumer;

public final class RecentsRefreshConsumer implements Consumer {
    public final RecentsView recentsView;

    public RecentsRefreshConsumer(RecentsView recentsView) {
        this.recentsView = recentsView;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Boolean result = (Boolean) obj;
        this.recentsView.updateTaskIcons();
    }
}
