/*
 * Keeps two static lists of weakly held theme listeners, one for UI listeners and one general, so
 * registration never keeps a listener alive. Adders skip entries equal to a live one, removers
 * drop matching entries, and the purge methods drop entries whose referent was collected or, for
 * the UI list only, that report themselves invalid. Both notify methods copy the UI list then the
 * general list under the lock and call listeners outside it, so callbacks can add or remove
 * listeners without disturbing the loop. notifyPreThemeChange runs callbacks on a pool and blocks
 * until all end; notifyThemeChanged calls them in order on the caller's thread.
 */
package com.android.launcher3.theme;

import android.content.ComponentName;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.util.BackgroundExecutor;
import com.transsion.launcher.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Note :主题监听者
 */
public class ThemeListenerRegistry {

    /**
     * UI listeners; only this list is filtered with isInvalidListener in purgeInvalidListeners.
     */
    private static final ArrayList<WeakReference<ThemeChangeListener>> uiListeners = new ArrayList<>();
    /**
     * Guards both lists; every read or change of them happens inside synchronized(lock).
     */
    private static final Object lock = new Object();
    private static final ArrayList<WeakReference<ThemeChangeListener>> themeListeners = new ArrayList<>();



    // 添加主题变化监听者
    public static void addThemeChangeListener(ThemeChangeListener observer) {
        synchronized (lock) {
            // Linear scan for an equal live entry; a match is logged and not added again, so a
            // listener appears at most once per list.
            for (WeakReference<ThemeChangeListener> themeListenerRef : themeListeners) {
                ThemeChangeListener themeListener = themeListenerRef != null ? themeListenerRef.get() : null;
                if (themeListener != null && observer.equals(themeListener)) {
                    Logger.logInfo("addThemeChangeListener has add observer = " + observer);
                    return;
                }
            }
            // Held weakly: once nothing else references the listener it can be collected, and its
            // entry is dropped by the next purge.
            WeakReference<ThemeChangeListener> mWeakSubject = new WeakReference<>(observer);
            themeListeners.add(mWeakSubject);
            Logger.logInfo("[addThemeChangeListener observer ] " + " " + observer);
        }
    }

    // 添加主题变化监听者 只添加了ui的观察者
    public static void addUiThemeListener(ThemeChangeListener observer) {
        synchronized (lock) {
            // A null observer is ignored.
            if (observer != null) {
                for (WeakReference<ThemeChangeListener> iconThemeChangeListenerRef : uiListeners) {
                    ThemeChangeListener iconThemeChangeListener = iconThemeChangeListenerRef != null ? iconThemeChangeListenerRef.get() : null;
                    if (iconThemeChangeListener != null && observer.equals(iconThemeChangeListener)) {
                        Logger.logInfo("addThemeChangeListener has add observer = " + observer);
                        return;
                    }
                }
                WeakReference<ThemeChangeListener> mWeakSubject = new WeakReference<>(observer);
                uiListeners.add(mWeakSubject);
                Logger.logInfo("[addThemeChangeListener observer ] " + " " + observer);
            }
        }
    }

