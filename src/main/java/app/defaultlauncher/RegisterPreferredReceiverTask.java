/*
 * Registers a PreferredActivityReceiver for the preferred-activity-changed action, so each such
 * broadcast triggers a default-launcher check. PreferredReceiverIdleHandler posts this task to the
 * worker executor. A registration failure is printed and logged but not rethrown.
 */
package app.defaultlauncher;

import android.content.Context;
import android.content.IntentFilter;

import com.transsion.launcher.Logger;

/**
 * Registers the receiver for preferred-activity changes.
 */
public final class RegisterPreferredReceiverTask
    implements Runnable {
	public final Context context;

	public RegisterPreferredReceiverTask(Context field) {
		this.context = field;
	}

	@Override
	public final void run() {

		Context ctx = this.context;
		try {
			IntentFilter f = new IntentFilter();
			f.addAction("android.intent.action.ACTION_PREFERRED_ACTIVITY_CHANGED");
			ctx.registerReceiver(new PreferredActivityReceiver(ctx), f);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logDebug("register receiver failed : Intent.ACTION_PREFERRED_ACTIVITY_CHANGED");
		}
	}
}
