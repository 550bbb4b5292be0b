/*
 * Singleton Function that maps a RecentsLoader.TaskAnimationTargetHolder to its layout state.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.graphics.Rect;

import java.util.function.Function;

public final class ThumbnailFunction implements Function {
    public static final ThumbnailFunction INSTANCE = new ThumbnailFunction();

    @Override
    public final Object apply(Object targetHolder) {
        // The raw input must be a TaskAnimationTargetHolder; anything else throws
        // ClassCastException here.
        RecentsLoader.TaskAnimationTargetHolder taskAnimationTargetHolder = (RecentsLoader.TaskAnimationTargetHolder) targetHolder;
        Rect clipBounds = SpringAnimHelper.tempRect;
        return taskAnimationTargetHolder.getLayoutState();
    }

    private ThumbnailFunction() {}
}
