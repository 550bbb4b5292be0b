/*
 * Uncaught-exception handler wrapping another handler: a TimeoutException on the thread named
 * FinalizerWatchdogDaemon is only logged, and every other throwable goes to the delegate. Anything
 * thrown while logging or delegating is caught and logged rather than propagated.
 */
package com.android.launcher3.util;

import app.util.CommonUtils;
import com.transsion.launcher.Logger;

import java.util.concurrent.TimeoutException;

/**
 * Uncaught exception handler which logs any {@link TimeoutException} from the
 * "FinalizerWatchdogDaemon" thread and forwards rest of the exceptions to the provided delegate.
 */
public final class TimeoutSafeExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler delegate;

    public TimeoutSafeExceptionHandler(Thread.UncaughtExceptionHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void uncaughtException(final Thread thread, final Throwable throwable) {
        // Read once into a local so both the check and the call use the same handler.
        Thread.UncaughtExceptionHandler delegate = this.delegate;

        try {
            // Both conditions must hold; a TimeoutException on any other thread, or another
            // throwable on the watchdog thread, is delegated.
            if (thread.getName().equals("FinalizerWatchdogDaemon") && (throwable instanceof TimeoutException)){
                Logger.logErrorWithThrowable("catchTimeoutException:"+ throwable, Logger.captureStackThrowable());
            } else if (delegate != null) {
                delegate.uncaughtException(thread, throwable);
            }
        } catch (Throwable t) {
            CommonUtils.logThrowable("DefaultUncaughtExceptionHandler:", t);
        }

    }
}
