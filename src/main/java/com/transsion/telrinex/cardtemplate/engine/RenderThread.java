/*
 * Provides one process-wide background looper thread on which functions with their arguments are
 * queued as tasks. getLooper starts the thread on first use, and getThreadHandler lazily builds
 * one Handler on that looper. execute does not start the thread itself: it throws unless the
 * thread is already running, so a call to getLooper, getThreadHandler or start must come first.
 */
package com.transsion.telrinex.cardtemplate.engine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.function.Function;

/**
 * 渲染视图及数据载入线程
 */
public class RenderThread extends HandlerThread {
    public static final int NONE = 0;
    private static final String TAG = RenderThread.class.getSimpleName();
    /**
     * Passed to HandlerThread as the thread priority.
     */
    static final int DEFAULT_FLAGS = 5;

    private static RenderThread sInstance = new RenderThread();

    private Handler mHandler;

    private RenderThread() {
        super(TAG, DEFAULT_FLAGS);
    }

    public static RenderThread getInstance() {
        return sInstance;
    }

    @Override
    public Handler getThreadHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper());
        }
        return mHandler;
    }

    @Override
    public Looper getLooper() {
        // Starting here means any handler request also starts the thread.
        if (!isAlive()) {
            start();
        }
        return super.getLooper();
    }

    public static void execute(final Function threadUiFunction, final Object... args) {
        if (!sInstance.isAlive()) {
            throw new IllegalStateException("RenderThread is not started");
        }
        // Wraps the function and its arguments in a task and posts it, so tasks run one at a time
        // in posting order on the render thread.
        sInstance.getThreadHandler().post(new FunctionApplyTask(threadUiFunction, args));
    }
}
