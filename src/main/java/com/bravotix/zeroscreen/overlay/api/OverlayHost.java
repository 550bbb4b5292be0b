/*
 * Operations a launcher runs on the overlay. It attaches the overlay with window params, a bridge,
 * an analytics sink and a mode, then shows, hides or scrolls it and sets system-bar and dark
 * modes. It also forwards activity results, multi-window changes and activity lifecycle calls.
 * Many of these share names and signatures with public methods of OverlayWindow, such as
 * showOverlay, hideOverlay, setScrollProgress, cancelDialog, loadAppData, onActivityResult and
 * onStart through onDestroy.
 */
package com.bravotix.zeroscreen.overlay.api;

import android.content.Intent;
import android.view.WindowManager;

public interface OverlayHost {
    void attachOverlay(WindowManager.LayoutParams params, LauncherBridge bridge,
                       AnalyticsSink sink, int mode);

    void detachOverlay();

    String getPageName();

    void showOverlay(int mode);

    void hideOverlay(int mode);

    void setScrollProgress(float progress);

    boolean isOverlayAttached();

    void setSystemBarMode(boolean isDarkMode);

    void scrollToProgress(float progress);

    void startScroll();

    void cancelDialog();

    void setDarkMode(boolean isDarkMode);

    void loadAppData();

    boolean isActivityResumed();

    void setOverlayScrollable(boolean isScrollable, boolean animate);

    boolean isLauncherDestroyed();

    void onTimeChange();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    void resetOverlayState();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
