/*
 * Collects optional parameter bundles into one TrackData under the keys eparam and ext, then sends
 * it as the named event through AthenaAnalytics for the app id given at construction. The four
 * bundle methods all delegate to withParams and return the same tracker for chaining, while the
 * three no-argument methods all call send, so bundles must be added before sending.
 */
package analytics;

import android.os.Bundle;

import com.transsion.athena.data.TrackData;
import com.transsion.ga.AthenaAnalytics;

public class EventTracker {

    private long appId;
    private String eventName;
    private final TrackData trackData;

    public EventTracker(String eventName, long appId) {
        this.appId = appId;
        this.eventName = eventName;
        trackData = new TrackData();
    }

    /**
     * A null bundle is skipped, so passing null for either argument leaves that key unset.
     */
    private void addBundle(String key, Bundle bundle) {
        if (bundle != null) {
            trackData.addBundle(key, bundle);
        }
    }

    public void send() {
        // The id from the constructor is used for both the lookup and the
        // send.
        AthenaAnalytics.getInstance(appId).track(eventName, trackData, appId);
    }

    public EventTracker withParams(Bundle eparam, Bundle ext) {
        addBundle("eparam", eparam);
        addBundle("ext", ext);
        return this;
    }

    public EventTracker addParams(Bundle eparam, Bundle ext) {
        return withParams(eparam, ext);
    }

    public EventTracker report(Bundle eparam, Bundle ext) {
        return withParams(eparam, ext);
    }

    public EventTracker setExtras(Bundle eparam, Bundle ext) {
        return withParams(eparam, ext);
    }

    public void report() {
        send();
    }

    public void submit() {
        send();
    }

    public void dispatch() {
        send();
    }
}
