/*
 * Runnable that sends one tracking event for the stored target string with code 1034 through
 * EventTracker, and logs any exception instead of letting it escape the running thread.
 */
package analytics;

import com.transsion.launcher.Logger;

import analytics.EventTracker;

public final class RequestTask implements Runnable {
    public final String target;

    @Override
    public final void run() {
        String str = this.target;
        try {
            new EventTracker(str, 1034).send();
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
    }

    public RequestTask(String target) {
        this.target = target;
    }
}
