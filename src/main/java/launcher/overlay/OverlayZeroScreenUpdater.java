/*
 * Runnable that asks the client's overlay whether it is in its zero-screen overlay and stores the
 * answer in the client's isHidden flag.
 */
package launcher.overlay;

import com.google.android.libraries.launcherclient.ILauncherOverlay;

public final class OverlayZeroScreenUpdater implements Runnable {

    public final LauncherOverlayClient.OverlayServiceConnection host;

    public OverlayZeroScreenUpdater(final LauncherOverlayClient.OverlayServiceConnection host) {
        this.host = host;
    }

    @Override
    public final void run() {
        final ILauncherOverlay overlay = host.client.overlay;
        // With no overlay, or if the call throws, isHidden keeps its previous value.
        if (overlay != null) {
            try {
                host.client.isHidden = overlay.isInZeroScreenOverlay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
