/*
 * Handles the PUSH_ALARM broadcast by checking two PushSwitchUtils conditions independently. For
 * each one that holds, it starts the target intent service with a Bundle whose service_type names
 * the job, so one alarm can queue both a config sync and a tracker report.
 */
package com.transsion.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.transsion.push.PushManager;
import com.transsion.push.utils.PushLogUtils;
import com.transsion.push.utils.ServiceUtils;
import com.transsion.push.utils.PushSwitchUtils;

public class TimerBroadcastReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    // Other actions are ignored; comparing from the constant side also copes with a null action.
    if ("tpush.intent.action.PUSH_ALARM".equals(intent.getAction())) {
      if (PushSwitchUtils.needSyncConfig()) {
        // PushManager is initialised with the application context before the sync job is queued;
        // the tracker branch skips this step.
        PushManager.getInstance().init(context.getApplicationContext());
        PushLogUtils.LOG.d("broadcast, Active reporting lags behind, active reporting");
        final Bundle bundle = new Bundle();
        bundle.putString("service_type", "sync_config");
        // The application context is used so the service start does not depend on the short-lived
        // receiver context.
        ServiceUtils.startTargetIntentService(context.getApplicationContext(), bundle);
      }
      if (PushSwitchUtils.needReportTracker()) {
        final Bundle bundle = new Bundle();
        bundle.putString("service_type", "report_tracker");
        ServiceUtils.startTargetIntentService(context.getApplicationContext(), bundle);
      }
    }
  }
}
