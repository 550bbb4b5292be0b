/*
 * Shows the zero-screen panel in a dialog window stacked over the launcher through the launcher's
 * window token, and moves it and switches its input flags as the launcher scrolls. setupWindow and
 * attachProxy each call addOverlayWindow, which only succeeds once both a live token and a proxy
 * exist; it then builds the view, adds the decor view and hooks the scroll listener. Progress
 * flows from the launcher through setScrollProgress into the view's scroll position, and the view
 * reports back through mScrollListener. Its endScroll settles a fully open state (x 0, touchable,
 * focusable) or a fully closed one (parked off-screen, untouchable), telling both the proxy and
 * launcherBridge. Lifecycle calls are forwarded to the proxy, and onDestroy removes the window and
 * drops all references.
 */
package com.bravotix.zeroscreen.overlay.callback;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.overlay.OverlayHostProxy;
import com.bravotix.zeroscreen.overlay.ZsFbRemoteConfig;
import com.bravotix.zeroscreen.overlay.api.AnalyticsSink;
import com.bravotix.zeroscreen.overlay.api.LauncherBridge;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.ZLog;

import app.systembar.ScreenUtils;

public class OverlayWindow extends OverlayContext implements OverlayState {
    private static final String TAG = "OVERLAY OverlayWindow";
    /**
     * Below API 33, FLAG_ALT_FOCUSABLE_IM is switched together with FLAG_NOT_FOCUSABLE; from API
     * 33 on it is left out of every flag change.
     */
    public static final boolean IS_SDK_33_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    private Context context;
    private ZeroScreenView zeroScreenView;
    /**
     * Owned here and edited in place; each show, hide or scroll change alters flags or x and then
     * pushes them with updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private ZeroScreenProxy zeroScreenProxy;
    private LauncherBridge launcherBridge;
    private boolean windowAttached = false;    // window是否已经attach进去
    /**
     * Last open fraction, clamped to 0..1, where 1 is fully shown; finishScroll compares it
     * exactly to 0 and 1.
     */
    private float progress = 0;
    /**
     * Signed real display width, negative when reverseLayout, so scroll targets and the parked x
     * mirror for RTL: 1080 becomes -1080.
     */
    private int screenWidth;
    /**
     * Written only by active() and inactive().
     */
    private boolean overlayVisible;
    /**
     * True from onResume until onStop or onDestroy; onPause leaves it set. The home receiver reads
     * it.
     */
    private boolean activityResumed = false;
    /**
     * Only stored and logged in this class.
     */
    private boolean quickTap;
    /**
     * Once onDestroy sets this, addOverlayWindow refuses to add the window again.
     */
    private boolean launcherDestroyed = false;
    private OverlayHostProxy overlayHostProxy;
    // 客户端是否是rtl布局
    private final boolean reverseLayout;

    /**
     * The host proxy wraps this instance before ZeroScreenProxyImpl.init receives it, and the home
     * receiver is registered here, so onDestroy has to unregister it.
     */
    public OverlayWindow(Context context, int themeResId) {
        super(context, themeResId);
        ZLog.d(TAG, " init");
        this.context = context;
        reverseLayout = ScreenUtils.isRtlLayout(getResources());
        overlayHostProxy = new OverlayHostProxy(this);
        ZeroScreenProxyImpl.init(this.context, overlayHostProxy, (Application) this.context.getApplicationContext());
        registerHomeReceiver();

        dialog.setBackPressListener(new OverlayDialog.BackPressListener() {
            @Override
            public void onBackPressed() {
                ZLog.d(TAG, "setOnBackPressed  hideOverlayToLauncherWithoutAnim()"
                        + " mScreenWidth=" + screenWidth);
                // Passing true gives updateWindowToLauncher a duration of 300.
                hideOverlayToLauncher(true);
            }
        });
    }

