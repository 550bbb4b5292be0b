package com.transsion.ga;

import com.transsion.athena.data.TrackData;

/**
 * Reports the SDK's own events under the SDK's app id 9999.
 */
public class EventReporter {

    public static final int SDK_APP_ID = 9999;
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(anateh event) {
        TrackData data = new TrackData();
        if (event.getBundle() != null) {
            data.addBundle("eparam", event.getBundle());
        }
        AthenaAnalytics.getInstance(SDK_APP_ID).track(event.getMessage(), data, SDK_APP_ID);
    }
}
