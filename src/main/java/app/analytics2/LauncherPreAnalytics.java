/*
 * Starts the Athena analytics library, then forwards events to a sink supplied at init, tagged
 * with id 0; every call to postAthenaEvent is logged whether or not it is forwarded.
 */
package app.analytics2;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.transsion.ga.AthenaAnalytics;

public class LauncherPreAnalytics {
    private static boolean muted;
    private static AnalyticsSink delegate;

    public static void init(Context context, String versionName, boolean needLogPrint, boolean isDebug, AnalyticsSink sink) {
        AthenaAnalytics.init(context, versionName, 0, isDebug, false);
        // When needLogPrint is true, postAthenaEvent stops handing events to the sink. The debug
        // log line is still written.
        LauncherPreAnalytics.muted = needLogPrint;
        LauncherPreAnalytics.delegate = sink;
    }

    public static void postAthenaEvent(@NonNull String event, Bundle info) {
        // A call made before init, or with a null sink, is only logged.
        if (!muted && delegate != null) {
            delegate.postAthenaEvent(0, event, info);
        }
        Log.d("LauncherPreAnalytics", "postAthenaEvent tid = 0 eventName = " + event + " bundle = " + info);
    }
}
