/*
 * Runs as a scheduled job that asks the server for push messages matching this device and user,
 * shows each one not yet shown, and then reschedules itself. onStartJob posts the device, locale,
 * app build and account parameters asynchronously through xUtils. It then queues the next run at
 * least one hour later under job id 105, and the network callback runs independently of that
 * scheduling. For a response with code "1000", each push is looked up in FlashModel by pushId,
 * built from the response when absent, handed to PushHelper.push, and saved back to the database
 * so its shown flag persists.
 */
package com.transsion.flashapp.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.flashapp.account.AccountHelper;
import com.transsion.flashapp.common.DefaultCallback;
import com.transsion.flashapp.common.ServerAddress;
import com.transsion.flashapp.model.FlashModel;
import com.transsion.flashapp.utils.PushHelper;
import com.transsion.xlauncher.library.engine.bean.info.PushInfo;
import com.transsion.xlauncher.library.engine.bean.info.ResponseEntity;
import com.transsion.xlauncher.library.engine.db.DbManagerProvider;

import app.systembar.DeviceUtils;
import app.utils.SystemUtil;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.x;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class MainService extends JobService {

  public static final int DEFAULT_STATE = 0;

  @Override
  public boolean onStartJob(JobParameters params) {
    final Context mContext = MainService.this;
    // The endpoint URL comes from ServerAddress for this context. The parameters below describe
    // the device, locale, app build and signed-in user.
    RequestParams requestParams = new RequestParams(ServerAddress.url(mContext, "/instantApps/api/pushMessage/getPushMessageByCondition"));
    requestParams.addParameter("brand", Build.BRAND);
    requestParams.addParameter("imsi", DeviceInfo.getIMSI());
    requestParams.addParameter("lang", SystemUtil.getLanguage());
    requestParams.addParameter("model", Build.MODEL);
    requestParams.addParameter("osVersion", Build.VERSION.SDK_INT);
    requestParams.addParameter("version", 2);
    requestParams.addParameter("packageName", getPackageName());
    requestParams.addParameter("appVersion", DeviceUtils.getVersionCode(mContext));
    requestParams.addParameter("gaId", DeviceUtils.getGaid());
    requestParams.addParameter("androidId", DeviceUtils.getAndroidId());
    requestParams.addParameter("userId", AccountHelper.getCurrUserId(mContext));
    requestParams.addParameter("imei", DeviceInfo.getIMEI());
    // The post is asynchronous, so onStartJob continues to the rescheduling below without waiting
    // for this callback.
    x.http().post(requestParams, new DefaultCallback<ResponseEntity>() {
      @Override
      public void onSuccess(ResponseEntity responseEntity) {
        super.onSuccess(responseEntity);
        // Only a non-null response whose code is exactly the string "1000" is processed; a null
        // body or any other code drops the response silently.
        if (responseEntity != null && TextUtils.equals(responseEntity.getCode(), "1000")) {
          ArrayList<ResponseEntity.Push> responseEntityData = responseEntity.getData();
          if (responseEntityData != null && !responseEntityData.isEmpty()) {
            for (ResponseEntity.Push responseEntityDatum : responseEntityData) {
              try {
                int pushId = responseEntityDatum.pushId;
                // The stored record is preferred over the fresh one so that its shown flag from an
                // earlier run decides whether to skip. For example, push 7 shown an hour ago is
                // found with isShown true and skipped.
                PushInfo pushInfo = FlashModel.getInstance(mContext).getPushInfoForId(pushId);
                if (pushInfo == null) {
                  pushInfo = new PushInfo(responseEntityDatum);
                }
                if (pushInfo.isShown()) {
                  continue;
                }
                // PushHelper.push sets the shown flag even when the type has no handler, so the
                // save below records the push as handled and later runs skip it.
                PushHelper.push(mContext, pushInfo);
                try {
                  // A database failure is only logged. The push has already been displayed, but
                  // its shown flag is not persisted for later runs.
                  DbManagerProvider.getInstance().getDbManager().saveOrUpdate(pushInfo);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } catch (Throwable e) {
                e.getMessage();
              }
            }
          }
        }
      }

      @Override
      public void onError(Throwable throwable, boolean b) {
        super.onError(throwable, b);
      }

      @Override
      public void onFinished() {
        super.onFinished();
      }
    });
    // Rescheduling happens on every start, whether or not the request succeeds, which keeps the
    // cycle going.
    JobScheduler jobScheduler = (JobScheduler) getSystemService(Context
        .JOB_SCHEDULER_SERVICE);
    // Job id 105 is reused each time. setMinimumLatency(1000 * 60 * 60) gives 3,600,000 ms, so the
    // next run waits at least one hour and runs only when some network is available.
    if (jobScheduler != null) {
      // 在此我们每小时执行一次任务
      JobInfo.Builder builder = new JobInfo.Builder(105, new ComponentName(this,
          MainService.class))
          .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
          .setMinimumLatency(1000 * 60 * 60);
      jobScheduler.schedule(builder.build());
    }

    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    // Returning false asks the scheduler not to reschedule this run when it is stopped.
    return false;
  }
}
