package app.defaultlauncher;

import android.content.Context;

import com.android.launcher3.util.BackgroundExecutor;
import com.transsion.widgetslistitemlayout.LauncherUtils;

import app.util.CommonUtils;

/**
 * Checks whether this app is the default launcher and hands the result
 * to {@link ApplyLauncherFlagTask}.
 */
public final class CheckDefaultLauncherTask
    implements Runnable {
	public final Context context;

	public CheckDefaultLauncherTask(Context field) {
		this.context = field;
	}

	/**
	 * The lookup runs on the worker thread. Only the boolean result is handed to the main
	 * executor.
	 */
	@Override
	public final void run() {
		boolean isDefaultLauncher = LauncherUtils.isDefaultLauncher(context);
		CommonUtils.logBoolean("onPreferredActivityChanged: isDefaultLauncher", isDefaultLauncher);
		BackgroundExecutor.MAIN_EXECUTOR.execute(new ApplyLauncherFlagTask(isDefaultLauncher));
	}
}
