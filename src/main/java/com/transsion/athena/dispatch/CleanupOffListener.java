/*
 * Receives a cleanup list string and reports it through the EventReporter singleton as a
 * "cleanupEvents_off" event with the list under key "v", then logs it.
 */
package com.transsion.athena.dispatch;

import android.os.Bundle;

import com.transsion.athena.data.anateh.ResultCallback;
import com.transsion.athena.utils.AthenaLog;
import com.transsion.ga.EventReporter;
import com.transsion.ga.anateh;

import app.util.CommonUtils;

public final class CleanupOffListener implements ResultCallback {


    @Override
    public void onResult(Object result) {
        // The result must be a String; any other type throws ClassCastException.
        String cleanupList = (String) result;
        Bundle bundle = CommonUtils.newBundleString("v", cleanupList);
        anateh event = new anateh("cleanupEvents_off", bundle);
        EventReporter.getInstance().report(event);
        AthenaLog.debugFormat("handleTidChange cleanupList : %s", cleanupList);
    }

    public static final CleanupOffListener instance = new CleanupOffListener();
    private CleanupOffListener() {}
}
