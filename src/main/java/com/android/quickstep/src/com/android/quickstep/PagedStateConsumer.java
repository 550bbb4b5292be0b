package com.android.quickstep.src.com.android.quickstep;

import java.util.Objects;
import java.util.function.Consumer;

public final class PagedStateConsumer implements Consumer {
    public final AbsSwipeUpHandler home;

    public PagedStateConsumer(AbsSwipeUpHandler home2) {
        home = home2;
    }

    /**
     * The argument must be a RecentsLoader.TaskAnimationTargetHolder. Its simulator takes the
     * handler's recents orientation. A null handler throws right away.
     */
    @Override
    public final void accept(Object obj) {
        AbsSwipeUpHandler home2 = home;
        Objects.requireNonNull(home2);
        ((RecentsLoader.TaskAnimationTargetHolder) obj)
                .getLayoutState()
                .setOrientationState(home2.mRecentsView.getPagedViewOrientedState());
    }
}
