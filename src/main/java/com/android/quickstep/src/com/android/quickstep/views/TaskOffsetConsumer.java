/*
 * Writes one value, fixed at construction, into the fullScreenProgress of each
 * TaskAnimationTargetHolder's layout state. An instance built with 0.5 sets every holder it
 * receives to 0.5.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import com.android.quickstep.src.com.android.quickstep.RecentsLoader;

import java.util.function.Consumer;

public final class TaskOffsetConsumer implements Consumer {
    public final float offset;

    public TaskOffsetConsumer(float offset) {
        this.offset = offset;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object targetHolder) {
        RecentsLoader.TaskAnimationTargetHolder taskAnimationTargetHolder = (RecentsLoader.TaskAnimationTargetHolder) targetHolder;
        taskAnimationTargetHolder.getLayoutState().fullScreenProgress.value = this.offset;
    }
}
