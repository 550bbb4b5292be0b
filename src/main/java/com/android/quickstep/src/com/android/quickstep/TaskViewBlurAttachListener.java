/*
 * Creates the blur drawable for a split-shortcut layout once its view is attached, when a view
 * root is available to make one. It stores the drawable in slot 0 of the array it was given, so
 * any holder of that array can use it.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.android.internal.graphics.drawable.BackgroundBlurDrawable;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.transsion.itel.launcher.R;

class TaskViewBlurAttachListener implements View.OnAttachStateChangeListener {

    final BackgroundBlurDrawable[] blurDrawables;
    final RelativeLayout layout;
    final SplitShortcutAdapter owner;

    TaskViewBlurAttachListener(
            SplitShortcutAdapter adapter,
            BackgroundBlurDrawable[] backgroundBlurDrawableArr,
            RelativeLayout relativeLayout) {
        owner = adapter;
        blurDrawables = backgroundBlurDrawableArr;
        layout = relativeLayout;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull View view) {
        // Each attach replaces slot 0 with a new drawable that has blur radius 120 and all four
        // corners set to recent_task_corner_radius, truncated to whole pixels.
        BackgroundBlurDrawable bD = blurDrawables[0] =
                TaskView.getViewRootImpl(layout).createBackgroundBlurDrawable();
        blurDrawables[0].setBlurRadius(120);
        int radius = (int) owner.context.getResources().getDimension(R.dimen.recent_task_corner_radius);
        bD.setCornerRadius(radius, radius, radius, radius);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull View view) {
    }
}
