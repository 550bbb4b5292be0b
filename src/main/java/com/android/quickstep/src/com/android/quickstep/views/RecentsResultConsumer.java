/*
 * Singleton consumer that casts its argument to a TaskAnimationTargetHolder and calls
 * getLayoutState() on it, discarding the result. A non-holder argument throws ClassCastException.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import com.android.quickstep.src.com.android.quickstep.RecentsLoader;

import java.util.function.Consumer;

public final class RecentsResultConsumer implements Consumer {

    public static final RecentsResultConsumer INSTANCE = new RecentsResultConsumer();

    @Override
    public final void accept(Object targetHolder) {
        final RecentsLoader.TaskAnimationTargetHolder taskAnimationTargetHolder = (RecentsLoader.TaskAnimationTargetHolder) targetHolder;
        taskAnimationTargetHolder.getLayoutState();
    }

    private RecentsResultConsumer() {
    }
}
