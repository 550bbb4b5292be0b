/*
 * Defines the system entries of a launcher popup menu. Each entry pairs an action constant with an
 * icon and a label, decides through isAvailable whether it applies to a given source package and
 * container, and builds a click handler for a given popup and item. Every handler first checks
 * that the popup still exists and is open, and only then calls performAction, which passes the
 * work to the PopupHelper: pinning, sending to desktop, removing, disbanding, uninstalling,
 * showing details, hiding recents, resizing or closing a multi-app. Some actions close the popup
 * themselves, and others leave that to the helper.
 */
package com.transsion.xlauncher.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.model.ModelUtils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.toolbar.AppDetailsHelper;

public abstract class SystemShortcut {
    /**
     * Each subclass passes exactly one of these constants, and getPopupState exposes it to
     * callers.
     */
    enum ShortcutAction {
        SEND_TO_DESKTOP,
        APP_INFO,
        UNINSTALL,
        REMOVE,
        DISBAND_FOLDER,
        RESIZE_WIDGET,
        CLOSE_MULTI_APP,
        SHARE,
        HIDE_RECENT,
        HIDE_RECENT_FOLDER_ITEM
    }

    /**
     * Holds the action constant, not a PopupState.
     */
    private final ShortcutAction popupState;
    private final int iconResId;
    private final int labelResId;

    public SystemShortcut(ShortcutAction popupState, int iconResId, int labelResId) {
        this.popupState = popupState;
        this.iconResId = iconResId;
        this.labelResId = labelResId;
    }

    public Drawable getIcon(Context context) {
        // mutate() gives the caller a drawable it can tint or change without affecting other
        // drawables loaded from the same resource.
        return ResourcesCompat.getDrawable(context.getResources(), iconResId, context.getTheme()).mutate();
    }

    public String getLabel(Context context) {
        return context.getString(labelResId);
    }

    /**
     * Called once per popup and item; the returned handler keeps both and reuses them on each
     * click.
     */
    public abstract ShortcutClickHandler createClickHandler(
            PopupHelper popupContainer, ItemInfo itemInfo);

    public ShortcutAction getPopupState() {
        return popupState;
    }

    public static abstract class ShortcutClickHandler implements View.OnClickListener {
        private PopupHelper popup;
        private ItemInfo item;

        ShortcutClickHandler(PopupHelper popup, ItemInfo item) {
            this.popup = popup;
            this.item = item;
        }

        public abstract void performAction(View view, PopupHelper popup, ItemInfo item);

        @Override
        public void onClick(View view) {
            // Clicks that arrive while the popup is closing, or when no popup was given, are
            // ignored, so a late tap on a dismissed menu runs no action.
            if (popup == null || !popup.isPopupOpen()) {
                LauncherLog.debug("SystemShortcutInfo popup is closing. do noThing.");
                return;
            }

            performAction(view, popup, item);
        }
    }


    /**
     * Gives the rule for showing the entry; the subclasses below are shown for every source except
     * share and uninstall.
     */
    public abstract boolean isAvailable(Context context, String sourcePackage, int sourceContainer);

    public static class ShareShortcut extends SystemShortcut {
        public ShareShortcut() {
            super(ShortcutAction.SHARE, R.drawable.ic_share, R.string.menu_share);
        }

