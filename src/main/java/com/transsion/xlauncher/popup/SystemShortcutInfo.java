/*
 * Builds the entries of the long-press popup menu for launcher items such as apps, shortcuts,
 * folders and widgets. Each subclass fixes one TYPE constant with an icon and label resource,
 * reports through isAvailable whether it applies to an item's package name and item type, and
 * creates a ShortcutClickListener bound to a PopupHelper and the pressed ItemInfo. A click reaches
 * the subclass's onAction only while the popup is still open. Each onAction then hands the work to
 * PopupHelper, to the cloud folder helpers, or to system screens for app details and install
 * sessions.
 */
package com.transsion.xlauncher.popup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInstaller;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.android.launcher3.AppInfo;
import com.android.launcher3.PendingAddItemInfo;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.PackageInstallItemInfo;
import com.android.launcher3.PalmStoreItemInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.model.PalmStoreDownloadModel;
import com.android.launcher3.util.AnalyticsLogger;
import com.android.launcher3.util.CloudFolderUtils;
import com.android.launcher3.util.PackageManagerHelper;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.gaussian.GaussianLayer;
import com.android.launcher3.widget.sharpnews.SharpNewsWidget;

import java.util.List;

import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;

/**
 * Base for one menu entry; instances hold only resource ids and a type, so one instance can serve
 * any number of popups and items.
 */
public abstract class SystemShortcutInfo {
    /**
     * Identifies the entry; each TYPE constant is passed by exactly one subclass constructor
     * below.
     */
    private final TYPE type;
    /**
     * Drawable and string resource ids, resolved only when getIcon or getLabel is called with a
     * Context.
     */
    private final int iconRes;
    private final int labelRes;

    public SystemShortcutInfo(TYPE type, int iconRes, int labelRes) {
        this.type = type;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    public Drawable getIcon(Context context) {
        // mutate() gives this drawable its own state, so tinting or changing alpha on the menu
        // icon does not affect other users of the same resource drawable.
        return ResourcesCompat.getDrawable(context.getResources(), iconRes, context.getTheme()).mutate();
    }

    /**
     * app long press menu item label string.
     */
    public String getLabel(Context context) {
        return context.getString(labelRes);
    }

    /**
     * Returns a new listener on every call; it captures popupContainer and itemInfo and passes
     * them back into onAction when clicked.
     */
    public abstract ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo);


    /**
     * Reports whether this entry applies to an item with the given package name and item type; the
     * UninstallInfo and ShareInfo versions call equals on packageName, so it must not be null for
     * them.
     */
    public abstract boolean isAvailable(Context context, String packageName, int itemType);


    public TYPE getType() {
        return type;
    }

    /**
     * One constant per concrete subclass; getType lets callers tell entries apart without
     * instanceof checks.
     */
    enum TYPE {
        SEND_TO_DESKTOP,
        APP_INFO,
        UNINSTALL,
        REMOVE,
        DISBAND_FOLDER,
        RESIZE_WIDGET,
        CLOSE_MULTI_APP,
        SHARE,
        HIDE_RECENT,
        HIDE_RECENT_FOLDER_ITEM,
        EDIT_WIDGET,
        ENLARGE_FOLDER,
        SHRINK_FOLDER,
        CLOUD_FOLDER_INSTALL,
        CLOUD_FOLDER_SETTING
    }

    public static class SendToDesktopInfo extends SystemShortcutInfo {

        public SendToDesktopInfo() {
            super(TYPE.SEND_TO_DESKTOP, R.drawable.send_to_desktop, R.string.text_pop_list_send);
        }

