/*
 * Collects analytics for zero screen visits and forwards them to ZSDataReportAnalytics under one
 * TID. Callers build a Report with ofCount (name only) or ofParam (name plus a Bundle), fill it
 * with the put methods and call report, which picks the count path or the bundle path.
 * enterZeroScreen, pauseZeroScreen, resumeZeroScreen and exitZeroScreen drive one shared Timer, so
 * the zs_dur duration counts only time between a start or resume and the next pause or exit. The
 * static SINGLE list holds tags already sent once and is emptied on exit, so one-shot events can
 * fire again in the next visit. All state is static and shared by every caller.
 */
package com.bravotix.zeroscreen.data_report;

import android.os.Bundle;

import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CardReport {
    private static final String TAG = "Athena-CardReport";
    // 3000 milliseconds
    private static final long EFFECTIVE_TIME = 3 * 1000;
    /**
     * Set on enter and cleared on exit; read by the delayed effective-view check.
     */
    private static boolean isInScreen = false;
    /**
     * Visit counter; each enter bumps it so an older pending effective-view check can tell that a
     * newer visit has begun.
     */
    private static int sVisitId = 0;
    /**
     * Tags of one-shot reports already sent in this visit; lookups are linear, and a tag is never
     * stored twice because both add paths check contains first.
     */
    private static final List<String> SINGLE = new ArrayList<>();
    private static final Timer TIMER = Timer.of();
    /**
     * Event TID passed to both ZSDataReportAnalytics calls, fixed once at class load from
     * Utils.isHios().
     */
    private static final int TID = Utils.isHios() ? 1020 : 1070;

    // Forbidden constructor
    private CardReport() {
    }

    /**
     * Enter the 0 screen
     */
    public static void enterZeroScreen(String userProfileTag) {
        ZLog.d(TAG, "enterZeroScreen");
        // start zeroes any interval left over from an earlier visit that was never ended.
        TIMER.start();
        isInScreen = true;
        // Example: enter (id 1), then exit and enter again within 3000 ms (id 2); the first
        // delayed task sees 1 != 2 and skips, so only the second visit can report.
        final int visitId = ++sVisitId;
        // The effective view is reported only if this same visit is still marked entered when the
        // 3000 ms delay ends on the main thread.
        ThreadUtils.runOnMainThreadDelayed(() -> {
            if (isInScreen && visitId == sVisitId) {
                ZSAthenaImpl.reportAthenaZSEffectivePV(userProfileTag);
            }
        }, EFFECTIVE_TIME);
    }

    /**
     * Exit 0 screen
     */
    public static void exitZeroScreen() {
        ZLog.d(TAG, "exitZeroScreen");
        // Emptying the tags lets every single report fire again in the next visit.
        SINGLE.clear();
        isInScreen = false;
        // end resets the timer, so a second exit without an enter in between reports 0.
        long duration = TIMER.end();
        // The duration is a long, so putObject stores it with putLong under "duration".
        ofParam(EventName.ZS_DUR).putDuration(duration).report();
    }

    /**
     * For bundle
     *
     * @return report
     */
    public static Report forBundle() {
        return Report.forBundle();
    }

    /**
     * For count
     *
     * @param name The name of event
     * @return This report
     */
    public static Report ofCount(String name) {
        return Report.ofCount(name);
    }

    /**
     * For param
     *
     * @param name The name of event
     * @return This report
     */
    public static Report ofParam(String name) {
        return Report.ofParam(name);
    }

    /**
     * Pause 0 screen
     */
    public static void pauseZeroScreen() {
        ZLog.d(TAG, "pauseZeroScreen");
        // Banks the time since the last start or resume; a second pause adds nothing because
        // mStart is then 0.
        TIMER.pause();
    }


    /**
     * Report for count
     */
    public static void report(String event) {
        ZSDataReportAnalytics.postAthenaCountEvent(TID, event);
    }

    /**
     * Report for param
     */
    public static void report(String event, Bundle bundle) {
        ZSDataReportAnalytics.postAthenaEvent(TID, event, bundle);
    }

    /**
     * Resume 0 screen
     */
    public static void resumeZeroScreen() {
        ZLog.d(TAG, "resumeZeroScreen");
        // Restarts the clock without clearing time banked by earlier pauses.
        TIMER.resume();
    }

    /**
     * Runs the report once per tag; the tag is only recorded when the report returns true.
     */
    public static void singleReport(SingleReport singleReport, String tag) {
        // Short-circuit: report() runs only for unseen tags, and a false return leaves the tag
        // unrecorded so a later call can retry.
        if (!SINGLE.contains(tag) && singleReport.report()) {
            SINGLE.add(tag);
        }
    }

    /**
     * Event name
     */
    public interface EventName {
        String RECENT_CL = "recent_cl";
        String RECENT_EX = "recent_ex";
        String ZS_DUR = "zs_dur";
    }


    /**
     * Param key
     */
    public interface ParamKey {
        String ABTEST_ID = "ABTESTID";
        String DURATION = "duration";
        String EXTEND = "extend";
        String ID = "id";
        String NAME = "name";
        String NET_TYPE = "nettype";
        String OFFER_ID = "offerid";
        String OFFER_NAME = "offername";
        String POSITION = "position";
        String REASON = "reason";
        String RESULT = "result";
        String SCENE = "scene";
        String SOURCE = "source";
        String TYPE = "type";
    }

    /**
     * The value of param
     */
    public interface ParamValue {
    }

    /**
     * Report
     */
    public static final class Report {
        private final String mEventName;
        /**
         * Null marks a count-only event: the put methods then store nothing and report takes the
         * count path.
         */
        private final Bundle mBundle;

        private Report(String eventName, Bundle bundle) {
            mEventName = eventName;
            mBundle = bundle;
        }

        public static Report forBundle() {
            return new Report("EventName", new Bundle());
        }

        public static Report ofCount(String name) {
            return new Report(name, null);
        }

        public static Report ofParam(String name) {
            return new Report(name, new Bundle());
        }

        public Bundle bundle() {
            // Throws NullPointerException for reports made by ofCount, whose bundle is null.
            return Objects.requireNonNull(mBundle);
        }

        public Report puId(Object value) {
            return putObject(ParamKey.ID, value);
        }

        public Report putDuration(Object value) {
            return putObject(ParamKey.DURATION, value);
        }

        public Report putExtend(Object value) {
            return putObject(ParamKey.EXTEND, value);
        }

        public Report putName(Object value) {
            return putObject(ParamKey.NAME, value);
        }

        public Report putNetType(Object value) {
            return putObject(ParamKey.NET_TYPE, value);
        }

        /**
         * Only support String, Boolean, Integer, and Long
         *
         * @param key   key
         * @param value Only support String, Boolean, Integer, and Long.
         * @return this report
         */
        public Report putObject(String key, Object value) {
            // Count-only reports drop every parameter here.
            if (null == mBundle) {
                ZLog.d(TAG, "Just number of statistics.");
                return this;
            }

            if (value instanceof String) {
                mBundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                mBundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                mBundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                mBundle.putLong(key, (Long) value);
            } else {
                // Any other type, including null and Double, is only logged and not stored.
                ZLog.d(TAG, "Just String,Boolean,Integer,Long.");
            }

            return this;
        }

        public Report putOfferId(Object value) {
            return putObject(ParamKey.OFFER_ID, value);
        }

        public Report putOfferName(Object value) {
            return putObject(ParamKey.OFFER_NAME, value);
        }

        public Report putPosition(Object value) {
            return putObject(ParamKey.POSITION, value);
        }

        public Report putReason(Object value) {
            return putObject(ParamKey.REASON, value);
        }

        public Report putResult(Object value) {
            return putObject(ParamKey.RESULT, value);
        }

        public Report putScene(Object value) {
            return putObject(ParamKey.SCENE, value);
        }

        public Report putSource(Object value) {
            return putObject(ParamKey.SOURCE, value);
        }

        public Report putType(Object value) {
            return putObject(ParamKey.TYPE, value);
        }

        /**
         * Report the data
         */
        public void report() {
            // A null bundle means the event is sent as a plain count with no parameters.
            if (null == mBundle) {
                ZLog.d(TAG, "Report mEventName=" + mEventName);
                CardReport.report(mEventName);
            } else {
                ZLog.d(TAG, "Report mEventName=" + mEventName + " mBundle=" + mBundle);
                CardReport.report(mEventName, mBundle);
            }
        }

        /**
         * Single report
         */
        public void singleReport() {
            singleReport(mEventName);
        }

        /**
         * Report for single tag.
         *
         * @param tag Do a unique identification event.
         */
        public void singleReport(String tag) {
            // Unlike CardReport.singleReport, the tag is recorded before sending and whatever the
            // outcome, so each tag goes out at most once per visit.
            if (SINGLE.contains(tag)) {
                return;
            }

            ZLog.d(TAG, "Single Report Tag:" + tag);
            SINGLE.add(tag);
            report();
        }
    }

    /**
     * Specific methods of single event
     */
    public interface SingleReport {
        /**
         * @return false Don't save as a single operation
         */
        boolean report();
    }

    /**
     * Timer for count of time
     */
    private static class Timer {
        /**
         * The start of the timer
         */
        private long mStart = 0;
        /**
         * The interval of the timer
         */
        private long mInterval = 0;

        /***
         * @return The interval time
         */
        private long getInterval(long start) {
            long now = System.currentTimeMillis();
            // Returns 0 when the timer is stopped (start 0) or the clock has moved back, so pause
            // and end never add a negative span; start 1000 and now 4000 give 3000.
            return (now > start && start > 0) ? (now - start) : 0;
        }

        /**
         * Initialization
         */
        public static Timer of() {
            return new Timer();
        }

        /**
         * End
         *
         * @return The time period
         */
        public long end() {
            // Example: start at 1000, pause at 4000 banks 3000; resume at 10000 and end at 12000
            // gives 3000 + 2000 = 5000.
            long duration = mInterval + getInterval(mStart);
            mStart = 0;
            mInterval = 0;
            ZLog.d(TAG, "Total used time:" + duration);
            return duration;
        }

        /**
         * Pause
         */
        public void pause() {
            mInterval += getInterval(mStart);
            mStart = 0;
            ZLog.d(TAG, "Has used time:" + mInterval);
        }

        /**
         * Resume
         */
        public void resume() {
            // Right now
            mStart = System.currentTimeMillis();
            ZLog.d(TAG, "Resume:" + mStart);
        }

        /**
         * Start
         */
        public void start() {
            // Emptying
            mInterval = 0;
            // Right now
            mStart = System.currentTimeMillis();
            ZLog.d(TAG, "Start:" + mStart);
        }
    }
}
