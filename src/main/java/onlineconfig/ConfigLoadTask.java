/*
 * Gate that refreshIfDue runs on a background pool. It posts OnlineConfig.load to the looper
 * thread only when the device has a network connection and the user is not locked; otherwise the
 * attempt is dropped until a later refreshIfDue.
 */
package onlineconfig;

import android.content.Context;

import com.android.launcher3.util.BackgroundExecutor;

import app.launcher.common.LauncherUtils;
import app.launcher.util.ItelUtils;

public final class ConfigLoadTask implements Runnable {
    public final OnlineConfig owner;
    public final Context context;

    @Override
    public final void run() {
        OnlineConfig config = this.owner;
        Context context = this.context;
        if (LauncherUtils.isNetworkConnected(context) && !ItelUtils.isUserLocked(context)) {
            BackgroundExecutor.LOOPER.post(() -> config.load(context));
        }
    }

    public ConfigLoadTask(OnlineConfig owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
}