    /**
     * Gets callbacks from ZeroScreenView; showOverlay, hideOverlay and finishScroll also call
     * endScroll directly to settle the window state.
     */
    private final ZeroScreenView.OnOverlayScrollListener mScrollListener = new ZeroScreenView.OnOverlayScrollListener() {

        @Override
        public void onScroll(int x) {
            if (zeroScreenView == null) {
                return;
            }
            // Turns the scroll offset into a visible fraction. Example: measured width 1080 and x
            // = -270 give 1 - 270/1080 = 0.75; an offset wider than the view gives a negative
            // value, clamped to 0 below.
            float process = 1 - (float) Math.abs(x) / zeroScreenView.getMeasuredWidth();
            ZLog.d(TAG, "OnOverlayScrollListener onScroll() -->process->" +
                    (1 - process) + ", x = " + x);
            if (process < 0) {
                process = 0;
            } else if (process > 1) {
                process = 1;
            }
            if (launcherBridge != null) {
                launcherBridge.onOverlayProgress(process);
            }
            zeroScreenView.updateVisibleProgress(process);
        }

        @Override
        public void endScroll() {
            if (zeroScreenView == null) {
                return;
            }
            // screenWidth is negative in RTL, so both values are compared as absolute values.
            int measuredWidth = Math.abs(screenWidth);
            int scrollX = Math.abs(zeroScreenView.getScrollX());
            ZLog.d(TAG, "OnOverlayScrollListener endScroll()-->scrollX ->" + scrollX
                    + ",measuredWidth=" + measuredWidth);
            //Start ZeroScreen.
            if (scrollX == 0) {
                // Fully open: x goes to 0 and the window becomes focusable. These layoutParams
                // changes only reach the window when onShowOverlayWindow runs active(), which
                // calls updateViewLayout.
                progress = 1;
                ZLog.d(TAG, "OnOverlayScrollListener endScroll ");
                if (launcherBridge != null) {
                    launcherBridge.onOverlayProgress(progress);
                }
                layoutParams.x = 0;
                layoutParams.flags &= ~LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                layoutParams.flags &= ~LayoutParams.FLAG_NOT_FOCUSABLE;
                if (!IS_SDK_33_OR_LATER) {
                    layoutParams.flags &= ~LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                }
                onShowOverlayWindow();
                //启动Zeroscreen
                enterZeroScreen();
            } else if (scrollX == measuredWidth) {
                // Fully closed: x = -2 * screenWidth parks the window two widths off-screen (-2160
                // for 1080, +2160 in RTL), and it stops taking focus and, through
                // onHideOverlayWindow, touches. A scrollX strictly between 0 and the width matches
                // neither branch and changes nothing.
                layoutParams.x = -2 * screenWidth;
                layoutParams.flags |= LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                layoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
                if (!IS_SDK_33_OR_LATER) {
                    layoutParams.flags |= LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                }
                onHideOverlayWindow();
                progress = 0;
                ZLog.d(TAG, " OnOverlayScrollListener endScroll ");

                if (launcherBridge != null) {
                    launcherBridge.onOverlayProgress(progress);
                }
                exitZeroScreen();
            }
        }

        @Override
        public void enterZeroScreen() {
            ZLog.d(TAG, "handleActionUp() enterZeroScreen");
            // The isInZeroScreen check makes repeated endScroll calls enter only once; the
            // launcher is told before the proxy. exitZeroScreen mirrors this.
            if (zeroScreenProxy != null && !zeroScreenProxy.isInZeroScreen()) {
                onEnterOverlay();
                zeroScreenProxy.enterZeroScreen();
            }
        }

        @Override
        public void exitZeroScreen() {
            ZLog.d(TAG, "handleActionUp() exitZeroScreen");
            if (zeroScreenProxy != null && zeroScreenProxy.isInZeroScreen()) {
                onExitOverlay();
                zeroScreenProxy.exitZeroScreen();
            }
        }

        @Override
        public void onShowOverlayWindow() {
            showWindow();
        }

        @Override
        public void onHideOverlayWindow() {
            hideWindow();
        }

        @Override
        public void startScroll() {
            ZLog.d(TAG, " OnOverlayScrollListener startScroll");
        }

        @Override
        public void onEnterOverlay() {
            ZLog.d(TAG, " onEnterOverlay changeClientDarkMode");
            if (launcherBridge != null) {
                launcherBridge.onEnterOverlay();
            }
        }

        @Override
        public void onExitOverlay() {
            ZLog.d(TAG, "  onExitOverlay changeClientDarkMode");
            if (launcherBridge != null) {
                launcherBridge.onExitOverlay();
            }
        }
    };

