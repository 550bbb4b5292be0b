/*
 * Sends analytics events through a static AnalyticsTracker set by setTracker. Until a tracker is
 * set, or while disabled is true, every event is dropped. Each report method packs its values into
 * a Bundle and calls postAthenaEvent, and both post methods swallow any exception the tracker
 * throws.
 */
package stats;

import android.os.Bundle;

import app.analytics.AnalyticsTracker;
import com.lzy.okserver.download.DownloadInfo;
import com.transsion.theme.common.utils.Utilities;

public class EventTracker {
    private static boolean disabled;
    private static AnalyticsTracker tracker;

    public static void postEvent(String eventId) {
        try {
            if (tracker != null && !disabled) {
                tracker.postEvent(eventId, null);
            }
        } catch (Exception e) {
        }
    }

    public static void postAthenaEvent(String eventId, Bundle data) {
        try {
            if (tracker != null && !disabled) {
                tracker.postAthenaEvent(1070, eventId, data);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null task sends nothing.
     */
    public static void reportDownload(DownloadInfo task, boolean success) {
        if (task != null) {
            reportDownloadResult(task.getTaskKey(), Utilities.getThemeNameFromTask(task), success);
        }
    }

    public static void reportDownloadResult(String id, String name, boolean success) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("name", name);
        // The result code is "1" for success and "2" for failure.
        args.putString("result", success ? "1" : "2");
        postAthenaEvent("th_theme_download", args);
    }

    public static void reportEvent(String eventId) {
        postAthenaEvent(eventId, null);
    }

    public static void reportHomeVisit(String source) {
        Bundle args = new Bundle();
        args.putString("source", source);
        postAthenaEvent("th_home", args);
    }

    /**
     * Call this before reporting; events posted earlier are lost rather than queued.
     */
    public static void setTracker(AnalyticsTracker tracker, boolean disabled) {
        EventTracker.tracker = tracker;
        EventTracker.disabled = disabled;
    }
}
