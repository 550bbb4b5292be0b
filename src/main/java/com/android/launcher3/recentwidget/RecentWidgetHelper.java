/*
 * Static helpers that switch the recent-apps feature on and off, place the recent widget on a
 * workspace screen, confirm removal with a dialog, and recognise recent folders, items and
 * widgets. Enabling asks the model to add a screen if needed. Disabling clears the
 * recent_folder_created preference and notifies the model that its callbacks are dirty.
 * addRecentWidget finds the provider by the hash of RecentWidget's class name, asks the target
 * screen for a free area sized around the widget's centre offset, places the widget there, and
 * passes the resulting view to the launcher. The recent_folder_created boolean in shared prefs is
 * written by the mark and clear methods.
 */
package com.android.launcher3.recentwidget;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.PendingAddItemInfo;
import com.android.launcher3.Workspace;
import com.android.launcher3.XApplication;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.widget.PendingAddWidgetInfo;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.widgetslib.dialog.OSAlertDialog.OSAlertDialogBuilder;
import com.transsion.xlauncher.folder.FolderIcon;
import com.transsion.widgetslib.util.DensityUtils;

public class RecentWidgetHelper {
    /**
     * Enabling does not set the created flag; RecentFolderWidget.createView sets it through
     * markRecentFolderCreated. Disabling clears the flag before asking for removal.
     */
    public static void setRecentFolderEnabled(Context context, boolean enabled) {
        if (enabled) {
            addRecentFolder(context);
        } else {
            clearRecentFolderCreated(context);
            removeRecentFolder();
        }
    }

    public static void addRecentFolder(Context context) {
        // The model is given the application context rather than the caller's context.
        Context appContext = context.getApplicationContext();
        LauncherAppState app = LauncherAppState.getInstance();
        if (app == null) return;
        LauncherModel model = app.getModel();
        if (model == null) return;

        model.addNewScreenIfNeeded(appContext);
    }

    /**
     * A screen id of -1 is ignored. The provider key is the hash code of RecentWidget's class
     * name, and nothing is added if no provider is registered under it.
     */
    public static void addRecentWidget(Launcher launcher, long screenId) {
        if (screenId == -1) {
            LauncherLog.debug("RtWidgetAddHelper  return screenId is -1");
            return;
        }
        LauncherLog.debug("RtWidgetAddHelper  screenId = " + screenId);
        int appWidgetProviderKey = RecentWidget.class.getName().hashCode();
        LauncherAppWidgetProviderInfo info = LauncherModel.getWidgetProviderInfo(appWidgetProviderKey);

        if (info != null) {
            PendingAddWidgetInfo pendingAddWidget = new PendingAddWidgetInfo(launcher, info, null);
            int spanX = pendingAddWidget.spanX;
            int spanY = pendingAddWidget.spanY;

            // Preset to -1 so that an unfilled result reads as "no cell found"; createArea's
            // return value then replaces the array.
            int[] result = new int[2];
            result[0] = -1;
            result[1] = -1;

            int[] resultSpan = new int[2];

            CellLayout layout = launcher.getWorkspace().getScreenWithId(screenId);
            if (layout == null) {
                LauncherLog.debug("RtWidgetAddHelper found null cellLayout" + " screenId=" + screenId + ", " + launcher.getLogTag());
                return;
            }
            // Cell metrics come from the first page after the custom pages, not from the target
            // layout. The offsets are truncated to int when passed to createArea.
            float[] result1 = getCenterOffset(spanX, spanY, launcher.getWorkspace());

            result = layout.createArea((int) result1[0], (int) result1[1],
                    pendingAddWidget.minSpanX, pendingAddWidget.minSpanY,
                    spanX, spanY, null, result, resultSpan,
                    3
            );

            LauncherLog.info("RtWidgetAddHelper add result[0]:" + result[0] + ",result[1]:" + result[1] + ",resultSpan[0]:" + resultSpan[0] + ",resultSpan[1]:" + resultSpan[1]);

            // Placement needs both coordinates set and both spans positive.
            if (result[0] != -1 && result[1] != -1
                    && resultSpan[0] > 0 && resultSpan[1] > 0) {
                // If found a cell for this widget, place it here
                placeRecentWidget(launcher, pendingAddWidget, result, screenId, resultSpan);
                // After placement, the view at the top-left cell is fetched; if none is found, the
                // widget is not passed to addWidgetToDesktop.
                View view = layout.getChildAt(result[0], result[1]);
                if (view == null) {
                    return;
                }
                launcher.addWidgetToDesktop(view);
            }
        }
    }

