package com.android.quickstep.src.com.android.quickstep.fallback;

import android.content.Context;
import android.util.AttributeSet;

import com.android.launcher3.BaseDraggingActivity;
import com.android.quickstep.src.com.android.quickstep.ActiveTaskHolder;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;

/**
 * The recents view of a recents screen of its own, shown when another app is the home app. With
 * no task left, the screen closes, back to that home.
 */
public class FallbackRecentsView extends RecentsView<BaseDraggingActivity> {

    public FallbackRecentsView(Context context, AttributeSet attrs, int defStyleAttr,
            ActiveTaskHolder sizeStrategy) {
        super(context, attrs, defStyleAttr, sizeStrategy);
    }

    @Override
    public void onTaskStackEmpty() {
        activity.finish();
    }
}
