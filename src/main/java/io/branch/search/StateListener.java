package io.branch.search;

import androidx.annotation.NonNull;

/**
 * Interface for registering state listeners.
 */
public interface StateListener {

    /**
     * Register state listeners for the given consumer.
     */
    void registerStateListeners(
            @NonNull ResultCallback consumer,
            boolean reportState
    );

    /**
     * Defaults method for {@link StateListener#registerStateListeners(ResultCallback, boolean)}
     */
    final class DefaultArgs {
        /**
         * Bit value 2 in mask means reportState was omitted, so it defaults to true. mask 2
         * forces true; mask 0 keeps the value passed in. A non-null marker always throws.
         */
        public static void registerStateListeners (
                StateListener stateListener,
                @NonNull ResultCallback consumer,
                boolean reportState,
                int mask,
                Object marker
        ) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: registerStateListeners");
            } else {
                if ((mask & 2) != 0) reportState = true;
                stateListener.registerStateListeners(consumer, reportState);
            }
        }
    }
}
