/*
 * Lazily created singleton that forwards Athena events to an AnalyticsTracker sink, or only logs
 * them while logOnly is set. The setters return the instance so they can be chained, as
 * AnalyticsManager does. With no sink, report does nothing.
 */
package ads.athena;

import android.os.Bundle;

import app.analytics.AnalyticsTracker;
import ads.loader.XAdsLog;

public class AthenaReporter {
    private AnalyticsTracker sink = null;
    private boolean logOnly = false;

    private AthenaReporter() {
    }

    /**
     * The holder class is initialised on the first getInstance call and only once, so every caller
     * gets the same instance.
     */
    private static class Holder {
        private static final AthenaReporter INSTANCE = new AthenaReporter();
    }

    public static AthenaReporter getInstance() {
        return Holder.INSTANCE;
    }

    public void report(int athenaTid, String eventName, Bundle bundle) {
        if (logOnly) {
            XAdsLog.debug("XAdAthena tid=" + athenaTid +
                    " eventName=" + eventName +
                    " bundle=" + bundle);
            return;
        }

        if (sink != null) {
            sink.postAthenaEvent(athenaTid, eventName, bundle);
        }
    }

    public AthenaReporter setSink(AnalyticsTracker sink) {
        this.sink = sink;
        return this;
    }

    public AthenaReporter setLogOnly(boolean logOnly) {
        this.logOnly = logOnly;
        return this;
    }
}
