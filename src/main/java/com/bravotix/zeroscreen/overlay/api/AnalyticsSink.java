/*
 * Outbound analytics calls: plain events with a Bundle, tagged events with an action, Athena-id
 * events and counts, and user properties.
 */
package com.bravotix.zeroscreen.overlay.api;

import android.os.Bundle;

public interface AnalyticsSink {
    void postEvent(String event, Bundle bundle);
    void postTagEvent(String event, String action);
    void postAthenaEvent(int athenaId, String event, Bundle bundle);
    void postAthenaCountEvent(int athenaId, String event, String action, int count, int pvuv);
    void setUserProperty(String key, String value);
}
