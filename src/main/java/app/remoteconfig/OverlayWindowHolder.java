/*
 * Holds the single overlay window for the process and creates it on first request. A later request
 * reuses that window, marks it detached, rereads right-to-left layout from its resources and
 * registers its proxy again, so a new stub starts from a consistent state.
 */
package app.remoteconfig;

import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.overlay.window.ZeroScreenOverlayWindow;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;

import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;

public class OverlayWindowHolder {
    private ZeroScreenOverlayWindow overlayWindow;

    private static final OverlayWindowHolder INSTANCE = new OverlayWindowHolder();

    private OverlayWindowHolder() {}

    public static OverlayWindowHolder getInstance() {
        return INSTANCE;
    }

    public ZeroScreenOverlayWindow getOverlayWindow() {
        ZLog.d("OverlayWindowInstance",   "getOverlayWindow  mOverlayWindow =" +  overlayWindow);
        if (overlayWindow == null) {
            // First request: the window is built on the application context with the launcher's
            // app theme.
            overlayWindow = new ZeroScreenOverlayWindow(AppHelper.getAppContext(), R.style.Launcher_AppTheme);
        } else {
            // Reuse path: the window is marked unattached until the new stub's windowAttached
            // arrives. RTL is reread because the layout direction may differ from when the window
            // was built.
            overlayWindow.setWindowAttached(false);
            overlayWindow.setRtl(ItelUtils.isRtlLayout(overlayWindow.getResources()));
            ZeroScreenProxyImpl.init(overlayWindow.proxyImpl);
        }
        return overlayWindow;
    }
}
