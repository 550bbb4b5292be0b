/*
 * Wraps a single onTimeChange call to the launcher overlay as a Runnable, logging a
 * RemoteException instead of letting it propagate.
 */
package launcher.overlay;

import android.os.RemoteException;

import com.google.android.libraries.launcherclient.ILauncherOverlay;
import com.transsion.launcher.Logger;

public final class OverlayTimeNotifier implements Runnable {

    public final ILauncherOverlay overlay;

    public OverlayTimeNotifier(final ILauncherOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        final ILauncherOverlay overlay = this.overlay;
        try {
            overlay.onTimeChange();
        } catch (RemoteException e) {
            Logger.logDebug("LauncherClient#Async onTimeChange " + e);
        }
    }
}
