/*
 * Keeps one render record per hosted widget, keyed by widget id, and links those widgets to the
 * remote client connection. onWidgetUpdate builds a WidgetInfo from the launcher's grid and
 * big-folder cell size and stores the record. It then either pushes the info to an already
 * connected client or starts a connection. When a connection reports in, onConnect sends the grid
 * values to the client and, after a 200 ms debounce, resends every stored widget's info. Events
 * arriving through the nested binder stub are moved to the worker handler, routed to one widget or
 * to many, and mostly handed to the main handler.
 */
package com.transsion.remote.render;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.annotation.WorkerThread;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.transsion.remote.RemoteRecyclerviewGroup;
import com.transsion.remote.common.BundleWrapper;
import com.transsion.remote.common.RemoteWidgetInfo;
import com.transsion.remote.common.WidgetInfo;
import com.transsion.remote.connect.ConnectStateCallback;
import com.transsion.remote.connect.RemoteClientConnection;
import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remote.utils.WorkerManager;

import app.remote.widget.IWidgetContainer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A process-wide singleton; building it also creates the binder stub and registers it as a
 * connect-state listener, both exactly once.
 */
public class RemoteContainer implements ConnectStateCallback {
    private static final String TAG = RemoteContainer.class.getSimpleName();
    /**
     * Volatile so the double-checked lock in getInstance never publishes a partly built instance
     * to another thread.
     */
    private static volatile RemoteContainer instance;
    /** widgetId => widgetInfo **/
    private final ConcurrentHashMap<Integer, WidgetRenderInfo> widgetMaps = new ConcurrentHashMap<>();
    /**
     * The binder object handed out by getContainerStub; local postEvent calls go through it too.
     */
    private final WidgetContainerStub container;
    /**
     * Resends each stored widget's info to the client; dispatchWidgetSizeChange posts it with a
     * 200 ms debounce.
     */
    private final Runnable dispatchAllWidgetChange;

    /**
     * Refreshes every widget with a refresh-all event; postRefreshAll posts it with the same 200
     * ms debounce.
     */
    private final Runnable refreshAllRunnable = () -> {
        refreshAllWidget(BundleWrapper.eventRefreshAll());
    };

    /**
     * Grid rows, columns and half big-folder cell size from the most recent convertWidgetInfo
     * call, shared by all widgets. They are 0 before any conversion and -1 after one that couldn't
     * read the launcher profile, and onConnect sends them as they stand.
     */
    private int numRows;
    private int numColumns;
    private int widthPx;
    private int heightPx;

    private RemoteContainer() {
        dispatchAllWidgetChange = () -> {
            // Iterates a copy so widgets added or removed while the info is being sent don't
            // change this pass.
            ConcurrentHashMap<Integer, WidgetRenderInfo> maps = new ConcurrentHashMap<>(widgetMaps);
            KolunRemoteLog.i(TAG,
                    " dispatchAllWidgetChange " + maps.size());
            for (Map.Entry<Integer, WidgetRenderInfo> entry : maps.entrySet()) {
                WidgetRenderInfo renderInfo = entry.getValue();
                if (renderInfo == null) {
                    continue;
                }
                RemoteClientConnection.onWidgetInfoUpdate(renderInfo.getWidgetInfo());
            }
        };
        container = new WidgetContainerStub();
        // Registered here so the singleton hears about every connection from the moment it exists.
        RemoteClientConnection.getInstance().addConnectStateListener(this);
    }

    /**
     * Returns -1 and logs when no host view is given; otherwise returns the host's own widget id.
     */
    public static int getAppWidgetId(AppWidgetHostView widgetHost) {
        if (widgetHost == null) {
            KolunRemoteLog.e(TAG, "onWidgetUpdate error, widgetHost null");
            return -1;
        } else {
            return widgetHost.getAppWidgetId();
        }
    }

