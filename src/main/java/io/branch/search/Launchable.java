package io.branch.search;

import android.content.Context;

/**
 * A component that can be started, right away or later on.
 */
public interface Launchable {

    /**
     * Returns true if the device is idle.
     *
     * @param context the context.
     * @return true if idle, false otherwise.
     */
    boolean isIdle(Context context);

    /**
     * Will start the current {@link Launchable} launch sequence.
     *
     * @param listener informed of the start outcome.
     * @param notifyCurrent whether the current state is reported at once.
     */
    void start(IdleStateListener listener, boolean notifyCurrent);

    final class LaunchableDefaults {

        // Calls start(), using true for notifyCurrent when bit 2 of the mask is set.
        public static void start$default(Launchable launchable, IdleStateListener listener, boolean notifyCurrent, int mask, Object handler) {
            // A non-null handler means a super call with defaults, which this rejects.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: start");
            } else {
                // For example, a mask of 2 or 3 forces true, while 0 or 1 keeps the value passed
                // in.
                if ((mask & 2) != 0) {
                    notifyCurrent = true;
                }

                launchable.start(listener, notifyCurrent);
            }
        }
    }
 }
