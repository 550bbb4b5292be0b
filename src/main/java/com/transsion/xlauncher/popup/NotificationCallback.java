/*
 * Keeps notification badge state per package and user from NotificationListener callbacks and
 * pushes the keys that changed to the popup listener, which redraws icon badges, and to any open
 * PopupContainer. The shared badgeInfos map is rebuilt whole by onNotificationFullRefresh and
 * edited one key at a time by onNotificationPosted and onNotificationRemoved.
 * updateLauncherIconBadges is the common exit that filters keys and calls the listener. The same
 * object also supplies popup contents: system shortcuts filtered by type, deep shortcut ids from a
 * map given through setShortcutIdsMap, and widget entries from the launcher's folder data. It also
 * parses a notification alias XML asset into a static list and holds a static list of protected
 * components.
 */
package com.transsion.xlauncher.popup;

import android.app.Activity;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.service.notification.StatusBarNotification;
import android.util.Xml;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.model.FolderDataSet;
import com.android.launcher3.util.AppItem;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.dockmenu.widgetmenu.WidgetItemInfo;
import com.transsion.xlauncher.unread.UnreadBadgeHelper;

import app.config.AppEnvironment;
import app.config.FeatureFlags;
import app.launcher.util.FoldableScreenUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class NotificationCallback implements NotificationListener.NotificationChangedListener {
    /**
     * Static and filled only by the first constructor call, with five types; later instances reuse
     * the same list.
     */
    public static ArrayList<SystemShortcutInfo.TYPE> shortcutTypes;
    /**
     * Fixed order shared by all instances; getShortcutsForTypes returns matches in this array's
     * order, not in the order of the filter list.
     */
    private static final SystemShortcutInfo[] systemShortcuts = {new SystemShortcutInfo.SendToDesktopInfo(),
            new SystemShortcutInfo.AppInfoInfo(),
            new SystemShortcutInfo.UninstallInfo(),
            new SystemShortcutInfo.RemoveInfo(),
            new SystemShortcutInfo.DisbandFolderInfo(),
            new SystemShortcutInfo.ResizeWidgetInfo(),
            new SystemShortcutInfo.CloseMultiAppInfo(),
            new SystemShortcutInfo.ShareInfo(),
            new SystemShortcutInfo.HideRecentInfo(),
            new SystemShortcutInfo.HideRecentFolderItemInfo(),
            new SystemShortcutInfo.EditWidgetInfo(),
            new SystemShortcutInfo.EnlargeFolderInfo(),
            new SystemShortcutInfo.ShrinkFolderInfo(),
            new SystemShortcutInfo.CloudFolderInstallInfo(),
            new SystemShortcutInfo.CloudFolderSettingsInfo(),
    };

    /**
     * Stays null when opening or parsing the asset fails, so each later loadNotificationAliases
     * call tries again.
     */
    public static List<PackageGroup> notificationAliases = null;

    /**
     * Element names read by parseNotificationAliases; phoneTag is compared with the text inside a
     * name element, not with an element name.
     */
    public static String packageTag = "package";
    public static String nameTag = "name";
    public static String aliasNameTag = "aliasName";
    public static String phoneTag = "phone";

    /**
     * Built lazily on the first isProtectedComponent call that has a non-null argument.
     */
    public static ArrayList<ComponentName> protectedComponents = null;

    /**
     * Delay passed to container.postDelayed before an open popup is refreshed after a removal.
     */
    private static int ACTIVITY_CHECK_DELAY = 100;

    /**
     * Maps an app component and user to its deep shortcut ids; setShortcutIdsMap replaces the
     * whole map.
     */
    private MultiHashMap<AppItem, List> shortcutIdsMap = new MultiHashMap<>();
    private Context context;
    /**
     * Holds only packages that still have notification keys: the post and remove handlers drop an
     * entry once its key set is empty.
     */
    private Map<PackageUserKey, BadgeInfo> badgeInfos = new HashMap<>();
    private PopupListener listener = null;
    /**
     * Read at construction and compared on each full refresh; a difference makes every current key
     * count as changed.
     */
    private int lastBadgeMode = UnreadBadgeHelper.getUnReadBadgeMode();

    /**
     * Registers this instance as the notification change listener. The listener must be a
     * PopupHelper, because updateLauncherIconBadges casts it to that type.
     */
    public NotificationCallback(Context context, PopupListener listener) {
        this.context = context;
        this.listener = listener;
        NotificationListener.setNotificationChangedListener(this);
        if (shortcutTypes == null) {
            shortcutTypes = new ArrayList<>();
            shortcutTypes.add(SystemShortcutInfo.TYPE.SEND_TO_DESKTOP);
            shortcutTypes.add(SystemShortcutInfo.TYPE.APP_INFO);
            shortcutTypes.add(SystemShortcutInfo.TYPE.UNINSTALL);
            shortcutTypes.add(SystemShortcutInfo.TYPE.REMOVE);
            shortcutTypes.add(SystemShortcutInfo.TYPE.DISBAND_FOLDER);
        }
    }

    /**
     * Null returns false. ComponentName equality compares both package and class name, so a
     * different activity in the same package does not match.
     */
    public static boolean isProtectedComponent(ComponentName cn) {
        if(cn == null){
            return false;
        }
        if (protectedComponents == null) {
            protectedComponents = new ArrayList<>();
            protectedComponents.add(new ComponentName("com.android.settings", "com.transsion.fpmanager.FpSettings"));
            protectedComponents.add(new ComponentName("com.android.settings", "com.android.settings.fpmanager.FpSettings"));
            protectedComponents.add(new ComponentName("com.android.contacts", "com.android.contacts.activities.PeopleActivity"));
            protectedComponents.add(new ComponentName("com.android.dialer", "com.android.dialer.app.ContactsTabByAlias"));
        }
        return protectedComponents.contains(cn);
    }

    /**
     * 更新图标小圆点
     *
     * @param packageUserKeys keys whose icon badges are updated
     * @param matchNotificationChange if false, keys that still have badge info are skipped.
     */
    private void updateLauncherIconBadges(Set<PackageUserKey> packageUserKeys,
                                          boolean matchNotificationChange) {
        // Removes items from the caller's set, so callers pass a set of their own. Keys with no
        // stored BadgeInfo are always kept, which lets a badge that was just cleared still be
        // redrawn.
        Iterator<PackageUserKey> iterator = packageUserKeys.iterator();
        Logger.logDebug("PopupDataProvider---UnReadMark--updateLauncherIconBadges set:" + packageUserKeys + ",success ? " + matchNotificationChange);
        while (iterator.hasNext()) {
            PackageUserKey p = iterator.next();
            BadgeInfo badgeInfo = badgeInfos.get(p);
            Logger.logDebug("PopupDataProvider---UnReadMark--updateLauncherIconBadges badgeInfo :" + badgeInfo);
            boolean hasBadge = (badgeInfo != null);
            // Example: matchNotificationChange false and the key still stored → the key is
            // dropped, the set becomes empty and no redraw happens.
            if (hasBadge && !matchNotificationChange) {
                iterator.remove();
            }
        }
        // The listener is called only when at least one key is left.
        if (!packageUserKeys.isEmpty()) {
            ((PopupHelper) listener).updateBadges(packageUserKeys);
        }
    }

    /**
     * Only deep shortcut items are looked up. Any other item, or a key with no stored
     * notifications, yields null.
     */
    public BadgeInfo getBadgeInfo(String className, ItemInfo info, String originPkg) {
        if (DeepShortcutManager.isDeepShortcutItem(info)) {
            return badgeInfos.get(new PackageUserKey(className, info.user, originPkg));
        }
        return null;
    }

    /**
     * Populates and returns list of SystemShortcuts for a provided type.
     */
    public List<SystemShortcutInfo> getShortcutsForTypes(String className,
                                                         int type,
                                                         ArrayList<SystemShortcutInfo.TYPE> filterTypes,
                                                         boolean allTypes) {
        // A null filterTypes gives an empty list. With allTypes set, isAvailable is skipped.
        // Example: filter [APP_INFO, UNINSTALL] with allTypes false → each entry is included only
        // if isAvailable accepts it for this className and type.
        ArrayList<SystemShortcutInfo> systemShortCuts = new ArrayList<>();
        for (SystemShortcutInfo info : systemShortcuts) {
            if (filterTypes != null && filterTypes.contains(info.getType())) {
                if (allTypes || info.isAvailable(Launcher.getLauncher(context), className, type)) {
                    systemShortCuts.add(info);
                }
            }
        }
        return systemShortCuts;
    }

    /**
     * Example:
     * <package><name>phone</name><aliasName>a</aliasName><aliasName>b</aliasName></package> yields
     * one group named after this app's package, with packageNames [a, b]. A name with any other
     * text sets no name. Any exception returns null instead of the groups read so far.
     */
    public List<PackageGroup> parseNotificationAliases(InputStream io) {
        List<PackageGroup> packageGroups = null;
        List<String> packageNames = null;
        PackageGroup packageGroup = null;
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(io, "utf-8");
            int eventType = xpp.getEventType();
            packageGroups = new ArrayList<>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (packageTag.equals(xpp.getName())) {
                            packageGroup = new PackageGroup();
                            // The list is reset so that aliases of this group are not appended to
                            // the previous group's list.
                            packageNames = null;
                        } else if (nameTag.equals(xpp.getName())) {
                            // nextText reads past the element's end tag, so the next event after
                            // this one is the element that follows.
                            String nameText = xpp.nextText();
                            if (nameText.equals(phoneTag) && packageGroup != null) {
                                packageGroup.setName(LauncherModel.appContext.getPackageName());
                            }
                        } else if (aliasNameTag.equals(xpp.getName())) {
                            // The list is created on the first aliasName and attached to the
                            // group; later names are added to that same list.
                            if (packageNames == null && packageGroup != null) {
                                packageNames = new ArrayList<>();
                                packageGroup.setPackageNames(packageNames);
                            }
                            if (packageNames != null) {
                                packageNames.add(xpp.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A group is added to the result only when its package end tag is reached.
                        if (packageTag.equals(xpp.getName()) && packageGroup != null) {
                            packageGroups.add(packageGroup);
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error throws away every group, so callers see either a full result or
            // null.
            packageGroups = null;
        } finally {
            // The passed stream is closed on success and on failure, so callers must not reuse it.
            if (io != null) {
                try {
                    io.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return packageGroups;
    }

    /**
     * Returns EMPTY_LIST when the item has no intent component or a guard below rejects it, null
     * when the folder data has no items, and otherwise one WidgetItemInfo for each folder entry
     * whose text mentions the target package.
     */
    public List getWidgetDataForItem(ItemInfo info) {
        List mWidgetItems;
        if (info.getIntent() != null && info.getIntent().getComponent() != null) {
            // Continues only when itemType is not 7 and com.android.launcher3.LauncherAppState.isSimpleMode() is false.
            // Otherwise it returns empty.
            if (!(info.itemType != 7 && !com.android.launcher3.LauncherAppState.isSimpleMode())) {
                return Collections.EMPTY_LIST;
            }
            ComponentName targetComponent = info.getIntent().getComponent();
            String packageName = targetComponent.getPackageName();
            // Continues only when packageName appears as text inside the string form of
            // excludedPackages.
            if (!PopupExcludedPackages.excludedPackages.toString().contains(packageName)) {
                return Collections.EMPTY_LIST;
            }
            // Only folding screens get widget entries.
            if (!FoldableScreenUtils.isFoldingScreen(context)) {
                return Collections.EMPTY_LIST;
            }
            // The context has to be a Launcher here, because the folder data is reached through
            // its model.
            Launcher mLauncher = (Launcher) context;
            FolderDataSet data = mLauncher.getModel().folderDataSet;
            ArrayList list = data.getItems();
            HashMap<String, ArrayList<Object>> itemMaps = data.getItemMap();
            if (list != null) {
                mWidgetItems = new ArrayList<>(list.size());
                // Set once to the list size and shared by every entry's count.
                int index = list.size();
                // Collect the entries that mention the target package.
                for (Object o : list) {
                    if (o instanceof AppWidgetProviderInfo) {
                        boolean standardUi = FeatureFlags.isStandardUi;
                    }
                    try {
                        // Entries are matched by their toString text. An exception from one entry
                        // is logged and only that entry is skipped.
                        if (o.toString().contains(targetComponent.getPackageName().toString())) {
                            WidgetItemInfo widgetItemInfo = new WidgetItemInfo();
                            widgetItemInfo.tag = o;
                            // A ResolveInfo entry also receives the grouped items stored under its
                            // activity's package name, if there are any.
                            if (o instanceof ResolveInfo && itemMaps != null) {
                                ResolveInfo r = (ResolveInfo)o;
                                if (itemMaps.containsKey(r.activityInfo.packageName)) {
                                    widgetItemInfo.items = itemMaps.get(r.activityInfo.packageName);
                                }
                            }
                            // Example: 5 entries and an entry hashCode of 100 give a count of 105.
                            widgetItemInfo.count = index + o.hashCode();
                            mWidgetItems.add(widgetItemInfo);
                        }
                    } catch (Exception e) {
                        Logger.logDebug("PopupDataProvider---UnReadMark--widgetData get error:" + e);
                    }
                }
                return mWidgetItems;
            } else {
                // Falls through to return null.
                mWidgetItems = null;
            }
        } else {
            mWidgetItems = Collections.EMPTY_LIST;
        }
        return mWidgetItems;
    }


    /**
     * Returns a list of ids associated with deep shortcuts that should be shown for the provided
     * {@code info}
     */
    public List getShortcutIdsForItem(ItemInfo info) {
        // Non-deep-shortcut items and items whose intent has no component get an empty list.
        if (!DeepShortcutManager.isDeepShortcutItem(info)) {
            return Collections.EMPTY_LIST;
        }

        List ids;
        ComponentName component = info.getIntent().getComponent();
        if (component == null) {
            return Collections.EMPTY_LIST;
        }

        // A missing mapping is treated like an empty id list.
        ids = shortcutIdsMap.get(new AppItem(component, info.user));
        if (ids == null) {
            ids = Collections.EMPTY_LIST;
        }

        if (!ids.isEmpty()) {
            // The ids are copied first, so the filtering below never changes the list stored in
            // shortcutIdsMap.
            ids = new ArrayList(ids);
            Iterator iterator = ids.iterator();
            while (iterator.hasNext()) {
                String id = iterator.next().toString();
                // Ids that DeepShortcutManager reports as configured for this package are removed
                // from the result.
                if (DeepShortcutManager.isDeepShortcutConfigured(component.getPackageName(), id, context)) {
                    Logger.logDebug("getShortcutIdsForItem filter:" + id);
                    iterator.remove();
                }
            }
        }
        return ids;
    }

    /**
     * Returns the first SEND_TO_DESKTOP entry as an immutable single-item list, or an empty list
     * if no entry has that type.
     */
    public List<SystemShortcutInfo> getSendToDesktopShortcut() {
        for (SystemShortcutInfo info : systemShortcuts) {
            if (info.getType() == SystemShortcutInfo.TYPE.SEND_TO_DESKTOP) {
                return Collections.singletonList(info);
            }
        }
        return Collections.EMPTY_LIST;
    }

    public void loadNotificationAliases() {
        // Loads only once per process, since the list is static; a failed open is printed and the
        // field stays null.
        if (notificationAliases == null) {
            try {
                InputStream is = context.getResources().getAssets().open("notification_alias.xml");
                notificationAliases = parseNotificationAliases(is);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onNotificationFullRefresh(List<StatusBarNotification> statusBarNotifications) {
        // A null list is ignored, so no badge state changes and no updates are sent.
        if (statusBarNotifications != null) {
            int noneMode = UnreadBadgeHelper.NONE;
            // When updateDisturbMode returns false, the launcher app state is refreshed before
            // badges are rebuilt.
            if (!UnreadBadgeHelper.updateDisturbMode()) {
                LauncherAppState app = LauncherAppState.getInstance();
                if (app != null) app.refresh();
            }

            boolean isBadgeModeChange = false;
            if (lastBadgeMode != UnreadBadgeHelper.getUnReadBadgeMode()) {
                isBadgeModeChange = true;
            }

            // A snapshot of the previous state; after the diff below it holds only the keys to
            // redraw.
            Map<PackageUserKey, BadgeInfo> hashMap = new HashMap<>(badgeInfos);
            badgeInfos.clear();
            if (AppEnvironment.rootSupported)
                Logger.logDebug("PopupDataProvider---UnReadMark--onNotificationFullRefresh()  starts:"
                        + "isBadgeModeChange->" + isBadgeModeChange
                        + "  hashMap.size->" + hashMap.size() + "  statusBarNotifications.size->" + statusBarNotifications.size());
            for (StatusBarNotification sbn : statusBarNotifications) {
                // Non-clearable notifications are skipped, so they never create a badge.
                if (!sbn.isClearable()) {
                    continue;
                }
                PackageUserKey packageUserKey = PackageUserKey.fromNotification(sbn);
                BadgeInfo badgeInfo = badgeInfos.get(packageUserKey);
                if (badgeInfo == null) {
                    badgeInfo = new BadgeInfo(packageUserKey);
                    badgeInfos.put(packageUserKey, badgeInfo);
                }
                badgeInfo.addOrUpdate(NotificationKey.fromStatusBarNotification(sbn));
            }
            // Example: before {A, B}, now {B, C}, B unchanged, same badge mode → hashMap ends as
            // {A, C}. A stays in with its old info because it was removed, and C is added because
            // it is new.
            for (PackageUserKey p : badgeInfos.keySet()) {
                BadgeInfo old = hashMap.get(p);
                BadgeInfo news = badgeInfos.get(p);
                if (old == null) {
                    hashMap.put(p, news);
                } else {
                    // An existing key is dropped only when isUpdatedFrom is false and the badge
                    // mode has not changed; a mode change keeps every key.
                    if (!old.isUpdatedFrom(news) && !isBadgeModeChange) {
                        hashMap.remove(p);
                    }
                }
            }
            if (AppEnvironment.rootSupported)
                Logger.logDebug("PopupDataProvider---UnReadMark--onNotificationFullRefresh()   :hashMap.isEmpty()->" + hashMap.isEmpty());
            if (!hashMap.isEmpty()) {
                // Passes true so that updateLauncherIconBadges drops no keys; the key set is a
                // live view of hashMap.
                updateLauncherIconBadges(hashMap.keySet(), true);
            }
            PopupContainer container = PopupContainer.getOpenPopup(context);
            if (container != null) {
                container.updateNotifications(hashMap);
            }
            // The new mode is stored only after the updates, so a mode change forces exactly one
            // full redraw.
            if (isBadgeModeChange) {
                lastBadgeMode = UnreadBadgeHelper.getUnReadBadgeMode();
            }
        }
    }

    @Override
    public void onNotificationPosted(PackageUserKey packageUserKey, NotificationKey notificationKey, boolean shouldBeFilteredOut) {
        // Switches are refreshed with the user's hashCode before the badge map is read.
        UnreadBadgeHelper.refreshSwitches(packageUserKey.mPackageName, packageUserKey.mUser.hashCode());
        BadgeInfo badgeInfo = badgeInfos.get(packageUserKey);
        if (AppEnvironment.rootSupported) {
            Logger.logDebug("PopupDataProvider---UnReadMark--onNotificationPosted()  starts: packageUserKey--》" + packageUserKey
                    + "  filteredOut->" + shouldBeFilteredOut);
            Logger.logDebug("PopupDataProvider---UnReadMark--onNotificationPosted()   : badgeInfo--》" + badgeInfo + " notificationKey->" + notificationKey);
            if (notificationKey != null)
                Logger.logDebug("PopupDataProvider---UnReadMark--onNotificationPosted()   : notificationKey.isClearable--》" + notificationKey.mClearable);
        }
        boolean matches = false;
        // For a stored package, a filtered-out key is removed and any other key is added or
        // updated; matches is the result of that call. The entry is dropped once no keys remain.
        if (badgeInfo != null) {
            if (shouldBeFilteredOut) {
                matches = badgeInfo.remove(notificationKey);
            } else {
                matches = badgeInfo.addOrUpdate(notificationKey);
            }
            if (badgeInfo.getNotificationKeys().size() == 0) {
                badgeInfos.remove(packageUserKey);
            }
        } else if (!shouldBeFilteredOut
                && notificationKey != null && notificationKey.mClearable) {
            matches = true;
            badgeInfo = new BadgeInfo(packageUserKey);
            badgeInfo.addOrUpdate(notificationKey);
            badgeInfos.put(packageUserKey, badgeInfo);
        }
        Set<PackageUserKey> updatedBadges = new HashSet<>(1);
        updatedBadges.add(packageUserKey);
        // With matches false, the redraw is skipped only if badge info is still stored for this
        // key.
        updateLauncherIconBadges(updatedBadges, matches);

        // An open popup is repopulated after every post, whether or not the badge changed.
        PopupContainer container = PopupContainer.getOpenPopup(context);
        if (container != null) {
            container.repopulate();
        }
    }

    @Override
    public void onNotificationRemoved(PackageUserKey packageUserKey, NotificationKey key) {
        Logger.logDebug("PopupDataProvider---UnReadMark--onNotificationRemoved()  starts:");
        // Nothing happens unless the package is stored and the key is actually removed.
        BadgeInfo badgeInfo = badgeInfos.get(packageUserKey);
        if (badgeInfo != null) {
            if (badgeInfo.remove(key)) {
                if (badgeInfo.getNotificationKeys().size() == 0) {
                    badgeInfos.remove(packageUserKey);
                }
                Set<PackageUserKey> updatedBadges = new HashSet<>(1);
                updatedBadges.add(packageUserKey);
                updateLauncherIconBadges(updatedBadges, true);
                // Also clears the stored unread count for the component built from the package and
                // its supported class name.
                if (packageUserKey != null) {
                    final ComponentName component = new ComponentName(packageUserKey.mPackageName,
                            UnreadBadgeHelper.getSupportedClassName(packageUserKey.mPackageName));
                    final UserHandleCompat userCompat = packageUserKey.mUser;
                    UnreadBadgeHelper.clearItemUnreadNum(component, userCompat, false);
                }

                final PopupContainer container = PopupContainer.getOpenPopup(context);
                if (container != null) {

                    // The delayed task confirms that the launcher activity still exists and is not
                    // destroyed. It passes the live badgeInfos map, so the map is read as it
                    // stands when the task runs.
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = Launcher.getLauncher(context);
                            if (activity != null && !activity.isDestroyed()) {
                                container.updateNotifications(badgeInfos);
                            }
                        }
                    }, ACTIVITY_CHECK_DELAY);
                }
            }
        }
    }

    /**
     * Replaces the whole map that later getShortcutIdsForItem calls read from.
     */
    public void setShortcutIdsMap(MultiHashMap shortcutIdsMap) {
        this.shortcutIdsMap = shortcutIdsMap;
    }


    /**
     * Receives the set of package-user keys whose icon badges must be redrawn.
     */
    interface PopupListener {
        void updateBadges(Set pkgUserKey);
    }
}
