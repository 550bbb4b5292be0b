/*
 * Reports a received cleanup list string through the EventReporter singleton as a
 * "cleanupEvents_oom" event carrying the list under key "v"; the single shared instance is the
 * only way to get one.
 */
package com.transsion.athena.dispatch;

import android.os.Bundle;

import com.transsion.athena.data.anateh.ResultCallback;
import com.transsion.ga.EventReporter;
import com.transsion.ga.anateh;

import app.util.CommonUtils;

public final class CleanupOomListener implements ResultCallback {


    @Override
    public void onResult(Object result) {
        String cleanupList = (String) result;
        Bundle bundle = CommonUtils.newBundleString("v", cleanupList);
        anateh event = new anateh("cleanupEvents_oom", bundle);
        EventReporter.getInstance().report(event);
    }

    public static final CleanupOomListener instance = new CleanupOomListener();

    private CleanupOomListener() {
    }
}
