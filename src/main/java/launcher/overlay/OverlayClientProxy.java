/*
 * Gives the launcher one wrapper over a single LauncherOverlayClient created in initOverlay. Each
 * method forwards to one client call, or returns false, when no client exists yet. The client call
 * often has a different name from the wrapper method, for example isScrolling reads isGdprShowing,
 * so the forwarded call is what defines behaviour. initOverlay also links the client's overlay
 * controller back to it and loads the online config preferences.
 */
package launcher.overlay;

import android.content.Intent;

import com.android.launcher3.Launcher;
import com.android.launcher3.ScreenPage;

import onlineconfig.OnlineConfig;

public class OverlayClientProxy {
    private final Launcher launcher;
    private LauncherOverlayClient client;

    public OverlayClientProxy(Launcher launcher) {
        this.launcher = launcher;
    }

    public boolean isNotOnFirstPage() {
        ScreenPage workspace = launcher.getScreenPage();
        // Also true when the launcher has no screen page yet; only page index 0 counts as the
        // first page.
        return workspace == null || workspace.getCurrentPage() != 0;
    }

    public void setTouchEnabled(boolean shouldEnable) {
        if (client != null) {
            client.showOverlayPanel(shouldEnable);
        }
    }

    public void onScrollProgress(float progress) {
        if (client != null) {
            client.updateMemoryPercent(progress);
        }
    }

    public void onStart() {
        if (client != null) {
            client.addOverlay();
        }
    }

    public void onStop() {
        if (client != null) {
            client.dismissDialog();
        }
    }

    public boolean isOverlayShowing() {
        // Returns whatever client.dismissGdprDialog returns, and false without a client.
        return client != null && client.dismissGdprDialog();
    }

    public void setCurrentScreen(int currentScreen) {
        if (client != null) {
            client.closeOverlay(currentScreen);
        }
    }

    public boolean isScrolling() {
        return client != null && client.isGdprShowing();
    }


    public boolean isInMultiMode() {
        return client != null && client.isWorkspaceHidden();
    }

    public boolean isMinusMoving() {
        // False unless the client and its overlay controller both exist and the controller reports
        // a drag in progress.
        return client != null && client.overlayController != null && client.overlayController.isMinusMoving();
    }

    public boolean isTouchable() {
        return client != null && client.isOverlayAttached();
    }

    public boolean isWindowAttached() {
        return client != null && client.isOverlayResumed();
    }

    public void onEnter() {
        if (client != null) {
            client.loadAppData();
        }
    }

    public void onExit() {
        if (client != null) {
            client.bindAllApps();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (client != null) {
            client.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * onResume and onPauseOverlay both call onAttachedToWindow.
     */
    public void onResume() {
        if (client != null) {
            client.onAttachedToWindow();
        }
    }

    /**
     * onPause and onDestroyOverlay both forward to client.destroyOverlay.
     */
    public void onPause() {
        if (client != null) {
            client.destroyOverlay();
        }
    }

    public void setAnimating(boolean isAnimating) {
        if (client != null) {
            client.notifyMultiWindowMode(isAnimating);
        }
    }

    public void onDestroyOverlay() {
        if (client != null) {
            client.destroyOverlay();
        }
    }

    public void finishScroll() {
        if (client != null) {
            // The local is true when there is no controller or no drag is in progress; only then
            // is notifyResume sent, so a finish during an active drag sends nothing.
            boolean minusMoving = client.overlayController == null || !client.overlayController.isMinusMoving();
            if (minusMoving) {
                client.notifyResume();
            }
        }
    }

    public void onNewIntent() {
        if (client != null) {
            client.notifyStart();
        }
    }

    public void onWindowFocus() {
        if (client != null) {
            client.notifyStop();
        }
    }

    public void setGdprVisible(boolean visible) {
        if (client != null) {
            client.notifyDarkModeChanged(visible);
        }
    }

    public void onBackPressed() {
        if (client != null) {
            client.notifyTimeChanged();
        }
    }

    public void initOverlay() {
        // Each call builds a new client and passes it to its own overlay controller through
        // setOverlayClient, so the controller's closeOverlay and move calls reach this client.
        client = new LauncherOverlayClient(launcher, true);
        client.overlayController.setOverlayClient(client);
        OnlineConfig.getPreferences(launcher);
    }

    public void onPauseOverlay() {
        if (client != null) {
            client.onAttachedToWindow();
        }
    }

    public void onWindowAttached() {
        if (client != null) {
            client.destroyOverlayWithLauncher();
        }
    }

    public void onOverlayShown() {
        if (client != null) {
            client.requestNewsFeed();
        }
    }


    public void onOverlayHidden() {
        if (client != null) {
            client.refreshWindowAttrs();
        }
    }
}
