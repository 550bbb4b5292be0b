/*
 * Turns daily upload records into analytics events: onResult walks a SparseArray of DayRecord and
 * submits one "day_up_record" event per record under id 9999, plus a copy under the configured
 * day-up app id when that id is positive. The single shared instance serves as the callback.
 */
package com.transsion.athena.task;

import android.os.Bundle;
import android.util.SparseArray;

import com.transsion.athena.data.DataConfig;
import com.transsion.athena.data.DayRecord;
import com.transsion.athena.data.anateh.ResultCallback;

import analytics.EventTracker;

public final class DayUpRecordReporter implements ResultCallback {

    public static final DayUpRecordReporter INSTANCE = new DayUpRecordReporter();

    private DayUpRecordReporter() {}

    @Override
    public final void onResult(Object obj) {
        // The unchecked cast fails if obj is not a SparseArray, and a null obj fails at size(); an
        // empty array submits nothing.
        SparseArray<DayRecord> records = (SparseArray<DayRecord>) obj;
        for (int i = 0; i < records.size(); i++) {
            DayRecord record = records.valueAt(i);
            //build the report bundle
            Bundle bundle = new Bundle();
            bundle.putInt("appid", record.appId);
            bundle.putString("date", record.date);
            bundle.putInt("count", record.count);
            bundle.putInt("packet", record.packet);
            EventTracker tracker = new EventTracker("day_up_record", 9999);
            tracker.addParams(bundle, null);
            tracker.submit();

            // The same bundle feeds both events, so they carry identical params; a zero or
            // negative id sends only the 9999 event.
            if (DataConfig.getDayUpAppId() > 0) {
                EventTracker tracker_temp = new EventTracker("day_up_record", DataConfig.getDayUpAppId());
                tracker_temp.addParams(bundle, null);
                tracker_temp.submit();
            }
        }
    }
}
