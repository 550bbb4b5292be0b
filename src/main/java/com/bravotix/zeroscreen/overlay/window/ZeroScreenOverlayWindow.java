/*
 * Hosts the zero-screen panel in a window that sits on top of a launcher and keeps the two in step
 * over binder callbacks. setLayoutParams supplies the window token, callbacks and screen size, and
 * attachProxy supplies the content proxy. Both then call addOverlayWindow, so the window is added
 * by whichever of the two arrives second. During a swipe, the launcher pushes progress in through
 * setProgress and finishScroll, and the view reports its own scroll back through mScrollListener,
 * which turns offsets into progress in [0,1] for ILauncherOverlayCallback. The window is hidden by
 * making it untouchable and parking it two screen widths away, and shown by undoing both.
 * Lifecycle and data calls are forwarded to the proxy when one is attached.
 */
package com.bravotix.zeroscreen.overlay.window;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.WindowManager;

import com.google.android.libraries.launcherclient.ILauncherOverlayAthenaCallback;
import com.google.android.libraries.launcherclient.ILauncherOverlayCallback;
import com.bravotix.zeroscreen.main.FeaturesFixedConfig;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.ZLog;

import app.launcher.util.LauncherUtils;
import app.remoteconfig.OverlayHostProxy;
import app.remoteconfig.RemoteConfigManager;
import app.util.CommonUtils;

/**
 * The fields window, windowManager, contentView and dialog are used here without being declared
 * here, so they come from OverlayWindow. Implementing OverlayCallback lets the class pass itself
 * to the view through setWindowCallback.
 */
public class ZeroScreenOverlayWindow extends OverlayWindow implements OverlayCallback {
    private static final String TAG_OVERLAY = "OVERLAY OverlayWindow";

    /**
     * Set by startScroll and cleared when a scroll ends at either side; onScroll also sets it
     * whenever progress lies strictly between 0 and 1.
     */
    private boolean  scrolling;

    /**
     * Replaced by the launcher's own params object on the first setLayoutParams call made before
     * attachment. After that its flags and position are changed in place and pushed with
     * updateViewLayout.
     */
    private WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
    /**
     * Stops addOverlayWindow from adding the window twice. destroyOverlay resets it, and callers
     * can also reset it through setWindowAttached.
     */
    private boolean mIsWindowAttached =false;
    /**
     * 1 means the panel fully covers the screen and 0 means it is fully away; setProgress turns it
     * into a scroll offset of (1 - progress) widths.
     */
    private float mProgress = 0.0f;
    private boolean isResumed = false;
    private ZeroScreenProxy mProxyZeroScreen;
    private ZeroScreenView mZeroScreenView;
    /**
     * Stays 0 until setLayoutParams runs, so several paths fall back to the real display width
     * while it is 0.
     */
    int mScreenWidth;
    /**
     * Follows the last successful show or hide. setLayoutParams uses it to choose where to scroll
     * the view after a width change.
     */
    private boolean isOverlayVisible;//确定是否显示ZeroScreen画布
    private ILauncherOverlayCallback mLauncherCallback;
    private ILauncherOverlayAthenaCallback mOverlayCallback;
    private Context mContext;
    private boolean isRtl;
    public OverlayHostProxy proxyImpl;
    /**
     * Only stored and logged.
     */
    private boolean mQuickTap;

    /**
     * Registers an OverlayHostProxy wrapping this window with ZeroScreenProxyImpl. Back presses on
     * the dialog are routed to hideOverlayToLauncher, and the dialog is given the current width.
     */
    public ZeroScreenOverlayWindow(Context context, int themeResId) {
        super(context, themeResId);
        ZLog.d(TAG_OVERLAY, " init");
        mContext = context;
        // Taken from resources at construction; setRtl can override it later.
        isRtl = LauncherUtils.isRtlLayout(getResources());
        proxyImpl = new OverlayHostProxy(this);
        ZeroScreenProxyImpl.init(proxyImpl);
        dialog.setOnBackPressListener(new BackPressDialog.BackPressListener() {
            @Override
            public void hideOverlayToLauncher(boolean withoutAnim) {
                ZeroScreenOverlayWindow.this.hideOverlayToLauncher(withoutAnim);
            }

            @Override
            public int screenWidth() {
                return mScreenWidth;
            }
        });
    }

