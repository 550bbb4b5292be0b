/*
 * Wraps a runnable so that the owning SerialExecutor's scheduleNext is called once the runnable
 * returns, whether it ends normally or by throwing.
 */
package com.transsion.theme.common.manager;

class SerialExecutorTask implements Runnable {
    final Runnable runnable;
    ThreadManager.SerialExecutor serialExecutor;

    SerialExecutorTask(final ThreadManager.SerialExecutor serialExecutor, final Runnable r) {
        this.serialExecutor = serialExecutor;
        this.runnable = r;
    }

    @Override
    public void run() {
        try {
            this.runnable.run();
        } finally {
            serialExecutor.scheduleNext();
        }
    }
}
