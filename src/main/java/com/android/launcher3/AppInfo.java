package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.util.ComponentKey;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.hide.HideModel;

import java.util.ArrayList;

/**
 * An app of the all-apps list: one launchable activity of one user.
 */
public class AppInfo extends PalmStoreItemInfo {
    /** The app is a system app that was not updated. */
    public static final int DOWNLOADED_FLAG = 1;
    public static final int UPDATED_SYSTEM_APP_FLAG = 2;

    /** The intent used to start the app. */
    public Intent intent;
    public ComponentName componentName;
    /** DOWNLOADED_FLAG and UPDATED_SYSTEM_APP_FLAG, which decide whether it can be uninstalled. */
    public int flags = 0;
    public long firstInstallTime;
    /** Installed after the launcher last started. */
    public boolean isNew;
    /** The app's icon previews a virtual folder's items. */
    public boolean isVirtualFolderIcon;
    /** A notification badge is shown on the app. */
    public boolean hasBadge;

    private ComponentKey oldComponentKey;
    private ShortcutInfo shortcut;
    private boolean iconNeedsUpdate;
    private boolean checked;
    private boolean selected;

    public AppInfo() {
        itemType = ITEM_TYPE_APPLICATION;
    }

    public AppInfo(Context context, LauncherActivityInfoCompat info, UserHandleCompat user) {
        this(context, info, user, false);
    }

