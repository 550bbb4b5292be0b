package app.defaultlauncher;

import com.android.launcher3.Launcher;

/**
 * Stores the latest "is default launcher" state on {@link Launcher}.
 */
public final class ApplyLauncherFlagTask
    implements Runnable {
	public final boolean enabled;

	public ApplyLauncherFlagTask(boolean field) {
		this.enabled = field;
	}

	/**
	 * Runs on the main executor, so the static flag is only written from the main thread.
	 */
	@Override
	public final void run() {

		Launcher.sIsDefaultLauncher = this.enabled;
	}
}
