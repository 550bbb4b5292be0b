package com.android.quickstep.src.com.android.quickstep;

/**
 * The launcher bound to the touch interaction service.
 */
public final class LauncherBindCallback implements Runnable {
    public final AbsSwipeUpHandler handler;

    public LauncherBindCallback(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        AbsSwipeUpHandler.onLauncherBindToService(handler);
    }
}