        @Override
        public ShortcutClickHandler createClickHandler(PopupHelper popup, ItemInfo itemInfo) {
            return new ShortcutClickHandler(popup, itemInfo) {
                @Override
                public void performAction(View view, PopupHelper popup, ItemInfo item) {
                    // The share entry pins the item's package through the helper and then closes
                    // the popup.
                    popup.pinPackage(item);
                    popup.closePopup(true);
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String sourcePackage, int sourceContainer) {
            // Shown only for container value 1 and only when the source package is not the
            // launcher's own. For example, container 1 with package "com.example.app" gives true,
            // while container 2 gives false. A null sourcePackage throws a NullPointerException in
            // equals.
            return sourceContainer == 1 &&
                    !sourcePackage.equals(context.getPackageName());
        }
    }

    public static class SendToDesktopShortcut extends SystemShortcut {
        public SendToDesktopShortcut() {
            super(ShortcutAction.SEND_TO_DESKTOP, R.drawable.send_to_desktop, R.string.text_pop_list_send);
        }

        @Override
        public ShortcutClickHandler createClickHandler(PopupHelper popup, ItemInfo itemInfo) {
            return new ShortcutClickHandler(popup, itemInfo) {
                @Override
                public void performAction(View view, PopupHelper popup, ItemInfo item) {
                    // The helper works from its own state; the item is not passed on.
                    popup.sendToDesktop();
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String sourcePackage, int sourceContainer) {
            return true;
        }
    }

    public static class RemoveShortcut extends SystemShortcut {
        public RemoveShortcut() {
            super(ShortcutAction.REMOVE, R.drawable.remove, R.string.abandoned_clean_this);
        }

        @Override
        public ShortcutClickHandler createClickHandler(PopupHelper popup, ItemInfo itemInfo) {
            return new ShortcutClickHandler(popup, itemInfo) {
                @Override
                public void performAction(View view, PopupHelper popup, ItemInfo item) {
                    try {
                        if (item instanceof ShortcutInfo) {
                            ShortcutInfo shortcutItem = (ShortcutInfo) item;
                            if (shortcutItem.intent != null && shortcutItem.intent.getComponent() != null) {
                                boolean isBrowerActivity = shortcutItem.intent.getComponent().getShortClassName().contains("H5CenterMoreActivity");
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Removes the item from the recent widget and then closes the popup. This runs
                    // whether or not the ShortcutInfo checks above succeed, because any exception
                    // there is swallowed.
                    popup.removeRecentWidget(item);
                    popup.closePopup(true);
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String sourcePackage, int sourceContainer) {
            return true;
        }
    }

    public static class DisbandFolderShortcut extends SystemShortcut {
        public DisbandFolderShortcut() {
            super(ShortcutAction.DISBAND_FOLDER, R.drawable.disband_folder, R.string.disband_folder);
        }

        @Override
        public ShortcutClickHandler createClickHandler(PopupHelper popup, ItemInfo itemInfo) {
            return new ShortcutClickHandler(popup, itemInfo) {
                @Override
                public void performAction(View view, PopupHelper popup, ItemInfo item) {
                    // Only the item's id is passed, and this handler does not close the popup
                    // itself.
                    popup.removeFolderById(item.id);
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String sourcePackage, int sourceContainer) {
            return true;
        }
    }

    public static class UninstallShortcut extends SystemShortcut {
        public UninstallShortcut() {
            super(ShortcutAction.UNINSTALL, R.drawable.uninstall_application, R.string.text_pop_list_remove);
        }

        @Override
        public ShortcutClickHandler createClickHandler(PopupHelper popup, ItemInfo itemInfo) {
            return new ShortcutClickHandler(popup, itemInfo) {
                @Override
                public void performAction(View view, PopupHelper popup, ItemInfo item) {
                    popup.uninstallItem(item);
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String sourcePackage, int sourceContainer) {
            // Uses the same availability rule as the share entry: container 1 and a package other
            // than the launcher's own.
            return sourceContainer == 1 &&
                    !sourcePackage.equals(context.getPackageName());
        }
    }

    public static class AppInfoShortcut extends SystemShortcut {

        public AppInfoShortcut() {
            super(ShortcutAction.APP_INFO, R.drawable.app_info, R.string.text_pop_list_detail);
        }

        @Override
        public ShortcutClickHandler createClickHandler(PopupHelper popup, ItemInfo itemInfo) {
            return new ShortcutClickHandler(popup, itemInfo) {
                @Override
                public void performAction(View view, PopupHelper popup, ItemInfo item) {
                    // Popup items that carry popup flags open system app details by package name
                    // and return, so the helper path below is skipped even when the package name
                    // is null or empty.
                    if (item instanceof PopupItem) {
                        if (((PopupItem) item).hasPopupFlags()){
                            String packageName = item.getPackageName();
                            if (packageName != null && !packageName.isEmpty()){
                                ModelUtils.openAppDetails(view.getContext(),packageName);
                            }
                            return;
                        }
                    }
                    // Every other item goes to the app details helper with the clicked view's
                    // bounds and launch options.
                    AppDetailsHelper.showAppDetails(item,view.getContext(), Utilities.getViewBounds(view), Utilities.getLaunchOptions(view));
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String sourcePackage, int sourceContainer) {
            return true;
        }
    }

    public static class HideRecentAppShortcut extends SystemShortcut {
        public HideRecentAppShortcut(){
            super(
                    ShortcutAction.HIDE_RECENT,
                    R.drawable.ic_recent_remove,
                    R.string.text_az_recent_hide_app
            );
        }

        @Override
        public ShortcutClickHandler createClickHandler(PopupHelper popup, ItemInfo itemInfo) {
            return new ShortcutClickHandler(popup,itemInfo){
                @Override
                public void performAction(View view, PopupHelper popup, ItemInfo item) {
                    // Does not hide the item directly; it asks the helper to show the restore
                    // dialog for it.
                    popup.showRestoreRecentDialog(item);
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String sourcePackage, int sourceContainer) {
            return true;
        }
    }

    public static class HideRecentFolderItem extends SystemShortcut {
        public HideRecentFolderItem() {
            super(ShortcutAction.HIDE_RECENT_FOLDER_ITEM,
                    R.drawable.ic_recent_remove,
                    R.string.recent_widget_hide_item);
        }

        @Override
        public ShortcutClickHandler createClickHandler(PopupHelper popup, ItemInfo itemInfo) {
            return new ShortcutClickHandler(popup, itemInfo) {
                @Override
                public void performAction(View view, PopupHelper popup, ItemInfo item) {
                    // The second argument is passed as true to the helper's hideRecentItem.
                    popup.hideRecentItem(item, true);
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String sourcePackage, int sourceContainer) {
            return true;
        }
    }

    public static class ResizeWidgetShortcut extends SystemShortcut {
        public ResizeWidgetShortcut() {
            super(ShortcutAction.RESIZE_WIDGET, R.drawable.resize_widget, R.string.action_resize);
        }

        @Override
        public ShortcutClickHandler createClickHandler(PopupHelper popup, ItemInfo itemInfo) {
            return new ShortcutClickHandler(popup, itemInfo) {
                @Override
                public void performAction(View view, PopupHelper popup, ItemInfo item) {
                    popup.relayoutWidget(item);
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String sourcePackage, int sourceContainer) {
            return true;
        }
    }

    public static class CloseMultiAppShortcut extends SystemShortcut {

        public CloseMultiAppShortcut() {
            super(ShortcutAction.CLOSE_MULTI_APP, R.drawable.remove, R.string.close_multi_app);
        }

        @Override
        public ShortcutClickHandler createClickHandler(PopupHelper popup, ItemInfo itemInfo) {
            return new ShortcutClickHandler(popup, itemInfo) {
                @Override
                public void performAction(View view, PopupHelper popup, ItemInfo item) {
                    // Only ShortcutInfo items are handled; for any other item type the click does
                    // nothing and the popup stays open.
                    if (item instanceof ShortcutInfo) {
                        try {
                            // Sends the delete intent for the item's user id and target package,
                            // and closes the popup only if that call succeeds. On any exception it
                            // logs the error and removes the item from the recent widget instead,
                            // leaving the popup open.
                            popup.sendDeleteIntent(((ShortcutInfo) item).getUserId(), item.getTargetComponent().getPackageName());
                            popup.closePopup(true);
                        } catch (Exception e) {
                            LauncherLog.error("closeMultiApp:" + e);
                            popup.removeRecentWidget(item);
                        }
                    }
                }
            };
        }

        @Override
        public boolean isAvailable(Context context, String sourcePackage, int sourceContainer) {
            return true;
        }
    }
}
