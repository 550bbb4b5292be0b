package io.branch.search;

import android.content.Context;

/**
 * Starting mechanism for the internal search clients.
 */
public interface SessionStarter {
    /**
     * Tells the client to start, optionally forcing the start.
     *
     * @param listener notified about the start
     * @param notifyNow whether the current state is reported at once
     */
    void start(BatteryStateListener listener, boolean notifyNow);

    /**
     * @param context the context to check with
     * @return whether search is available on the device
     */
    boolean isAvailable(Context context);

    /**
     * Supplies the default value of {@code notifyNow} (true) when bit 2 of {@code mask} is set.
     */
    final class DefaultImpls {
        /**
         * A non-null handler is rejected. When bit 2 of the mask is set, the caller's notifyNow value
         * is ignored and true is used.
         */
        public static void start(SessionStarter starter, BatteryStateListener listener, boolean notifyNow, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: start");
            }
            starter.start(listener, (mask & 2) != 0 ? true : notifyNow);
        }
    }
}
