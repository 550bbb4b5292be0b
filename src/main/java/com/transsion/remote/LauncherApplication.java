/*
 * Keeps one process-wide holder that binds remote-view support to a Launcher activity and resets
 * itself when that activity or the configuration changes. attachContext must run first. It creates
 * the singleton, stores the application context and runs onCreate, which registers this object for
 * component callbacks and an ActivityLifecycleOwner for lifecycle callbacks, installs the
 * interaction handler, and records the current locale and uiMode. clear() unregisters both
 * callbacks and drops the singleton, so the next getInstance() builds a fresh, unattached object.
 * onStart and onStop toggle the flag read through isEnableRefreshUI.
 */
package com.transsion.remote;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.android.launcher3.Launcher;
import com.transsion.remote.launcher.WorkspaceHelper;
import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remote.view.SuperRemoteViews;
import com.transsion.remote.view.interaction.KolunQuickstepInteractionHandler;

import java.lang.ref.WeakReference;
import java.util.Locale;

@RequiresApi(Build.VERSION_CODES.Q)
public class LauncherApplication implements ComponentCallbacks, ActivityLifecycleOwner.LiveLifecycle {
    private static final String TAG = "LauncherApplication";
    /**
     * Starts true, so UI refresh is allowed until onStop first runs.
     */
    private  boolean isEnableRefreshUI = true;

    /**
     * These three fields are static, so they survive clear(). A new instance keeps comparing
     * incoming configurations against the last recorded values.
     */
    static Locale lastLocal;
    /**
     * onCreate overwrites this with the real uiMode, so a later comparison in
     * onConfigurationChanged only clears on an actual change.
     */
    static int sUiMode = -0xA;
    static int lastOrientation;

   private Context mContext;

