/*
 * Implements ZeroScreenProxy by forwarding host events to a HeadSceneManager and a ContentManager,
 * each null-checked, and activity lifecycle calls reach the content manager before the head
 * manager. A process-wide instance is built asynchronously: init queues
 * InitZeroScreenProxyRunnable on a handler thread through ThreadUtils, and that runnable posts
 * construction to the main looper and hands the new instance to the host through
 * onZeroScreenInitFinish. The flag mInZeroScreen is set by enterZeroScreen, cleared by
 * exitZeroScreen, and gates both the Telrinex card resume and the head manager's resume. The
 * Telrinex card model is looked up under id 1009 and is started, resumed, stopped and restyled
 * alongside the managers.
 */
package com.bravotix.zeroscreen.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import app.launcher.util.AppHelper;
import app.launcher.util.OkGoUtil;
import app.card.TelrinexCardModel;
import app.card.SubscriptionDataManager;
import app.remoteconfig.RemoteConfigManager;
import com.alibaba.fastjson.JSONArray;
import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.util.ServerAddress;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.core.CoreUtil;

import java.lang.ref.WeakReference;

/**
 * 零屏代理实现，把宿主的生命周期分发给 HeadSceneManager 与 ContentManager
 */
public class ZeroScreenProxyImpl implements ZeroScreenProxy {
    public static final String TAG = "ZeroScreenProxyImpl";

    /**
     * Process-wide instance, set only on the main looper by initZerScreenProxyImpl and cleared by
     * onDestroy; while it is non-null, a further init does not build a second one.
     */
    public static ZeroScreenProxy sZeroScreenManager;

    private static WeakReference<IZeroScreenAdManager> sAdManager;
    /**
     * Pending init task, reused across init calls; it is set to null once the instance is built or
     * by clearInitRunnable, so the next init allocates a fresh one.
     */
    private static InitZeroScreenProxyRunnable mInitZeroScreenRunnable;
    public static boolean isInitVsikt;
    /**
     * True between enterZeroScreen and exitZeroScreen; onTelrinexResume and onActivityResume check
     * it before resuming anything.
     */
    private  boolean mInZeroScreen = false;

    private HeadSceneManager headSceneManager;
    private ContentManager contentManager;
    private HostProxy hostProxyImpl;

    /**
     * Set only when initView returns a view, and reset by onDestroy.
     */
    private boolean mInitViewFinish;

