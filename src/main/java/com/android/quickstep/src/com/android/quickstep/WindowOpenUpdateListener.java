package com.android.quickstep.src.com.android.quickstep;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceControl;

import com.android.quickstep.src.com.android.quickstep.views.TaskView;

import java.util.ArrayList;

/**
 * Grows the opening windows out of the focused task's tile into their own bounds while they fade
 * in. With no tile to start from, a window only fades in where it is.
 */
class WindowOpenUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ArrayList<SurfaceControl> opening;
    final TaskView focusedTask;
    final SurfaceControl.Transaction transaction;
    final Context context;
    final ArrayList<Rect> openingRect;

    WindowOpenUpdateListener(ArrayList<SurfaceControl> opening, TaskView focusedTask,
            SurfaceControl.Transaction transaction, Context context, ArrayList<Rect> openingRect) {
        this.opening = opening;
        this.focusedTask = focusedTask;
        this.transaction = transaction;
        this.context = context;
        this.openingRect = openingRect;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float progress = (float) animator.getAnimatedValue();
        Rect tile = null;
        if (focusedTask != null && focusedTask.getWidth() > 0 && focusedTask.getHeight() > 0) {
            int[] location = new int[2];
            focusedTask.getLocationOnScreen(location);
            tile = new Rect(location[0], location[1], location[0] + focusedTask.getWidth(),
                    location[1] + focusedTask.getHeight());
        }
        for (int i = 0; i < opening.size(); i++) {
            SurfaceControl leash = opening.get(i);
            if (!leash.isValid()) {
                continue;
            }
            Rect bounds = i < openingRect.size() ? openingRect.get(i) : null;
            if (tile != null && bounds != null && !bounds.isEmpty()) {
                float left = tile.left + (bounds.left - tile.left) * progress;
                float top = tile.top + (bounds.top - tile.top) * progress;
                float width = tile.width() + (bounds.width() - tile.width()) * progress;
                float height = tile.height() + (bounds.height() - tile.height()) * progress;
                transaction.setPosition(leash, left, top);
                transaction.setScale(leash, width / bounds.width(), height / bounds.height());
            }
            transaction.setAlpha(leash, progress);
            transaction.setVisibility(leash, true);
        }
        transaction.apply();
    }
}