        @Override
        public ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            return new ShortcutClickListener(popupContainer, itemInfo) {
                @Override
                public void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo i) {
                    // PopupHelper decides what to place on the desktop; the listener passes
                    // nothing but the call itself.
                    popupContainer.sendToDesktop();
                }
            };
        }


        @Override
        public boolean isAvailable(Context context, String packageName, int itemType) {
            // Offered for every item regardless of package or type.
            return true;
        }
    }

    public static class UninstallInfo extends SystemShortcutInfo {

        public UninstallInfo() {
            super(TYPE.UNINSTALL, R.drawable.uninstall_application, R.string.text_pop_list_remove);
        }

        @Override
        public ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            return new ShortcutClickListener(popupContainer, itemInfo) {
                @Override
                public void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo item) {
                    // Uses the item passed to onAction, which ShortcutClickListener.onClick fills
                    // from the item captured when the listener was created.
                    popupContainer.uninstallItem(item);
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String packageName, int itemType) {
            // Offered only when itemType is 1 and the package is not the launcher's own, so the
            // launcher never offers to uninstall itself.
            return itemType == 1 && !packageName.equals(context.getPackageName());
        }
    }

    public static class AppInfoInfo extends SystemShortcutInfo {

        public AppInfoInfo() {
            super(TYPE.APP_INFO, R.drawable.app_info, R.string.text_pop_list_detail);
        }


        @Override
        public ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            return new ShortcutClickListener(popupContainer, itemInfo) {
                @Override
                public void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo item) {
                    // Cloud folder download placeholders open a detail view inside the cloud
                    // folder at the item's position and then close the popup. With an empty
                    // package name nothing happens and the popup stays open. The return keeps
                    // these items out of the paths below either way.
                    if (CloudFolderUtils.isDownloadItem(item)) {
                        PackageInstallItemInfo preInfo = (PackageInstallItemInfo) item;
                        String pkgName = item.getTargetPackage();
                        if (!TextUtils.isEmpty(pkgName)) {
                            CloudFolderUtils.getInstance().showAppDetail(CloudFolderUtils.getInstance().findFolder(preInfo),
                                    pkgName, preInfo.position);
                            popupContainer.closePopup(true);
                        }
                        return;
                    }
                    //Only appInfoInfo has the weird procedure.
                    if (item instanceof PalmStoreItemInfo && ((PalmStoreItemInfo) item).hasDownloadFlag()) {
                        String packageName = item.getTargetPackage();
                        if ((null != packageName) && (!packageName.isEmpty())) {
                            // Items downloaded through the store open the store's own detail page;
                            // other flagged items look for a matching install session.
                            if (((PalmStoreItemInfo) item).isDownloadFromPalmStore()) {
                                PalmStoreDownloadModel.openAppDetail(shortcutInfo.getContext(), packageName);
                            } else {
                                Context context = shortcutInfo.getContext();
                                PackageInstaller.SessionInfo sessionInfo = null;
                                UserHandle user = itemInfo.user.getUser();
                                // Session lookup runs only on Android O and later; on older
                                // releases sessionInfo stays null and the code goes straight to
                                // the market intent.
                                if (Utilities.ATLEAST_O) {
                                    List<PackageInstaller.SessionInfo> list =
                                            com.android.launcher3.session.InstallSessionHelper.INSTANCE.get(context).getAllSessions();
                                    for (PackageInstaller.SessionInfo si : list) {
                                        // A session matches only when both the package name and
                                        // the user profile agree with the item, so the same
                                        // package installing under another profile is skipped.
                                        boolean matches = packageName.equals(si.getAppPackageName());
                                        if (Utilities.ATLEAST_O) {
                                            UserHandle otherUser = com.android.launcher3.session.InstallSessionHelper.getUserHandle(si);
                                            matches = matches && user.equals(otherUser);
                                        }

                                        // The first matching session wins; any later ones are
                                        // ignored.
                                        if (matches) {
                                            sessionInfo = si;
                                            break;
                                        }
                                    }
                                }

                                // On a successful launch of the installer's session details screen
                                // the method returns; if the launch throws, the error is logged
                                // and the market intent below is tried.
                                if (sessionInfo != null) {
                                    LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
                                    try {
                                        launcherApps.startPackageInstallerSessionDetailsActivity(
                                                sessionInfo, null, Utilities.getActivityOptions(shortcutInfo));
                                        return;
                                    } catch (Exception e) {
                                        Log.e("Launcher.Utilities", "Unable to launch market intent for package=" + packageName, e);
                                    }
                                }

                                // Fallback when no session matched or its screen failed; a failure
                                // here is only logged and no toast is shown.
                                Intent intent = new PackageManagerHelper(context).getMarketIntent(packageName);
                                try {
                                    context.startActivity(intent, Utilities.getActivityOptions(shortcutInfo));
                                } catch (Exception e) {
                                    Log.e("Launcher.Utilities", "startActivity Unable to launch market intent for package=" + packageName, e);
                                }
                            }
                        }
                        // Returns even when the package name is empty, so flagged store items
                        // never reach the generic app details path.
                        return;
                    }
                    Context context = shortcutInfo.getContext();
                    final int[] bounds = new int[2];
                    shortcutInfo.getLocationOnScreen(bounds);
                    Rect rect = new Rect(bounds[0], bounds[1],
                            bounds[0] + shortcutInfo.getWidth(), bounds[1] + shortcutInfo.getHeight());
                    // Activity options built from the clicked view are passed to the details
                    // launch below.
                    Bundle opts = Utilities.getActivityOptions(shortcutInfo);
                    ComponentName componentName = null;
                    // The component is chosen by the first instanceof check that matches. An item
                    // of any other type leaves componentName null, so the click does nothing and
                    // no toast appears.
                    if (item instanceof AppInfo) {
                        componentName = ((AppInfo) item).componentName;
                    } else if (item instanceof ShortcutInfo) {
                        componentName = ((ShortcutInfo) item).intent.getComponent();
                    } else if (item instanceof PendingAddItemInfo) {
                        componentName = ((PendingAddItemInfo) item).componentName;
                    } else if (item instanceof IntentItemInfo) {
                        componentName = ((IntentItemInfo) item).providerName;
                    }
                    // Throwable is caught so that any failure to open the system details page ends
                    // in a short toast and a log entry rather than a crash.
                    try {
                        if (componentName != null) {
                            LauncherAppsCompat.getInstance(context).showAppDetailsForProfile(
                                    componentName, item.user, opts);
                        }
                    } catch (Throwable e) {
                        AppHelper.showToast(context, context.getResources().getString(R.string.activity_not_found), Toast.LENGTH_SHORT);
                        Log.e("InfoDropTarget", "Unable to launch settings", e);
                    }
                }
            };
        }


        @Override
        public boolean isAvailable(Context context, String packageName, int itemType) {
            return true;
        }
    }


    public static class RemoveInfo extends SystemShortcutInfo {

        public RemoveInfo() {
            super(TYPE.REMOVE, R.drawable.remove, R.string.abandoned_clean_this);
        }


        @Override
        public ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            return new ShortcutClickListener(popupContainer, itemInfo) {
                @Override
                public void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo item) {
                    // The inspection of the item before removal is wrapped in a try whose catch is
                    // empty, so an exception here never stops the removal steps that follow.
                    try {
                        if (item instanceof ShortcutInfo) {
                            ShortcutInfo shortcutInfo2 = ((ShortcutInfo) item);
                            if (shortcutInfo2.intent != null
                                    && shortcutInfo2.intent.getComponent() != null) {
                                String clsName = shortcutInfo2.intent.getComponent().getShortClassName();

                                if (clsName.contains("H5CenterMoreActivity")) {
                                }
                            }
                        } else if (item instanceof IntentItemInfo) {
                            IntentItemInfo intentItemInfo = ((IntentItemInfo) item);
                            // Removing the SharpNewsWidget entry stores true under its removal key
                            // in the shared preferences file named here, so that state remains
                            // after removal.
                            if (SharpNewsWidget.class.getName().equals(intentItemInfo.providerName.getClassName())) {
                                LauncherUtils.saveBooleanToPrefsFile(
                                        AppHelper.getAppContext(),
                                        "zs_sharpNews_sp_name",
                                        "zs_sharpNews_sp_remove_widget_key", true);
                            }
                        }

                    } catch (Exception e) {
                    }
                    // The child count is read before removeRecentWidget runs.
                    int childCount = popupContainer.getContainerChildCount(itemInfo);
                    // removeRecentWidget is always called because it is the left operand of ||.
                    // closePopup gets false if that call returns true, or if the Gaussian layer is
                    // showing and the container had at most one child; otherwise it gets true. For
                    // example, removeRecentWidget false, sIsShowing true and childCount 1 give
                    // closePopup(false).
                    popupContainer.closePopup(!(popupContainer.removeRecentWidget(item) || (GaussianLayer.sIsShowing && childCount <= 1)));
                }
            };
        }


        @Override
        public boolean isAvailable(Context context, String packageName, int itemType) {
            return true;
        }
    }

    public static class DisbandFolderInfo extends SystemShortcutInfo {

        public DisbandFolderInfo() {
            super(TYPE.DISBAND_FOLDER, R.drawable.disband_folder, R.string.disband_folder);
        }


        @Override
        public ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            return new ShortcutClickListener(popupContainer, itemInfo) {
                @Override
                public void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo item) {
                    // A cloud folder is handed to CloudFolderUtils.handleSwitchChange, and is not
                    // removed by id, only while the cloud folder feature is enabled; otherwise it
                    // is disbanded like any other folder.
                    if ((item instanceof FolderInfo) && CloudFolderUtils.isCloudFolder((FolderInfo) item)
                            && CloudFolderUtils.isFeatureEnabled()) {
                        CloudFolderUtils.getInstance().handleSwitchChange(2, true, false);
                    } else {
                        // The folder is removed by its database id and not by object identity.
                        popupContainer.removeFolderById(item.id);
                    }
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String packageName, int itemType) {
            return true;
        }
    }

    public static class ResizeWidgetInfo extends SystemShortcutInfo {

        public ResizeWidgetInfo() {
            super(TYPE.RESIZE_WIDGET, R.drawable.resize_widget, R.string.action_resize);
        }


        @Override
        public ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            return new ShortcutClickListener(popupContainer, itemInfo) {
                @Override
                public void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo item) {
                    // PopupHelper starts the resize flow for the item; the listener does not close
                    // the popup itself.
                    popupContainer.relayoutWidget(item);
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String packageName, int itemType) {
            return true;
        }
    }

    public static class CloseMultiAppInfo extends SystemShortcutInfo {

        public CloseMultiAppInfo() {
            super(TYPE.CLOSE_MULTI_APP, R.drawable.remove, R.string.close_multi_app);
        }


        @Override
        public ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            return new ShortcutClickListener(popupContainer, itemInfo) {
                @Override
                public void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo ii) {
                    // Only ShortcutInfo items are handled; other items are ignored.
                    if (ii instanceof ShortcutInfo) {
                        try {
                            String shortcutId = ((ShortcutInfo) ii).getDeepShortcutId();
                            // A null deep shortcut id or target component, or any failure in
                            // sendDeleteIntent, lands in the catch. There the error is logged and
                            // the item is removed from the recent widget, and this code does not
                            // call closePopup.
                            popupContainer.sendDeleteIntent(shortcutId, ii.getTargetComponent().getPackageName());
                            popupContainer.closePopup(true);
                        } catch (Exception e) {
                            Logger.logError("closeMultiApp:" + e);
                            popupContainer.removeRecentWidget(ii);
                        }
                    }

                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String packageName, int itemType) {
            return true;
        }
    }

    public static class ShareInfo extends SystemShortcutInfo {

        public ShareInfo() {
            super(TYPE.SHARE, R.drawable.ic_share, R.string.menu_share);
        }


        @Override
        public ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            return new ShortcutClickListener(popupContainer, itemInfo) {
                @Override
                public void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo item) {
                    // The item goes to PopupHelper.pinPackage and then the popup is closed; the
                    // pressed view is not used.
                    popupContainer.pinPackage(item);
                    popupContainer.closePopup(true);
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String packageName, int itemType) {
            // Same filter as UninstallInfo: itemType 1 only, and never the launcher's own package.
            return itemType == 1 && !packageName.equals(context.getPackageName());
        }
    }

    public static class HideRecentInfo extends SystemShortcutInfo {

        public HideRecentInfo() {
            super(TYPE.HIDE_RECENT, R.drawable.ic_recent_remove, R.string.text_az_recent_hide_app);
        }


        @Override
        public ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            return new ShortcutClickListener(popupContainer, itemInfo) {
                @Override
                public void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo item) {
                    // The item is not hidden here; PopupHelper shows a dialog for it.
                    popupContainer.showRestoreRecentDialog(item);
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String packageName, int itemType) {
            return true;
        }
    }

    public static class HideRecentFolderItemInfo extends SystemShortcutInfo {

        public HideRecentFolderItemInfo() {
            super(TYPE.HIDE_RECENT_FOLDER_ITEM, R.drawable.ic_recent_remove, R.string.recent_widget_hide_item);
        }


        @Override
        public ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            return new ShortcutClickListener(popupContainer, itemInfo) {
                @Override
                public void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo item) {
                    // The click is logged to the recent widget statistics before the item is
                    // hidden, and true is passed as hideRecentItem's second argument.
                    com.android.launcher3.recentwidget.RecentWidgetUtils.logRecentAppClick(4);
                    popupContainer.hideRecentItem(item, true);
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String packageName, int itemType) {
            return true;
        }
    }

    public static class EditWidgetInfo extends SystemShortcutInfo {

        public EditWidgetInfo() {
            super(TYPE.EDIT_WIDGET, R.drawable.edit_widget, R.string.edit_drop_target_label);
        }


        @Override
        public ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            return new ShortcutClickListener(popupContainer, itemInfo) {
                @Override
                public void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo item) {
                    popupContainer.startWidgetEdit(item);
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String packageName, int itemType) {
            return true;
        }
    }

    public static class EnlargeFolderInfo extends SystemShortcutInfo {

        public EnlargeFolderInfo() {
            super(TYPE.ENLARGE_FOLDER, R.drawable.enlarge_folder, R.string.enlarge_folder);
        }


        @Override
        public ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            return new ShortcutClickListener(popupContainer, itemInfo) {
                @Override
                public void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo item) {
                    // While a folder resize animation exists, the click only logs a debug message,
                    // so a new settings view does not start on top of a running resize.
                    if (!com.transsion.xlauncher.folder.FolderUtils.hasResizeAnim()) {
                        popupContainer.showFolderSettings(item);
                    } else {
                        Logger.logDebug("SystemShortcutInfo ENLARGE_FOLDER onClick do nothing, cause of isResizeFolderAnimViewExist");
                    }
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String packageName, int itemType) {
            return true;
        }
    }

    public static class ShrinkFolderInfo extends SystemShortcutInfo {

        public ShrinkFolderInfo() {
            super(TYPE.SHRINK_FOLDER, R.drawable.shrink_folder, R.string.shrink_folder);
        }


        @Override
        public ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            return new ShortcutClickListener(popupContainer, itemInfo) {
                @Override
                public void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo item) {
                    // Runs the same check as EnlargeFolderInfo and opens the same folder settings;
                    // only the TYPE, icon and label differ.
                    if (!com.transsion.xlauncher.folder.FolderUtils.hasResizeAnim()) {
                        popupContainer.showFolderSettings(item);
                    } else {
                        Logger.logDebug("SystemShortcutInfo SHRINK_FOLDER onClick do nothing, cause of isResizeFolderAnimViewExist");
                    }
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String packageName, int itemType) {
            return true;
        }
    }

    public static class CloudFolderInstallInfo extends SystemShortcutInfo {

        public CloudFolderInstallInfo() {
            super(TYPE.CLOUD_FOLDER_INSTALL, R.drawable.ic_cloud_folder_install, R.string.item_cloud_folder_install);
        }

        @Override
        public ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            return new ShortcutClickListener(popupContainer, itemInfo) {
                @Override
                public void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo item) {
                    // Only install placeholders are handled; any other item type leaves the click
                    // with no effect and the popup open.
                    if (item instanceof PackageInstallItemInfo) {
                        PackageInstallItemInfo preInfo = (PackageInstallItemInfo) item;
                        CloudFolderUtils.getInstance().installApp(preInfo);
                        popupContainer.closePopup(true);
                    }
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String packageName, int itemType) {
            return true;
        }
    }

    public static class CloudFolderSettingsInfo extends SystemShortcutInfo {

        public CloudFolderSettingsInfo() {
            super(TYPE.CLOUD_FOLDER_SETTING, R.drawable.ic_cloud_folder_settings, R.string.settings_button_text);
        }

        @Override
        public ShortcutClickListener createClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            return new ShortcutClickListener(popupContainer, itemInfo) {
                @Override
                public void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo item) {
                    // The click is recorded with the item's cateoryType as a string before the
                    // cloud folder settings open; this listener does not close the popup.
                    AnalyticsLogger.logCloudFileTech(5, 8, "", String.valueOf(item.cateoryType));
                    CloudFolderUtils.getInstance().openSettings();
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String packageName, int itemType) {
            return true;
        }
    }

    /**
     * Wraps every entry's click so that its onAction receives the popup container and item that
     * were captured when the listener was created.
     */
    public abstract static class ShortcutClickListener implements View.OnClickListener {

        /**
         * Set once in the constructor and never reassigned in the code shown; a null container
         * makes every click a no-op.
         */
        private PopupHelper popupContainer;
        private ItemInfo itemInfo;

        ShortcutClickListener(PopupHelper popupContainer, ItemInfo itemInfo) {
            this.popupContainer = popupContainer;
            this.itemInfo = itemInfo;
        }

        @Override
        public void onClick(View shortcutInfo) {
            // A click that arrives after the popup has stopped being open, for example while it
            // closes, is logged and dropped, so onAction runs only against an open popup.
            if (popupContainer != null && popupContainer.isPopupOpen()) {
                onAction(shortcutInfo, popupContainer, itemInfo);
            } else {
                Logger.logDebug("SystemShortcutInfo popup is closing. do noThing.");
            }
        }


        /**
         * Subclasses implement the entry's effect here; shortcutInfo is the clicked menu view, and
         * some actions use it for its Context and activity options.
         */
        public abstract void onAction(View shortcutInfo, PopupHelper popupContainer, ItemInfo itemInfo);

    }

}
