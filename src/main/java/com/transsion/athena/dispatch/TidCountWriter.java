/*
 * Applies a tid-to-count LongSparseArray to the matching records held by AthenaManager. The
 * tidCounts list given to the constructor is cleared on each result, and nothing is added back to
 * it.
 */
package com.transsion.athena.dispatch;

import android.util.LongSparseArray;

import com.transsion.athena.config.EventRecord;
import com.transsion.athena.data.anateh.ResultCallback;
import com.transsion.athena.manager.AthenaManager;
import com.transsion.athena.utils.AthenaLog;
import com.transsion.athena.utils.TidUtil;

import java.util.List;

public final class TidCountWriter implements ResultCallback {

    public final List tidCounts;

    public TidCountWriter(List tidCounts) {
        this.tidCounts = tidCounts;
    }


    @Override
    public void onResult(Object result) {
        List tidCounts = this.tidCounts;
        LongSparseArray tidCountArray = (LongSparseArray) result;
        AthenaLog.debug("saveMemCacheToDb tidCountArray = " + tidCountArray);
        tidCounts.clear();
        for (int i = 0; i < tidCountArray.size(); i++) {
            long tid = tidCountArray.keyAt(i);
            EventRecord eventIdRecord = AthenaManager.getInstance().getRecord(tid);
            // Tids that have no record are skipped, so their counts are dropped.
            if (eventIdRecord != null) {
                // Values must be Integer; any other type throws ClassCastException.
                eventIdRecord.getCounter().setCount((Integer) tidCountArray.valueAt(i));
                if ("device".equals(eventIdRecord.getType())) {
                    int ver = TidUtil.getVersion(tid);
                    // For a device-type record, a version of 9999 from TidUtil.getVersion makes
                    // AthenaManager run onDeviceInfoRecorded.
                    if (9999 == ver) {
                        AthenaManager.getInstance().onDeviceInfoRecorded();
                    }
                }
            }
        }
    }
}
