package app.analytics2;

import android.os.Bundle;

public interface AnalyticsSink {
    void postEvent(String event, Bundle info);
    void postAthenaEvent(int athenaTag, String event, Bundle bundle);
    void postAthenaCountEvent(int athenaTag, String eventName, String valueName, int valueData, int priority);
    void setUserProperty(String p, String v);
}
