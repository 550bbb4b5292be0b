package app.defaultlauncher;

import android.content.Context;
import android.os.MessageQueue;

import com.android.launcher3.util.BackgroundExecutor;

/**
 * Idle handler that posts {@link RegisterPreferredReceiverTask} to a worker
 * executor the first time the message queue goes idle.
 */
public final class PreferredReceiverIdleHandler implements MessageQueue.IdleHandler {
	public final Context context;
	public PreferredReceiverIdleHandler(Context context) { this.context = context; }
	/**
	 * Returning false removes this handler after its first idle pass, so the receiver is
	 * registered only once per handler.
	 */
	@Override public final boolean queueIdle() {
		Context ctx = this.context;
		BackgroundExecutor.WORKER_EXECUTOR.post(new RegisterPreferredReceiverTask(ctx));
		return false;
	}
}
