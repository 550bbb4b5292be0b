package com.android.launcher3;

import com.android.launcher3.util.Executors;

/**
 * The model's callbacks as the bind tasks reach them: tasks for the workspace and for the app
 * list run on the main thread with the current callbacks.
 */
public class CallbackDispatcher extends CallbackListImpl implements TaskQueueOwner {

    /** A bind step for the activity's model callbacks. */
    public interface BindStep {
        void apply(LauncherModel.ModelCallbacksImpl callbacks);
    }

    /** Runs the task with the current callbacks on the main thread. */
    public void dispatch(Task task) {
        executeOnMain(task);
    }

    public void dispatchToWorkspace(BindStep task) {
        post(task);
    }

    public void dispatchToApps(BindStep task) {
        post(task);
    }

    /** Queues the bind step for the main thread; it is dropped if the callbacks change first. */
    public void post(BindStep task) {
        final int id = getCallbackId();
        Executors.MAIN_EXECUTOR.post(() -> {
            LauncherModel.Callbacks callbacks = getCallbacks();
            if (callbacks != null && !isStale(id)) {
                task.apply(callbacks);
            }
        });
    }
}
