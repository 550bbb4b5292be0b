package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.model.BaseModelUpdateTask;
import com.transsion.xlauncher.folder.VirtualFolderIcon;
import com.transsion.xlauncher.launcherpush.bean.PushIconInfo;
import com.transsion.xlauncher.popup.PopupEntry;
import com.transsion.xlauncher.popup.PopupIconFactory;

/**
 * A shortcut on the workspace, in the hotseat or in a folder: an app, a pinned or deep shortcut,
 * or an app still being installed.
 */
public class ShortcutInfo extends PalmStoreItemInfo {
    public static final String EXTRA_SHORTCUT_ID = "shortcut_id";
    public static final String INTENT_CATEGORY_DEEP_SHORTCUT = "com.android.launcher3.DEEP_SHORTCUT";

    /** The icon was restored from a backup and waits for its app. */
    public static final int FLAG_RESTORED_ICON = 1;
    /** The app will be installed by the system and the icon waits for it. */
    public static final int FLAG_AUTOINSTALL_ICON = 2;
    /** An install session of the app is running. */
    public static final int FLAG_INSTALL_SESSION_ACTIVE = 4;
    public static final int FLAG_RESTORE_STARTED = 8;
    /** The shortcut stands in the recent apps widget. */
    public static final int FLAG_RECENT_ITEM = 64;

    public static final int FLAG_DISABLED_NOT_AVAILABLE = 2;
    public static final int FLAG_DISABLED_SUSPENDED = 4;
    public static final int FLAG_DISABLED_QUIET_USER = 8;
    public static final int FLAG_DISABLED_BY_PUBLISHER = 16;
    public static final int FLAG_DISABLED_LOCKED_USER = 32;

    /** The intent used to start the shortcut. */
    public Intent intent;
    /** The intent to start once a promised app is installed. */
    public Intent promisedIntent;
    public Intent.ShortcutIconResource iconResource;
    /** The icon was set by the shortcut's creator, not taken from an app. */
    public boolean customIcon;
    /** The icon is the default one because the app's icon was not found. */
    public boolean usingFallbackIcon;
    /** FLAG_RESTORED_ICON, FLAG_AUTOINSTALL_ICON, ... */
    public int status;
    /** Flags that change while the app runs, such as the disabled reasons. */
    public int runtimeStatusFlags;
    /** The flags of the app the shortcut starts, as AppInfo.flags. */
    public int flags;
    public long firstInstallTime;
    /** The app was installed after the launcher last started. */
    public boolean isNew;
    /** The shortcut is a virtual folder whose icon previews its items. */
    public boolean isVirtualFolderIcon;
    /** The icon stays as it is when the theme changes. */
    public boolean keepIcon;
    /** The icon must be reloaded before the shortcut is shown again. */
    public boolean needsIconUpdate;
    /** The add button at the end of a folder, not an app. */
    public boolean isAddButton;
    /** The "more" entry of a list, not an app. */
    public boolean isMoreEntry;
    /** An empty cell kept free for an item still to come. */
    public boolean isPlaceholder;
    public Bitmap originalIcon;
    public Bitmap backupIconBitmap;
    /** The greyed icon shown while the app is frozen. */
    public Drawable iconDrawable;
    public boolean freezeIconReady;
    public boolean freezeIconApplied;
    public int badgeCount;
    /** The position in the list it was picked from. */
    public int position;
    public int index;
    public PushIconInfo pushIconInfo;
    public Bitmap popupIcon;

    private boolean usingLowResIcon;
    private boolean checkable;
    private boolean checked;
    private boolean selected;
    private boolean supportAccActDeepShortcuts = true;
    private boolean supportAccActMove = true;

    public ShortcutInfo() {
        itemType = ITEM_TYPE_SHORTCUT;
    }

    public ShortcutInfo(ShortcutInfo info) {
        super(info);
        title = info.title;
        intent = info.intent == null ? null : new Intent(info.intent);
        promisedIntent = info.promisedIntent;
        iconResource = info.iconResource;
        customIcon = info.customIcon;
        usingFallbackIcon = info.usingFallbackIcon;
        status = info.status;
        runtimeStatusFlags = info.runtimeStatusFlags;
        flags = info.flags;
        firstInstallTime = info.firstInstallTime;
        isNew = info.isNew;
        isVirtualFolderIcon = info.isVirtualFolderIcon;
        keepIcon = info.keepIcon;
        popupIcon = info.popupIcon;
        usingLowResIcon = info.usingLowResIcon;
    }

    /** A deep shortcut of an app, as the platform's LauncherApps reports it. */
    public ShortcutInfo(PopupEntry shortcut, Context context, boolean loadIcon) {
        user = shortcut.getUserHandle();
        itemType = ITEM_TYPE_DEEP_SHORTCUT;
        updateFromDeepShortcut(shortcut, context);
        if (loadIcon) {
            setIcon(PopupIconFactory.loadIcon(shortcut, context));
        }
    }