    public static void cleanupListenersAsync() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                purgeDeadListeners();
            }
        };
        ComponentName componentName = LauncherModel.sComponentName;
        // Runs purgeDeadListeners on the background executor, so the caller does not wait for the
        // lock or the scans.
        BackgroundExecutor.EXECUTOR.execute(runnable);
    }

    // 清除所有主题变化监听者
    public static void clearThemeChangeListeners() {
        // Empties both lists at once; reloadTheme calls this before a theme reload, so listeners
        // must register again afterwards.
        synchronized (lock) {
            uiListeners.clear();
            themeListeners.clear();
            Logger.logInfo("[clearThemeChangeListener] clear");
        }
    }

    @UiThread
    public static void notifyThemeChanged() {
        ArrayList<WeakReference<ThemeChangeListener>> list;
        synchronized (lock) {
            // Purges first so collected listeners and UI listeners reporting isInvalidListener are
            // not called.
            purgeInvalidListeners();
            // Copies the references under the lock and iterates without it; a listener collected
            // between the copy and the call is logged and skipped.
            list = new ArrayList<>(uiListeners);
            list.addAll(themeListeners);
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            ThemeChangeListener currentListener = list.get(i).get();
            if (currentListener != null) {
                currentListener.onPosThemeChange();
            } else {
                Logger.logInfo("[notifyThemeChange] currentListener == null");
            }
        }
    }

    //note 在主题变化前通知监听者
    @WorkerThread
    public static void notifyPreThemeChange() {
        long startTime = System.currentTimeMillis();
        ArrayList<WeakReference<ThemeChangeListener>> list;
        synchronized (lock) {
            purgeDeadListeners();
            list = new ArrayList<>(uiListeners);
            list.addAll(themeListeners);
        }

        //多线程处理
        final AtomicInteger time = new AtomicInteger(list.size());
        //启动一个线程池,线程池中线程总数是5个
        ExecutorService executor = Executors.newFixedThreadPool(5);
        for (int i = 0, size = list.size(); i < size; i++) {
            //当前的的监听者
            final ThemeChangeListener listener = list.get(i).get();
            if (listener != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (listener != null) {
                                listener.onPreThemeChange();
                            }
                        } finally {
                            //计数器减去一
                            time.getAndDecrement();
                        }
                    }
                });
            } else {
                //计数器减去一,如果为null，直接减去一
                time.getAndDecrement();
            }
        }

        // Polls every 60 ms until the counter reaches zero, so the caller blocks until every
        // callback has returned; an interrupt is printed and waiting continues. With an empty list
        // the counter starts at 0 and the loop is skipped.
        while (time.get() > 0) {
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // All tasks have finished by now, so shutdown only lets the pool threads exit.
        executor.shutdown();
        long duration = System.currentTimeMillis() - startTime;
        Logger.logInfo("notifyThemeChange time is == " + duration);
    }

    // 删除主题变化监听者
    public static void removeThemeChangeListener(ThemeChangeListener observer) {
        synchronized (lock) {
            // Removes every live entry equal to observer; collected entries are left for the purge
            // methods.
            for (Iterator<WeakReference<ThemeChangeListener>> iterator = themeListeners.iterator(); iterator.hasNext(); ) {
                WeakReference<ThemeChangeListener> mWeakSubject = iterator.next();
                ThemeChangeListener currentObserver = mWeakSubject != null ? mWeakSubject.get() : null;
                if (currentObserver != null && observer.equals(currentObserver)) {
                    iterator.remove();
                    Logger.logInfo("[remove]");
                }
            }
        }

    }

    // 删除主题变化监听者（只删除ui观察者）
    public static void removeUiThemeListener(ThemeChangeListener observer) {
        synchronized (lock) {
            for (Iterator<WeakReference<ThemeChangeListener>> iterator = uiListeners.iterator(); iterator.hasNext(); ) {
                WeakReference<ThemeChangeListener> mWeakSubject = iterator.next();
                ThemeChangeListener currentObserver = mWeakSubject != null ? mWeakSubject.get() : null;
                if (currentObserver != null && observer.equals(currentObserver)) {
                    iterator.remove();
                    Logger.logInfo("[remove]");
                }
            }
        }
    }

    @WorkerThread
    public static void purgeDeadListeners() {
        synchronized (lock) {
            // Drops entries whose referent was collected, from both lists.
            for (Iterator<WeakReference<ThemeChangeListener>> iterator = uiListeners.iterator(); iterator.hasNext(); ) {
                WeakReference<ThemeChangeListener> mWeakSubject = iterator.next();
                if (mWeakSubject != null && mWeakSubject.get() == null) {
                    iterator.remove();
                    Logger.logInfo("[remove]");
                }
            }
            for (Iterator<WeakReference<ThemeChangeListener>> iterator = themeListeners.iterator(); iterator.hasNext(); ) {
                WeakReference<ThemeChangeListener> mWeakSubject = iterator.next();
                if (mWeakSubject != null && mWeakSubject.get() == null) {
                    iterator.remove();
                    Logger.logInfo("[remove]");
                }
            }
        }
    }

    @UiThread
    public static void purgeInvalidListeners() {
        synchronized (lock) {
            for (Iterator<WeakReference<ThemeChangeListener>> iterator = uiListeners.iterator(); iterator.hasNext(); ) {
                WeakReference<ThemeChangeListener> mWeakSubject = iterator.next();
                if (mWeakSubject != null) {
                    ThemeChangeListener currentObserver = mWeakSubject.get();
                    boolean delete = false;
                    if (currentObserver != null) {
                        boolean observer = currentObserver.isInvalidListener();
                        if (observer) {
                            delete = true;
                        }
                    } else {
                        Logger.logInfo("listener is null");
                        delete = true;
                    }
                    if (delete) {
                        iterator.remove();
                        Logger.logInfo("[remove]");
                    }
                }
            }
            for (Iterator<WeakReference<ThemeChangeListener>> iterator = themeListeners.iterator(); iterator.hasNext(); ) {
                WeakReference<ThemeChangeListener> mWeakSubject = iterator.next();
                if (mWeakSubject != null && mWeakSubject.get() == null) {
                    iterator.remove();
                    Logger.logInfo("[remove]");
                }
            }

        }

    }


}
