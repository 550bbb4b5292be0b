/*
 * Third step of the remote config chain: it runs after the fetched values are activated and hands
 * parsing to ApplyConfigTask on a background worker, so parsing and preference writes stay off the
 * thread that delivers the callback.
 */
package onlineconfig;

import android.content.ComponentName;

import androidx.annotation.NonNull;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.util.BackgroundExecutor;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.transsion.launcher.Logger;

class ActivateCompleteListener implements OnCompleteListener<Boolean> {
    final ActivateConfigListener activateListener;

    ActivateCompleteListener(ActivateConfigListener activateListener) {
        this.activateListener = activateListener;
    }

    @Override
    public void onComplete(@androidx.annotation.NonNull Task<Boolean> task) {
        int defaultValue = OnlineConfig.DEFAULT_VALUE;
        // The task's Boolean result is never read, so parsing is scheduled after every activation
        // completion.
        Logger.logError("XLauncherOnlineConfig" + "RemoteConfig get success.");
        ApplyConfigTask applyTask = new ApplyConfigTask(this);
        ComponentName name = LauncherModel.COMPONENT_NAME;
        BackgroundExecutor.WORKER.execute(applyTask);
    }
}
