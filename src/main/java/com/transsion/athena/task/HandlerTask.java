package com.transsion.athena.task;

import android.os.Handler;

import androidx.annotation.NonNull;

/**
 * Task whose worker thread can be interrupted by the dispatcher.
 */
public abstract class HandlerTask extends AthenaTask {

    /**
     * Requires a handler, unlike AthenaTask's no-arg constructor.
     */
    protected HandlerTask(@NonNull Handler handler) {
        super(handler);
    }

}
