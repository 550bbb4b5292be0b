/*
 * Backs the launcher's long-press popup: it decides which system shortcut entries an item gets and
 * carries out the actions those entries trigger, such as uninstall, hide from recents, share, send
 * to desktop, widget resize or edit, and folder removal. Most action methods find the open
 * floating view through FloatingView.getOpenView, treat its extended touch view as the item's
 * on-screen view, and end by closing the popup. The constructor copies dimension resources into
 * static PopupContainer fields, so popup geometry comes from the most recently built helper. It
 * also receives badge updates, which it applies on the UI thread, and serves as the host for
 * widget removal animations.
 */
package com.transsion.xlauncher.popup;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.DragSource;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppWidgetHostView;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.PackageInstallItemInfo;
import com.android.launcher3.PalmStoreItemInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.Workspace;
import com.android.launcher3.WorkspaceScreenPage;
import com.android.launcher3.XApplication;
import com.android.launcher3.recentwidget.RecentDialogClickListener;
import com.android.launcher3.recentwidget.RecentWidgetUtils;
import com.android.launcher3.util.AnalyticsLogger;
import com.android.launcher3.util.AppItem;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.launcher3.util.CloudFolderUtils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.folder.FolderIcon;
import com.transsion.xlauncher.folder.FolderUtils;
import com.transsion.xlauncher.library.gaussian.GaussianLayer;
import com.transsion.xlauncher.widget.WidgetAnimationHelper;

import app.folder.dialog.ThemedDialog;
import app.launcher.common.LauncherUtils;
import app.share.AppSharer;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.theme.common.dialog.DialogParams;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Set;