    /**
     * Cancel only closes the dialog. OK calls removeRecentFolder, which, unlike
     * setRecentFolderEnabled(false), leaves the created preference set. The dialog style depends
     * on whether the navigation bar is gone.
     */
    public static void showRemoveDialog(final Launcher launcher) {
        String title = launcher.getString(R.string.text_title_restore_recent_apps, "");
        String description = launcher.getString(R.string.recent_widget_remove_message);
        OSAlertDialogBuilder builder;
        if (DensityUtils.isNavigationBarGone(launcher)) {
            builder = new OSAlertDialogBuilder(launcher, R.style.OS_Dialog_Alert_Nav);
        } else {
            builder = new OSAlertDialogBuilder(launcher, R.style.OS_Dialog_Alert);
        }
        builder.setTitle(title);
        builder.setMessage(description);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> removeRecentFolder());
        Dialog dialogView = builder.create();
        dialogView.show();
        XApplication application = XApplication.asXApplication(launcher.getApplication());
        if (application != null) {
            application.setPlainDialog(dialogView);
        }
    }

    /**
     * Returns half the widget's pixel width and height, counting the gaps between spanned cells.
     * For example, spanX=4, a cell width of 100 and a gap of 10 give (400 + 30) / 2 = 215.
     */
    private static float[] getCenterOffset(int spanX, int spanY, Workspace mWorkspace) {
        float[] xy = new float[2];
        final CellLayout cellLayout = (CellLayout) mWorkspace.getChildAt(mWorkspace.numCustomPages());
        float mCellWidth = cellLayout.getCellWidth();
        float mCellHeight = cellLayout.getCellHeight();
        float mWidthGap = cellLayout.getWidthGap();
        float mHeightGap = cellLayout.getHeightGap();

        float x = (spanX * mCellWidth + ((spanX - 1) * mWidthGap)) / 2;
        float y = (spanY * mCellHeight + ((spanY - 1) * mHeightGap)) / 2;

        xy[0] = x;
        xy[1] = y;
        return xy;
    }

    public static boolean isRecentFolder(FolderInfo folder) {
        return folder != null && folder.isRecent;
    }

    /**
     * v must have a View parent. The result is true only when that parent's tag is a FolderIcon
     * whose folder is marked recent.
     */
    public static boolean isInRecentFolder(View v) {
        if (isRecentSupported()) {
            Object tag = ((View) v.getParent()).getTag();
            if (tag instanceof FolderIcon) {
                return isRecentFolder(((FolderIcon) tag).getFolderInfo());
            }
        }
        return false;
    }

    /**
     * Shortcuts are tested for flag 64, the value that getRecentItems sets; IntentItemInfo is
     * matched on its provider class name; every other type returns false.
     */
    public static boolean isRecentItem(ItemInfo info) {
        if (info instanceof ShortcutInfo) {
            return ((ShortcutInfo) info).hasStatusFlag(64);
        } else if (info instanceof IntentItemInfo) {
            return RecentWidget.class.getName().equals(
                    ((IntentItemInfo) info).providerName.getClassName());
        }
        return false;
    }

    public static boolean isRecentWidget(ComponentName componentName) {
        return componentName != null &&
                RecentWidget.class.getName().equals(componentName.getClassName());
    }

    /**
     * Defaults to false when the preference has never been written.
     */
    public static boolean isRecentFolderCreated(Context context) {
        return Utilities.getPrefs(context).getBoolean("recent_folder_created", false);
    }

    /**
     * Always true, so the check in isInRecentFolder always passes.
     */
    public static boolean isRecentSupported() {
        return true;
    }

    /**
     * Writes the cell position and screen onto info before adding. A null span falls back to
     * info's own spanX and spanY.
     */
    private static void placeRecentWidget(Launcher launcher,
                                          PendingAddItemInfo info,
                                          int[] cellPos,
                                          long screenId, int[] span) {

        info.cellX = cellPos[0];
        info.cellY = cellPos[1];
        info.screenId = screenId;

        int[] cellSpan = new int[2];
        if (span != null) {
            cellSpan[0] = span[0];
            cellSpan[1] = span[1];
        } else {
            cellSpan[0] = info.spanX;
            cellSpan[1] = info.spanY;
        }
        launcher.addAppWidgetToWorkspace((PendingAddWidgetInfo) info, -100L, screenId, cellPos, cellSpan);
    }

    /**
     * Removes nothing directly; it only marks the model's callbacks dirty, and returns quietly if
     * the app state or the model is missing.
     */
    public static void removeRecentFolder() {
        LauncherAppState app = LauncherAppState.getInstance();
        if (app == null) return;
        LauncherModel model = app.getModel();
        if (model == null) return;
        model.notifyCallbacksDirty();
    }

    /**
     * apply updates the in-memory preferences at once and writes them to disk asynchronously.
     */
    public static void markRecentFolderCreated(Context context) {
        Utilities.getPrefs(context).edit().putBoolean("recent_folder_created", true).apply();
    }

    public static void clearRecentFolderCreated(Context context) {
        Utilities.getPrefs(context).edit().putBoolean("recent_folder_created", false).apply();
    }
}