    /**
     * Receives scroll events from the view and turns them into launcher progress as 1 - |x| /
     * width. For example, with width 1080, x = 270 gives 0.75 and x = 0 gives 1 (panel fully in
     * place).
     */
    private final ZeroScreenView.OnOverlayScrollListener mScrollListener
            = new ZeroScreenView.OnOverlayScrollListener() {
        @Override
        public void onScroll(int x) {
            // While mScreenWidth is still 0, the real display width is used as the divisor
            // instead.
            float process = (float) Math.abs(x)
                    / (mScreenWidth==0?getDisplayWidth():mScreenWidth);
            process = 1 - process;
            // The logged value is the fraction scrolled away, not the progress that is sent.
            ZLog.d(TAG_OVERLAY, "OnOverlayScrollListener onScroll() -->process->" + (1 - process) + ", x = " + x);
            // An offset larger than the width gives a negative value, for example x = 2160 with
            // width 1080 gives -1, which is clamped to 0.
            if (process < 0) {
                process=0;
            } else if (process >1) {
                process =1;
            }
            try {
                // No progress is sent once the view has been marked scroll-ended; finishScroll,
                // showOverlay, hideOverlay and setLayoutParams set that mark.
                if (mLauncherCallback != null && mZeroScreenView != null
                        && !mZeroScreenView.isScrollEnd() ) {
                    mLauncherCallback.overlayScrollChanged(process);
                }
                // Recomputed even when nothing was sent, so exactly 0 or 1 counts as settled.
                scrolling = process != 0 && process != 1;
            } catch (RemoteException e) {
                ZLog.e(TAG_OVERLAY, "overlayScrollChanged ->" + e);
            }
        }

        @Override
        public void startLauncherScrollAnim(int scrollX, int duration, boolean expectProgress) {
            // Uses the same offset-to-progress mapping as onScroll. The current wall-clock time is
            // passed as the animation start time.
            float process = (float) Math.abs(scrollX)/(mScreenWidth==0?getDisplayWidth():mScreenWidth);
            process = 1- process;
            if (process < 0) {
                process= 0;
            } else if (process >1) {
                process =1;
            }
            if (mLauncherCallback != null) {
                try {
                    mLauncherCallback.startLauncherScrollAnim(process, duration, System.currentTimeMillis(), expectProgress);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void startScroll() {
            // Marks the launcher as scrolling horizontally and tells the launcher the overlay
            // scroll has begun.
            FeaturesFixedConfig.startLauncherHorizonScroll();
            scrolling = true;
            ZLog.d(TAG_OVERLAY, " OnOverlayScrollListener startScroll");
            try {
                mLauncherCallback.startOverlayScroll();
            } catch (RemoteException e) {
                ZLog.e(TAG_OVERLAY, "startScroll ->" + e);
            }
        }

        @Override
        public void endScroll() {
            // Decides the outcome from where the view rests. If the view is missing, the full
            // width is used, which leads to the exit path. Because of abs, an RTL offset of -1080
            // also matches a width of 1080.
            int scrollX = mZeroScreenView!=null?Math.abs(mZeroScreenView.getScrollX()):mScreenWidth;
            CommonUtils.zLogIntBuilder(CommonUtils.newBuilderStrIntStr("OnOverlayScrollListener endScroll()-->scrollX ->", scrollX, ",mScreenWidth = "), mScreenWidth, TAG_OVERLAY);
            // A scroll of 0 means the panel is fully in place. A scroll equal to the width leads
            // to exit. Any other offset does nothing here.
            if (scrollX == 0) {
                FeaturesFixedConfig.endLauncherHorizonScroll();

                scrolling = false;
                mProgress = 1;

                try {
                    ZLog.d(TAG_OVERLAY, "OnOverlayScrollListener endScroll ");
                    if (mLauncherCallback != null)
                        mLauncherCallback.overlayScrollChanged(mProgress);
                } catch (RemoteException e) {
                    CommonUtils.zLogErrorRemote(e, "", TAG_OVERLAY);
                }
                //修改窗口的flags
                mLayoutParams.x = 0;
                mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                if (!LauncherUtils.isAndroidTiramisu) {
                    mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                }
                // showOverlayWindow also clears NOT_TOUCHABLE, and its single updateViewLayout
                // applies every change made above.
                showOverlayWindow();
                FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#mLauncherOverlayCallback#enterZeroScreen");
                ZLog.d(TAG_OVERLAY, "handleActionUp() enterZeroScreen");
                // Same entry logic as enterZeroScreen below. When the proxy is already in the zero
                // screen, re-entry is signalled only when the lifecycle refactor flag is on.
                if (mProxyZeroScreen != null) {
                    FeaturesFixedConfig.CPUBoost.entryCPUBoost();
                    if (!mProxyZeroScreen.isInZeroScreen()) {
                        onEnterOverlay();
                        mProxyZeroScreen.enterZeroScreen();
                    } else {
                        if(FeaturesFixedConfig.FIXED_JITTER_ZERO_SCREEN_LIFECYCLE_REFACTOR) {
                            onEnterOverlay();
                            mProxyZeroScreen.OnEnterImmediately();
                        }
                    }
                }
                FeaturesFixedConfig.AppTrace.traceEnd();
            } else if (scrollX == mScreenWidth) {
                    scrollExit();
            }
        }

        @Override
        public void scrollExit() {
            FeaturesFixedConfig.endLauncherHorizonScroll();
            scrolling = false;
            // Parks the window two widths off screen, to the left for LTR and to the right for
            // RTL; for example, width 1080 in LTR gives x = -2160.
            mLayoutParams.x = (isRtl ? mScreenWidth : -mScreenWidth) * 2;
            mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            if (!LauncherUtils.isAndroidTiramisu) {
                mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            }
            FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#mLauncherOverlayCallback#exitZeroScreen");
            exitZeroScreen();
            FeaturesFixedConfig.AppTrace.traceEnd();
            hideOverlayWindow();
            mProgress = 0;
            try {
                ZLog.d(TAG_OVERLAY, " OnOverlayScrollListener endScroll ");
                if (mLauncherCallback != null) {
                    FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#mLauncherOverlayCallback#overlayScrollChanged");
                    mLauncherCallback.overlayScrollChanged(mProgress);
                    FeaturesFixedConfig.AppTrace.traceEnd();
                }
            } catch (RemoteException e) {
                CommonUtils.zLogErrorRemote(e, "", TAG_OVERLAY);
            }
        }

        @Override
        public void enterZeroScreen() {
            ZLog.d(TAG_OVERLAY, "handleActionUp() enterZeroScreen");
            if (mProxyZeroScreen != null) {
                FeaturesFixedConfig.CPUBoost.entryCPUBoost();
                if (!mProxyZeroScreen.isInZeroScreen()) {
                    onEnterOverlay();
                    mProxyZeroScreen.enterZeroScreen();
                } else {
                    if(FeaturesFixedConfig.FIXED_JITTER_ZERO_SCREEN_LIFECYCLE_REFACTOR) {
                        onEnterOverlay();
                        mProxyZeroScreen.OnEnterImmediately();
                    }
                }
            }
        }

        @Override
        public void exitZeroScreen() {
            ZLog.d(TAG_OVERLAY, "handleActionUp() exitZeroScreen");
            if (mProxyZeroScreen != null ) {
                if(mProxyZeroScreen.isInZeroScreen()){
                    onExitOverlay();
                    mProxyZeroScreen.exitZeroScreen();
                }

            }
            FeaturesFixedConfig.CPUBoost.delayExitCPUBoost();
        }

        @Override
        public void onHideOverlayWindow() {
            hideOverlayWindow();
        }

        @Override
        public void onShowOverlayWindow() {
            showOverlayWindow();
        }

        @Override
        public void onEnterOverlay() {
            ILauncherOverlayCallback callback = mLauncherCallback;
            if (callback == null) {
                return;
            }

            if (FeaturesFixedConfig.FIXED_JITTER_BINDER_ASYNC_SCROLL){
                FeaturesFixedConfig
                        .asyncSerialTask(new FeaturesFixedConfig.SafelyRunnable() {
                            @Override
                            protected void doBackground() throws Exception {
                                callback.onEnterOverlay();
                            }
                        });
                return;
            }

            try {
                callback.onEnterOverlay();
            } catch (RemoteException e) {
                CommonUtils.zLogErrorRemote(e, "", TAG_OVERLAY);
            }
        }

        @Override
        public void onExitOverlay() {
            ILauncherOverlayCallback callback = mLauncherCallback;
            if (callback == null) {
                return;
            }

            if (FeaturesFixedConfig.FIXED_JITTER_BINDER_ASYNC_SCROLL){
                FeaturesFixedConfig
                        .asyncSerialTask(new FeaturesFixedConfig.SafelyRunnable() {
                            @Override
                            protected void doBackground() throws Exception {
                                callback.onExitOverlay();
                            }
                        });
                return;
            }

            try {
                callback.onExitOverlay();
            } catch (RemoteException e) {
                CommonUtils.zLogErrorRemote(e, "", TAG_OVERLAY);
            }

        }
    };
    /**
     * Hides by making the window untouchable rather than removing it. Any pending x or flag edits
     * in mLayoutParams go out in the same update. If the update throws, isOverlayVisible keeps its
     * old value because the assignment is skipped.
     */
    private void hideOverlayWindow() {
        if (mZeroScreenView== null) return;
        FeaturesFixedConfig.AppTrace.traceBegin("OverlayWindow#onHideOverlayWindow");
        try {
            mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            windowManager.updateViewLayout(contentView, mLayoutParams);
            isOverlayVisible = false;
            ZLog.i(TAG_OVERLAY, "updateViewLayout onHideOverlayWindow()--> ");
        } catch (Exception e) {
            CommonUtils.zLogErrorException("onHideOverlayWindow()--> Exception=", e, TAG_OVERLAY);
        }
        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    /**
     * Mirror of hideOverlayWindow, without tracing. It also pushes whatever other edits are
     * pending in mLayoutParams.
     */
    private void showOverlayWindow() {
        if (mZeroScreenView == null) return;
        try {
            mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            windowManager.updateViewLayout(contentView, mLayoutParams);
            isOverlayVisible = true;
            ZLog.i(TAG_OVERLAY, "updateViewLayout onShowOverlayWindow()--> ");
        } catch (Exception e) {
            CommonUtils.zLogErrorException("onShowOverlayWindow()--> Exception=", e, TAG_OVERLAY);
        }
    }

    /**
     * Tells the launcher that the overlay window now exists; a RemoteException is only logged.
     */
    private void notifyWindowAttached() {
        try {
            ZLog.d(TAG_OVERLAY, "addOverlayWindowToLauncher overlayWindowAttached");
            if (mLauncherCallback != null)
                mLauncherCallback.overlayWindowAttached();
        } catch (RemoteException e) {
            CommonUtils.zLogErrorRemote(e, "", TAG_OVERLAY);
        }
    }

    /**
     * Runs only when a proxy is attached, the token is non-null with a live binder, and the window
     * is not yet marked attached. If the existing view is still attached, it only re-notifies the
     * launcher. Otherwise it removes any old decor view, builds a new view from the proxy, adds
     * the decor view with the current params and starts the content scrolled one width away.
     */
    @SuppressLint("ResourceAsColor")
    private void addOverlayWindow() {
        try {
            ZLog.d(TAG_OVERLAY, "addOverlayWindowToLauncher() " +
                    ",mProxyZeroScreen=" + mProxyZeroScreen +
                    ",mZeroScreenView=" + mZeroScreenView +
                    ",mLayoutParams.token=" + mLayoutParams.token +
                    ",mIsWindowAttached=" + mIsWindowAttached +
                    ",mLayoutParams.token.isBinderAlive()=" + (mLayoutParams.token == null ? "mLayoutParams.token is null." : mLayoutParams.token.isBinderAlive()));
            if (mProxyZeroScreen != null && mLayoutParams.token != null && !mIsWindowAttached && mLayoutParams.token.isBinderAlive()) {
                if (mZeroScreenView != null && mZeroScreenView.isAttachedToWindow()) {
                    notifyWindowAttached();
                    mIsWindowAttached = true;
                    return;
                }
                detachOverlayView();
                mZeroScreenView = (ZeroScreenView) mProxyZeroScreen.initView();
                // Uses the display width while no width has been received yet.
                int width = mScreenWidth>0?mScreenWidth:getDisplayWidth();
                mZeroScreenView.setScreenWidth(width);
                window.setContentView(mZeroScreenView);
                // The decor view, not the panel view, is what is added, updated and removed
                // through windowManager elsewhere.
                contentView =window.getDecorView();
                windowManager.addView(contentView,mLayoutParams);
                mZeroScreenView.setOnScrollListener(mScrollListener);
                mZeroScreenView.setWindowCallback(this);
                mZeroScreenView.setBackgroundColor(android.R.color.transparent);
                // With width 1080 in LTR this scrolls to 1080, which matches progress 0 in
                // setProgress; in RTL it scrolls to -1080.
                mZeroScreenView.scrollTo(isRtl ? -width : width, 0);
                mIsWindowAttached = true;
                // Insets are refreshed only after the view has been added.
                mProxyZeroScreen.updateInsets();
                notifyWindowAttached();
                ZLog.d(TAG_OVERLAY, "addOverlayWindowToLauncher windowManager.addView-->");
            }
        } catch (Exception e) {
            CommonUtils.zLogErrorException("addOverlayWindowToLauncher Exception: ", e, TAG_OVERLAY);
        }
    }

    public void loadAppData(){
        if (mProxyZeroScreen != null) {
            mProxyZeroScreen.loadAppData();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mProxyZeroScreen != null) {
            mProxyZeroScreen.onActivityResult(requestCode, resultCode, data);
        }
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    /**
     * Steps run in this order: cancel the GDPR dialog, drop pending handler callbacks, remove the
     * window, then destroy the proxy and the view. Clearing the token, the attached flag and the
     * static manager means a later setLayoutParams and attachProxy pair starts from scratch.
     * Everything is inside one try, so an exception part-way skips the remaining resets.
     */
    public void destroyOverlay() {
        try {
            ZLog.d(TAG_OVERLAY, "ZeroScreen onDestroy");
            isResumed = false;
            if (mProxyZeroScreen!=null)
                mProxyZeroScreen.cancelGdprDialog();
            ThreadUtils.removeHandlerCallback();
            detachOverlayView();
            if (mProxyZeroScreen != null) {
                mProxyZeroScreen.onDestroy();
                mProxyZeroScreen = null;
            }
            if(mZeroScreenView!=null){
                mZeroScreenView.onDestroy();
                mZeroScreenView = null;
            }
            mLayoutParams.token=null;
            mIsWindowAttached = false;
            ZeroScreenProxyImpl.sZeroScreenManager=null;
            mLauncherCallback=null;
        }catch (Exception e) {
            CommonUtils.zLogErrorException(" overlayWindow onDestroy Exception=", e, TAG_OVERLAY);
        }
    }

    /**
     * Public, and also called by addOverlayWindow before it adds a fresh view.
     */
    public void detachOverlayView( ) {
        try {
            if (windowManager != null && contentView != null) {
                ZLog.d(TAG_OVERLAY, "onDettachFromWindow " + contentView);
                // contentView keeps its reference after removal. A second removal throws and is
                // only logged.
                windowManager.removeViewImmediate(contentView);
            }
        } catch (Exception e) {
            ZLog.i(TAG_OVERLAY, " onDettachFromWindow()-->Exception=" + e);
        }
    }

    /**
     * Uses the display's real size, which includes system decorations.
     */
    private int getDisplayWidth() {
        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (mProxyZeroScreen != null){
            mProxyZeroScreen.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    public void pauseOverlay() {
        ZLog.i(TAG_OVERLAY, " onPause ");

        if (mProxyZeroScreen != null) {
            mProxyZeroScreen.onActivityPause();
        }


    }

    public void resumeOverlay() {
        ZLog.i(TAG_OVERLAY, " onResume ");
        isResumed = true;
        if (mProxyZeroScreen != null) {
            mProxyZeroScreen.onActivityResume();
        }

    }

    /**
     * Clamps progress to [0,1] and scrolls the view to match. For example, width 1080 and progress
     * 0.25 give distance 810, or -810 in RTL. While the view is missing, mProgress is left
     * unchanged.
     */
    public void setProgress(float progress) {
        float process = progress;
        if (mZeroScreenView == null) {
            CommonUtils.zLogBoolBuilder(CommonUtils.newBuilderWithString("mZeroScreenView is null. quickTap: "), mQuickTap, TAG_OVERLAY);
            return;
        }

        if (process > 1.0f) {
            process = 1.0f;
        } else if (process < 0.0f) {
            process = 0.0f;
        }
        // Through clearFlag, the first frame that finds NO_LIMITS set also makes the window
        // touchable and pushes the layout; later frames skip that.
        clearFlag(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mProgress = process;
        ZLog.d(TAG_OVERLAY, CommonUtils.newBuilderWithString(" onScroll mProgress = ").append(mProgress).toString());
        mZeroScreenView.setScrollEnd(false);

        float screenWidth = isRtl?-mScreenWidth:mScreenWidth;
        //根据偏移百分比设置要移动的距离
        int distance = (int) ((1 - mProgress) * screenWidth);
        //滑动ZeroScreenView实现
        mZeroScreenView.scrollTo(distance, 0);
    }

    public void startOverlay() {
        ZLog.i(TAG_OVERLAY, " onStart ");
        // The CPU boost is restarted only when the proxy reports being in the zero screen.
        if (mProxyZeroScreen != null && mProxyZeroScreen.isInZeroScreen()) {
            FeaturesFixedConfig.CPUBoost.entryCPUBoost();
        }

        if (mProxyZeroScreen != null) {
            mProxyZeroScreen.onActivityStart();
        }
    }

    /**
     * Always exits the CPU boost, even when no proxy is attached.
     */
    public void stopOverlay() {
        ZLog.i(TAG_OVERLAY, " onStop");
        isResumed = false;
        if (mProxyZeroScreen != null) {
            mProxyZeroScreen.onActivityStop();
        }
        FeaturesFixedConfig.CPUBoost.exitCPUBoost();
    }

    public void updateSystemBarMode(boolean lMode) {
        if (mZeroScreenView!=null) {
            mZeroScreenView.setWindowSystemBarMode(window,lMode);
        }
    }

    public void onThemeResUpdated() {
        ZLog.i(TAG_OVERLAY, " onThemeResUpdated ");
        if (mProxyZeroScreen != null) {
            mProxyZeroScreen.onThemeResUpdated();
        }
    }

    public void onTimeChange() {
        if (mProxyZeroScreen != null) {
            mProxyZeroScreen.onTimeChange();
        }
    }

    /**
     * Fetches remote config and then tries to attach the window. Attaching does nothing until
     * setLayoutParams has supplied a live token.
     */
    public void attachProxy(ZeroScreenProxy mProxyZeroScreen) {
        this.mProxyZeroScreen = mProxyZeroScreen;
        RemoteConfigManager.getInstance().fetchRemoteConfig();
        addOverlayWindow();
    }

    /**
     * Only stores the flag and returns it; setProgress reads it for logging.
     */
    public boolean setScrollBlocked(boolean quickTap) {
        this.mQuickTap = quickTap;
        return quickTap;
    }

    public void cancelDialog() {
        if (mProxyZeroScreen != null) {
            mProxyZeroScreen.cancelDialog();
        }
    }

    public boolean dismissGdprDialog() {
        return mProxyZeroScreen != null && mProxyZeroScreen.cancelGdprDialog();
    }

    public void refreshNews() {
        if (mProxyZeroScreen != null) {
            mProxyZeroScreen.refreshNews();
        }
    }

    public void updateMemoryPercent(float percent) {
        ZLog.i(TAG_OVERLAY, " updateMemoryPercentFromLauncher ");
        if (mProxyZeroScreen != null) {
            mProxyZeroScreen.updateMemoryPercentFromLauncher(percent);
        }
    }

    /**
     * Setting false lets the next addOverlayWindow run again. If the view is still attached, that
     * run only re-notifies the launcher.
     */
    public void setWindowAttached(boolean windowAttached) {
        mIsWindowAttached = windowAttached;
    }

    /**
     * Main configuration entry. The width is the launcher's value when positive, otherwise the
     * display width. If the launcher's width equals the display width, both window dimensions
     * become MATCH_PARENT; otherwise explicit sizes are used, with -1 (MATCH_PARENT) for
     * non-positive values. For example, display 1080 with launcher 540 gives width 540 and height
     * screenHeight.
     */
    public void setLayoutParams(WindowManager.LayoutParams windowParams,
                                ILauncherOverlayCallback ilauncherCallback,
                                ILauncherOverlayAthenaCallback launcherOverlayCallback,
                                int screenWidth, int screenHeight,
                                int zScreenDisplayMode) {
        ZLog.d(TAG_OVERLAY, "setLayoutParams " + screenWidth + " $ screenHeight = " + screenHeight);
        boolean updateScreenWidth = false;
        mLauncherCallback = ilauncherCallback;
        mOverlayCallback = launcherOverlayCallback;
        // proxyImpl receives the same callbacks.
        proxyImpl.setCallbacks(mLauncherCallback, mOverlayCallback);
        int localScreenWidth = getDisplayWidth();
        mScreenWidth = screenWidth > 0 ? screenWidth : localScreenWidth;

        if (localScreenWidth == screenWidth) {
            updateScreenWidth = true;
        }
        ZLog.d(TAG_OVERLAY, CommonUtils.newBuilderWithString("setLayoutParams mScreenWidth--> ").append(
                        mScreenWidth).append(" >>  localScreenWidth = ")
                .append(localScreenWidth).toString());

        // When the width changes, the existing view's scroll state is reset. The view is then
        // placed at 0 if the overlay is visible, or one width away otherwise.
        if (mZeroScreenView != null) {
            int lastScreenWidth = mZeroScreenView.getScreenWidth();
            CommonUtils.zLogDebugWithTag("setLayoutParams lastWidth--> ", lastScreenWidth, TAG_OVERLAY);
            mZeroScreenView.setScreenWidth(mScreenWidth);
            mZeroScreenView.refreshViews(zScreenDisplayMode);
            if (lastScreenWidth != mScreenWidth) {
                mZeroScreenView.resetScrollState();
                mZeroScreenView.setScrollEnd(true);
                mZeroScreenView.scrollTo(isOverlayVisible ? 0
                        : isRtl ? -1 * mScreenWidth : mScreenWidth, 0);
            }
        }

        if (mProxyZeroScreen != null) {
            mProxyZeroScreen.onDisplayConfigChanged(mContext);
        }

        // Without window params only the size and callbacks are refreshed, and no attachment is
        // attempted.
        if (windowParams == null) {
            return;
        }
        // Before attachment, the launcher's params object itself is adopted and filled in; after
        // attachment only size changes are applied.
        if (!mIsWindowAttached) {
            mLayoutParams = windowParams;
            if (LauncherUtils.isAndroidTiramisu) {
                mLayoutParams.setColorMode(0);
            }
            mLayoutParams.setTitle("ZeroScreen");

            // Binds the window to the launcher's token, using a short component name as the app
            // name. Passing null lets the Window obtain the context's window manager.
            window.setWindowManager(null, windowParams.token, new ComponentName(this, getBaseContext().getClass()).flattenToShortString(), true);
            windowManager = window.getWindowManager();

            mLayoutParams.width = updateScreenWidth ? WindowManager.LayoutParams.MATCH_PARENT : (screenWidth > 0 ? screenWidth : -1);
            mLayoutParams.height = updateScreenWidth ? WindowManager.LayoutParams.MATCH_PARENT : (screenHeight > 0 ? screenHeight : -1);
            mLayoutParams.gravity = Gravity.START;
            mLayoutParams.type = LauncherUtils.isAndroidNMr1 ? WindowManager.LayoutParams.TYPE_DRAWN_APPLICATION :
                    WindowManager.LayoutParams.TYPE_APPLICATION;
            mLayoutParams.token = windowParams.token;
            mLayoutParams.format = PixelFormat.TRANSPARENT;
            mLayoutParams.dimAmount = 0f;

            // The window starts two widths off screen, so it is placed the same way scrollExit
            // parks it.
            mLayoutParams.x = (isRtl ? mScreenWidth : -mScreenWidth) * 2;  //设置窗口x开始默认在屏幕外
            mLayoutParams.y = 0;
            mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

            // Both branches replace the entire flag set, so the window starts untouchable,
            // unfocusable and allowed outside screen limits. Tiramisu leaves out ALT_FOCUSABLE_IM,
            // matching the other flag edits.
            if (LauncherUtils.isAndroidTiramisu) {
                mLayoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else {
                mLayoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
        } else {
            // The layout is pushed only when the computed size actually differs.
            if (mLayoutParams != null) {
                int newHeight = updateScreenWidth ? WindowManager.LayoutParams.MATCH_PARENT : (screenHeight > 0 ? screenHeight : -1);
                int newWidth = updateScreenWidth ? WindowManager.LayoutParams.MATCH_PARENT : (screenWidth > 0 ? screenWidth : -1);
                if (mLayoutParams.width != newWidth || mLayoutParams.height != newHeight) {
                    mLayoutParams.width = newWidth;
                    mLayoutParams.height = newHeight;
                    if (contentView != null)
                        windowManager.updateViewLayout(contentView, mLayoutParams);
                }
            }
        }
        // Does nothing if the window is already attached or no proxy has been attached yet.
        addOverlayWindow();
    }

    public boolean isResumed() {
        return isResumed;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setRtl(boolean rtl) {
        isRtl = rtl;
    }

    public boolean isGdprDialogShowing() {
        return mProxyZeroScreen != null && mProxyZeroScreen.isGdprDialogShowing();
    }

    /**
     * Called when the launcher's gesture ends. At exactly 0 or 1 the window is hidden or shown,
     * and endScroll then picks exit or entry from the view's offset. Any other progress leaves the
     * view to settle itself using screenDelta.
     */
    public void finishScroll(float screenDelta) {
        ZLog.e(TAG_OVERLAY, CommonUtils.newBuilderWithString("endScroll mOverlayDecorView. mScreenWidth-->").append(mScreenWidth).append(", mProgress-->").append(mProgress).toString());
        if (mZeroScreenView == null)
            return;
        mZeroScreenView.setScrollEnd(true);
        if (mProgress == 0.0f) {
            hideOverlayWindow();
        } else if (mProgress == 1.0f) {
            showOverlayWindow();
        } else {
            mZeroScreenView.computeScrollToFinalLocation(screenDelta, 0, false);
        }
        if ((mProgress == 0.0f || mProgress == 1.0f) && mScrollListener != null) {
            mScrollListener.endScroll();
        }
    }

    /**
     * Type 1 lets the view animate toward the panel. Any other type jumps to offset 0, so
     * endScroll takes the entry path.
     */
    public void showOverlay(int animationType) {
        if (mZeroScreenView == null)
            return;
        mZeroScreenView.refreshViews();
        mZeroScreenView.setScrollEnd(true);
        clearFlag(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        CommonUtils.zLogDebugWithTag("showOverlay--> flags=", animationType, TAG_OVERLAY);
        if (animationType == 1) {
            mZeroScreenView.updateWindowToZeroScreen(true);
        } else {
            mZeroScreenView.scrollTo(0,0);
            mScrollListener.endScroll();
        }
    }

    /**
     * Prepares the view for a new swipe. If the window is attached, it becomes touchable and
     * NO_LIMITS is lifted in one layout update; otherwise an attachment is attempted.
     */
    public void beginScroll() {
        ZLog.d(TAG_OVERLAY, "startScroll");
        if (mZeroScreenView != null) {
            mZeroScreenView.setScrollEnd(false);
            mZeroScreenView.resetScrollState();
            mZeroScreenView.initFLRelatedViewBeforeScrollToZeroScreen();
            mZeroScreenView.updateNavigationBar();
        }

        if (mIsWindowAttached) {
            if (mZeroScreenView == null)
                return;
            mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            mZeroScreenView.refreshViews();
            try {
                ZLog.i(TAG_OVERLAY, "onShowOverlayWindow() startScroll-->");
                windowManager.updateViewLayout(contentView, mLayoutParams);
            } catch (Exception e) {
                CommonUtils.zLogErrorException("onShowOverlayWindow() startScroll-->Exception=", e, TAG_OVERLAY);
            }
        } else {
            addOverlayWindow();
        }
    }

    /**
     * (flags | flag) == flags is true only when all bits of flag are already set, so clearing and
     * showing happen once, not on every call.
     */
    private void clearFlag(int flag) {
        if ((mLayoutParams.flags | flag) == mLayoutParams.flags) {
            CommonUtils.zLogDebugWithTag("clear flag=", flag, TAG_OVERLAY);
            mLayoutParams.flags = mLayoutParams.flags & ~flag;
            showOverlayWindow();
        }
    }

    public boolean isOverlayVisible() {
        return isOverlayVisible;
    }

    /**
     * While the activity is not resumed, the type is forced to 0, so there is no animation. Type 2
     * runs the view's hide animation, type 1 slides back to the launcher, and any other type jumps
     * one width away and runs scrollExit.
     */
    public void hideOverlay(int animationType) {
        if (mZeroScreenView == null)
            return;
        animationType = isResumed ? animationType : 0;
        mZeroScreenView.setScrollEnd(true);
        CommonUtils.zLogBoolBuilder(new StringBuilder().append("hideOverlay--> flags=").append(
                animationType).append("---isOnResume = "), isResumed, TAG_OVERLAY);
        if (animationType == 2) {
            mZeroScreenView.startHideOverlayAnim();
        } else if (animationType == 1) {
            mZeroScreenView.updateWindowToLauncher(true);
        } else {
            if (mScreenWidth == 0) {
                mScreenWidth = getDisplayWidth();
            }
            mZeroScreenView.scrollTo(isRtl ? -mScreenWidth : mScreenWidth, 0);
            mScrollListener.scrollExit();
        }
    }

    /**
     * Acts only when the activity is not resumed, and then hides without animation.
     */
    public void hideOverlayFromHomeKey() {
        CommonUtils.zLogBoolBuilder(CommonUtils.newBuilderWithString("hideOverlayFromHomeKey isOnResume = "), isResumed, TAG_OVERLAY);
        if(!isResumed)
            hideOverlayToLauncher(false);
    }

    /**
     * The view slides back to the launcher, with or without animation, and the launcher is told
     * about the exit directly. The proxy's exitZeroScreen is not called on this path.
     */
    public void hideOverlayToLauncher(boolean isHideOverlayWithAnim) {
        CommonUtils.zLogIntBuilder(CommonUtils.newBuilderWithString("ZeroScreenView  hideOverlayToLauncherWithoutAnim() mScreenWidth="), mScreenWidth, TAG_OVERLAY);
        if (mZeroScreenView == null) {
            ZLog.d(TAG_OVERLAY, "ZeroScreenView  return");
            return;
        }
        mZeroScreenView.setScrollEnd(true);
        mZeroScreenView.updateWindowToLauncher(isHideOverlayWithAnim);
        mScrollListener.onExitOverlay();
    }
}
