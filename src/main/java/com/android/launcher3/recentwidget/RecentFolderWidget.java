/*
 * Builds a home-screen folder icon filled with up to four apps taken from the model's widget list,
 * leaving out apps already shown nearby. The model's component keys are filtered by user, then any
 * key already present on the given container or on the first page of the launcher's page container
 * is dropped. Each remaining key is matched to an installed app and turned into a flagged
 * shortcut. createView sets the shared launcher and folderIcon fields and records in prefs that
 * the folder exists, so it must run before refreshFolderItems or getRecentItems.
 */
package com.android.launcher3.recentwidget;

import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutAndWidgetContainer;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.AppInfo;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.widget.CustomWidgetViewCreator;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.folder.FolderIcon;
import com.transsion.xlauncher.folder.FolderUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentFolderWidget extends CustomWidgetViewCreator {
    /**
     * Null until createView runs; refreshFolderItems dereferences it directly.
     */
    private FolderIcon folderIcon;
    /**
     * Taken from the root view's context in createView and later read by getRecentItems for the
     * page container, so getRecentItems needs createView to have run first.
     */
    private Launcher launcher;

    @Override
    protected View createView(IntentItemInfo item, ViewGroup root,
                              View.OnClickListener onClickListener) {
        // root must belong to a Launcher context, or this cast fails.
        launcher = (Launcher) root.getContext();
        FolderInfo folderInfo = new FolderInfo(true);
        folderInfo.isRecent = true;
        ShortcutAndWidgetContainer container = null;
        // Only a CellLayout whose first child is a ShortcutAndWidgetContainer supplies a
        // container. Otherwise it stays null, and getRecentItems excludes only the items on the
        // page container.
        if (root instanceof CellLayout && ((CellLayout) root).getChildAt(0) instanceof ShortcutAndWidgetContainer) {
            container = (ShortcutAndWidgetContainer) ((CellLayout) root).getChildAt(0);
        }
        List<ShortcutInfo> recentItems = getRecentItems(container);
        // Keeps the first four candidates in widget-list order; for example, six candidates give
        // four folder items, and zero candidates give an empty folder.
        int count = Math.min(4, recentItems.size());
        for (int i = 0; i < count; i++) {
            folderInfo.add(recentItems.get(i));
        }
        folderInfo.setTitle(launcher.getResources().getString(R.string.zs_recent_app));
        folderIcon =
                FolderIcon.fromXml(R.layout.x_folder_icon, launcher, root, folderInfo,
                        LauncherAppState.getInstance().getIconCache());
        // The tag is the widget item rather than the FolderInfo, so code that reads the tag sees
        // the widget entry.
        folderIcon.setTag(item);
        // Persists the recent_folder_created flag each time the view is built.
        RecentWidgetHelper.markRecentFolderCreated(launcher);
        return folderIcon;
    }

    /**
     * Returns null if createView has not run yet.
     */
    public FolderIcon getFolderIcon() {
        return folderIcon;
    }

    /*
     * Builds shortcut items for the model's components that are not already shown in the given container
     * or in the launcher's page container.
     */
    private List<ShortcutInfo> getRecentItems(
            ShortcutAndWidgetContainer sc) {
        // An empty list is returned when the app state or the model is unavailable.
        List<ShortcutInfo> recentItems = new ArrayList<>();

        LauncherAppState app = LauncherAppState.getInstance();
        if (app == null) {
            return recentItems;
        }

        LauncherModel model = app.getModel();
        if (model == null) {
            return recentItems;
        }
        List<ComponentKey> widgets = model.getWidgetsList();
        widgets = filterUserItems(widgets);

        // A shallow copy of the model's app list, so the loop below walks a snapshot instead of
        // the model's own list.
        ArrayList<AppInfo> apps = (ArrayList<AppInfo>) model.getAllAppsList().apps.clone();

        // Components already shown, which are skipped
        ArrayList<ComponentKey> componentKeys = new ArrayList<>();
        collectRecentItems(sc, componentKeys);

        // Only the first child of the page container is checked for items that are already shown.
        final ViewGroup container = launcher.getPageContainer();
        if (container != null) {
            View pageView = container.getChildAt(0);
            if (pageView instanceof ShortcutAndWidgetContainer) {
                ShortcutAndWidgetContainer pageContainer = (ShortcutAndWidgetContainer) pageView;
                collectRecentItems(pageContainer, componentKeys);
            }
        }

        ComponentKey temp;
        // The output follows the order of the filtered keys. Each key scans the app list and stops
        // at its first match, so a key yields at most one shortcut, and a key with no installed
        // app is dropped.
        for (ComponentKey component : widgets) {
            if (componentKeys.contains(component)) {
                continue;
            }
            for (AppInfo info : apps) {
                temp = new ComponentKey(info.componentName, info.user);
                if (component.equals(temp)) {
                    ShortcutInfo shortcutItem = info.toShortcutInfo();
                    // Flag value 64 is the value that RecentWidgetHelper.isRecentItem tests on
                    // shortcuts.
                    shortcutItem.setFlag(64, true);
                    recentItems.add(shortcutItem);
                    break;
                }
            }
        }
        return recentItems;
    }

    /**
     * Works on a copy, so the caller's list is left unchanged. A key is kept when its user is
     * null, is the current user, or has hash code 999; keys for every other user are skipped.
     */
    private List<ComponentKey> filterUserItems(List<ComponentKey> widgetsList) {
        List<ComponentKey> components = new ArrayList<>(widgetsList);
        List<ComponentKey> tmpComponents = new ArrayList<>();
        for (ComponentKey component : components) {
            if (component.user != null && !UserHandleCompat.myUserHandle().equals(component.user) &&
                    component.user.hashCode() != 999) {
                continue;
            }
            tmpComponents.add(component);

        }
        return tmpComponents;
    }

    /**
     * Appends to componentKeys without checking for duplicates; duplicates are harmless because
     * the caller only uses contains. A null container adds nothing.
     */
    private void collectRecentItems(ShortcutAndWidgetContainer sc, ArrayList<ComponentKey> componentKeys) {
        if (sc != null) {
            ShortcutInfo itemInfo;
            for (int i = 0; i < sc.getChildCount(); i++) {
                View view = sc.getChildAt(i);
                if (view.getTag() instanceof ShortcutInfo) {
                    itemInfo = (ShortcutInfo) view.getTag();
                    componentKeys.add(new ComponentKey(itemInfo.getTargetComponent(), itemInfo.user));
                    LauncherLog.info("RecentWidgetHelper itemInfo = " + itemInfo +
                            " >>itemInfo.getTargetComponent =" + itemInfo.getTargetComponent() +
                            " >>itemInfo.user =" + itemInfo.user);
                } else if (view.getTag() instanceof FolderInfo && FolderUtils.isBigFolderEnabled() && view instanceof FolderIcon) {
                    ArrayList<View> views = ((FolderIcon) view).getFolder().getItemsInReadingOrder();
                    // Only the first three items in reading order count as shown; for example, a
                    // folder of five leaves items four and five eligible.
                    int size = Math.min(3, views.size());
                    for (int j = 0; j < size; j++) {
                        View subView = views.get(j);
                        if (subView.getTag() instanceof ShortcutInfo) {
                            itemInfo = (ShortcutInfo) subView.getTag();
                            componentKeys.add(new ComponentKey(itemInfo.getTargetComponent(), itemInfo.user));
                            LauncherLog.info("RecentWidgetHelper folder itemInfo = " + itemInfo + " >>itemInfo.getTargetComponent =" + itemInfo.getTargetComponent() + " >>itemInfo.user =" + itemInfo.user);
                        }
                    }
                }
            }
        }
    }

    /**
     * Left empty, so this creator binds no icon to a BubbleTextView.
     */
    @Override
    protected void bindIcon(Launcher launcher, BubbleTextView favorite) {
    }

    /**
     * Refills the folder from the icon's current parent. If that parent is not a
     * ShortcutAndWidgetContainer, only page-container items are excluded. With no candidates, the
     * folder stays cleared.
     */
    public void refreshFolderItems() {
        FolderInfo folderInfo = folderIcon.getFolderInfo();
        folderInfo.clear();
        ShortcutAndWidgetContainer container = null;
        if (folderIcon.getParent() instanceof ShortcutAndWidgetContainer) {
            container = (ShortcutAndWidgetContainer) (folderIcon.getParent());
        }
        List<ShortcutInfo> recentItems = getRecentItems(container);
        int count = Math.min(4, recentItems.size());
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                folderInfo.add(recentItems.get(i));
            }
        }
    }
}
