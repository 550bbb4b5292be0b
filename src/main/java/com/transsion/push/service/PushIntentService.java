/*
 * IntentService that handles queued intents one at a time on its worker thread by passing each to
 * IntentHandler, after onCreate has initialised CoreUtil with the application context.
 */
package com.transsion.push.service;

import android.app.IntentService;
import android.content.Intent;

import com.transsion.core.CoreUtil;
import com.transsion.push.utils.PushLogUtils;

public class PushIntentService extends IntentService {

  public PushIntentService() {
    super(PushIntentService.class.getName());
    // With redelivery on, if the process dies before onHandleIntent returns, the system restarts
    // the service and delivers the same intent again.
    setIntentRedelivery(true);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    PushLogUtils.LOG.d("PushIntentService---------->onCreate");
    // Runs before any intent is handled, so IntentHandler can rely on CoreUtil being set up.
    CoreUtil.init(getApplicationContext());
  }

  @Override
  public void onDestroy() {
    PushLogUtils.LOG.d("PushIntentService---------->onDestroy");
    super.onDestroy();
  }

  @Override protected void onHandleIntent(Intent intent) {
    PushLogUtils.LOG.d("PushIntentService ---> onHandleWork");
    IntentHandler.handle(intent);
  }
}