    /**
     * Like the other forwarding methods, this drops the call until attachProxy has set a proxy.
     */
    public void dispatchMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (zeroScreenProxy != null) {
            zeroScreenProxy.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    public void onPause() {
        ZLog.i(TAG, " onPause");
        if (zeroScreenProxy != null) {
            zeroScreenProxy.onActivityPause();
        }
    }

    public void onResume() {
        ZLog.i(TAG, " onResume");
        activityResumed = true;
        if (zeroScreenProxy != null) {
            zeroScreenProxy.onActivityResume();
        }
    }

    /**
     * Scrolls the view so the visible fraction matches progress. If FLAG_LAYOUT_NO_LIMITS was set,
     * clearing it also makes the window touchable again through showWindow.
     */
    public void setScrollProgress(float progress) {
        if (zeroScreenView == null) {
            ZLog.d(TAG, "mZeroScreenView is null. quickTap: " + quickTap);
            return;
        }
        if (progress > 1) {
            progress = 1;
        } else if (progress < 0) {
            progress = 0;
        }
        clearWindowFlag(LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.progress = progress;
        ZLog.d(TAG, " onScroll mProgress3" + this.progress);

        zeroScreenView.setScrollEnd(false);
        // Example: screenWidth 1080 and progress 0.25 give target 810; in RTL, -810. Progress 1
        // gives 0, fully open.
        int target = (int) (screenWidth * (1 - this.progress));
        zeroScreenView.scrollTo(target, 0);
    }

    public void onStart() {
        if (zeroScreenProxy != null) {
            zeroScreenProxy.onActivityStart();
        }
    }

    public void onStop() {
        ZLog.i(TAG, " onStop");
        activityResumed = false;
        if (zeroScreenProxy != null) {
            zeroScreenProxy.onActivityStop();
        }
    }

    public void setSystemBarMode(boolean lightMode) {
        if (zeroScreenView != null) {
            zeroScreenView.setWindowSystemBarMode(window, lightMode);
        }
    }

    public void onTimeChange() {
        if (zeroScreenProxy != null) {
            zeroScreenProxy.onTimeChange();
        }
    }

    /**
     * Fetches remote config, then tries to add the window. The add succeeds only if setupWindow
     * already stored a live token; otherwise setupWindow's own call adds it later, so either order
     * works.
     */
    public void attachProxy(ZeroScreenProxy proxy) {
        this.zeroScreenProxy = proxy;
        ZsFbRemoteConfig.getInstance().fetchRemoteConfig();
        addOverlayWindow();
    }

    public void refreshNews() {
        if (zeroScreenProxy != null) {
            zeroScreenProxy.refreshNews();
        }
    }

    /**
     * Only the first call with non-null params before attachment configures the window. From
     * windowParams, only the token and the cutout mode are used.
     */
    public void setupWindow(LayoutParams windowParams, LauncherBridge bridge,
                            AnalyticsSink analyticsSink) {
        ZLog.d(TAG, "setLayoutParams");
        // Bridge and sink are replaced on every call, even once the window is set up.
        this.launcherBridge = bridge;
        overlayHostProxy.attach(bridge, analyticsSink);
        if (windowParams != null & !windowAttached) {
            ComponentName componentName = new ComponentName(OverlayWindow.this,
                    OverlayWindow.this.getBaseContext().getClass());
            // Binds the dialog's window to the launcher's token. This has to come before the next
            // two lines, because getRealScreenWidth reads windowManager.
            window.setWindowManager(null, windowParams.token,
                    componentName.flattenToShortString(), true);
            windowManager = window.getWindowManager();
            screenWidth = reverseLayout ? -getRealScreenWidth() : getRealScreenWidth();

            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.START;
            layoutParams.type = ScreenUtils.sdkAtLeastNougatMr1 ?
                    LayoutParams.TYPE_DRAWN_APPLICATION : LayoutParams.TYPE_APPLICATION;
            layoutParams.token = windowParams.token;
            layoutParams.format = PixelFormat.TRANSPARENT;
            layoutParams.dimAmount = 0f;// not dim the background
            // Starts parked two screen widths off-screen, like the fully closed state in
            // endScroll.
            layoutParams.x = -2 * screenWidth;
            layoutParams.y = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.layoutInDisplayCutoutMode = windowParams.layoutInDisplayCutoutMode;
            }
            layoutParams.flags &= ~LayoutParams.FLAG_TRANSLUCENT_STATUS;
            layoutParams.flags &= ~LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            layoutParams.flags &= ~LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.flags &= ~LayoutParams.FLAG_DIM_BEHIND;
            // This assignment replaces the flags edited above, so the window starts untouchable,
            // unfocusable and off-screen until showWindow or beginScroll clears those flags.
            if (IS_SDK_33_OR_LATER) {
                layoutParams.flags = LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE;
            } else {
                layoutParams.flags = LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            addOverlayWindow();
        }

    }


    /**
     * 展开zeroscreen
     */

    public void showOverlay(int scrollType) {
        if (zeroScreenView == null) {
            return;
        }
        zeroScreenView.setScrollEnd(true);
        clearWindowFlag(LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        ZLog.d(TAG, "showOverlay--> flags=" + scrollType);
        // scrollType 1 lets the view animate with duration 300. Any other value jumps to scroll 0
        // and settles at once through endScroll's fully open branch.
        if (scrollType == 1) {
            zeroScreenView.updateWindowToZeroScreen(300);
        } else {
            zeroScreenView.scrollTo(0, 0);
            mScrollListener.endScroll();
        }
    }

    /**
     * Prepares for a drag by making the window touchable and clearing NO_LIMITS, without changing
     * x or overlayVisible. If the window is not attached yet, it retries addOverlayWindow instead.
     */
    public void beginScroll() {
        ZLog.d(TAG, "startScroll");
        if (zeroScreenView != null) {
            zeroScreenView.setScrollEnd(false);
            zeroScreenView.resetScrollState();
            zeroScreenView.updateNavigationBar();
        }
        if (windowAttached) {
            if (zeroScreenView == null) {
                return;
            }
            layoutParams.flags &= ~LayoutParams.FLAG_NOT_TOUCHABLE;
            layoutParams.flags &= ~LayoutParams.FLAG_LAYOUT_NO_LIMITS;

            try {
                ZLog.i(TAG, "onShowOverlayWindow() startScroll-->");
                // Errors from updateViewLayout are logged and ignored, and the layoutParams
                // changes remain stored.
                windowManager.updateViewLayout(decorView, layoutParams);
            } catch (Exception e) {
                ZLog.e(TAG, "onShowOverlayWindow() startScroll-->Exception=" + e);
            }
        } else {
            addOverlayWindow();
        }
    }

    @Override
    public boolean isActivityResumed() {
        return activityResumed;
    }

    @Override
    public boolean setQuickTap(boolean isQuickTap) {
        this.quickTap = isQuickTap;
        // Returns its argument unchanged.
        return isQuickTap;
    }

    @Override
    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    @Override
    public Window getOverlayWindow() {
        return window;
    }

    public void cancelDialog() {
        if (zeroScreenProxy != null) {
            zeroScreenProxy.cancelDialog();
        }
    }

    /**
     * At exactly 0 or 1 it settles the window directly. Any other progress goes to
     * computeScrollToFinalLocation with the release velocity, and endScroll is not called here.
     */
    public void finishScroll(float velocity) {
        ZLog.e(TAG, "endScroll mOverlayDecorView. mScreenWidth-->" + screenWidth + ", mProgress-->"
                + this.progress);
        if (zeroScreenView == null) {
            return;
        }
        zeroScreenView.setScrollEnd(true);
        if (this.progress == 0) {
            hideWindow();
        } else if (this.progress == 1) {
            showWindow();
        } else {
            //all other status
            zeroScreenView.computeScrollToFinalLocation(velocity, false);
        }

        // endScroll decides from the view's scrollX, not from progress, so both have to agree for
        // a branch to run.
        if (this.progress == 0 || this.progress == 1) {
            if (mScrollListener != null) {
                mScrollListener.endScroll();
            }
        }
    }

    private void notifyWindowAttached() {
        ZLog.d(TAG, "addOverlayWindowToLauncher overlayWindowAttached");
        if (launcherBridge != null) {
            launcherBridge.addOverlayToLauncher();
        }
    }

    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void hideOverlay(int scrollType) {
        if (zeroScreenView == null) {
            return;
        }
        zeroScreenView.setScrollEnd(true);
        ZLog.d(TAG, "hideOverlay--> flags=" + scrollType);
        // scrollType 1 animates toward the launcher. Otherwise it jumps to screenWidth, so
        // |scrollX| equals |screenWidth| and endScroll takes the fully closed branch, after the
        // feedback and language pop-ups are closed.
        if (scrollType == 1) {
            zeroScreenView.updateWindowToLauncher(300);
        } else {
            zeroScreenView.scrollTo(screenWidth, 0);
            zeroScreenView.closeFeedBack();
            zeroScreenView.closeLanguagePop();
            mScrollListener.endScroll();
        }
    }

    public void hideOverlayToLauncher(boolean hasAnim) {
        ZLog.d(TAG, "ZeroScreenView  hideOverlayToLauncherWithoutAnim() " +
                "mScreenWidth=" + screenWidth);
        if (zeroScreenView == null) {
            ZLog.d(TAG, "ZeroScreenView  return");
            return;
        }
        // Only moves the view toward the launcher and tells the launcher onExitOverlay; the proxy
        // exits when endScroll later sees the closed position.
        zeroScreenView.setScrollEnd(true);
        zeroScreenView.updateWindowToLauncher(hasAnim ? 300 : 0);
        mScrollListener.onExitOverlay();
    }

    private void hideWindow() {
        if (zeroScreenView == null) {
            return;
        }
        // inactive() assigns overlayVisible after updateViewLayout, so when the update throws, the
        // flag stays as it was.
        try {
            inactive();
            ZLog.i(TAG, "updateViewLayout onHideOverlayWindow()--> ");
        } catch (Exception e) {
            ZLog.e(TAG, "onHideOverlayWindow()--> Exception=" + e);
        }
    }

    private void showWindow() {
        if (zeroScreenView == null) {
            return;
        }
        try {
            active();
            ZLog.i(TAG, "updateViewLayout onShowOverlayWindow()--> ");
        } catch (Exception e) {
            ZLog.e(TAG, "onShowOverlayWindow()--> Exception=" + e);
        }
    }

    // make the overlay window ignore touches
    private void inactive() {
        // Needs windowManager and decorView, which are set by setupWindow and addOverlayWindow.
        layoutParams.flags |= LayoutParams.FLAG_NOT_TOUCHABLE;
        windowManager.updateViewLayout(decorView, layoutParams);
        overlayVisible = false;
    }

    // let the overlay window receive touches again
    private void active() {
        layoutParams.flags &= ~LayoutParams.FLAG_NOT_TOUCHABLE;
        windowManager.updateViewLayout(decorView, layoutParams);
        overlayVisible = true;
    }

    public void loadAppData() {
        if (zeroScreenProxy != null) {
            zeroScreenProxy.loadAppData();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (zeroScreenProxy != null) {
            zeroScreenProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Marks the launcher destroyed first so nothing re-adds the window, then removes callbacks,
     * the receiver and the view before destroying the proxy and view. Everything runs in one try,
     * so an exception skips the remaining steps.
     */
    public void onDestroy() {
        try {
            ZLog.d(TAG, " onDestroy");
            activityResumed = false;
            launcherDestroyed = true;
            ThreadUtils.removeHandlerCallback();
            unregisterHomeReceiver();
            detachFromWindow();

            if (zeroScreenProxy != null) {
                zeroScreenProxy.onDestroy();
            }
            if (zeroScreenView != null) {
                zeroScreenView.onDestroy();
            }
            windowAttached = false;
            this.zeroScreenView = null;
            // Also clears the static sZeroScreenManager held by ZeroScreenProxyImpl.
            ZeroScreenProxyImpl.sZeroScreenManager = null;
            launcherBridge = null;
        } catch (Exception e) {
            ZLog.e(TAG, " overlayWindow onDestroy Exception=" + e);
        }

    }

    /**
     * Does nothing when the window was never added; removal errors are logged at info level.
     */
    public void detachFromWindow() {
        try {
            if (windowManager != null && decorView != null) {
                ZLog.d(TAG, "onDettachFromWindow " + decorView);
                windowManager.removeView(decorView);
            }
        } catch (Exception e) {
            ZLog.i(TAG, " onDettachFromWindow()-->Exception=" + e);
        }
    }

    /**
     * On the home broadcast, hides the overlay only while the activity is not resumed; intents
     * without an action are ignored.
     */
    private BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("transsion.zeroscreen.broadcast.home")
                    && overlayHostProxy != null) {
                if (!activityResumed) {
                    overlayHostProxy.hideOverlayFromActivity();
                }
            }
        }
    };

    private void registerHomeReceiver() {
        IntentFilter filter = new IntentFilter("transsion.zeroscreen.broadcast.home");
        registerReceiver(homeReceiver, filter);
    }

    // unregister receiver
    private void unregisterHomeReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example on a second onDestroy.
        try {
            unregisterReceiver(homeReceiver);
        } catch (Exception e) {
            // swallow the exception
        }
    }

    // clear the flag if it is set and show the window again
    private void clearWindowFlag(int flag) {
        int originFlag = layoutParams.flags;
        // True when every bit of flag is already set. Example: flags 0x300 and flag 0x200 give
        // 0x300 | 0x200 = 0x300, so 0x200 is cleared.
        if ((originFlag | flag) == originFlag) {
            ZLog.d(TAG, "clear flag=" + flag);
            layoutParams.flags = layoutParams.flags & ~flag;
            showWindow();
        }
    }

    /**
     * getRealSize includes system decoration areas such as the navigation bar. It needs
     * windowManager to be set.
     */
    private int getRealScreenWidth() {
        Point p = new Point();
        windowManager.getDefaultDisplay().getRealSize(p);
        return p.x;
    }

    @SuppressLint("ResourceAsColor")
    private void addOverlayWindow() {
        ZLog.d(TAG,
                "addOverlayWindowToLauncher() ,mProxyZeroScreen=" + zeroScreenProxy + ",mZeroScreenView="
                        + zeroScreenView + ",mLayoutParams.token=" + layoutParams.token + ",mIsWindowAttached=" + windowAttached
                        + ",mIsLauncherDestroy=" + launcherDestroyed + ",mLayoutParams.token.isBinderAlive()="
                        + (layoutParams.token == null ? "mLayoutParams.token is null." : layoutParams.token.isBinderAlive()));
        try {
            // The zeroScreenView == null check means the view is built only once; a missing or
            // dead token, an earlier attach, or a destroyed launcher all skip the add.
            if (zeroScreenProxy != null && zeroScreenView == null
                    && layoutParams.token != null && !windowAttached && !launcherDestroyed && layoutParams.token.isBinderAlive()) {
                zeroScreenView = (ZeroScreenView) zeroScreenProxy.initView();
                // This local hides the field, so the view always gets the unsigned width, even in
                // RTL.
                int screenWidth = getRealScreenWidth();
                zeroScreenView.setScreenWidth(screenWidth);
                window.setContentView(zeroScreenView);

                decorView = window.getDecorView();
                int uiVisibility = decorView.getSystemUiVisibility();
                uiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(uiVisibility);
                // Added with the parked, untouchable params from setupWindow.
                windowManager.addView(decorView, layoutParams);

                // The listener and window callback are hooked only after addView. Then
                // windowAttached is set, insets are refreshed and the launcher is notified.
                zeroScreenView.setOnScrollListener(mScrollListener);
                zeroScreenView.setWindowCallback(this);
                zeroScreenView.setBackgroundColor(android.R.color.transparent);
                windowAttached = true;
                zeroScreenProxy.updateInsets();
                notifyWindowAttached();
                ZLog.d(TAG, "addOverlayWindowToLauncher mWindowManager.addView-->");
            } else {
                ZLog.d(TAG, "addOverlayWindowToLauncher return");
            }
        } catch (Exception e) {
            ZLog.e(TAG, "addOverlayWindowToLauncher Exception: " + e);
        }
    }


}