    public ZeroScreenProxyImpl(HostProxy hostProxy) {
        this.hostProxyImpl = hostProxy;
        // Any Exception from these setup steps is logged and swallowed, so the managers below are
        // still created.
        try {
            OkGoUtil.init(AppHelper.getApplication());
            ServerAddress.apply(AppHelper.getAppContext());

            CoreUtil.init(AppHelper.getAppContext());
            RemoteConfigManager.getInstance().init();

            Utils.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    //在后台线程预先创建JSONArray
                    JSONArray newsLinks = new JSONArray();
                }
            });
            ZSAthenaImpl.loadNewsCardDataFromProvider();
            Utils.setFeedsIconVisible();
        } catch (Exception e) {
            ZLog.e(TAG, "initDependencies Exception: " + e);
        }
        //首次创建零屏管家
        if (headSceneManager == null) {
            headSceneManager = new HeadSceneManager(AppHelper.getAppContext());
        }
        if (contentManager == null) {
            contentManager = new ContentManager(AppHelper.getAppContext(), "zs");
        }
    }

    /**
     * Holds the host weakly while it waits on the handler thread; run then hops to the main
     * looper, where the instance is actually constructed.
     */
    private static class InitZeroScreenProxyRunnable implements Runnable {

        WeakReference<HostProxy> hostProxy;
        /**
         * Main-looper handler owned by this runnable; startThread reuses the runnable, so
         * successive init calls share this handler.
         */
        Handler sHandler = new Handler(Looper.getMainLooper());

        private InitZeroScreenProxyRunnable() {

        }

        @Override
        public void run() {
            // Does nothing when no host was set or the host has already been collected.
            if (hostProxy != null && hostProxy.get() != null) {
                initZeroScreen(hostProxy);
            }
        }

        public void setHostProxy(HostProxy hostProxy) {
            this.hostProxy = new WeakReference<>(hostProxy);
        }

        private void initZeroScreen(WeakReference<HostProxy> hostProxy) {
            ZLog.i(TAG, "InitRunnable begin.");
            // Drops any construction post still queued on this handler, so back-to-back runs leave
            // only the latest one pending.
            sHandler.removeCallbacksAndMessages(null);
            // Taken as a strong reference and captured by the posted runnable, so the host stays
            // reachable until construction runs.
            HostProxy myHostProxy = hostProxy.get();
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    initZerScreenProxyImpl(myHostProxy);
                }
            });
            ZLog.i(TAG, "InitRunnable end. currentThread:" + Thread.currentThread());
        }

        private void initZerScreenProxyImpl(HostProxy hostProxy) {
            // Guards against a second instance; when one already exists, the host is not notified
            // again.
            if (sZeroScreenManager == null) {
                ZLog.i(TAG, "InitRunnable initZerScreenProxyImpl");
                sZeroScreenManager = new ZeroScreenProxyImpl(hostProxy);
                hostProxy.onZeroScreenInitFinish(sZeroScreenManager);
            }
            // Cleared on both paths, so a later init builds a new runnable.
            mInitZeroScreenRunnable = null;
        }
    }

    /**
     * Removes an init task that has not yet run from the ThreadUtils queue and forgets it;
     * onDestroy calls this.
     */
    private static void clearInitRunnable() {
        if (mInitZeroScreenRunnable != null) {
            ThreadUtils.removeCallbacks(mInitZeroScreenRunnable);
            mInitZeroScreenRunnable = null;
        }
    }

    private void destroyZeroScreenProxy() {
        ZLog.d(TAG, "destroyZeroScreenProxy.");
        if (headSceneManager != null) {
            headSceneManager.onDestroy();
        }
        if (contentManager != null) {
            contentManager.onDestroy();
        }

    }

    public interface IZeroScreenAdManager {

        boolean adEnable(String adPosKey);
    }

    /**
     * Asynchronous entry point that returns at once; the host receives the instance later through
     * onZeroScreenInitFinish.
     */
    public static void init(HostProxy hostProxy) {
        ZLog.i(TAG, " init ZeroScreenProxyImpl sZeroScreenManager=" + sZeroScreenManager);
        startThread(hostProxy);
    }

    /**
     * Called last from onActivityStart; a null model (no head manager or nothing under 1009) makes
     * it a no-op.
     */
    private void onTelrinexStart() {
        TelrinexCardModel cardModel = (TelrinexCardModel) getCardModel(1009);
        if (cardModel != null) {
            cardModel.markStarted();
        }
    }

    /**
     * Reuses the pending runnable, swaps in the newest host and removes any queued copy before
     * queueing it again. For example, two init calls made before the handler thread runs lead to a
     * single run that uses the second host.
     */
    private static void startThread(HostProxy hostProxy) {
        ZLog.i(TAG, "startThread.We are going to start a new thread. currentThread:" + Thread.currentThread());
        if (mInitZeroScreenRunnable == null) {
            mInitZeroScreenRunnable = new InitZeroScreenProxyRunnable();
        }
        mInitZeroScreenRunnable.setHostProxy(hostProxy);
        ThreadUtils.removeCallbacks(mInitZeroScreenRunnable);
        ThreadUtils.runOnHandlerThread(mInitZeroScreenRunnable);
    }

    @Override
    public void OnEnterImmediately() {
        // A failure in the head manager is logged at debug level and not rethrown.
        try {
            if (headSceneManager != null) {
                headSceneManager.OnEnterImmediately();
            }
        } catch (Exception e) {
            ZLog.d(TAG, "OnEnterImmediately headSceneManager: " + e);
        }
    }

    @Override
    public void cancelDialog() {
        if (contentManager != null) {
            contentManager.cancelDialog();
        }
    }

    @Override
    public boolean cancelGdprDialog() {
        if (headSceneManager != null) {
            return headSceneManager.cancelDialog();
        }
        return false;
    }


    @Override
    public void enterZeroScreen() {
        // The flag is set before the Telrinex resume because onTelrinexResume acts only while
        // mInZeroScreen is true.
        mInZeroScreen = true;
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenProxyImpl#enterZeroScreen#onTelrinexResume");
        onTelrinexResume();
        FeaturesFixedConfig.AppTrace.traceEnd();
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenProxyImpl#Manager#onEnter");
        // Each manager's onEnter sits in its own try, so an exception from the head manager still
        // lets the content manager enter.
        try {
            if (headSceneManager != null) {
                headSceneManager.onEnter();
            }
        } catch (Exception e) {
            ZLog.d(TAG, "enterZeroScreen headSceneManager: " + e);
        }
        try {
            if (contentManager != null) {
                contentManager.onEnter();
            }
        } catch (Exception e) {
            ZLog.d(TAG, "enterZeroScreen contentManager:" + e);
        }
        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    @Override
    public void exitZeroScreen() {
        // Cleared before anything else, so isInZeroScreen already reports false during the exit
        // calls.
        mInZeroScreen = false;
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenProxyImpl#exitZeroScreen");
        onTelrinexStop();
        FeaturesFixedConfig.AppTrace.traceEnd();
        // Both managers exit only when both exist, and unlike enterZeroScreen an exception here
        // propagates to the caller.
        if (headSceneManager != null && contentManager != null) {
            headSceneManager.onExit();
            contentManager.onExit();
        }
    }

    @Override
    public BaseDataModel getCardModel(int cardId) {
        if (headSceneManager != null) {
            // Models come from the head manager's iOrderWork; with no head manager every lookup
            // yields null, which turns the Telrinex helpers into no-ops.
            return headSceneManager.iOrderWork.getModel(cardId);
        }
        return null;
    }

    @Override
    public HostProxy getHostProxyImpl() {
        return hostProxyImpl;
    }

    @Override
    public boolean getTelrinexSceneSwitch() {
        if (headSceneManager != null) {
            return headSceneManager.getTelrinexSceneSwitch();
        }
        // Defaults to true when there is no head manager, as getTotalToggle also does.
        return true;
    }

    @Override
    public View getPreView() {
        if (contentManager != null) {
            return contentManager.getPreView();
        }
        return null;
    }

    @Override
    public int getProtocolVersion() {
        if (headSceneManager != null) {
            return headSceneManager.getProtocolVersion();
        }
        // Returns -1 when the head manager is missing.
        return -1;
    }

    @Override
    public boolean getTotalToggle() {
        if (headSceneManager != null) {
            return headSceneManager.getTotalToggle();
        }
        return true;
    }

    @Override
    public WindowManager.LayoutParams getWindowParams() {
        if (hostProxyImpl != null) {
            return hostProxyImpl.getWindowParams();
        }
        return null;
    }

    @Override
    public View initView() {
        // Needs both managers. The content manager's preview becomes the returned ZeroScreenView
        // and is handed to the head manager, while the head manager's preview goes to the content
        // manager. Otherwise it returns null and leaves mInitViewFinish as it was.
        if (contentManager != null && headSceneManager != null) {
            ZeroScreenView zeroScreenView = contentManager.getPreView();
            contentManager.setScenePreView(headSceneManager.getPreView());
            headSceneManager.setZeroScreenView(zeroScreenView);
            mInitViewFinish = true;
            return zeroScreenView;
        }
        return null;
    }

    @Override
    public boolean isGdprDialogShowing() {
        return headSceneManager != null && headSceneManager.isGdprDialogShowing();
    }

    @Override
    public boolean isInZeroScreen() {
        return mInZeroScreen;
    }

    @Override
    public boolean isInitViewFinish() {
        return mInitViewFinish;
    }

    @Override
    public boolean isProtocolUpdate() {
        return headSceneManager != null && headSceneManager.isProtocolUpdate();
    }

    @Override
    public void loadAppData() {
        if (headSceneManager != null) {
            headSceneManager.onAppsDataChange();
        }
    }

    @Override
    public void onActivityCreate() {
        if (contentManager != null) {
            contentManager.onCreate();
        }
        if (headSceneManager != null) {
            headSceneManager.onCreate();
        }
    }

    @Override
    public void onActivityPause() {
        if (contentManager != null) {
            contentManager.onPause();
        }
        if (headSceneManager != null) {
            headSceneManager.onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (contentManager != null) {
            contentManager.onActivityResult(requestCode, resultCode, data);
        }
        if (headSceneManager != null) {
            headSceneManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResume() {
        // Called unconditionally but acts only while mInZeroScreen is true; the content manager
        // always resumes, and the head manager resumes only inside the zero screen.
        onTelrinexResume();
        if (contentManager != null) {
            contentManager.onResume();
        }
        if (headSceneManager != null && mInZeroScreen) {
            headSceneManager.onResume();
        }
    }

    @Override
    public void onActivityStart() {
        // The content manager starts before the head manager.
        if (contentManager != null) {
            contentManager.onStart();
        }
        if (headSceneManager != null) {
            headSceneManager.onStart();
        }
        // Telrinex starts after both managers have started.
        onTelrinexStart();
    }

    @Override
    public void onActivityStop() {
        // Telrinex stops before either manager stops.
        onTelrinexStop();
        if (contentManager != null) {
            contentManager.onStop();
        }
        if (headSceneManager != null) {
            headSceneManager.onStop();
        }
    }

    @Override
    public void onDestroy() {
        ZLog.d(TAG, "onDestroy.");
        // Removes an init task still queued on the handler thread before tearing down the
        // managers.
        clearInitRunnable();
        if (contentManager != null) {
            contentManager.onDestroy();
        }
        if (headSceneManager != null) {
            headSceneManager.onDestroy();
        }
        // Clearing the static instance lets a later init construct a fresh proxy; the managers are
        // destroyed but stay in their fields.
        sZeroScreenManager = null;
        mInitViewFinish = false;
    }

    @Override
    public void onDisplayConfigChanged(Context newConfig) {
        if (headSceneManager != null) {
            headSceneManager.onDisplayConfigChanged(newConfig);
        }
    }

    /**
     * Does nothing in this implementation.
     */
    @Override
    public void refreshStatusBarBg() {
    }

    /**
     * The model under id 1009 is cast to TelrinexCardModel; any other model type there throws
     * ClassCastException. It resumes only while in the zero screen.
     */
    public void onTelrinexResume() {
        TelrinexCardModel cardModel = (TelrinexCardModel) getCardModel(1009);
        if (cardModel != null && mInZeroScreen) {
            cardModel.onResumeCards();
        }
    }

    /**
     * Unlike onTelrinexResume, it does not check mInZeroScreen, so exitZeroScreen and
     * onActivityStop both stop the cards in any state.
     */
    public void onTelrinexStop() {
        TelrinexCardModel cardModel = (TelrinexCardModel) getCardModel(1009);
        if (cardModel != null) {
            cardModel.onStopCards();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (contentManager != null) {
            contentManager.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (headSceneManager != null) {
            headSceneManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onThemeResUpdated() {
        // The Telrinex card restyles before the head manager handles the theme update.
        TelrinexCardModel cardModel = (TelrinexCardModel) getCardModel(1009);
        if (cardModel != null) {
            cardModel.updateCardStyle();
        }
        if (headSceneManager != null) {
            headSceneManager.onThemeResUpdated();
        }

    }

    @Override
    public void onTimeChange() {
        // Requires both managers; if either one is missing, neither is told of the time change.
        if (headSceneManager != null && contentManager != null) {
            headSceneManager.onTimeChange();
            contentManager.onTimeChange();
        }
    }

    @Override
    public void queryTelrinexCardDescriptions(SubscriptionDataManager.SubscriptionCallback callback) {
        if (headSceneManager != null) {
            headSceneManager.queryTelrinexCardDescriptions(callback);
        }
    }

    @Override
    public void refreshNews() {
        if (contentManager != null) {
            contentManager.requestNewsData();
        }
    }

    @Override
    public void setTotalToggle(boolean toggle) {
        if (headSceneManager != null) {
            headSceneManager.setTotalToggle(toggle);
        }
    }

    /**
     * Does nothing in this implementation.
     */
    @Override
    public void updateInsets() {
    }

    @Override
    public void updateMemoryPercentFromLauncher(float memoryPercent) {
        if (headSceneManager != null) {
            headSceneManager.updateMemoryPercentFromLauncher(memoryPercent);
        }
    }

    @Override
    public void updateVisibleProgress(float progress) {
        if (contentManager != null) {
            contentManager.updateVisibleProgress(progress);
        }
    }
}
