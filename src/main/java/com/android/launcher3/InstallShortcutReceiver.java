package com.android.launcher3;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.android.launcher3.compat.UserHandleCompat;
import com.transsion.launcher.XLauncher;
import com.transsion.xlauncher.popup.PopupEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Places the shortcuts and widgets that apps ask to pin (AddItemActivity) on the workspace.
 * While the model loads (enableInstallQueue) the requests wait in a queue; once the load is done
 * (disableAndFlushInstallQueue) they are added, in the order they came.
 */
public class InstallShortcutReceiver {

    private static final Object sLock = new Object();
    private static final ArrayList<ItemInfo> sInstallQueue = new ArrayList<>();
    private static boolean sQueueEnabled;

    /** Requests wait from now on, until disableAndFlushInstallQueue. */
    public static void enableInstallQueue() {
        synchronized (sLock) {
            sQueueEnabled = true;
        }
    }

    /** Requests are placed at once from now on, and those that waited are placed now. */
    public static void disableAndFlushInstallQueue(Context context) {
        synchronized (sLock) {
            sQueueEnabled = false;
        }
        flushInstallQueue(context);
    }

    /** A pinned shortcut. */
    public static void queueShortcut(PopupEntry shortcut, Context context) {
        queueItem(new ShortcutInfo(shortcut, context, true), context);
    }

    /** A pinned widget, with the id it was bound to, spanning the cells its size needs. */
    public static void queueWidget(AppWidgetProviderInfo info, int appWidgetId, Context context) {
        IntentItemInfo item = new IntentItemInfo(appWidgetId, info.provider);
        int[] span = XLauncher.getWidgetCellSpan(context, info);
        item.spanX = item.minSpanX = span[0];
        item.spanY = item.minSpanY = span[1];
        item.user = UserHandleCompat.fromUser(info.getProfile());
        queueItem(item, context);
    }

    /** Drops the waiting requests of the packages (removed) for the user. */
    public static void removeFromInstallQueue(Context context, Collection<String> packages, UserHandleCompat user) {
        synchronized (sLock) {
            Iterator<ItemInfo> iterator = sInstallQueue.iterator();
            while (iterator.hasNext()) {
                ItemInfo item = iterator.next();
                String pkg = item instanceof IntentItemInfo
                        ? ((IntentItemInfo) item).providerName.getPackageName()
                        : ((ShortcutInfo) item).getTargetPackage();
                if (packages.contains(pkg) && (user == null || user.equals(item.user))) {
                    iterator.remove();
                }
            }
        }
    }

    private static void queueItem(ItemInfo item, Context context) {
        boolean queued;
        synchronized (sLock) {
            sInstallQueue.add(item);
            queued = sQueueEnabled;
        }
        if (!queued) {
            flushInstallQueue(context);
        }
    }

    private static void flushInstallQueue(Context context) {
        ArrayList<ItemInfo> items;
        synchronized (sLock) {
            if (sInstallQueue.isEmpty()) {
                return;
            }
            items = new ArrayList<>(sInstallQueue);
            sInstallQueue.clear();
        }
        LauncherAppState.getInstance().getModel().addAndBindWorkspaceItems(context, items);
    }
}