    /**
     * The app of the activity, with its title and icon from the icon cache (low resolution when
     * asked, for a quick first bind).
     */
    public AppInfo(Context context, LauncherActivityInfoCompat info, UserHandleCompat user, boolean useLowResIcon) {
        this();
        this.componentName = info.getComponentName();
        this.container = NO_ID;
        this.user = user;
        this.flags = initFlags(info);
        this.firstInstallTime = info.getFirstInstallTime();
        this.intent = makeLaunchIntent(context, componentName, user);
        this.isDisabled = Utilities.isAppSuspended(info.getApplicationInfo()) ? ShortcutInfo.FLAG_DISABLED_SUSPENDED : 0;
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app != null) {
            app.getIconCache().getTitleAndIcon(this, info, useLowResIcon);
        } else {
            title = info.getLabel();
            iconBitmap = Utilities.createIconBitmap(info.getIcon(0), context);
        }
        contentDescription = title;
    }

    public AppInfo(AppInfo info) {
        super(info);
        componentName = info.componentName;
        title = Utilities.trim(info.title);
        intent = info.intent == null ? null : new Intent(info.intent);
        flags = info.flags;
        firstInstallTime = info.firstInstallTime;
        isNew = info.isNew;
        isVirtualFolderIcon = info.isVirtualFolderIcon;
        hasBadge = info.hasBadge;
    }

    public static AppInfo copy(AppInfo info) {
        return new AppInfo(info);
    }

    public static AppInfo copyOf(AppInfo info) {
        return new AppInfo(info);
    }

    public static int initFlags(LauncherActivityInfoCompat info) {
        return initFlags(info.getApplicationInfo());
    }

    public static int initFlags(ApplicationInfo appInfo) {
        int appFlags = appInfo.flags;
        int flags = 0;
        if ((appFlags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            flags |= DOWNLOADED_FLAG;
            if ((appFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                flags |= UPDATED_SYSTEM_APP_FLAG;
            }
        }
        return flags;
    }

    /** The launcher intent of the component, with the user's serial for a profile's app. */
    public static Intent makeLaunchIntent(Context context, ComponentName cn, UserHandleCompat user) {
        long serialNumber = UserManagerCompat.getInstance(context).getSerialNumberForUser(user);
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(cn)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                .putExtra(LauncherSettings.EXTRA_PROFILE, serialNumber);
    }

    public static void dumpApplicationInfoList(String tag, String label, ArrayList<AppInfo> list) {
        LauncherLog.d(tag + " " + label + " size=" + list.size());
        for (AppInfo info : list) {
            LauncherLog.d(tag + "   title=\"" + info.title + "\" firstInstallTime=" + info.firstInstallTime
                    + " componentName=" + (info.componentName == null ? null : info.componentName.getPackageName()));
        }
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public ComponentName getTargetComponent() {
        return componentName;
    }

    @Override
    public ComponentKey getComponentKey() {
        return new ComponentKey(componentName, user);
    }

    /** The key the app had before its component changed, null when it did not change. */
    public ComponentKey getOldComponentKey() {
        return oldComponentKey;
    }

    /** Moves the app to another component of the same package, remembering the old key. */
    public void setComponent(Context context, ComponentName cn) {
        if (cn.equals(componentName)) {
            return;
        }
        oldComponentKey = getComponentKey();
        componentName = cn;
        intent = makeLaunchIntent(context, cn, user);
    }

    public String getTitle() {
        return title == null ? "" : title.toString();
    }

    public String getTitleText() {
        return getTitle();
    }

    public String getLabel() {
        return getTitle();
    }

    public String getString() {
        return getTitle();
    }

    /** Disabled apps are drawn dimmed. */
    public boolean getIconFlags() {
        return isDisabled();
    }

    public boolean isHidden() {
        return componentName != null && HideModel.isHidden(componentName.getPackageName());
    }

    /** The launcher itself and the system settings can never be hidden. */
    public boolean isExcludedFromHiding() {
        if (componentName == null) {
            return true;
        }
        String pkg = componentName.getPackageName();
        return pkg.equals(LauncherAppState.getContext().getPackageName())
                || pkg.equals("com.android.settings");
    }

    /** A workspace shortcut of the app; it keeps the app's id only when keepId is set. */
    public ShortcutInfo makeShortcut(boolean keepId) {
        ShortcutInfo si = new ShortcutInfo();
        si.copyFrom(this);
        if (!keepId) {
            si.id = NO_ID;
        }
        si.itemType = ITEM_TYPE_APPLICATION;
        si.title = Utilities.trim(title);
        si.contentDescription = contentDescription;
        si.intent = intent == null ? null : new Intent(intent);
        si.iconBitmap = iconBitmap;
        si.dynamicDrawable = dynamicDrawable;
        si.flags = flags;
        si.firstInstallTime = firstInstallTime;
        si.isNew = isNew;
        si.isVirtualFolderIcon = isVirtualFolderIcon;
        si.isDisabled = isDisabled;
        shortcut = si;
        return si;
    }

    public ShortcutInfo makeShortcut() {
        return makeShortcut(false);
    }

    public ShortcutInfo toShortcutInfo() {
        return makeShortcut(false);
    }

    public ItemInfo toItemInfo() {
        return makeShortcut(false);
    }

    /** The shortcut last made from the app, null when none was made. */
    public ShortcutInfo getShortcut() {
        return shortcut;
    }

    /** The theme is about to change: the icon is reloaded on the next bind. */
    public void onPreThemeChange() {
        iconNeedsUpdate = true;
        dynamicDrawable = null;
    }

    public boolean iconNeedsUpdate() {
        return iconNeedsUpdate;
    }

    public void onIconUpdated() {
        iconNeedsUpdate = false;
    }

    /** Shows the latest unread count on the badge. */
    public void updateBadge(Context context) {
        setShowedUnreadNum(getUnreadNum());
        hasBadge = getUnreadNum() > 0;
    }

    public void updateVirtualFolderIcon(Context context) {
        ShortcutInfo si = makeShortcut(true);
        si.updateVirtualFolderIcon(context);
        if (si.iconBitmap != null) {
            iconBitmap = si.iconBitmap;
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSelectedState(boolean selected) {
        this.selected = selected;
    }

    @Override
    protected String dumpProperties() {
        return super.dumpProperties() + " componentName=" + componentName;
    }
}
