/*
 * Relays launcher workspace scroll gestures to the LauncherOverlayClient and tracks whether the
 * overlay is being dragged. A drag begins with onScrollInteractionBegin2, which sets minusMoving
 * and starts the client's move. It continues through onScrollChange2 progress updates and ends
 * with onScrollInteractionEnd2. setMinusMoving(false), called after the overlay's layout update,
 * ends the zero-screen CPU boost. setOverlayClient must run before resetOverlay or
 * onScrollChange2, because both call the client directly.
 */
package launcher.overlay;

import android.graphics.Color;
import android.view.WindowManager;

import com.android.launcher3.Launcher;
import com.transsion.launcher.Logger;

import app.util.CommonUtils;
import com.android.quickstep.src.com.transsion.CpuBoostController;

public class OverlayCallbackImpl implements Launcher.OverlayScrollCallbacks {

    private final Launcher launcher;
    private LauncherOverlayClient client;
    private boolean minusMoving = false;

    public OverlayCallbackImpl(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void resetOverlay() {
        client.closeOverlay(0);
    }

    public boolean isMinusMoving() {
        return minusMoving;
    }

    @Override
    public boolean onScrollChange2(float progress, boolean rtl) {
        Logger.logDebug("OverlayCallbackImpl#onScrollChange()   ----->:progress  " + progress);
        return client.updateMove(progress);
    }

    @Override
    public void onScrollInteractionBegin2() {
        Logger.logDebug("OverlayCallbackImpl#onScrollInteractionBegin()   ---- ->:");
        // Ignored while the launcher blocks overlay scrolling or no client is set; when accepted,
        // it also clears the translucent status flag and makes the status bar transparent.
        if (client != null && launcher != null && !launcher.isOverlayScrollBlocked()) {
            setMinusMoving(true);
            client.beginMove();

            launcher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            launcher.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onScrollInteractionEnd2(float vel) {
        Logger.logDebug("OverlayCallbackImpl#onScrollInteractionEnd()   ----->:");
        if (client != null && launcher != null && !launcher.isOverlayScrollBlocked()) {
            // The fling velocity goes to the client; minusMoving stays true here and is cleared
            // later through setMinusMoving(false).
            client.endMove(vel);
            launcher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            launcher.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void setOverlayClient(LauncherOverlayClient client) {
        this.client = client;
    }

    public void setMinusMoving(boolean minusMoving) {
        CommonUtils.logBoolean("OverlayCallbackImpl#setMinusMoving()   ---- ->:", minusMoving);
        // The boost is ended on every false call, even if no drag was in progress.
        if (!minusMoving) {
            CpuBoostController.INSTANCE.boostEndForZeroScreen();
        }
        this.minusMoving = minusMoving;
    }

}