public class PopupHelper implements NotificationCallback.PopupListener,
        WidgetAnimationHelper.WidgetHost {

    private Launcher launcher = null;
    private Workspace workspace = null;
    private NotificationCallback menuBuilder = null;

    /**
     * Created lazily by pinPackage on first use and then reused.
     */
    private AppSharer shortcutHelper;
    /**
     * The no-argument Handler binds to the looper of the thread that runs the constructor; it is
     * only handed out through getHandler.
     */
    private Handler handler = null;

    public PopupHelper(Launcher launcher) {
        Resources res = launcher.getResources();

        this.launcher = launcher;
        // The workspace is captured once here, so the launcher must already have created it before
        // this helper is built.
        this.workspace = launcher.getWorkspace();
        this.menuBuilder = new NotificationCallback(launcher, this);

        // These are static fields shared by every PopupContainer, so building another helper
        // overwrites the values for all popups.
        PopupContainer.verticalGap = (int) res.getDimension(R.dimen.popup_margin_top_or_bottom);
        PopupContainer.horizontalGap = (int) res.getDimension(R.dimen.popup_margin_left_or_right);
        PopupContainer.sideMargin = (int) res.getDimension(R.dimen.popup_rect_radius);
        PopupContainer.containerWidth = (int) res.getDimension(R.dimen.popup_arrow_width);
        // The inset is zero when the Gaussian blur layer is supported; otherwise it takes the
        // extra top margin used for bubble text views.
        PopupContainer.arrowInset = GaussianLayer.isSupported ? 0
                : (int) res.getDimension(R.dimen.popup_rect_extra_margin_top_for_bubble_text_view);
        PopupContainer.iconSize = (int) res.getDimension(R.dimen.popup_arrow_height);

        // getDimensionPixelSize rounds to the nearest pixel, while the casts above truncate; for
        // example, 10.6 px becomes 11 here but 10 above.
        PopupContainer.arrowSize = res.getDimensionPixelSize(R.dimen.popup_arrow_vertical_offset);
        PopupContainer.rightMargin = res.getDimensionPixelSize(R.dimen.popup_arrow_horizontal_offset);

        handler = new Handler();
    }

    /**
     * Acts only when the open floating view wraps a widget host view and info is non-null; it
     * finds the CellLayout of the item's screen, attaches a resize frame, and then closes the
     * popup. If that page is not a CellLayout, the popup stays open and no frame is added.
     */
    public void relayoutWidget(ItemInfo info) {
        FloatingView fv = FloatingView.getOpenView(launcher);
        if (fv == null) return;
        View extendedTouchView = fv.getExtendedTouchView();
        if (extendedTouchView instanceof LauncherAppWidgetHostView) {
            if (info != null) {
                View childAt = workspace.getChildAt(workspace.getPageIndexForScreenId(info.screenId));
                if (childAt instanceof CellLayout) {
                    launcher.getDragLayer().addResizeFrame((LauncherAppWidgetHostView) extendedTouchView,
                            (CellLayout) childAt);
                    closePopup(true);
                }
            }
        }
    }

    /**
     * Sends an explicit-package activity intent carrying the source package as an extra; if no
     * activity in that package handles the action, startActivity throws ActivityNotFoundException
     * to the caller.
     */
    public void sendDeleteIntent(String sourceId, String applicationId) {
        Intent deleteIntent = new Intent();
        deleteIntent.setPackage(applicationId);
        deleteIntent.setAction("ACTION_SHOW_DELPOPUPWINDOW");
        deleteIntent.putExtra("extra_shortcut_package_name", sourceId);
        launcher.startActivity(deleteIntent);
    }

    /**
     * Only a PopupContainer is closed; any other kind of open floating view is left alone, and the
     * call does nothing when no view is open.
     */
    public void closePopup(boolean animate) {
        FloatingView fv = FloatingView.getOpenView(launcher);
        if (fv instanceof PopupContainer) {
            fv.close(animate, false);
        }
    }

    /**
     * The popup is closed even when no folder icon or folder info is found for the id.
     */
    public void removeFolderById(final long folderId) {
        FolderIcon folderIcon = launcher.getFolderIcon(folderId);
        if (folderIcon != null) {
            FolderInfo folderInfo = folderIcon.getFolderInfo();
            if (folderInfo != null) {
                launcher.removeFolder(folderInfo, null);
            }
        }

        closePopup(true);
    }

    /**
     * Returns 0 unless the item sits directly on the desktop and its view has a parent CellLayout;
     * in that case it returns that layout's child count, so a page holding three icons and one
     * widget would give 4.
     */
    public int getContainerChildCount(ItemInfo info) {
        int count = 0;
        FloatingView fv = FloatingView.getOpenView(launcher);
        if (fv != null) {
            View extendedTouchView = fv.getExtendedTouchView();
            if (info != null && extendedTouchView != null) {
                // -100: item placed on the desktop
                if (info.container == ItemInfo.CONTAINER_DESKTOP) {
                    CellLayout layout = workspace.getParentCellLayoutForView(extendedTouchView);
                    if (layout != null) {
                        count = layout.getShortcutsAndWidgetsChildCount();
                    }
                }
            }
        }

        return count;
    }

    /**
     * Builds the popup entry list, checking in a fixed order: dialer-fallback and configured
     * deep-shortcut items get only CLOSE_MULTI_APP; items still installing get APP_INFO and
     * CLOUD_FOLDER_INSTALL; everything else is chosen by itemType. Entries are appended in the
     * order they are decided. The result is null only when itemObject is not an ItemInfo, and it
     * may be an empty list for an unmatched itemType.
     */
    public ArrayList<SystemShortcutInfo.TYPE> getShortcutTypes(View targetView, Object itemObject,
            boolean addToHiddenApp, boolean showHideRecentForFolderItem,
            boolean isInMultiSelectMode) {
        ArrayList<SystemShortcutInfo.TYPE> shortcutTypes = new ArrayList<SystemShortcutInfo.TYPE>();

        if (itemObject instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) itemObject;
            // An item whose target package matches the dialer fallback component returns at once,
            // before any other entry is considered.
            if (info.getTargetComponent() != null && info.getTargetComponent().getPackageName()
                    .equals(LauncherModel.DIALER_FALLBACK_COMPONENT.getPackageName())) {
                shortcutTypes.add(SystemShortcutInfo.TYPE.CLOSE_MULTI_APP);
                return shortcutTypes;
            }

            if (info.getTargetComponent() != null
                    && DeepShortcutManager.isDeepShortcutConfigured(info.getTargetComponent().getPackageName(),
                    info.getDeepShortcutId(), this.launcher)) {
                shortcutTypes.add(SystemShortcutInfo.TYPE.CLOSE_MULTI_APP);
                return shortcutTypes;
            }
        }

        // This check comes before the itemType switch, so installing items never get remove,
        // uninstall or share entries.
        if (CloudFolderUtils.isInstallingItem(itemObject)) {
            shortcutTypes.add(SystemShortcutInfo.TYPE.APP_INFO);
            shortcutTypes.add(SystemShortcutInfo.TYPE.CLOUD_FOLDER_INSTALL);
            return shortcutTypes;
        }

        if (itemObject instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) itemObject;
            switch (info.itemType) {
                case 0: {
                    // Hiding a folder item from recents replaces every other entry for this case.
                    if (showHideRecentForFolderItem) {
                        shortcutTypes.add(SystemShortcutInfo.TYPE.HIDE_RECENT_FOLDER_ITEM);
                        break;
                    }
                    if (itemObject instanceof AppInfo) {
                        shortcutTypes.add(SystemShortcutInfo.TYPE.SEND_TO_DESKTOP);
                    }
                    // APP_INFO is left out for promise shortcuts and while multi-select is active.
                    if (!(info instanceof ShortcutInfo) || !((ShortcutInfo) info).isPromise()) {
                        if (!isInMultiSelectMode) {
                            shortcutTypes.add(SystemShortcutInfo.TYPE.APP_INFO);
                        }
                    }
                    // Simple mode hides both REMOVE and UNINSTALL; REMOVE also requires the
                    // workspace to be unlocked, and UNINSTALL is skipped in multi-select mode.
                    if (!com.android.launcher3.LauncherAppState.isSimpleMode()) {
                        if (!launcher.isWorkspaceLocked()) {
                            shortcutTypes.add(SystemShortcutInfo.TYPE.REMOVE);
                        }
                        if (!isInMultiSelectMode) {
                            shortcutTypes.add(SystemShortcutInfo.TYPE.UNINSTALL);
                        }
                    }
                    // A missing target component gives an empty package name, which leads to the
                    // else branch below, where no SHARE entry is added.
                    String pkgName = info.getTargetComponent() == null ? "" : info.getTargetComponent().getPackageName();
                    if (!TextUtils.isEmpty(pkgName)) {
                        boolean isSplitApp = false;
                        ContextWrapper context = this.launcher;
                        // The package-name test repeats the outer one, so the else branch can only
                        // be reached when the context is null.
                        if (!TextUtils.isEmpty(pkgName) && context != null) {
                            try {
                                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                                // An unknown package throws NameNotFoundException, and an
                                // unparsable archive or missing meta-data bundle throws
                                // NullPointerException; the catch below takes both, leaving
                                // isSplitApp false, so SHARE is still offered.
                                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
                                // Split APKs are flagged in the meta-data of the base APK
                                boolean splitsRequired = packageManager.getPackageArchiveInfo(applicationInfo.sourceDir,
                                        PackageManager.GET_META_DATA).applicationInfo.metaData
                                        .getBoolean("com.android.vending.splits.required", false);
                                int sdkVersion = Build.VERSION.SDK_INT;
                                Logger.logDebug(" isSplitApp(String pkg:" + pkgName + ") .isSplitApps:" + splitsRequired
                                        + " sdk version:" + sdkVersion + " appShareInfo.sourceDir" + applicationInfo.sourceDir);
                                // The debug-only logging has its own try block, so a failure while
                                // logging cannot keep splitsRequired from being stored below.
                                if (Utilities.DEBUG) {
                                    try {
                                        String[] splitPublicSourceDirs = applicationInfo.splitPublicSourceDirs;
                                        String[] splitSourceDirs = applicationInfo.splitSourceDirs;
                                        String[] splitNames = applicationInfo.splitNames;
                                        Logger.logDebug(" isSplitApp(String pkg:" + pkgName + ") .isSplitApps:" + splitsRequired
                                                + " sdk version:" + sdkVersion + "  appShareInfo.sourceDir" + applicationInfo.sourceDir
                                                + "\n appShareInfo.splitPublicSourceDirs:" + splitPublicSourceDirs + " len:"
                                                + (splitPublicSourceDirs == null ? "null" : String.valueOf(splitPublicSourceDirs.length))
                                                + "\n appShareInfo.splitSourceDirs:" + splitSourceDirs + " len:"
                                                + (splitSourceDirs == null ? "null" : String.valueOf(splitSourceDirs.length))
                                                + "\n appShareInfo.splitNames:" + splitNames + " len:"
                                                + (splitNames == null ? "null" : String.valueOf(splitNames.length)));
                                    } catch (Throwable t) {
                                        Logger.logError(" isSplitApp(String pkg:" + pkgName + ") print Log error : " + t);
                                    }
                                }
                                isSplitApp = splitsRequired;
                            } catch (Throwable t) {
                                Logger.logError(" isSplitApp(String pkg:" + pkgName + ") Throwable : " + t);
                            }
                        } else {
                            CommonUtils.appendAndLog(CommonUtils.newBuilder(" isSplitApp(String pkg:", pkgName,
                                    ") return false.cause of pkg empty is").append(TextUtils.isEmpty(pkgName))
                                    .append(" or context null is :"), context == null);
                        }
                        // Apps whose base APK sets the splits-required meta-data flag are not
                        // offered SHARE.
                        if(isSplitApp) {
                            Logger.logInfo("PopupHelper-UnReadMark--" + " will not add(SystemShortcutInfo.TYPE.SHARE) itemInfo:" + info.title + " pkg:" + pkgName);
                        }else {
                            shortcutTypes.add(SystemShortcutInfo.TYPE.SHARE);
                        }
                    }else {
                        Logger.logInfo("PopupHelper-UnReadMark--" + " will not add(SystemShortcutInfo.TYPE.SHARE) itemInfo:" + info.title + " pkg:" + pkgName);
                    }
                    // HIDE_RECENT is always added last for this item type, and only when the
                    // caller asks for it.
                    if (addToHiddenApp) {
                        shortcutTypes.add(SystemShortcutInfo.TYPE.HIDE_RECENT);
                    }
                }
                break;

                case 2:
                    // Only unlocked FolderInfo items outside simple mode get entries. Cloud
                    // folders get either DISBAND_FOLDER or CLOUD_FOLDER_SETTING, depending on
                    // shouldDisband. Other folders get DISBAND_FOLDER plus SHRINK_FOLDER when the
                    // folder is large, or ENLARGE_FOLDER when it is not.
                    if ((info instanceof FolderInfo) && !((FolderInfo) info).isLocked()) {
                        if (!com.android.launcher3.LauncherAppState.isSimpleMode()) {
                            if (CloudFolderUtils.isCloudFolder((FolderInfo) info)) {
                                if (CloudFolderUtils.getInstance().shouldDisband()) {
                                    shortcutTypes.add(SystemShortcutInfo.TYPE.DISBAND_FOLDER);
                                } else {
                                    shortcutTypes.add(SystemShortcutInfo.TYPE.CLOUD_FOLDER_SETTING);
                                }
                                break;
                            } else {
                                shortcutTypes.add(SystemShortcutInfo.TYPE.DISBAND_FOLDER);
                                if (((FolderInfo) info).isLargeFolder) {
                                    shortcutTypes.add(SystemShortcutInfo.TYPE.SHRINK_FOLDER);
                                } else {
                                    shortcutTypes.add(SystemShortcutInfo.TYPE.ENLARGE_FOLDER);
                                }
                            }
                        }
                    }
                    break;

                case 1:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    // These item types get REMOVE unless the launcher is in simple mode; the
                    // resize and edit entries below also require editing to be unlocked.
                    if (!com.android.launcher3.LauncherAppState.isSimpleMode()) {
                        shortcutTypes.add(SystemShortcutInfo.TYPE.REMOVE);
                    }

                    if (!launcher.isEditLocked()) {
                        // -101: item placed in the hotseat
                        AppWidgetProviderInfo appWidgetInfo;
                        // The assignment sits inside the condition so the provider info is read
                        // only after the host-view check passes. Resizing needs a non-hotseat item
                        // whose provider has a nonzero resizeMode, so a provider with resizeMode 0
                        // (RESIZE_NONE) gets no RESIZE_WIDGET entry.
                        boolean canResize = info.container != ItemInfo.CONTAINER_HOTSEAT
                                && targetView instanceof LauncherAppWidgetHostView
                                && (appWidgetInfo = ((LauncherAppWidgetHostView) targetView).getAppWidgetInfo()) != null
                                && appWidgetInfo.resizeMode != 0;
                        if (canResize && !com.android.launcher3.LauncherAppState.isSimpleMode()) {
                            shortcutTypes.add(SystemShortcutInfo.TYPE.RESIZE_WIDGET);
                        }
                    }

                    if (!launcher.isEditLocked()) {
                        LauncherAppWidgetProviderInfo providerInfo;
                        // EDIT_WIDGET requires the launcher's provider info to report
                        // supportsEdit.
                        boolean canEdit = targetView instanceof LauncherAppWidgetHostView
                                && (providerInfo = ((LauncherAppWidgetHostView) targetView)
                                .getLauncherAppWidgetProviderInfo()) != null
                                && providerInfo.supportsEdit();
                        if (canEdit && !com.android.launcher3.LauncherAppState.isSimpleMode()) {
                            shortcutTypes.add(SystemShortcutInfo.TYPE.EDIT_WIDGET);
                        }
                    }
                    break;

                default:
                    break;
            }

            return shortcutTypes;
        }

        return null;
    }

    public Handler getHandler() {
        return handler;
    }

    public NotificationCallback getMenuBuilder() {
        return menuBuilder;
    }

    /**
     * The model update runs on the background executor, while the ignored-apps update runs right
     * away on the calling thread, so the two may finish in either order.
     */
    public void hideRecentItem(ItemInfo itemInfo, boolean closePopup) {
        AppItem appItem = new AppItem(itemInfo.getTargetComponent(), itemInfo.user);
        ArrayList<AppItem> appItems = new ArrayList<>();
        appItems.add(appItem);
        LauncherModel model = launcher.getModel();
        BackgroundExecutor.EXECUTOR.execute(() -> model.hideRecentApps(true, appItems));
        LauncherUtils.updateRecentAppsIgnored(appItems, launcher, true);
        if (closePopup) {
            closePopup(true);
        }
    }

    /**
     * Returns false both when nothing is open and when the open floating view is not a
     * PopupContainer.
     */
    public boolean isPopupOpen() {
        FloatingView fv = FloatingView.getOpenView(launcher);
        if (fv instanceof PopupContainer) {
            return fv.isOpen;
        }
        return false;
    }

    /** Whether the open popup is still opening or closing. */
    public boolean isPopupAnimating() {
        FloatingView fv = FloatingView.getOpenView(launcher);
        return fv instanceof PopupContainer && ((PopupContainer) fv).openCloseAnimator != null
                && ((PopupContainer) fv).openCloseAnimator.isRunning();
    }

    public void launchItem(View v, ItemInfo itemInfo) {
        launcher.startItem(v, itemInfo, true);
    }

    /**
     * A null item is logged and ignored. The target view is read from the open popup before
     * closePopup runs, and nothing more happens if there was no such view.
     */
    public void uninstallItem(ItemInfo itemInfo) {
        if (itemInfo == null) {
            Logger.logError("PopupHelper UninstallClick item is null!");
            return;
        }

        FloatingView fv = FloatingView.getOpenView(launcher);
        View targetView = (fv != null) ? fv.getExtendedTouchView() : null;

        closePopup(true);

        if (targetView != null) {
            // Items downloaded through the store are not uninstalled: the download is cancelled
            // instead, analytics are logged for package-install items, and the method returns
            // early.
            if (itemInfo instanceof PalmStoreItemInfo) {
                PalmStoreItemInfo palmStoreItemInfo = (PalmStoreItemInfo) itemInfo;
                if (palmStoreItemInfo.isDownloadFromPalmStore()) {
                    if (itemInfo instanceof PackageInstallItemInfo) {
                        PackageInstallItemInfo packageInstallItemInfo = (PackageInstallItemInfo) itemInfo;
                        AnalyticsLogger.logClick(
                                CloudFolderUtils.getInstance().getItemIndex(packageInstallItemInfo),
                                "cancel",
                                itemInfo.getTargetPackage(),
                                packageInstallItemInfo.playType);
                        AnalyticsLogger.logCloudFileTech(
                                5,
                                4,
                                itemInfo.getTargetPackage(),
                                String.valueOf(packageInstallItemInfo.playType));
                    }
                    launcher.getModel().cancelDownload(itemInfo.getTargetPackage(), targetView.getContext());
                    return;
                }
            }
            Launcher launcher = this.launcher;
            DragSource dragSource;
            // -100: desktop, -101: hotseat; anything else is a folder id
            if (itemInfo.container == ItemInfo.CONTAINER_DESKTOP
                    || itemInfo.container == ItemInfo.CONTAINER_HOTSEAT) {
                dragSource = workspace;
            } else {
                FolderIcon fi = launcher.getFolderIcon(itemInfo.container);
                dragSource = fi != null ? fi.getFolder() : null;
            }

            launcher.startUninstall(itemInfo, dragSource, targetView);
        }
    }

    /**
     * Builds a confirmation dialog whose title and message include the item title. Its positive
     * button hides the item from recents, and its dismissal calls closePopup again. The popup is
     * closed right after the dialog is shown, so the later dismissal call usually finds no
     * PopupContainer and does nothing.
     */
    public void showRestoreRecentDialog(ItemInfo itemInfo) {
        String title = launcher.getString(R.string.text_title_restore_recent_apps, itemInfo.title);
        String text = launcher.getString(R.string.text_message_restore_recent_apps, itemInfo.title);

        PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(launcher, ThemedDialog.getDialogStyle(launcher));
        DialogParams params = builder.params;
        params.title = title;
        params.message = text;
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButtonText(launcher.getResources().getString(R.string.text_az_recent_hide_app), new HideRecentClickListener(this, itemInfo));
        PromptAlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new PopupDismissListener(this));
        dialog.show();

        // The dialog is registered with the application only when the application is an
        // XApplication.
        XApplication application = XApplication.asXApplication(launcher.getApplication());
        if (application != null) {
            application.setAnimatedDialog(dialog);
        }

        closePopup(true);
    }

    /**
     * Returns true only when the widget animation helper reports that the popup should close.
     * Non-recent IntentItemInfo widgets play the removal animation with this helper as host. The
     * recent widget instead shows a confirmation dialog whose OK button is handled by
     * RecentDialogClickListener, and returns false. Any other item is launched. The popup is never
     * closed here; the caller decides from the return value.
     */
    public boolean removeRecentWidget(ItemInfo itemInfo) {
        boolean closeAfterClick = false;

        FloatingView fv = FloatingView.getOpenView(launcher);
        if (fv != null) {
            View targetView = fv.getExtendedTouchView();
            if (targetView != null) {
                if (itemInfo instanceof IntentItemInfo) {
                    if (!RecentWidgetUtils.isRecentWidget(itemInfo)) {
                        closeAfterClick = WidgetAnimationHelper.getInstance().playAndNotify(targetView, itemInfo, this);
                    } else {
                        Activity activity = launcher;
                        // The title resource is formatted with an empty string because no single
                        // item title applies here.
                        String title = activity.getString(R.string.text_title_restore_recent_apps, "");
                        String text = activity.getString(R.string.recent_widget_remove_message);

                        PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(activity, ThemedDialog.getDialogStyle(activity));
                        DialogParams params = builder.params;
                        params.title = title;
                        params.message = text;
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.setPositiveButton(android.R.string.ok, RecentDialogClickListener.INSTANCE);
                        PromptAlertDialog dialog = builder.create();
                        dialog.show();

                        XApplication application = XApplication.asXApplication(activity.getApplication());
                        if (application != null) {
                            application.setAnimatedDialog(dialog);
                        }
                    }
                } else {
                    launcher.startItem(targetView, itemInfo, true);
                }
            }
        }

        return closeAfterClick;
    }

    public void showFolderSettings(ItemInfo info) {
        // The folder icon is looked up by the item's own id, not its container, and is passed on
        // even when the lookup returns null.
        FolderIcon folderIcon = launcher.getFolderIcon(info.id);
        FolderUtils.resizeFolder(launcher, folderIcon);
    }

    /**
     * Details open only for a BubbleTextView tagged with AppInfo. The popup closes in every case.
     */
    public void openAppDetails() {
        FloatingView fv = FloatingView.getOpenView(launcher);
        if (fv != null && fv.getExtendedTouchView() instanceof BubbleTextView) {
            BubbleTextView tv = (BubbleTextView) fv.getExtendedTouchView();
            if (tv.getTag() instanceof AppInfo) {
                launcher.getModel().openAppDetails(launcher.getApplicationContext(), (AppInfo) tv.getTag());
            }
        }

        closePopup(true);
    }

    /** Puts the app of the open popup on the home screen, then closes the popup. */
    public void sendToDesktop() {
        // This reads the open popup through PopupContainer.getOpenPopup and its stored item info,
        // not through the touch view's tag.
        PopupContainer popup = PopupContainer.getOpenPopup(launcher);
        if (popup != null && popup.getItemInfo() instanceof AppInfo) {
            launcher.getModel().sendAppToDesktop(launcher, (AppInfo) popup.getItemInfo());
        }
        closePopup(true);
    }

    /**
     * Shares the item's package through AppSharer. When info or its component is null, a list
     * holding one empty string is shared.
     */
    public void pinPackage(ItemInfo info) {
        if (shortcutHelper == null) {
            shortcutHelper = new AppSharer(launcher);
        }
        String pn = "";
        if (info != null && info.getTargetComponent() != null) {
            pn = info.getTargetComponent().getPackageName();
        }
        ArrayList<String> list = new ArrayList<String>();
        list.add(pn);
        shortcutHelper.shareApps(list);
    }

    /**
     * For IntentItemInfo, sends an explicit-package intent carrying the widget id and provider
     * class; NEW_TASK is added because the intent carries the flag explicitly. Any exception is
     * logged, and the popup closes in every case, including non-IntentItemInfo items.
     */
    public void startWidgetEdit(ItemInfo itemInfo) {
        if (itemInfo instanceof IntentItemInfo) {
            try {
                IntentItemInfo info = (IntentItemInfo) itemInfo;

                Intent intent = new Intent("com.transsion.ACTION_WIDGET_EDIT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(info.providerName.getPackageName());
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, info.appWidgetId);
                intent.putExtra("widget_provider", info.providerName.getClassName());
                launcher.startActivity(intent);
            } catch (Exception e) {
                CommonUtils.logErrorException("PopupHelper startWidgetEditActivity error = ", e);
            }
        }

        closePopup(true);
    }

    public void tryShowPopup(View iconView) {
        // Precondition: the view's tag must be a non-null ItemInfo.
        ItemInfo item = (ItemInfo) iconView.getTag();

        WorkspaceScreenPage.State state = launcher.getWorkspace().getState();
        Logger.logDebug("PopupHelper-UnReadMark--" + "#tryToShowPopup current Workspace State:" + state);
        // A popup is shown for items whose container is not -1, or for the recent widget, and only
        // while the workspace is in neither overview state.
        if ((item.container != -1L
                || RecentWidgetUtils.isRecentWidget(item)) && state != WorkspaceScreenPage.State.OVERVIEW && state != WorkspaceScreenPage.State.OVERVIEW_HIDDEN) {
            boolean isShowed = PopupContainer.show(launcher, iconView) != null;
            if (isShowed) {
                launcher.isWorkspaceLocked();
            }
        }
    }

    @Override
    public void updateBadges(Set pkgUserKey) {
        CommonUtils.logInfo("PopupHelper-UnReadMark--", "-UnReadMark--updateBadges()  starts: -->");
        // Refreshes badges in this order: workspace icons, then the apps view if it exists, then
        // notifications in any open popup.
        Runnable changeBadgeTask = () -> {
            workspace.updateIconBadges(pkgUserKey);
            if (launcher.getAppsView() != null) {
                launcher.getAppsView().updateIconBadges(pkgUserKey);
            }
            PopupContainer popup = PopupContainer.getOpenPopup(launcher);
            if (popup != null) {
                popup.refreshNotifications(launcher, pkgUserKey);
            }
        };
        // The task is posted rather than run directly, so every view update happens on the UI
        // thread whatever thread delivers the badge change.
        launcher.postOnUiThread(changeBadgeTask);
    }
}
