/*
 * Logs the user out. It clears stored account data, broadcasts an account change with no account
 * attached, and, when the callback's context is an Activity whose app process is in the
 * foreground, reopens the user center. ApiCallback posts it to the main handler, so it runs on the
 * UI thread.
 */
package app.net.client;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.account.broadcast.PalmIdBroadcaster;
import account.sdk.lib.core.common.util.AccountUtils;
import palm.client.util.AccountCleaner;
import com.transsion.xuanniao.account.center.view.UserCenterActivity;

import java.util.List;

public class PostLoginTask implements Runnable {
    public final ApiCallback apiCallback;
    public PostLoginTask(ApiCallback apiCallback){
        this.apiCallback = apiCallback;
    }
    @Override
    public void run() {
        AccountUtils.clearAccount(apiCallback.context);
        Context context = apiCallback.context;

        AccountCleaner.clear();

        PalmIdBroadcaster.sendPalmIdChange(context,null);
        Log.d("com.palm.id.log", " postLogin -----> 1");
        //关闭所有上层页面
        Context c = apiCallback.context;
        // The user center is reopened only from an Activity context. Other contexts just get the
        // data cleared and the broadcast.
        if (c instanceof Activity) {
            ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            // The app counts as top when any running process lists this package and has foreground
            // importance or higher, meaning an importance value at or below IMPORTANCE_FOREGROUND.
            boolean isTop = false;
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                    for (int i = 0; i < appProcess.pkgList.length; i++) {
                        if (c.getPackageName().equals(appProcess.pkgList[i])
                                && appProcess.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            isTop = true;
                            break;
                        }
                    }
                }
            }
            if (isTop) {
                Log.d("com.palm.id.log", " postLogin -----> 2");
                Intent intent = new Intent(apiCallback.context, UserCenterActivity.class);
                // CLEAR_TOP finishes the activities above an existing user center instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                apiCallback.context.startActivity(intent);
            }
        }
    }
}