    public static Intent makeDeepShortcutIntent(PopupEntry shortcut) {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(INTENT_CATEGORY_DEEP_SHORTCUT)
                .setComponent(shortcut.getActivity())
                .setPackage(shortcut.getPackage())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                .putExtra(EXTRA_SHORTCUT_ID, shortcut.getId());
    }

    /** Takes the title, intent and enabled state of the deep shortcut. */
    public void updateFromDeepShortcut(PopupEntry shortcut, Context context) {
        intent = makeDeepShortcutIntent(shortcut);
        title = shortcut.getShortLabel();
        CharSequence label = shortcut.getLongLabel();
        if (TextUtils.isEmpty(label)) {
            label = shortcut.getShortLabel();
        }
        contentDescription = label;
        rank = shortcut.getRank();
        if (shortcut.isEnabled()) {
            isDisabled &= ~FLAG_DISABLED_BY_PUBLISHER;
        } else {
            isDisabled |= FLAG_DISABLED_BY_PUBLISHER;
        }
    }

    /** A shortcut starting the app's launch activity, as the freezer lists disabled apps. */
    public static ShortcutInfo createWithIntent(ApplicationInfo info, Context context, Intent intent) {
        ShortcutInfo si = createWithoutIntent(info, context);
        si.intent = intent;
        return si;
    }

    public static ShortcutInfo createWithoutIntent(ApplicationInfo info, Context context) {
        PackageManager pm = context.getPackageManager();
        ShortcutInfo si = new ShortcutInfo();
        si.itemType = ITEM_TYPE_APPLICATION;
        si.title = info.loadLabel(pm);
        si.contentDescription = si.title;
        si.flags = AppInfo.initFlags(info);
        si.user = UserHandleCompat.myUserHandle();
        Drawable icon = info.loadIcon(pm);
        si.setIcon(Utilities.createIconBitmap(icon, context));
        return si;
    }

    public static ShortcutInfo makeFreezedShortInfo(ApplicationInfo info, Context context, Intent intent) {
        return createWithIntent(info, context, intent);
    }

    /** The shortcut of a launchable activity, with its label and icon from the icon cache. */
    public static ShortcutInfo fromActivityInfo(LauncherActivityInfoCompat info, Context context) {
        ShortcutInfo si = new ShortcutInfo();
        si.user = info.getUser();
        si.itemType = ITEM_TYPE_APPLICATION;
        si.title = info.getLabel();
        si.contentDescription = si.title;
        si.flags = AppInfo.initFlags(info);
        si.firstInstallTime = info.getFirstInstallTime();
        si.intent = AppInfo.makeLaunchIntent(context, info.getComponentName(), info.getUser());
        si.updateIcon(context);
        return si;
    }

    /** The shortcut of a pushed icon, which starts the push's deep link. */
    public static ShortcutInfo fromPushIcon(PushIconInfo info) {
        ShortcutInfo si = new ShortcutInfo();
        si.itemType = ITEM_TYPE_SHORTCUT;
        si.intent = info.buildIntent();
        si.title = info.getItem() == null ? null : info.getItem().getDeskTopName();
        si.contentDescription = si.title;
        si.customIcon = true;
        si.iconBitmap = info.baseBitmap;
        si.pushIconInfo = info;
        return si;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /** The intent that will start the app: the promised one while the app is not installed. */
    public Intent getTargetIntent() {
        return promisedIntent != null ? promisedIntent : intent;
    }

    @Override
    public ComponentName getTargetComponent() {
        Intent target = getTargetIntent();
        return target == null ? null : target.getComponent();
    }

    @Override
    public String getTargetPackage() {
        Intent target = getTargetIntent();
        if (target == null) {
            return null;
        }
        ComponentName cn = target.getComponent();
        return cn != null ? cn.getPackageName() : target.getPackage();
    }

    /** The id of the user (profile) that the shortcut's app runs in, as text. */
    public String getUserId() {
        return String.valueOf(user != null ? user.getUser().hashCode() : android.os.Process.myUserHandle().hashCode());
    }

    /** The id of a deep shortcut, null for other shortcuts. */
    public String getDeepShortcutId() {
        return itemType == ITEM_TYPE_DEEP_SHORTCUT && intent != null
                ? intent.getStringExtra(EXTRA_SHORTCUT_ID) : null;
    }

    public String getString() {
        return title == null ? "" : title.toString();
    }

    // ---- status ----

    public boolean hasStatusFlag(int flag) {
        return (status & flag) != 0;
    }

    public void setFlag(int flag, boolean on) {
        if (on) {
            status |= flag;
        } else {
            status &= ~flag;
        }
    }

    /** The shortcut stands for an app that is not installed yet. */
    public boolean isPromise() {
        return hasStatusFlag(FLAG_RESTORED_ICON | FLAG_AUTOINSTALL_ICON);
    }

    public boolean isAppDownloading() {
        return hasStatusFlag(FLAG_INSTALL_SESSION_ACTIVE) || hasDownloadFlag();
    }

    public void setInstallProgress(int progress) {
        setInstallProgressLevel(progress);
        status |= FLAG_INSTALL_SESSION_ACTIVE;
    }

    public void setDownloadProgress(int progress) {
        setInstallProgress(progress);
    }

    public void setDownloadState(int state) {
        BaseModelUpdateTask.applyDownloadFlag(this, state);
    }

    public boolean isLockedUserDisabled() {
        return (isDisabled & FLAG_DISABLED_LOCKED_USER) != 0;
    }

    // ---- icon ----

    public void setIcon(Bitmap icon) {
        iconBitmap = icon;
    }

    public void setIcon(Drawable icon) {
        iconBitmap = Utilities.drawableToBitmap(icon, null);
    }

    public void setPopupIcon(Bitmap icon) {
        popupIcon = icon;
    }

    public Bitmap getIcon(IconCache iconCache) {
        if (iconBitmap == null) {
            updateIcon(iconCache);
        }
        return iconBitmap;
    }

    /** Reloads the icon of an app shortcut from the cache; custom icons are kept. */
    public void updateIcon(IconCache iconCache) {
        if (itemType == ITEM_TYPE_APPLICATION) {
            iconCache.getTitleAndIcon(this, getTargetIntent(), user, false);
        } else if (iconBitmap == null) {
            iconCache.getTitleAndIcon(this, getTargetIntent(), user, false);
        }
    }

    public void updateIcon(Context context) {
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app != null) {
            updateIcon(app.getIconCache());
        }
    }

