/*
 * Tracks launcher icon views whose icons are animated drawables, and decides when each animation
 * starts, stops or is retried. createWinkIfSupported and createWink build the drawable for the
 * camera, clock and calendar components, or a shimmer for a component with an empty class name;
 * addEntry then registers the view showing it. Entries hold weak view references and a pending
 * flag, and work on the list locks the list itself. Delayed work is posted on the launcher root
 * layout, so init must run first: without a launcher most methods do nothing or return false or
 * null.
 */
package app.clock.drawable;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.WorkspaceScreenPage;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.AppInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.PalmStoreItemInfo;
import com.transsion.launcher.Logger;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.xlauncher.folder.FolderIcon;

import app.config.AppEnvironment;
import app.config.LauncherFlags;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class WinkManager {

    /**
     * These three names are replaced in init when the force flag and a non-empty config string are
     * set. startAnimation and createWink compare against whatever the fields hold at call time.
     */
    public static ComponentName cameraComponent =  new ComponentName("com.mediatek.camera", "com.android.camera.CameraLauncher");
    public static ComponentName clockComponent = new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock");
    public static ComponentName calendarComponent =  new ComponentName("com.android.calendar", "com.android.calendar.AllInOneActivity");
    public static WinkManager instance;
    public Context context = null;

    /**
     * A weak reference that clears once the launcher is collected; hasLauncher guards each use.
     */
    private WeakReference<Launcher> launcherRef = null;
    /**
     * True while a scheduleRestart runnable is queued; it is reset when that runnable runs or by
     * clear, so only one restart is queued at a time.
     */
    private boolean restartScheduled = false;
    /**
     * Holds only the runnable posted by scheduleRefresh, which cancelPendingRestart removes from
     * the root layout.
     */
    private Runnable pendingRunnable;
    /**
     * Iteration and changes lock this list's own monitor, because posted runnables and callers on
     * other threads both reach it.
     */
    private final java.util.ArrayList<WinkEntry> entries = new java.util.ArrayList<>();

    /**
     * Pairs a weakly held icon view with a pending flag, which marks an animation that still has
     * to be started or retried.
     */
    private class WinkEntry {
        private WeakReference<BubbleTextView> viewRef = null;
        private boolean pending = false;

        public WinkEntry(BubbleTextView bubbleTextView) {
            this.viewRef = new WeakReference<>(bubbleTextView);
        }

        /**
         * Returns false once the view has been collected, so a cleared entry never matches.
         */
        public boolean matches(BubbleTextView bubbleTextView) {
            return this.viewRef.get() != null && bubbleTextView.equals(this.viewRef.get());
        }

        public BubbleTextView getView() {
            if (viewRef != null) {
                return viewRef.get();
            }
            return null;
        }

        /**
         * An entry is stale when its view is gone or no longer shows an animated drawable; the
         * cleanup passes drop such entries.
         */
        public boolean isStale() {
            BubbleTextView view = getView();
            return view == null || view.getIcon() == null || !(view.getIcon() instanceof AnimatedIconDrawable);
        }

        public boolean isPending() {
            return pending;
        }

        public void setPending(boolean pending) {
            this.pending = pending;
        }
    }

    public static WinkManager getInstance() {
        if (instance == null) {
            instance = new WinkManager();
        }
        return instance;
    }

    private boolean hasLauncher() {
        return launcherRef != null && launcherRef.get() != null;
    }

    /**
     * A winkable view returns false at once, so clock and calendar icons in that state are updated
     * with animate false. A shortcut whose container is neither -100 nor -101 and whose display
     * type is 0 also gets false. Otherwise the result is true only for a non-AppInfo tag, a live
     * launcher and no suppressed animation.
     */
    private boolean needsAnimate(BubbleTextView view) {
        if (isWinkable(view)) {
            return false;
        }
        Object tag = view.getTag();
        boolean inFolder = (tag instanceof ShortcutInfo) &&
                ((ShortcutInfo) tag).container != -100 &&
                ((ShortcutInfo) tag).container != -101 && hasLauncher() && view.getDisplayType() == 0;
        return !inFolder &&
                !(view.getTag() instanceof AppInfo) && hasLauncher() && !launcherRef.get().isAnimationSuppressed();
    }

    /**
     * Does nothing without a launcher. The runnable runs on the root layout's UI thread after the
     * delay, which is how getWink moves its cleanup off the worker thread.
     */
    private void postDelayed(Runnable runnable, long delayMillis) {
        if (hasLauncher()) {
            launcherRef.get().getRootLayout().postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Picks the update flags by component. A component that is neither camera, clock, calendar nor
     * has an empty class name returns without touching the icon, as do a null view and a null
     * component name.
     */
    private void startAnimation(final WinkEntry winkEntry) {
        if (winkEntry != null && winkEntry.getView() != null) {
            BubbleTextView view = winkEntry.getView();
            if (view.getComponentName() == null) {
                return;
            }
            boolean animate = false;
            boolean inPreview;
            if (view.getComponentName().equals(cameraComponent)
                    || "".equals(view.getComponentName().getClassName())) {
                // Any failed condition returns without updating the drawable and without marking
                // the entry pending, so restartAnimations will not retry it.
                if (!isVisibleOnScreen(view) || !needsAnimate(view)
                        || !hasLauncher()
                        || launcherRef.get().getWorkspace().getState() != WorkspaceScreenPage.State.NORMAL) {
                    return;
                }
                inPreview = false;
                animate = true;
            } else if (view.getComponentName().equals(clockComponent)) {
                // A winkable view is marked pending and updated in preview. needsAnimate is false
                // for it, so the call becomes update(false, true).
                if (isWinkable(view)) {
                    winkEntry.setPending(true);
                    Logger.logDebug("startAnimation clock in previewMode");
                    inPreview = true;
                } else {
                    inPreview = false;
                }

                // A view that needs no animation still falls through to update with animate false.
                // Only an invisible icon returns early, and it is marked pending so that
                // restartAnimations retries it.
                if (!needsAnimate(view)) {
                    Logger.logDebug("startAnimation clock do not needAnimate");
                } else if (!isVisibleOnScreen(view)) {
                    winkEntry.setPending(true);
                    Logger.logDebug("startAnimation clock inVisible");
                    return;
                } else {
                    animate = true;
                }

            } else if (view.getComponentName().equals(calendarComponent)) {
                if (isWinkable(view)) {
                    winkEntry.setPending(true);
                    inPreview = true;
                } else {
                    inPreview = false;
                }

                if (!needsAnimate(view)) {
                } else if (!isVisibleOnScreen(view)) {
                    winkEntry.setPending(true);
                    return;
                } else {
                    animate = true;
                }

            } else {
                return;
            }

            // Passes the chosen flags to the drawable, which decides for itself whether to start.
            if (view.getIcon() instanceof AnimatedIconDrawable) {
                ((AnimatedIconDrawable) view.getIcon()).update(animate, inPreview);
            }
        }
    }

    /**
     * Calls prepare only for entries whose component equals the argument and is also the camera
     * component; entries for other components are left running.
     */
    public void stopAnimations(ComponentName componentName) {
        synchronized (entries) {
            for (WinkEntry winkEntry : entries) {
                BubbleTextView view = winkEntry.getView();
                if (view != null) {
                    ComponentName entryComponent = view.getComponentName();
                    if (entryComponent != null && entryComponent.equals(componentName) && (view.getIcon() instanceof AnimatedIconDrawable) && view.getComponentName() != null && view.getComponentName().equals(cameraComponent) && (view.getIcon() instanceof AnimatedIconDrawable)) {
                        ((AnimatedIconDrawable) view.getIcon()).prepare();
                    }
                }
            }
        }
    }

    public void cancelPendingRestart() {
        // Needs a live launcher and root layout to remove the callback; otherwise the reference is
        // kept.
        if (hasLauncher() && this.launcherRef.get().getRootLayout() != null && this.pendingRunnable != null) {
            this.launcherRef.get().getRootLayout().removeCallbacks(this.pendingRunnable);
            this.pendingRunnable = null;
        }
    }

    /**
     * Stops tracking the icons of the package, after it changed: they are tracked again once
     * their new icons are bound.
     */
    public void invalidate(String packageName) {
        synchronized (entries) {
            Iterator<WinkEntry> iterator = entries.iterator();
            while (iterator.hasNext()) {
                BubbleTextView view = iterator.next().getView();
                // Entries whose view was collected are removed as well. Entries with a null
                // component name are kept.
                ComponentName component = view != null ? view.getComponentName() : null;
                if (view == null || (component != null && component.getPackageName().equals(packageName))) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Resetting the flag lets a later scheduleRestart post again. A runnable that is already
     * posted still runs.
     */
    public void clear() {
        synchronized (entries) {
            entries.clear();
        }
        restartScheduled = false;
    }

    /**
     * Returns null without a launcher or for an unknown component, and the caller must pass a
     * non-null name. Each drawable gets the application context.
     */
    public AnimatedIconDrawable createWink(ComponentName componentName) {
        if (launcherRef != null && launcherRef.get() != null) {
            if (componentName.equals(cameraComponent)) {
                return new CameraWinkDrawable(launcherRef.get().getApplicationContext());
            }
            if (componentName.equals(clockComponent)) {
                AnimatedIconDrawable drawable;
                if (XThemeAgent.getInstance().hasAnalogClockWinkSupport()) {
                    drawable = new AnalogClockDrawable(this.launcherRef.get().getApplicationContext());
                } else {
                    drawable = new DigitalClockDrawable(this.launcherRef.get().getApplicationContext());
                }
                return drawable;
            } else if (componentName.equals(calendarComponent)) {
                return new CalendarDrawable(this.launcherRef.get().getApplicationContext());
            } else if ("".equals(componentName.getClassName())) {
                return new ShimmerDrawable(this.launcherRef.get().getApplicationContext());
            }
        }
        return null;
    }


    /**
     * True for a shortcut whose container is neither -100 nor -101, while a launcher exists and no
     * folder is open.
     */
    public boolean isWinkable(BubbleTextView bubbleTextView) {
        if (bubbleTextView == null) {
            return false;
        }
        Object tag = bubbleTextView.getTag();
        return tag instanceof ShortcutInfo && ((ShortcutInfo) tag).container != -100
                && ((ShortcutInfo) tag).container != -101 && hasLauncher()
                && !launcherRef.get().getFolderManager().isFolderOpen();
    }


    /**
     * Returns false without a launcher. Otherwise the view passes when the visibility test
     * succeeds, its window position has x and y above 0 and x below the screen width, and, for a
     * view in a Launcher context, the launcher itself is visible.
     */
    public boolean isVisibleOnScreen(BubbleTextView bubbleTextView) {
        if (!hasLauncher()) {
            return false;
        }
        boolean shown = false;
        boolean visible = (bubbleTextView.getVisibility() == View.VISIBLE);
        // Each ancestor level that exists replaces the result, so the value used is the visibility
        // of the farthest of up to three ancestors, or the view's own visibility when it has no
        // parent.
        if (bubbleTextView.getParent() != null) {
            visible = ((View) bubbleTextView.getParent()).getVisibility() == View.VISIBLE;
            if (bubbleTextView.getParent().getParent() != null) {
                visible = ((View) bubbleTextView.getParent().getParent()).getVisibility() == View.VISIBLE;
                if (bubbleTextView.getParent().getParent().getParent() != null) {
                    visible = ((View) bubbleTextView.getParent().getParent().getParent()).getVisibility() == View.VISIBLE;
                }
            }
        }
        if (visible) {
            int[] location = new int[2];
            bubbleTextView.getLocationInWindow(location);
            // A position of 0 counts as off screen; e.g. location (0, 300) fails, and x equal to
            // the screen width fails too.
            visible = (location[0] > 0) && (location[1] > 0) && (location[0] < launcherRef.get().getDeviceProfile().screenWidth);
        }
        // For a Launcher context the result is forced to false unless the launcher is visible.
        if (bubbleTextView.getContext() instanceof Launcher) {
            if (visible && launcherRef.get().isLauncherVisible()) {
                shown = true;
            }
            visible = shown;
        }
        return visible;
    }


    @MainThread
    public void removeFinished() {
        synchronized (entries) {
            Iterator<WinkEntry> shimmerViewRefIterator = entries.iterator();
            while (shimmerViewRefIterator.hasNext()) {
                if (shimmerViewRefIterator.next().isStale()) {
                    shimmerViewRefIterator.remove();
                }
            }
        }
    }

    /**
     * After 400 ms, drops stale entries and calls startAnimation for each pending one.
     * startAnimation marks an entry pending again if it is still hidden, and refreshEntry clears
     * the flag. Nothing is posted without a launcher and a root layout.
     */
    public void restartAnimations() {
        if (hasLauncher()) {
            if (launcherRef.get().getRootLayout() != null) {
                postDelayed(new Runnable() {
                    public void run() {
                        synchronized (entries) {
                            Iterator<WinkEntry> shimmerViewRefIterator = entries.iterator();
                            while (shimmerViewRefIterator.hasNext()) {
                                WinkEntry winkEntry = shimmerViewRefIterator.next();
                                if (winkEntry.isStale()) {
                                    shimmerViewRefIterator.remove();

                                } else if(winkEntry.isPending()) {
                                    if (winkEntry.getView() != null) {
                                        Logger.logDebug("restartAnimations componentName is " + winkEntry.getView().getComponentName());
                                    }
                                    startAnimation(winkEntry);
                                }
                            }
                        }
                    }
                }, 400);
            }
        }
    }

    /**
     * Applies the flag only to pending entries whose view is still alive.
     */
    @MainThread
    public void setCleanAll(boolean clean) {
        synchronized (entries) {
            Iterator<WinkEntry> shimmerViewRefIterator = entries.iterator();
            while (shimmerViewRefIterator.hasNext()) {
                WinkEntry winkEntry = shimmerViewRefIterator.next();
                if (winkEntry.isPending()) {
                    if (winkEntry.viewRef != null && winkEntry.viewRef.get() != null) {
                        winkEntry.viewRef.get().setCleanForAnimate(clean);
                    }
                }
            }
        }
    }

    @MainThread
    public void refreshEntry(BubbleTextView bubbleTextView, boolean keepPending) {
        WinkEntry winkEntry = null;
        synchronized (entries) {
            Iterator<WinkEntry> shimmerViewRefIterator = entries.iterator();
            while (shimmerViewRefIterator.hasNext()) {
                WinkEntry next = shimmerViewRefIterator.next();
                if (next != null && next.matches(bubbleTextView)) {
                    winkEntry = next;
                    break;
                }
            }
        }
        if (winkEntry != null) {
            if (isWinkable(bubbleTextView) && hasLauncher() && launcherRef.get().getRootLayout() != null
                    && bubbleTextView.getTag() instanceof ShortcutInfo) {
                ItemInfo tag = (ShortcutInfo) bubbleTextView.getTag();
                FolderIcon folderIcon = launcherRef.get().getFolderIcon(tag.container);
                if (folderIcon != null) {
                    folderIcon.invalidate();
                    folderIcon.refreshDynamicIcon(bubbleTextView.getComponentName());
                }
            }
            if (!keepPending) {
                winkEntry.setPending(false);
            }
        }
    }

    /**
     * Must run before the other methods, since the launcher reference it stores gates nearly all
     * of them.
     */
    public void init(Context context, Launcher launcher) {
        this.context = context;
        this.launcherRef = new WeakReference<>(launcher);
        if (AppEnvironment.forceFlag) {
            String cameraConfig = LauncherFlags.getStringConfig(this.context, "itel_launcher_dynamic_camera");
            // An empty or missing config keeps the current component. A string without a separator
            // makes unflattenFromString return null, and then that name equals no view's
            // component.
            if (!TextUtils.isEmpty(cameraConfig)) {
                cameraComponent = ComponentName.unflattenFromString(cameraConfig);
            }
            String clockConfig = LauncherFlags.getStringConfig(this.context, "itel_launcher_dynamic_clock");
            if (!TextUtils.isEmpty(clockConfig)) {
                clockComponent = ComponentName.unflattenFromString(clockConfig);
            }
            String calendarConfig = LauncherFlags.getStringConfig(this.context, "itel_launcher_dynamic_calendar");
            if (!TextUtils.isEmpty(calendarConfig)) {
                calendarComponent = ComponentName.unflattenFromString(calendarConfig);
            }
        }
        // Hands the calendar component to the theme agent, which is skipped if the config left it
        // null.
        if (calendarComponent != null) {
            XThemeAgent.DYNAMIC_CALENDAR_CN = calendarComponent;
        }
    }

    /**
     * A null name gives null. An empty class name skips the theme check and goes straight to
     * createWink. The three known components need the theme agent's matching support, and any
     * other component gets null.
     */
    public AnimatedIconDrawable createWinkIfSupported(ComponentName componentName) {
        if (componentName == null) {
            return null;
        }
        if ("".equals(componentName.getClassName())) {
            return createWink(componentName);
        }
        boolean hasClockWinkSupport;
        if (componentName.equals(cameraComponent)) {
            hasClockWinkSupport = XThemeAgent.getInstance().hasCameraWinkSupport(this.context);
        } else if (componentName.equals(clockComponent)) {
            hasClockWinkSupport = XThemeAgent.getInstance().hasClockWinkSupport(this.context);
        } else if (componentName.equals(calendarComponent)) {
            hasClockWinkSupport = XThemeAgent.getInstance().hasCalendarWinkSupport(this.context);
        } else {
            hasClockWinkSupport = false;
        }
        if (hasClockWinkSupport) {
            return createWink(componentName);
        }
        return null;
    }

    /**
     * Runs refreshAnimation for the given component after 1500 ms, then clears the flag. Calls
     * made while one restart is queued are dropped, even for another component, and nothing is
     * queued without a launcher or a root layout.
     */
    public void scheduleRestart(final ComponentName componentName) {
        if (!restartScheduled && hasLauncher()) {
            if (launcherRef.get().getRootLayout() != null) {
                postDelayed(new Runnable() {
            public void run() {
                        WinkManager.this.refreshAnimation(componentName);
                        restartScheduled = false;
                    }

                }, 1500);
        restartScheduled = true;
    }
}
    }

    /**
     * Returns a drawable when the component is supported. Otherwise it posts a pass to the UI
     * thread with no delay, which drops stale entries and every entry showing this component, so
     * an icon that lost support stops being tracked; it then returns null.
     */
    @WorkerThread
    public AnimatedIconDrawable getWink(final ComponentName componentName) {
        if (componentName == null) {
            return null;
        }
        AnimatedIconDrawable wink = createWinkIfSupported(componentName);
        if (wink != null) {
            return wink;
        }

        postDelayed(new Runnable() {
                public void run() {
                    if (!entries.isEmpty()) {
                        synchronized (entries) {
                            Iterator<WinkEntry> shimmerViewRefIterator = entries.iterator();
                            while (shimmerViewRefIterator.hasNext()) {
                                WinkEntry winkEntry = shimmerViewRefIterator.next();
                                if (winkEntry.isStale()) {
                                    shimmerViewRefIterator.remove();
                                } else {
                                    BubbleTextView view = winkEntry.getView();
                                    if (view != null &&
                                            view.getComponentName() != null &&
                                            view.getComponentName().equals(componentName)) {
                                        shimmerViewRefIterator.remove();
                                    }

                                }
                            }
                        }
                    }
                }

            }, 0);


        return null;
    }

    /**
     * Holding the lock, drops stale entries and starts each entry showing the component. Passing
     * isStale means the view was present when it was checked.
     */
    public void refreshAnimation(ComponentName componentName) {
        synchronized (entries) {
            Iterator<WinkEntry> shimmerViewRefIterator = entries.iterator();
            while (shimmerViewRefIterator.hasNext()) {
                WinkEntry winkEntry = shimmerViewRefIterator.next();
                if (winkEntry.isStale()) {
                    shimmerViewRefIterator.remove();
                } else {
                    ComponentName entryComponent = winkEntry.getView().getComponentName();
                    if (entryComponent != null && entryComponent.equals(componentName)) {
                        startAnimation(winkEntry);
                    }
                }
            }
        }
    }

    /**
     * Overwrites pendingRunnable, so cancelPendingRestart can cancel only the most recently posted
     * refresh; earlier ones still run after their 400 ms.
     */
    public void scheduleRefresh(final ComponentName componentName) {
        if (hasLauncher()) {
            if (launcherRef.get().getRootLayout() != null) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        refreshAnimation(componentName);
                    }
                };
                pendingRunnable = runnable;
                postDelayed(runnable, 400);
            }
        }
    }

    /**
     * Always appends a new entry, so adding the same view twice tracks it twice. First, when the
     * tag is the item-info type checked below and holds a dynamic icon, it removes entries whose
     * tag holds that same icon object and whose view display value is the same.
     */
    @MainThread
    public void addEntry(final BubbleTextView view) {
        PalmStoreItemInfo info = null;
        if (view.getTag() instanceof PalmStoreItemInfo) {
            info = (PalmStoreItemInfo) view.getTag();
        }
        if (info != null && info.getDynamicIcon() == null) {
            info = null;
        }
        if (null != info) {
            int viewDisplay = view.getViewDisplay();
            synchronized (entries) {
                Iterator<WinkEntry> shimmerViewRefIterator = entries.iterator();
                while (shimmerViewRefIterator.hasNext()) {
                    BubbleTextView entryView = shimmerViewRefIterator.next().getView();
                    if (null != entryView && entryView.getTag() instanceof PalmStoreItemInfo) {
                        PalmStoreItemInfo entryInfo = (PalmStoreItemInfo) entryView.getTag();
                        // The icons are compared by identity, so equal but distinct icon objects
                        // are not treated as duplicates.
                        if (null != entryInfo.getDynamicIcon() && entryInfo.getDynamicIcon() == info.getDynamicIcon()) {
                            if (entryView.getViewDisplay() == viewDisplay) {
                                shimmerViewRefIterator.remove();
                            }
                        }
                    }
                }
            }
        }

        synchronized (this.entries) {
            this.entries.add(new WinkEntry(view));
        }
    }
}
