/*
 * Keeps per-package notification groups for launcher icon badges and popups, and serves the system
 * shortcut lists and notification alias data that popups use. Notification callbacks rewrite the
 * badgeInfos map, report changed keys to the BadgeUpdateListener, and refresh any open
 * PopupContainer. Query methods read that map and the shortcut-id map installed by
 * setShortcutIdsByItem. The default action list, excluded components and parsed aliases are
 * static, created lazily and shared by all instances. Callbacks reach an instance only after its
 * constructor has registered it with NotificationListener.
 */
package com.transsion.xlauncher.popup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Xml;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.ComponentKey;
import com.transsion.launcher.LauncherLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class PopupDataProvider implements NotificationListener.NotificationsChangedListener {

    /**
     * Fixed order of the system shortcuts; getMatchingShortcuts returns matches in this order,
     * whatever order the requested actions come in.
     */
    private static final SystemShortcut[] popupItems = new SystemShortcut[] {
        new SystemShortcut.SendToDesktopShortcut(),
        new SystemShortcut.AppInfoShortcut(),
        new SystemShortcut.UninstallShortcut(),
        new SystemShortcut.RemoveShortcut(),
        new SystemShortcut.DisbandFolderShortcut(),
        new SystemShortcut.ResizeWidgetShortcut(),
        new SystemShortcut.CloseMultiAppShortcut(),
        new SystemShortcut.ShareShortcut(),
        new SystemShortcut.HideRecentAppShortcut(),
        new SystemShortcut.HideRecentFolderItem()
    };

    /**
     * Filled with five actions by the first constructor that finds it null; later instances reuse
     * the same list.
     */
    public static ArrayList<SystemShortcut.ShortcutAction> shortcutTypesDefault;

    /**
     * Stays null until loadNotificationAliases parses the asset successfully.
     */
    public static List<PackageGroup> notificationAliases = null;
    /**
     * Element names and the name value that parseNotificationAliases matches; these are mutable
     * statics, so changing them changes what the parser recognizes.
     */
    public static String packageTag = "package";
    public static String nameTag = "name";
    public static String aliasNameTag = "aliasName";
    public static String phoneValue = "phone";

    /**
     * Components filtered out by isExcludedComponent(), filled lazily.
     */
    public static ArrayList<ComponentName> excludedComponents = null;

    /**
     * Delay before an open popup is refreshed after a removal in onNotificationRemoved.
     */
    private static int trimDelayMillis = 100;
    /**
     * Component and user to shortcut ids; replaced as a whole by setShortcutIdsByItem and read by
     * getShortcutIdsForItem.
     */
    private MultiHashMap<ComponentKey, List> shortcutIdsByItem =
        new MultiHashMap<ComponentKey, List>();

    private Context context;

    /**
     * One group per package and user; the incremental callbacks remove a key as soon as its group
     * holds no notifications.
     */
    private Map<PackageUserKey, PopupItemGroup> badgeInfos =
        new HashMap<PackageUserKey, PopupItemGroup>();

    private BadgeUpdateListener badgeListener = null;

    /**
     * Null gives false; otherwise the list is built on first use and matched by ComponentName
     * equality, so package and class must both match.
     */
    public static boolean isExcludedComponent(ComponentName componentName) {
        if (componentName == null) {
            return false;
        }
        if (excludedComponents == null) {
            initExcludedComponents();
        }
        return excludedComponents.contains(componentName);
    }

    /**
     * Four fixed components, added once because callers check for null first.
     */
    private static void initExcludedComponents() {
        excludedComponents = new ArrayList<ComponentName>();
        excludedComponents.add(new ComponentName("com.android.settings",
            "com.transsion.fpmanager.FpSettings"));
        excludedComponents.add(new ComponentName("com.android.settings",
            "com.android.settings.fpmanager.FpSettings"));
        excludedComponents.add(new ComponentName("com.android.contacts",
            "com.android.contacts.activities.PeopleActivity"));
        excludedComponents.add(new ComponentName("com.android.dialer",
            "com.android.dialer.app.ContactsTabByAlias"));

    }

    /**
     * Receives the set of keys whose badges changed.
     */
    interface BadgeUpdateListener {
        void onBadgesUpdated(Set pList);
    }

    /**
     * Passing true means applyBadgeUpdate drops no key from the set.
     */
    private void updateBadges(Set<PackageUserKey> set) {
        applyBadgeUpdate(set, true);
    }

    /**
     * When isUpdate is false, keys that still have a group are removed from the passed set itself,
     * and the listener is called only if keys remain. Example: onNotificationPosted with isRemoved
     * true for an unknown key gives isUpdate false, but no group exists, so the key stays and the
     * listener is still called.
     */
    private void applyBadgeUpdate(Set<PackageUserKey> set, boolean isUpdate) {
        Iterator<PackageUserKey> iterator = set.iterator();
        LauncherLog.log("updateLauncherIconBadges set:" + set + ",success ? " + isUpdate);
        while (iterator.hasNext()) {
            PackageUserKey key = iterator.next();
            PopupItemGroup popupInfo = badgeInfos.get(key);
            LauncherLog.log("updateLauncherIconBadges badgeInfo :" + popupInfo);
            if (popupInfo != null && !isUpdate) {
                iterator.remove();
            }
        }
        if (!set.isEmpty()) {
            BadgeUpdateListener listener = badgeListener;
            listener.onBadgesUpdated(set);
        }
    }

    /**
     * Registers this instance with NotificationListener, then fills the shared default action list
     * if no instance has done so yet.
     */
    public PopupDataProvider(Context context, BadgeUpdateListener badgeUpdateListener) {
        this.context = context;
        this.badgeListener = badgeUpdateListener;
        NotificationListener.setNotificationsChangedListener(this);
        if (shortcutTypesDefault == null) {
            shortcutTypesDefault = new ArrayList<SystemShortcut.ShortcutAction>();
            shortcutTypesDefault.add(SystemShortcut.ShortcutAction.SEND_TO_DESKTOP);
            shortcutTypesDefault.add(SystemShortcut.ShortcutAction.APP_INFO);
            shortcutTypesDefault.add(SystemShortcut.ShortcutAction.UNINSTALL);
            shortcutTypesDefault.add(SystemShortcut.ShortcutAction.REMOVE);
            shortcutTypesDefault.add(SystemShortcut.ShortcutAction.DISBAND_FOLDER);
        }
    }

    /**
     * Rebuilds badgeInfos from the full list, then turns the old copy into the changed set: new
     * keys are added, unchanged keys dropped, and keys that vanished stay. Example: old {A,B}, new
     * {B,C} with B unchanged gives changed keys {A,C}. A null list changes nothing.
     */
    @Override
    public void onNotificationFullRefresh(List<StatusBarNotification> notifications) {
        if (notifications != null) {
            // The copy is taken before clearing so the old groups can still be compared.
            Map<PackageUserKey, PopupItemGroup> oldBadgeInfos = new HashMap<>(badgeInfos);
            badgeInfos.clear();

            for (StatusBarNotification notification : notifications) {
                PackageUserKey packageUserKey = PackageUserKey.fromNotification(notification);
                PopupItemGroup popupInfo = badgeInfos.get(packageUserKey);
                if (popupInfo == null) {
                    popupInfo = new PopupItemGroup(packageUserKey);
                    badgeInfos.put(packageUserKey, popupInfo);
                }
                NotificationEntry notificationEntry = NotificationEntry.fromNotification(
                    notification);
                popupInfo.addNotification(notificationEntry);
            }

            for (PackageUserKey packageUserKey : badgeInfos.keySet()) {
                PopupItemGroup oldPopupInfo = oldBadgeInfos.get(packageUserKey);
                PopupItemGroup popupInfo = badgeInfos.get(packageUserKey);

                if (oldPopupInfo == null) {
                    // A key absent before counts as changed.
                    oldBadgeInfos.put(packageUserKey, popupInfo);
                } else if (!oldPopupInfo.shouldBeUpdated(popupInfo)) {
                    oldBadgeInfos.remove(packageUserKey);
                }
            }

            if (!oldBadgeInfos.isEmpty()) {
                updateBadges(oldBadgeInfos.keySet());
            }
            // The popup gets the changed map: added keys carry their new group, while changed or
            // vanished keys carry their previous group.
            PopupContainer popup = PopupContainer.getOpenPopup(context);
            if (popup != null) {
                popup.updateNotifications(oldBadgeInfos);
            }
        }
    }

    /**
     * isRemoved selects removal or addition on an existing group, and isUpdate is whatever that
     * call reports; a new group counts as an update, and removing from an unknown key does not.
     */
    @Override
    public void onNotificationPosted(PackageUserKey packageUserKey, NotificationEntry notificationEntry,
        boolean isRemoved) {
        PopupItemGroup popupInfo = badgeInfos.get(packageUserKey);
        boolean isUpdate;

        if (popupInfo != null) {
            isUpdate = isRemoved ? popupInfo.removeNotification(notificationEntry)
                : popupInfo.addNotification(notificationEntry);
            // Dropping empty groups makes getBadgeInfo return null instead of an empty group.
            if (popupInfo.getNotifications().size() == 0) {
                badgeInfos.remove(packageUserKey);
            }
        } else if (!isRemoved) {
            PopupItemGroup popupItemGroup = new PopupItemGroup(packageUserKey);
            popupItemGroup.addNotification(notificationEntry);
            badgeInfos.put(packageUserKey, popupItemGroup);
            isUpdate = true;
        } else {
            isUpdate = false;
        }

        // The open popup is repopulated whether or not anything changed.
        applyBadgeUpdate(Utilities.singletonHashSet(packageUserKey), isUpdate);
        PopupContainer popup = PopupContainer.getOpenPopup(context);
        if (popup != null) {
            popup.repopulate();
        }
    }

    /**
     * Acts only when a group exists and removeNotification reports a change; the popup refresh is
     * deferred by trimDelayMillis.
     */
    @Override
    public void onNotificationRemoved(PackageUserKey packageUserKey, NotificationEntry notificationEntry) {
        PopupItemGroup popupInfo = badgeInfos.get(packageUserKey);
        if (popupInfo != null && popupInfo.removeNotification(notificationEntry)) {
            if (popupInfo.getNotifications().size() == 0) {
                badgeInfos.remove(packageUserKey);
            }
            updateBadges(Utilities.singletonHashSet(packageUserKey));
            final PopupContainer popup = PopupContainer.getOpenPopup(context);
            if (popup != null) {
                // The runnable reads badgeInfos when it runs, so it sees changes made during the
                // delay, and it passes the whole map, not just this key.
                popup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh is skipped if no launcher activity is returned or it has
                        // been destroyed by then.
                        Activity activity = Launcher.getLauncher(context);
                        if (activity != null && !activity.isDestroyed()) {
                            popup.updateNotifications(badgeInfos);
                        }
                    }
                }, trimDelayMillis);
            }
        }
    }

    /**
     * Forwards the key only while the listener service is connected; otherwise nothing happens.
     */
    public void cancelNotification(String s) {
        NotificationListenerService notificationListener = NotificationListener.getInstanceIfConnected();
        if (notificationListener != null) {
            notificationListener.cancelNotification(s);
        }
    }

    /**
     * Items that are not deep-shortcut items get null regardless of their notifications; the
     * lookup uses the given package with the item's user.
     */
    public PopupItemGroup getBadgeInfo(String packageName, ItemInfo itemInfo) {
        if (!DeepShortcutManager.isDeepShortcutItem(itemInfo)) {
            return null;
        }
        return badgeInfos.get(PackageUserKey.of(packageName, itemInfo.user));
    }

    /**
     * A null shortcutTypes yields an empty list. When checkAvailability is true, isAvailable is
     * not called and every type match is added; when false, each match must also pass isAvailable.
     */
    public List<SystemShortcut> getMatchingShortcuts(String packageName, int flag,
        ArrayList<SystemShortcut.ShortcutAction> shortcutTypes, boolean checkAvailability) {
        List<SystemShortcut> shortcutList = new ArrayList<SystemShortcut>();
        for (SystemShortcut systemShortcut : popupItems) {
            if (shortcutTypes != null && shortcutTypes.contains(systemShortcut.getPopupState())) {
                if (checkAvailability || systemShortcut.isAvailable(Launcher.getLauncher(context),
                    packageName, flag)) {
                    shortcutList.add(systemShortcut);
                }
            }
        }
        return shortcutList;
    }

    /**
     * Each package element starts a new group. A name whose text equals phoneValue sets the dialer
     * package as the group's name, and each aliasName appends its text. A group is added at its
     * closing package tag. Example: a package holding name phone and aliases x and y yields one
     * group with the dialer package and [x, y]. Any exception returns null, and the stream is
     * closed in every case.
     */
    public List<PackageGroup> parseNotificationAliases(InputStream inputStream) {
        List<PackageGroup> resultConfig = null;
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType_xml = xmlPullParser.getEventType();
            resultConfig = new ArrayList<PackageGroup>();
            List<String> packageLists = null;
            PackageGroup packageGroup = null;
            while (eventType_xml != XmlPullParser.END_DOCUMENT) {
                switch (eventType_xml) {
                    case XmlPullParser.START_TAG:
                        if (packageTag.equals(xmlPullParser.getName())) {
                            packageGroup = new PackageGroup();
                            // Reset so one package's aliases never join the next group's list.
                            packageLists = null;
                        } else if (nameTag.equals(xmlPullParser.getName())) {
                            String packageName = xmlPullParser.nextText();
                            if (packageName.equals(phoneValue) && packageGroup != null) {
                                packageGroup.setName(LauncherModel.sDialerComponent.getPackageName());
                            }
                        } else if (aliasNameTag.equals(xmlPullParser.getName())) {
                            // The list is created and attached on the first alias, so a package
                            // without aliases keeps no list.
                            if (packageLists == null && packageGroup != null) {
                                packageLists = new ArrayList<String>();
                                packageGroup.setPackageNames(packageLists);
                            }
                            // An aliasName before any package element is ignored.
                            if (packageLists != null) {
                                String alias = xmlPullParser.nextText();
                                packageLists.add(alias);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (packageTag.equals(xmlPullParser.getName())
                            && packageGroup != null) {
                            resultConfig.add(packageGroup);
                        }
                        break;
                }
                eventType_xml = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null marks failure, and any partial result is discarded.
            resultConfig = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultConfig;
    }

    public List<NotificationEntry> getNotificationsForItem(String packageName,
        ItemInfo itemInfo) {
        PopupItemGroup popupInfo = getBadgeInfo(packageName, itemInfo);
        // No group gives an immutable empty list, otherwise the group's own getNotifications
        // result.
        return popupInfo == null ? Collections.emptyList() : popupInfo.getNotifications();
    }

    public void setShortcutIdsByItem(MultiHashMap shortcutIdsByItem) {
        this.shortcutIdsByItem = shortcutIdsByItem;
    }

    /**
     * Non-deep-shortcut items and intents without a component get an empty list; otherwise the
     * stored ids for component and user are returned, minus those DeepShortcutManager reports as
     * configured.
     */
    public List getShortcutIdsForItem(ItemInfo itemInfo) {
        if (!DeepShortcutManager.isDeepShortcutItem(itemInfo)) {
            return Collections.emptyList();
        }

        ComponentName componentName = itemInfo.getIntent().getComponent();
        if (componentName == null) {
            return Collections.emptyList();
        }

        List result = shortcutIdsByItem.get(new ComponentKey(componentName, itemInfo.user));
        if (result == null) {
            result = Collections.emptyList();
        }

        //deep shortcut related
        if (!result.isEmpty()) {
            // Copied first so removals never change the list stored in shortcutIdsByItem.
            result = new ArrayList(result);
            Iterator it = result.iterator();
            while (it.hasNext()) {
                // Ids are compared as strings, whatever element type the raw list holds.
                String shortcutId = it.next().toString();
                if (DeepShortcutManager.isDeepShortcutConfigured(componentName.getPackageName(),
                    shortcutId, context)) {
                    LauncherLog.log("getShortcutIdsForItem filter:" + shortcutId);
                    it.remove();
                }
            }
        }
        return result;
    }

    /**
     * Returns an empty list while the service is not connected.
     */
    public List<StatusBarNotification> getActiveNotifications(List keys) {
        NotificationListener notificationListener = NotificationListener.getInstanceIfConnected();
        if (notificationListener == null) {
            return Collections.emptyList();
        }
        return notificationListener.getNotificationsForKeys(keys);
    }

    /**
     * Returns the first SEND_TO_DESKTOP entry without any availability check, or an empty list if
     * there is none.
     */
    public List<SystemShortcut> getSendToDesktopShortcuts() {
        for (SystemShortcut systemShortcut : popupItems) {
            if (systemShortcut.getPopupState() == SystemShortcut.ShortcutAction.SEND_TO_DESKTOP) {
                return Collections.singletonList(systemShortcut);
            }
        }
        return Collections.emptyList();
    }


    /**
     * Loads at most once per process. If opening or parsing fails, the field stays null and the
     * next call tries again.
     */
    public void loadNotificationAliases() {
        if (notificationAliases == null) {
            try {
                InputStream inputStream = context.getResources().getAssets().open(
                    "notification_alias.xml");
                notificationAliases = parseNotificationAliases(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