    /**
     * Double-checked locking: only the first callers take the class lock, and the null check is
     * repeated inside it so two racing threads still build one instance.
     */
    public static RemoteContainer getInstance() {
        if (instance == null) {
            synchronized (RemoteContainer.class) {
                if (instance == null) {
                    instance = new RemoteContainer();
                }
            }
        }
        return instance;
    }

    public void connectRemote(Context context, String pkgName) {
        RemoteClientConnection.getInstance().connectClient(context, pkgName);
    }

    /**
     * Runs on the worker handler and asks the client for the widget's page names. When there are
     * some, it feeds them back into onWidgetAdapterUpdate, whose non-empty branch doesn't come
     * back here, so an empty answer ends the cycle with a warning.
     */
    private void loadRemotePageAndUpdate(RemoteContainerParent container,
                                         WidgetInfo widgetInfo) {
        KolunRemoteLog.i(TAG, "loadRemotePageAndUpdate " + widgetInfo);
        final Handler handler = WorkerManager.getInstance().getWorkerHandler();
        handler.post(() -> {
            String[] pages = RemoteClientConnection.getWidgetCount(widgetInfo);
            if (pages.length == 0) {
                KolunRemoteLog.w(TAG,
                        "loadRemotePageAndUpdate error, pages.length == 0");
            } else {
                onWidgetAdapterUpdate(container, pages);
            }
        });
    }

    /**
     * Clears the record's render map before dropping the entry. Missing host info returns early,
     * and an id that was never stored passes through as a no-op.
     */
    public void onWidgetRemove(RemoteContainerParent container) {
        RemoteWidgetInfo appWidgetInfo = container.getAppWidgetHost();
        if (appWidgetInfo == null) {
            KolunRemoteLog.i(TAG, "onWidgetRemove error, widgetInfo == null");
            return;
        }
        WidgetRenderInfo renderInfo = widgetMaps.get(appWidgetInfo.widgetId);
        if (renderInfo != null) {
            renderInfo.cleanRenderMap();
        }
        widgetMaps.remove(appWidgetInfo.widgetId);
        KolunRemoteLog.i(TAG, "onWidgetRemove remove widget " + appWidgetInfo.widgetId);
    }

    /**
     * Registers or refreshes one widget. The record gets its parent and current info and is stored
     * in widgetMaps before the client is contacted, so the debounced dispatch that follows a new
     * connection already finds this widget. A connected client gets the new info at once;
     * otherwise the record starts the connection for the package.
     */
    @WorkerThread
    public void onWidgetUpdate(Context context, RemoteContainerParent container) {
        if (container == null) {
            return;
        }
        RemoteWidgetInfo appWidgetInfo = container.getAppWidgetHost();
        if (appWidgetInfo == null) {
            KolunRemoteLog.i(TAG, "onWidgetUpdate error, appWidgetInfo == null");
            return;
        }

        WidgetInfo newWidgetInfo = convertWidgetInfo(context, appWidgetInfo);
        WidgetRenderInfo widgetInfo = WidgetRenderInfo.obtainWidgetRender(context, newWidgetInfo);
        widgetInfo.setRemoteContainerParent(container);
        String pkgName = widgetInfo.packageName();
        // The returned already-known flag isn't used here; only the stored info update matters.
        updateCurrentWidgetInfo(newWidgetInfo, widgetInfo);
        boolean isRemoteConnect = RemoteClientConnection.isClientConnected(pkgName);
        KolunRemoteLog.i(TAG,
                "onWidgetUpdate dispatch widget isRemoteConnect " + isRemoteConnect
                        + " info "
                        + " newWidgetInfo=> "
                        + newWidgetInfo);
        widgetMaps.put(appWidgetInfo.widgetId, widgetInfo);
        if (isRemoteConnect) {
            RemoteClientConnection.onWidgetInfoUpdate(newWidgetInfo);
        } else {
            widgetInfo.connectRemote(context, pkgName);
        }
    }

