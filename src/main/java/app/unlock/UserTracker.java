/*
 * Keeps the foreground user id and this process's user id in static fields, both -1 until init
 * runs. init reads them once and registers an observer whose switch-complete callback updates
 * currentUserId; processUserId does not change afterwards. If init throws, the error is logged and
 * any field not yet set stays -1.
 */
package app.unlock;

import android.content.Context;
import android.os.Process;

import app.util.CommonUtils;

import com.transsion.hubsdk.api.app.TranActivityManager;
import com.transsion.hubsdk.api.app.TranUserSwitchObserver;
import com.transsion.launcher.Logger;

public class UserTracker {
    public static int currentUserId = -1; // 当前用户ID
    public static int processUserId = -1; // 当前进程所在用户ID
    private static final TranActivityManager activityManager = new TranActivityManager();
    private static final TranUserSwitchObserver userSwitchObserver = new TranUserSwitchObserver() {

        @Override
        public void onUserSwitching(int userId) {}

        @Override
        public void onUserSwitchComplete(int userId) {
            CommonUtils.logInt("TranUserManager#ACTION_USER_SWITCHED onUserSwitchComplete: ", userId);
            currentUserId = userId;
        }
    };

    public static void init(Context context) {
        try {
            currentUserId = activityManager.getCurrentUser();
            processUserId = Process.myUserHandle().getIdentifier();
            activityManager.registerUserSwitchObserver(userSwitchObserver, context.getPackageName());
        } catch (Exception e) {
            Logger.logDebug("TranUserManager#init error");
            e.printStackTrace();
        }
    }
}
