/*
 * Contract whose start takes a ScreenStateListener and two flags, plus a context-based isAvailable
 * check; StarterDefaults applies a default-argument mask before delegating to start.
 */
package io.branch.search;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface Starter {
    boolean isAvailable(@NotNull Context context);
    
    void start(@NotNull ScreenStateListener listener, boolean notifyNow, boolean deliverScreenOn);
    
    final class StarterDefaults {
        
        /**
         * Applies the default arguments of {@link Starter#start}: bits 2 and 4 of the mask
         * set notifyNow and deliverScreenOn to true.
         */
        public static void start(Starter starter, @NotNull ScreenStateListener listener, boolean notifyNow,
                                 boolean deliverScreenOn, int mask, Object o) {
            // A non-null final argument is rejected with UnsupportedOperationException.
            if (o != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: start");
            } else {
                
                // Example: mask 6 sets both flags to true; mask 0 keeps both values as passed.
                if ((mask & 2) != 0) {
                    notifyNow = true;
                }
                
                if ((mask & 4) != 0) {
                    deliverScreenOn = true;
                }
                
                starter.start(listener, notifyNow, deliverScreenOn);
            }
        }
    }
}