    /**
     * Removing the pending run before posting again collapses calls made within 200 ms into one
     * refresh; without a worker handler nothing is scheduled.
     */
    private void postRefreshAll() {
        Handler handler = WorkerManager.getInstance().getWorkerHandler();
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(refreshAllRunnable);
        handler.postDelayed(refreshAllRunnable, 200);
    }


    /**
     * Needs a widget already stored by onWidgetUpdate; otherwise it logs and stops. The lock
     * covers only the lookup and parent assignment, since the rest runs later on the worker. With
     * null or empty pages, the page names are fetched from the client first and this method runs
     * again with them. With pages, the widget info is rebuilt from the content layout's context
     * and the pages go to the record.
     */
    public synchronized void onWidgetAdapterUpdate(RemoteContainerParent containerParent, String[] pages) {
        RemoteWidgetInfo appWidgetInfo = containerParent.getAppWidgetHost();
        if (appWidgetInfo == null) {
            KolunRemoteLog.i(TAG, "onWidgetAdapterUpdate error, appWidgetInfo == null");
            return;
        }

        WidgetRenderInfo widgetInfo = widgetMaps.get(appWidgetInfo.widgetId);
        if (widgetInfo == null) {
            KolunRemoteLog.i(TAG, "onWidgetAdapterUpdate error, widgetInfo == null");
            return;
        }
        widgetInfo.setRemoteContainerParent(containerParent);
        final Handler handler = WorkerManager.getInstance().getWorkerHandler();
        handler.post(() -> {
            final boolean isClientConnected = RemoteClientConnection.isClientConnected(widgetInfo.packageName());
            if (!isClientConnected) {
                KolunRemoteLog.i(TAG,
                        "onWidgetAdapterUpdate error, isClientConnected false " + widgetInfo.packageName());
            } else {
                // Without a content layout the update is dropped silently.
                ViewGroup contentLayout = containerParent.getContentLayout();
                if (contentLayout == null) {
                    return;
                }
                if (pages == null || pages.length == 0) {
                    loadRemotePageAndUpdate(containerParent, widgetInfo.getWidgetInfo());
                } else {
                    WidgetInfo newWidgetInfo = convertWidgetInfo(contentLayout.getContext(),
                            appWidgetInfo);
                    updateCurrentWidgetInfo(newWidgetInfo, widgetInfo);
                    widgetInfo.onWidgetInfoUpdate(pages);
                }
            }
        });

    }

    /**
     * Logs the grid values held right now, then on the worker tells the client for this package
     * the grid size and schedules a debounced resend of all widget info. Any exception is caught
     * and logged so it doesn't escape the worker task.
     */
    @Override
    public void onConnect(ComponentName componentName, boolean newConnect) {
        KolunRemoteLog.e(TAG,
                "onConnect name " + componentName + " newConnect "
                        + newConnect + " numRows " + numRows + " numColumns "
                        + numColumns + " widthPx " + widthPx + " heightPx "
                        + heightPx);
        final Handler handler = WorkerManager.getInstance().getWorkerHandler();
        handler.post(() -> {
            try {
                String packageName = componentName.getPackageName();
                RemoteClientConnection.onRemoteConnect(packageName,
                        numRows, numColumns, widthPx, heightPx, newConnect);
                dispatchWidgetSizeChange();
            } catch (Exception e) {
                KolunRemoteLog.e(TAG,
                        "onConnect name " + componentName + " exception " + e);
            }
        });
    }

    /**
     * Replaces the record's info when the id isn't known yet, the record holds none, or the old
     * info reports the new one as an update; otherwise the old object stays. Returns whether the
     * id was already known, e.g. false for a widget seen for the first time, which always takes
     * the new info.
     */
    private boolean updateCurrentWidgetInfo(WidgetInfo newWidgetInfo, WidgetRenderInfo renderInfo) {
        boolean hasWidget = WidgetRenderInfo.alreadyHasWidget(newWidgetInfo.getWidgetId());
        WidgetInfo oldWidgetInfo = renderInfo.getWidgetInfo();
        if (!hasWidget || oldWidgetInfo == null || oldWidgetInfo.isWidgetInfoUpdate(newWidgetInfo)) {
            renderInfo.setWidgetInfo(newWidgetInfo);
        }
        return hasWidget;
    }

