/*
 * Consumer that copies the swipe handler's RecentsView paged orientation state into the layout
 * state of each TaskAnimationTargetHolder it receives.
 */
package com.android.quickstep.src.com.android.quickstep;

import java.util.Objects;
import java.util.function.Consumer;

public final class PagedStateConsumer implements Consumer {
    public final AbsSwipeUpHandler home;

    public PagedStateConsumer(AbsSwipeUpHandler home) {
        this.home = home;
    }

    @Override
    public final void accept(Object holder) {
        // A null handler fails fast here, before the holder is cast or touched.
        Objects.requireNonNull(home);
        ((RecentsLoader.TaskAnimationTargetHolder) holder)
                .getLayoutState()
                .setOrientationState(home.mRecentsView.getPagedViewOrientedState());
    }
}
