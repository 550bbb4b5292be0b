/*
 * Keeps two static registries of theme-change listeners, held through weak references, and
 * broadcasts the two phases of a theme switch to them. Registration puts a listener in one list or
 * the other and skips it if an equal live listener is already there. Both lists share one lock,
 * and each broadcast copies both lists under that lock, primary first, then calls the listeners
 * outside it. The pre-change phase runs listeners on a five-thread pool and blocks the caller
 * until every task has finished. The post-change phase calls them one after another on the calling
 * thread.
 */
package com.android.launcher3.theme;

import com.android.launcher3.LauncherModel;
import com.transsion.launcher.LauncherLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThemeNotification {

    /**
     * Weak entries let a listener that nothing else references be collected; its slot then holds a
     * cleared reference until a cleanup pass removes it.
     */
    private static final ArrayList<WeakReference<ThemeChangeListener>> listeners = new ArrayList<>();

    /**
     * Cleanup removes only collected referents from this list, never invalid ones; each broadcast
     * notifies these listeners after the primary ones.
     */
    private static final ArrayList<WeakReference<ThemeChangeListener>> secondaryListeners = new ArrayList<>();

    /**
     * Single monitor for both lists; every mutation and every snapshot copy happens while holding
     * it.
     */
    private final static Object lock = new Object();

    /**
     * A null listener is ignored. The duplicate check compares with equals against each live
     * referent, so two distinct objects that are equal count as one registration.
     */
    public static void addListener(ThemeChangeListener listener) {
        synchronized (lock) {
            if (listener != null) {
                for (WeakReference<ThemeChangeListener> weakReference : listeners) {
                    if (weakReference != null) {
                        ThemeChangeListener registered = weakReference.get();
                        if (listener.equals(registered)) {
                            LauncherLog.info("addThemeChangeListener has add observer = " + listener);
                            return;
                        }
                    }
                }
                WeakReference<ThemeChangeListener> weakReferenceObserver = new WeakReference<>(listener);
                listeners.add(weakReferenceObserver);
                LauncherLog.info("[addThemeChangeListener observer ]  " + listener);
            }
        }
    }

    /**
     * Same rules as addListener but for the secondary list; a listener added to both lists is
     * notified twice in each phase.
     */
    public static void addSecondaryListener(ThemeChangeListener listener) {
        synchronized (lock) {
            if (listener != null) {
                for (WeakReference<ThemeChangeListener> weakReference : secondaryListeners) {
                    if (weakReference != null) {
                        ThemeChangeListener registered = weakReference.get();
                        if (listener.equals(registered)) {
                            LauncherLog.info("addThemeChangeListener has add observer = " + listener);
                            return;
                        }
                    }
                }
                WeakReference<ThemeChangeListener> weakReferenceObserver = new WeakReference<>(listener);
                secondaryListeners.add(weakReferenceObserver);
                LauncherLog.info("[addThemeChangeListener observer ]  " + listener);
            }
        }
    }

    /**
     * Removes every matching entry, not just the first, and goes through the iterator so removal
     * during traversal is legal; cleared references are left for the cleanup passes.
     */
    public static void removeListener(ThemeChangeListener listener) {
        synchronized (lock) {
            if (listener != null) {
                Iterator<WeakReference<ThemeChangeListener>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    WeakReference<ThemeChangeListener> weakReference = iterator.next();
                    if (weakReference != null) {
                        ThemeChangeListener registered = weakReference.get();
                        if (listener.equals(registered)) {
                            iterator.remove();
                            LauncherLog.info("[remove]");
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of removeListener for the secondary list.
     */
    public static void removeSecondaryListener(ThemeChangeListener listener) {
        synchronized (lock) {
            if (listener != null) {
                Iterator<WeakReference<ThemeChangeListener>> iterator = secondaryListeners.iterator();
                while (iterator.hasNext()) {
                    WeakReference<ThemeChangeListener> weakReference = iterator.next();
                    if (weakReference != null) {
                        ThemeChangeListener registered = weakReference.get();
                        if (listener.equals(registered)) {
                            iterator.remove();
                            LauncherLog.info("[remove]");
                        }
                    }
                }
            }
        }
    }

    /**
     * A collected referent (null) and a listener whose isInvalidListener returns true are handled
     * the same way.
     */
    private static boolean isListenerInvalid(ThemeChangeListener listener) {
        if (listener == null || listener.isInvalidListener()) {
            LauncherLog.info("listener is null");
            return true;
        }
        return false;
    }

    /**
     * Prunes the primary list of collected and invalid listeners, but the secondary list only of
     * collected ones, so an invalid secondary listener is still notified.
     */
    public static void removeInvalidListeners() {
        synchronized (lock) {
            Iterator<WeakReference<ThemeChangeListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<ThemeChangeListener> weakReference = iterator.next();
                if (weakReference != null) {
                    ThemeChangeListener registered = weakReference.get();
                    if (isListenerInvalid(registered)) {
                        iterator.remove();
                        LauncherLog.info("[remove]");
                    }
                }
            }

            Iterator<WeakReference<ThemeChangeListener>> secondaryIterator = secondaryListeners.iterator();
            while (secondaryIterator.hasNext()) {
                WeakReference<ThemeChangeListener> weakReference = secondaryIterator.next();
                if (weakReference != null) {
                    ThemeChangeListener registered = weakReference.get();
                    if (registered == null) {
                        secondaryIterator.remove();
                        LauncherLog.info("[remove]");
                    }
                }
            }
        }
    }

    /**
     * Also called while the lock is already held by notifyPreThemeChange; Java monitors are
     * reentrant, so the nested synchronized does not deadlock.
     */
    public static void removeDeadListeners() {
        synchronized (lock) {
            Iterator<WeakReference<ThemeChangeListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<ThemeChangeListener> weakReference = iterator.next();
                if (weakReference != null) {
                    ThemeChangeListener registered = weakReference.get();
                    if (registered == null) {
                        iterator.remove();
                        LauncherLog.info("[remove]");
                    }
                }
            }

            Iterator<WeakReference<ThemeChangeListener>> secondaryIterator = secondaryListeners.iterator();
            while (secondaryIterator.hasNext()) {
                WeakReference<ThemeChangeListener> weakReference = secondaryIterator.next();
                if (weakReference != null) {
                    ThemeChangeListener registered = weakReference.get();
                    if (registered == null) {
                        secondaryIterator.remove();
                        LauncherLog.info("[remove]");
                    }
                }
            }
        }
    }

    /**
     * Hands the cleanup to LauncherModel's worker so the caller does not block on the lock.
     */
    public static void postRemoveDeadListeners() {
        LauncherModel.postOnWorker(new Runnable() {
            @Override
            public void run() {
                ThemeNotification.removeDeadListeners();
            }
        });
    }

    /**
     * Blocks until every listener returns. Example: a snapshot of three entries where one referent
     * is already cleared starts the counter at 3. The cleared entry drops it to 2 at once, and
     * each of the two tasks decrements when it finishes, so the wait ends at 0.
     */
    public static void notifyPreThemeChange() {
        long time = System.currentTimeMillis();
        ArrayList<WeakReference<ThemeChangeListener>> list;
        synchronized (lock) {
            removeDeadListeners();
            list = new ArrayList<>(listeners);
            list.addAll(secondaryListeners);
        }
        // Starts at the snapshot size; each entry decrements it exactly once, either in its task
        // or in the else branch.
        AtomicInteger sListenerCount = new AtomicInteger(list.size());
        // A new pool per call; at most five listeners run at the same time and the rest queue.
        ExecutorService executorService = Executors.newFixedThreadPool(5);
        for (int i = 0; i < list.size(); i++) {
            WeakReference<ThemeChangeListener> weakReference = list.get(i);
            // The referent is read once on the calling thread, and the captured local keeps it
            // strongly reachable until its task runs.
            ThemeChangeListener currentListener = weakReference.get();
            if (currentListener != null) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (currentListener != null) {
                                currentListener.onPreThemeChange();
                            }
                        } finally {
                            // Decrementing in finally means a listener that throws still releases
                            // the caller's wait.
                            sListenerCount.getAndDecrement();
                        }
                    }
                });
            } else {
                sListenerCount.getAndDecrement();
            }
        }
        //wait for all listener complete.
        while (sListenerCount.get() > 0) {
            try {
                // Polls every 60 ms, so the caller can wait up to about one interval past the
                // slowest listener.
                Thread.sleep(60);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Called only after the counter reaches zero, so no submitted task is still pending.
        executorService.shutdown();
        time = System.currentTimeMillis() - time;
        LauncherLog.info("notifyThemeChange time is == " + time);
    }

    /**
     * Calls listeners in snapshot order on the calling thread, primary before secondary; an
     * exception thrown by one listener stops delivery to the rest.
     */
    public static void notifyPostThemeChange() {
        ArrayList<WeakReference<ThemeChangeListener>> list;
        synchronized (lock) {
            removeInvalidListeners();
            list = new ArrayList<>(listeners);
            list.addAll(secondaryListeners);
        }
        for (int i = 0; i < list.size(); i++) {
            WeakReference<ThemeChangeListener> weakReference = list.get(i);
            // A referent collected after the snapshot is only logged and skipped.
            ThemeChangeListener currentListener = weakReference.get();
            if (currentListener != null) {
                currentListener.onPosThemeChange();
            } else {
                LauncherLog.info("[notifyThemeChange] currentListener == null");
            }
        }
    }

    /**
     * Drops every registration in both lists without notifying anyone; listeners must register
     * again to get later broadcasts.
     */
    public static void clearListeners() {
        synchronized (lock) {
            listeners.clear();
            secondaryListeners.clear();
            LauncherLog.info("[clearThemeChangeListener] clear");
        }
    }

}