    @Override
    public void onDisconnect(ComponentName componentName) {
        KolunRemoteLog.e(TAG, "onDisconnect name " + componentName);
    }

    /**
     * Same debounce as postRefreshAll: several connects within 200 ms produce one resend of all
     * widget info.
     */
    private void dispatchWidgetSizeChange() {
        final Handler handler = WorkerManager.getInstance().getWorkerHandler();
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(dispatchAllWidgetChange);
        handler.postDelayed(dispatchAllWidgetChange, 200);
    }

    /**
     * Builds the info sent to the client: the id, the package only when provider info exists, and
     * the launcher grid plus half the big-folder cell size. It also overwrites the shared grid
     * fields. Example: a profile with 4 rows, 5 columns and a 300 by 200 px big-folder cell gives
     * numRows 4, numColumns 5, widthPx 150 and heightPx 100.
     */
    private WidgetInfo convertWidgetInfo(Context mContext, RemoteWidgetInfo widgetInfo) {
        WidgetInfo newWidgetInfo = new WidgetInfo(widgetInfo.widgetId);
        if (widgetInfo.info != null) {
            newWidgetInfo.setPackageName(widgetInfo.getPackageName());
        }
        int[] bigFolderCellNum = getCellNumChange(mContext);
        int[] bigFolderCellSize = getCellSize(mContext);
        numRows = bigFolderCellNum[0];
        numColumns = bigFolderCellNum[1];
        widthPx = bigFolderCellSize[0];
        heightPx = bigFolderCellSize[1];
        KolunRemoteLog.i(TAG,
                "convertWidgetInfo numRows: " + numRows + ",numColumns: "
                        + numColumns + ",widthPx: " + widthPx + ",heightPx: "
                        + heightPx);
        // The provider's target cell size and the host's container size travel with the grid
        // values.
        newWidgetInfo.updateCellNumChange(bigFolderCellNum, bigFolderCellSize, getTargetCellSize(widgetInfo.info), widgetInfo.getContainerSize());
        return newWidgetInfo;
    }

