package com.android.launcher3;

/**
 * What a {@link TaskQueue} runs its bind steps against: the model's current callbacks, and the id
 * that tells whether they were replaced since a step was queued.
 */
public interface TaskQueueOwner {
    LauncherModel.Callbacks getCallbacks();

    int getCallbackId();

    boolean isStale(int callbackId);
}
