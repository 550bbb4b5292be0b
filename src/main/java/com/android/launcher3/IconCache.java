package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.LauncherActivityInfoCompatVirtual;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.model.PackageItemInfo;
import com.android.launcher3.util.ComponentKey;
import com.transsion.itel.launcher.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The titles and icons of the launchable activities, kept in memory by component and user. An
 * activity that cannot be found gets the default icon.
 */
public class IconCache {
    private final Context mContext;
    private final PackageManager mPackageManager;
    private final LauncherAppsCompat mLauncherApps;
    private final UserManagerCompat mUserManager;
    private final HashMap<ComponentKey, CacheEntry> mCache = new HashMap<>();
    private final HashMap<UserHandleCompat, Bitmap> mDefaultIcons = new HashMap<>();
    private final Bitmap[] mCleanWidgetBitmaps = new Bitmap[2];
    private int mIconDpi;

    private static class CacheEntry {
        Bitmap icon;
        CharSequence title = "";
        CharSequence contentDescription = "";
    }

    public IconCache(Context context, InvariantDeviceProfile profile) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        mLauncherApps = LauncherAppsCompat.getInstance(context);
        mUserManager = UserManagerCompat.getInstance(context);
        mIconDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public synchronized void clear() {
        mCache.clear();
        mDefaultIcons.clear();
    }

    /** Titles follow the locale: they are read again on the next use. */
    public synchronized void clearLabelCache() {
        mCache.clear();
    }

    /** The launcher's icon, badged for the user, for activities that cannot be found. */
    public synchronized Bitmap getDefaultIcon(UserHandleCompat user) {
        UserHandleCompat u = user == null ? UserHandleCompat.myUserHandle() : user;
        Bitmap icon = mDefaultIcons.get(u);
        if (icon == null) {
            Drawable drawable = mPackageManager.getDefaultActivityIcon();
            drawable = mUserManager.getBadgedDrawableForUser(drawable, u);
            icon = Utilities.createIconBitmap(drawable, mContext);
            mDefaultIcons.put(u, icon);
        }
        return icon;
    }

    public boolean isDefaultIcon(Bitmap icon, UserHandleCompat user) {
        return icon == getDefaultIcon(user);
    }

    /** The entry of the activity, loaded from info (or looked up when info is null). */
    private CacheEntry cacheLocked(ComponentName componentName, LauncherActivityInfoCompat info,
            UserHandleCompat user, boolean usePackageIcon) {
        ComponentKey key = new ComponentKey(componentName, user);
        CacheEntry entry = mCache.get(key);
        if (entry != null) {
            return entry;
        }
        entry = new CacheEntry();
        if (info == null) {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(componentName);
            info = mLauncherApps.resolveActivity(intent, user);
        }
        if (info != null) {
            Drawable drawable = info.getIcon(mIconDpi);
            if (!(info instanceof LauncherActivityInfoCompatVirtual)) {
                drawable = mUserManager.getBadgedDrawableForUser(drawable, user);
            }
            entry.icon = Utilities.createIconBitmap(drawable, mContext);
            entry.title = info.getLabel();
            entry.contentDescription = mUserManager.getBadgedLabelForUser(entry.title, user);
            mCache.put(key, entry);
        } else if (usePackageIcon) {
            PackageItemInfo pkg = new PackageItemInfo(componentName.getPackageName());
            pkg.user = user;
            getTitleAndIconForApp(pkg, false);
            entry.icon = pkg.icon;
            entry.title = pkg.title;
            entry.contentDescription = pkg.contentDescription;
        }
        if (entry.icon == null) {
            entry.icon = getDefaultIcon(user);
        }
        return entry;
    }

    public synchronized void getTitleAndIcon(AppInfo app, LauncherActivityInfoCompat info, boolean useLowResIcon) {
        ComponentName cn = info != null ? info.getComponentName() : app.componentName;
        UserHandleCompat user = info != null ? info.getUser() : app.user;
        CacheEntry entry = cacheLocked(cn, info, user, false);
        app.title = Utilities.trim(entry.title);
        app.contentDescription = entry.contentDescription;
        app.iconBitmap = entry.icon;
    }

    /** Fills the shortcut from the activity its intent starts. */
    public synchronized void getTitleAndIcon(ShortcutInfo info, Intent intent, UserHandleCompat user, boolean useLowResIcon) {
        ComponentName component = intent == null ? null : intent.getComponent();
        if (component == null) {
            info.setIcon(getDefaultIcon(user));
            info.usingFallbackIcon = true;
            return;
        }
        getTitleAndIcon(info, component, null, user, true, useLowResIcon);
    }

