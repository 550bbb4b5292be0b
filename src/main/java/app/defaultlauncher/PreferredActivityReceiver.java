/*
 * For each broadcast it receives, posts a CheckDefaultLauncherTask to the worker executor, using
 * the context captured at construction rather than the one onReceive passes.
 */
package app.defaultlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.util.BackgroundExecutor;

class PreferredActivityReceiver extends BroadcastReceiver {
	final Context context;

	PreferredActivityReceiver(Context ctx) { this.context = ctx; }

	@Override
    public void onReceive(Context context, Intent intent) {
		Context ctx = this.context;
		BackgroundExecutor.WORKER_EXECUTOR.post(new CheckDefaultLauncherTask(ctx));
	}
}
