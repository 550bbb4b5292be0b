package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.Toast;

import com.android.quickstep.src.com.transsion.reflect.TaskLockController;
import com.android.quickstep.src.com.transsion.reflect.TaskLockRepository;

/**
 * An activity whose views can be dragged: it has a drag layer for the floating and dragged views
 * and an overview panel.
 */
public abstract class BaseDraggingActivity extends BaseActivity {

    private Runnable onStartCallback;
    private TaskLockRepository taskLockRepository;

    public abstract DragLayer getDragLayer();

    public abstract <T extends View> T getOverviewPanel();

    /**
     * Goes back to the home screen's normal state.
     */
    public abstract void returnToHome();

    public TaskLockRepository getTaskLockRepository() {
        if (taskLockRepository == null) {
            taskLockRepository = new TaskLockController(
                    getSharedPreferences("recent_task_locked", MODE_PRIVATE),
                    getSharedPreferences("recent_task_blur", MODE_PRIVATE));
        }
        return taskLockRepository;
    }

    /**
     * Runs the callback the next time the activity starts.
     */
    /** The view's bounds on the screen, where an activity started from it opens. */
    public Rect getViewBounds(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        return new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());
    }

    /**
     * Starts the activity in a new task, opening from the view. Returns false when it could not
     * be started.
     */
    public boolean startActivitySafely(View v, Intent intent, Object tag) {
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (v != null) {
            intent.setSourceBounds(getViewBounds(v));
        }
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, com.transsion.itel.launcher.R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /** As startActivitySafely for an item; sourceContainer tells where it was started from. */
    public boolean startActivitySafely(View v, Intent intent, ItemInfo item, String sourceContainer) {
        return startActivitySafely(v, intent, (Object) item);
    }

    public void setOnStartCallback(Runnable callback) {
        onStartCallback = callback;
    }

    public void clearRunOnceOnStartCallback() {
        onStartCallback = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (onStartCallback != null) {
            Runnable callback = onStartCallback;
            onStartCallback = null;
            callback.run();
        }
    }
}