    /**
     * Returns {width, height}, with -1 for each when the profile can't be read or has no inv.
     */
    private int[] getCellSize(Context mContext) {
        DeviceProfile deviceProfile = null;
        try {
            // Any exception here is printed, and the method falls back to -1 values.
            deviceProfile = Launcher.getLauncher(mContext).getDeviceProfile();
            KolunRemoteLog.e(TAG, "deviceProfile " + deviceProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int[] result = new int[]{-1, -1};
        if (deviceProfile != null) {
            if (deviceProfile.inv != null) {
                KolunRemoteLog.e(TAG,
                        "deviceProfile bigFolderCellWidthPx: "
                                + deviceProfile.bigFolderCellWidthPx + ",bigFolderCellHeightPx: "
                                + deviceProfile.bigFolderCellHeightPx);
                // half of the big folder cell, or 0 when the size is unknown
                result[0] = deviceProfile.bigFolderCellWidthPx > 0 ? (deviceProfile.bigFolderCellWidthPx / 2)
                        : 0;
                result[1] = deviceProfile.bigFolderCellHeightPx > 0 ? (deviceProfile.bigFolderCellHeightPx / 2) : 0;
            }
        }
        return result;
    }

    /**
     * Returns {rows, columns} from the profile's inv, or -1 for each when either is unavailable.
     */
    private int[] getCellNumChange(Context mContext) {

        DeviceProfile deviceProfile = null;
        try {
            deviceProfile = Launcher.getLauncher(mContext).getDeviceProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int[] result = new int[]{-1, -1};
        if (deviceProfile != null) {
            if (deviceProfile.inv != null) {
                result[0] = deviceProfile.inv.numRows;
                result[1] = deviceProfile.inv.numColumns;
            }
        }
        return result;
    }

    /**
     * targetCellWidth and targetCellHeight exist only from Android 12 (API level S), so older
     * devices and missing provider info give -1 for each.
     */
    private int[] getTargetCellSize(AppWidgetProviderInfo info) {
        int[] result = {-1, -1};
        if (info != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            result[0] = info.targetCellWidth;
            result[1] = info.targetCellHeight;
        }
        return result;
    }

    /**
     * Routes an event bundle on the worker thread. Type 0 refreshes every widget directly on this
     * thread and ignores the RemoteViews. A non-negative id targets that widget. Ids -100 and -1
     * target all stored widgets, narrowed to those whose info has the same target cell size when
     * both target values are positive. Any other negative id is dropped. Example: a broadcast with
     * target 2 by 2 skips a 4 by 2 widget and any widget without info.
     */
    @WorkerThread
    final void postEventToTarget(Bundle event, RemoteViews remoteViews) {
        BundleWrapper wrapper = BundleWrapper.create(event);
        int eventType = wrapper.getEvent();
        int targetCellWidth = wrapper.targetCellWidth();
        int targetCellHeight = wrapper.targetCellHeight();
        if (eventType == 0) {
            KolunRemoteLog.i(TAG, "postEventToTarget EVENT_REFRESH_ALL ");
            refreshAllWidget(event);
            return;
        }
        int appWidgetId = wrapper.getWidgetId();
        KolunRemoteLog.i(TAG,
                "postEventToTarget widgetId " + appWidgetId + " event "
                        + eventType);
        if (appWidgetId >= 0) {
            dispatchHandleEvent(appWidgetId, eventType, event, remoteViews);
        } else if (appWidgetId == -100
                || appWidgetId == -1) {
            for (Map.Entry<Integer, WidgetRenderInfo> entry : widgetMaps.entrySet()) {
                WidgetRenderInfo renderInfo = entry.getValue();
                if (renderInfo == null) {
                    continue;
                }
                if (targetCellWidth > 0 && targetCellHeight > 0) {
                    WidgetInfo widgetInfo = renderInfo.getWidgetInfo();
                    if (widgetInfo == null
                            || (widgetInfo.getTargetCellWidth() != targetCellWidth
                            || widgetInfo.getTargetCellHeight()
                            != targetCellHeight)) {
                        continue;
                    }
                }
                // Each matching widget gets its own runnable on the main handler, all sharing the
                // same Bundle and RemoteViews objects.
                WorkerManager.getInstance().getMainHandler()
                        .post(new EventHandleRunnable(renderInfo, event, remoteViews));
            }
        }
    }

    /**
     * An id with no stored record is logged and dropped; the int event is only used in that log.
     */
    private void dispatchHandleEvent(int appWidgetId, int event, Bundle bundle, RemoteViews remoteViews) {
        WidgetRenderInfo widgetRenderInfo = widgetMaps.get(appWidgetId);
        if (widgetRenderInfo == null) {
            KolunRemoteLog.i(TAG,
                    "postEventToTarget widget not attached widgetId "
                            + appWidgetId + " event " + event);
            return;
        }
        WorkerManager.getInstance().getMainHandler()
                .post(new EventHandleRunnable(widgetRenderInfo, bundle, remoteViews));
    }

    /**
     * Calls each record on the caller's thread with no RemoteViews, walking the live map.
     */
    private void refreshAllWidget(Bundle event) {
        for (Map.Entry<Integer, WidgetRenderInfo> entry : widgetMaps.entrySet()) {
            WidgetRenderInfo renderInfo = entry.getValue();
            if (renderInfo == null) {
                continue;
            }
            renderInfo.onClientEvent(event, null);
        }
    }

    public WidgetContainerStub getContainerStub() {
        return container;
    }

    /**
     * Maps a view inside a hosted widget to its record. Below Android 10 the host lookup is
     * skipped, so it always returns null there, as it does for views with no host.
     */
    public WidgetRenderInfo getWidgetRender(View view) {
        AppWidgetHostView widgetHostView = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            widgetHostView = RemoteRecyclerviewGroup.getWidgetHostView(view);
        }
        if (widgetHostView == null) {
            return null;
        }
        int appWidgetId = widgetHostView.getAppWidgetId();
        return widgetMaps.get(appWidgetId);
    }

    /**
     * Takes the same path as a call from the remote side: the stub only posts to the worker, and a
     * RemoteException is logged.
     */
    public void postEvent(Bundle event) {
        try {
            container.postEvent(event);
        } catch (RemoteException e) {
            KolunRemoteLog.i(TAG, "postContainerEvent error");
        }
    }

    /**
     * Null when the id was never stored or has been removed.
     */
    public WidgetRenderInfo getWidgetRender(int widgetId) {
        return widgetMaps.get(widgetId);
    }

    /**
     * Carries one record, bundle and RemoteViews to the main handler so onClientEvent runs there.
     */
    private static class EventHandleRunnable implements Runnable {
        private WidgetRenderInfo info;
        private Bundle bundle;
        private RemoteViews remoteviews;

        @Override
        public void run() {
            info.onClientEvent(bundle, remoteviews);
        }

        private EventHandleRunnable(WidgetRenderInfo info, Bundle bundle, RemoteViews remoteViews) {
            this.info = info;
            this.bundle = bundle;
            this.remoteviews = remoteViews;
        }
    }

    /**
     * Binder implementation of IWidgetContainer. Calls from another process run on binder threads,
     * so reads go straight to the concurrent map and event handling is moved to the worker
     * handler. As an inner class it reads the outer singleton's widgetMaps.
     */
    public class WidgetContainerStub extends IWidgetContainer.Stub {
        private static final String TAG = "WidgetContainerStub";

        /**
         * Private so only the enclosing singleton creates it.
         */
        private WidgetContainerStub() {
        }

        @Override
        public String[] getRemoteWidgetPages(int appWidgetId) throws RemoteException {
            // Unknown ids give an empty array rather than null.
            WidgetRenderInfo widgetRenderInfo = widgetMaps.get(appWidgetId);
            if (widgetRenderInfo == null) {
                return new String[0];
            }
            return widgetRenderInfo.getWidgetPages().toArray(new String[0]);
        }

        @Override
        public WidgetInfo getWidgetInfo(int appWidgetId) throws RemoteException {
            WidgetRenderInfo widgetRenderInfo = widgetMaps.get(appWidgetId);
            // Null for an unknown id or for a record with no info yet.
            return widgetRenderInfo != null ? widgetRenderInfo.getWidgetInfo() : null;
        }

        @Override
        public void postEvent(Bundle event) throws RemoteException {
            KolunRemoteLog.i(TAG, "postEvent event ");
            final Handler handler = WorkerManager.getInstance().getWorkerHandler();
            // Plain events carry no RemoteViews.
            handler.post(() -> postEventToTarget(event, null));
        }

        @Override
        public void postRemoteEvent(Bundle event, RemoteViews remoteViews) throws RemoteException {
            KolunRemoteLog.i(TAG, "postRemoteEvent ");
            final Handler handler = WorkerManager.getInstance().getWorkerHandler();
            handler.post(() -> postEventToTarget(event, remoteViews));
        }

        @Override
        public WidgetInfo[] getAllWidgets() throws RemoteException {
            // The array is sized from the same snapshot being iterated, so its length always
            // matches; an element is null when that record has no info.
            ConcurrentHashMap<Integer, WidgetRenderInfo> maps = new ConcurrentHashMap<>(widgetMaps);
            WidgetInfo[] widgets = new WidgetInfo[maps.size()];
            int i = 0;
            for (Map.Entry<Integer, WidgetRenderInfo> entry : maps.entrySet()) {
                widgets[i++] = entry.getValue().getWidgetInfo();
            }
            return widgets;
        }

    }
}