    public boolean useLowResIcon() {
        return usingLowResIcon;
    }

    public void setUsingLowResIcon(boolean lowRes) {
        usingLowResIcon = lowRes;
    }

    /** Draws the virtual folder icon: the folder background with the app's preview items. */
    public void updateVirtualFolderIcon(Context context) {
        ComponentName cn = getTargetComponent();
        if (cn == null) {
            return;
        }
        VirtualFolderIcon icon = new VirtualFolderIcon(context, cn.getPackageName());
        icon.updateIcon(cn);
        Bitmap bitmap = Utilities.drawableToBitmap(icon, context);
        if (bitmap != null) {
            iconBitmap = bitmap;
        }
    }

    /** Takes the title and icon the model now holds for the shortcut's app. */
    public void loadFromModel(LauncherModel model) {
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app != null) {
            app.getIconCache().getTitleAndIcon(this, getTargetIntent(), user, false);
        }
    }

    /** Drops the icons, so a removed shortcut holds no bitmap. */
    public void recycle() {
        iconBitmap = null;
        popupIcon = null;
        iconDrawable = null;
    }

    public void recycleIcon() {
        originalIcon = null;
        backupIconBitmap = null;
        freezeIconReady = false;
        freezeIconApplied = false;
    }

    /** A copy to add elsewhere; without keepId it gets no row id, so it is stored as new. */
    public ShortcutInfo makeShortcut(boolean keepId) {
        ShortcutInfo copy = new ShortcutInfo(this);
        if (!keepId) {
            copy.id = NO_ID;
        }
        return copy;
    }

    // ---- selection ----

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        if (!checkable) {
            checked = false;
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSelectedState(boolean selected) {
        this.selected = selected;
    }

    public void setSupportAccActDeepShortcuts(boolean support) {
        supportAccActDeepShortcuts = support;
    }

    public void setSupportAccActMove(boolean support) {
        supportAccActMove = support;
    }

    @Override
    public void onAddToDatabase(Context context, ContentValues values) {
        super.onAddToDatabase(context, values);
        writeTitle(values, title);
        Intent stored = promisedIntent != null ? promisedIntent : intent;
        values.put(LauncherSettings.Favorites.INTENT, stored == null ? null : stored.toUri(0));
        values.put(LauncherSettings.Favorites.RESTORED, status);
        if (customIcon && iconBitmap != null) {
            values.put(LauncherSettings.Favorites.ICON, LauncherSettings.flattenBitmap(iconBitmap));
        } else {
            values.putNull(LauncherSettings.Favorites.ICON);
        }
        if (iconResource != null) {
            values.put(LauncherSettings.Favorites.ICON_PACKAGE, iconResource.packageName);
            values.put(LauncherSettings.Favorites.ICON_RESOURCE, iconResource.resourceName);
        }
    }

    @Override
    protected String dumpProperties() {
        return super.dumpProperties() + " status=" + status;
    }
}