    /**
     * A weak reference does not keep the Launcher alive, so getLauncher() can return null after
     * the activity is collected.
     */
    private WeakReference<Launcher> mLauncherReference; //本地activity引用
    /**
     * Records the Launcher when it is created and calls clear() when it is destroyed, then passes
     * each event on to the superclass.
     */
    private ActivityLifecycleOwner mLifecycleOwner = new ActivityLifecycleOwner() {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            if (activity instanceof Launcher) {
                KolunRemoteLog.i("LauncherApplication", "LauncherApplication Launcher Created ");
                mLauncherReference = new WeakReference<Launcher>((Launcher) activity);
            }
            super.onActivityCreated(activity, savedInstanceState);
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            if (activity instanceof Launcher) {
                KolunRemoteLog.i("LauncherApplication", "LauncherApplication Launcher Destroyed");
                clear();
            }
            super.onActivityDestroyed(activity);
        }
    };

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile LauncherApplication sLauncherApplication;

    public static void attachContext(Context context) {
        KolunRemoteLog.i("LauncherApplication", "LauncherApplication Created== ");
            // While mContext and mLifecycleOwner are set, repeated calls do nothing. After
            // clear(), getInstance() returns a new instance, which attaches again.
            if (!getInstance().isAttached()) {
                getInstance().mContext = context.getApplicationContext();
                getInstance().onCreate(context);
            }
    }

    /**
     * clear资源
     */
    public synchronized static void clear() {
        KolunRemoteLog.e(TAG, "clear");
        // Unregistering only happens if the Launcher is still reachable, but the singleton is
        // dropped in either case.
        if (sLauncherApplication != null) {
            if (sLauncherApplication.getLauncher() != null) {
                //反注册回调
                sLauncherApplication.getLauncher().unregisterComponentCallbacks(sLauncherApplication);
                if (sLauncherApplication.mLifecycleOwner != null) {
                    sLauncherApplication.getLauncher().unregisterActivityLifecycleCallbacks(sLauncherApplication.mLifecycleOwner);
                }
            }
            sLauncherApplication.removeLauncher();
            // Nulling these makes isAttached() false on this object for anyone who still holds a
            // reference to it.
            sLauncherApplication.mLifecycleOwner=null;
            sLauncherApplication.mContext=null;
            sLauncherApplication=null;
        }
    }


    public static LauncherApplication getInstance() {
        // The first check skips the lock on the common path. The second check, inside the lock,
        // stops two threads from each creating an instance.
        if (sLauncherApplication == null) {
            synchronized (LauncherApplication.class) {
                if (sLauncherApplication == null) {
                    sLauncherApplication = new LauncherApplication();
                }
            }
        }
        return sLauncherApplication;
    }

    private void onCreate(Context context) {
        // The callbacks registered through this call are the ones clear() later unregisters.
        registerActivity(Launcher.U3(context));
        SuperRemoteViews.registerSuperInteractionHandler(KolunQuickstepInteractionHandler.getInstance());
        final Configuration configuration = context.getResources().getConfiguration();
        LocaleList localList = configuration.getLocales();
        // An empty locale list leaves lastLocal unchanged.
        if (!localList.isEmpty()) {
            lastLocal = localList.get(0);
        }
         sUiMode = configuration.uiMode;
    }

    private LauncherApplication() {
    }

    private void registerActivity(Launcher launcherActivity) {
        KolunRemoteLog.i("LauncherApplication", "LauncherApplication registerActivity ==");
        // This overwrites any earlier reference, so only the most recently registered Launcher is
        // tracked.
        mLauncherReference = new WeakReference<Launcher>(launcherActivity);
        launcherActivity.registerComponentCallbacks(this);
        launcherActivity.registerActivityLifecycleCallbacks(this.mLifecycleOwner);
        WorkspaceHelper.createLauncherPageChangeProxy(launcherActivity.x4());
    }


    public Launcher getLauncher() {
        if(mLauncherReference!=null) {
            return mLauncherReference.get();
        }
        return null;
    }



    public boolean isAttached() {
        // True only between attachContext and clear(), because a freshly constructed instance has
        // no context.
        return mContext != null && mLifecycleOwner != null;
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        KolunRemoteLog.i("LauncherApplication", "LauncherApplication onConfigurationChanged==");
        // An orientation change is only logged. Unlike a locale or uiMode change, it does not
        // trigger clear().
        if (lastOrientation != newConfig.orientation) {
            KolunRemoteLog.i("LauncherApplication", "LauncherApplication onConfigurationChanged1==");
        }
        lastOrientation = newConfig.orientation;

        // 语言变化
        LocaleList localList = newConfig.getLocales();
        if (localList.size() > 0) {
            Locale newLocal = localList.get(0);
            // The comparison is by reference, so any Locale object other than the stored one
            // triggers clear().
            if (newLocal != lastLocal) {
                clear();
                KolunRemoteLog.i("LauncherApplication", "LauncherApplication onConfigurationChanged2==");
            }
            // lastLocal is updated even after clear(), because it is static.
            lastLocal = newLocal;
        }

        int uiMode = newConfig.uiMode;
        // For example, a night-mode switch changes the uiMode bits. The new value is stored first
        // and then clear() runs.
        if (sUiMode != uiMode) {
            sUiMode = uiMode;
            clear();
            KolunRemoteLog.i("LauncherApplication", "LauncherApplication onConfigurationChanged3==");
        }
    }

    @Override
    public void onDestroyed(Activity activity) {
        // Any destroy event delivered through LiveLifecycle tears the singleton down.
        clear();
    }

    @Override
    public void onStart(Activity activity) {
        // Refresh is allowed again once the activity is visible.
        this.isEnableRefreshUI = true;
    }

    @Override
    public void onStop(Activity activity) {
        // Refresh is turned off while the activity is stopped.
        this.isEnableRefreshUI = false;
    }

    public boolean isEnableRefreshUI(){
        return this.isEnableRefreshUI;
    }

    public void removeLauncher() {
        mLauncherReference = null;
    }

    public interface Iapplication {
        /**
         * 语言变化监听
         */
        void onLanguageChange();

        /**
         * 横竖屏切换
         */
        void onScreenConfigChange();

        /**
         * 主题切换
         */
        void onUiModeChange();

    }
}
