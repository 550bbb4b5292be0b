package com.android.launcher3;

/**
 * The callbacks the model reports to (the home activity) and the ways tasks reach them: on the
 * calling thread, or posted to the main thread. A task posted for callbacks that were replaced
 * in the meantime is dropped.
 */
public interface CallbackList {

    interface Task {
        void apply(LauncherModel.Callbacks callbacks);
    }

    /** A task that is told when no callbacks are attached. */
    interface Fallback extends Task {
        void onMissing();
    }

    void setCallbacks(LauncherModel.Callbacks callbacks);

    LauncherModel.Callbacks getCallbacks();

    boolean hasCallbacks();

    /** The id of the current callbacks; it changes each time callbacks are set. */
    int getCallbackId();

    /** The callbacks the id was taken from are no longer the current ones. */
    boolean isStale(int callbackId);

    /** Runs the task with the current callbacks, on the calling thread. */
    void execute(Task task);

    /** Runs the task with every attached callbacks, on the main thread. */
    void executeAll(Task task);

    /** Runs the task with the current callbacks, on the main thread. */
    void executeOnMain(Task task);
}
