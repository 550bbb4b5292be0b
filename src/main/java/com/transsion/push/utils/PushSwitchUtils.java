package com.transsion.push.utils;

import com.transsion.push.config.PushRepository;
import com.transsion.push.tracker.Tracker;

/**
 * Decides at each alarm whether the config sync and the tracker report are due.
 */
public class PushSwitchUtils {

    /** Due when the last successful sync is one upload interval old, or there was none. */
    public static boolean needSyncConfig() {
        long last = PushRepository.getInstance().getSpValue(PushRepository.KEY_LAST_SYNC, 0L);
        return System.currentTimeMillis() - last >= NotificationHelper.getUploadInterval();
    }

    /** Due when events wait and the last report is one report interval old. */
    public static boolean needReportTracker() {
        if (Tracker.getInstance().pendingCount() == 0) {
            return false;
        }
        long last = com.transsion.core.CoreUtil.getContext()
                .getSharedPreferences("tpush_tracker", android.content.Context.MODE_PRIVATE)
                .getLong(Tracker.KEY_LAST_REPORT, 0L);
        return System.currentTimeMillis() - last >= NotificationHelper.getTrackerReportInterval();
    }
}