    public synchronized void getTitleAndIcon(ShortcutInfo info, ComponentName component,
            LauncherActivityInfoCompat activityInfo, UserHandleCompat user, boolean usePkgIcon,
            boolean useLowResIcon) {
        CacheEntry entry = cacheLocked(component, activityInfo, user, usePkgIcon);
        info.setIcon(entry.icon);
        info.title = Utilities.trim(entry.title);
        info.contentDescription = entry.contentDescription;
        info.usingFallbackIcon = isDefaultIcon(entry.icon, user);
        info.setUsingLowResIcon(useLowResIcon);
    }

    public synchronized void updateShortcutIcon(ShortcutInfo info, Intent intent, UserHandleCompat user, boolean useLowResIcon) {
        getTitleAndIcon(info, intent, user, useLowResIcon);
    }

    /** The icon of the activity the intent starts. */
    public synchronized Bitmap getIcon(Intent intent, UserHandleCompat user) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return getDefaultIcon(user);
        }
        return cacheLocked(component, null, user, true).icon;
    }

    /** The application's own label and icon, for a package that has no launchable activity. */
    public synchronized void getTitleAndIconForApp(PackageItemInfo info, boolean useLowResIcon) {
        UserHandleCompat user = info.user == null ? UserHandleCompat.myUserHandle() : info.user;
        try {
            ApplicationInfo appInfo = mPackageManager.getApplicationInfo(info.packageName, 0);
            Drawable drawable = mUserManager.getBadgedDrawableForUser(appInfo.loadIcon(mPackageManager), user);
            info.icon = Utilities.createIconBitmap(drawable, mContext);
            info.title = Utilities.trim(appInfo.loadLabel(mPackageManager));
            info.contentDescription = mUserManager.getBadgedLabelForUser(info.title, user);
        } catch (PackageManager.NameNotFoundException e) {
            info.icon = getDefaultIcon(user);
            info.title = info.packageName;
        }
    }

    public synchronized void removeIconsForPkg(String packageName, UserHandleCompat user) {
        Iterator<ComponentKey> it = mCache.keySet().iterator();
        while (it.hasNext()) {
            ComponentKey key = it.next();
            if (key.componentName.getPackageName().equals(packageName) && key.user.equals(user)) {
                it.remove();
            }
        }
    }

    public void removeIconsForPackage(String packageName, UserHandleCompat user) {
        removeIconsForPkg(packageName, user);
    }

    /**
     * Loads the package's icons again; a download entry of the package takes the store's label
     * and icon until the app is installed.
     */
    public synchronized void updateIconsForPkg(String packageName, UserHandleCompat user,
            LauncherActivityInfoCompatVirtual.LauncherActivityInfoCompatDownloadIcon downloadIcon) {
        removeIconsForPkg(packageName, user);
        if (downloadIcon != null) {
            cacheLocked(downloadIcon.getComponentName(), downloadIcon, user, false);
        }
        for (LauncherActivityInfoCompat info : mLauncherApps.getActivityList(packageName, user)) {
            cacheLocked(info.getComponentName(), info, user, false);
        }
    }

    /** Drops the icons of every package that is not in the set of installed ones. */
    public synchronized void updateDbIcons(HashSet<String> ignorePackages) {
        Iterator<ComponentKey> it = mCache.keySet().iterator();
        while (it.hasNext()) {
            String pkg = it.next().componentName.getPackageName();
            if (!ignorePackages.contains(pkg) && Utilities.isPackageMissing(mPackageManager, pkg)) {
                it.remove();
            }
        }
    }

    /** The clean widget's background (0) and foreground (1). */
    public synchronized Bitmap getCleanWidgetBitmap(int which) {
        if (which < 0 || which >= mCleanWidgetBitmaps.length) {
            return null;
        }
        if (mCleanWidgetBitmaps[which] == null || mCleanWidgetBitmaps[which].isRecycled()) {
            reloadCleanWidgetBitmaps();
        }
        return mCleanWidgetBitmaps[which];
    }

    public synchronized void reloadCleanWidgetBitmaps() {
        mCleanWidgetBitmaps[0] = Utilities.getBitmapFromResource(mContext, R.drawable.bg_clean_ram);
        mCleanWidgetBitmaps[1] = Utilities.getBitmapFromResource(mContext, R.drawable.ic_clean);
    }
}
