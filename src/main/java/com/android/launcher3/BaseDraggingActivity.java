package com.android.launcher3;

import android.view.View;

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
