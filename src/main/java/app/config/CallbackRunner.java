/*
 * Runnable that, when run, passes the held background task's stored result field to that same
 * task's onResult method.
 */
package app.config;

public final class CallbackRunner implements Runnable {
    public final DeviceUtils.BackgroundTask callbackHost;

    public CallbackRunner(DeviceUtils.BackgroundTask backgroundTask) {
        this.callbackHost = backgroundTask;
    }

    @Override
    public final void run() {
        DeviceUtils.BackgroundTask task = this.callbackHost;
        task.onResult(task.result);
    }
}
