package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;

import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.LauncherActivityInfoCompatVirtual;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.model.BaseModelUpdateTask;
import com.android.launcher3.user.ComponentUserKey;
import com.android.launcher3.util.FlagOp;
import com.android.launcher3.util.ItemMatcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The list of apps of the all-apps view, with the apps added, removed and changed since the
 * lists were last bound.
 */
public class AllAppsList {
    public static final int DEFAULT_APPLICATIONS_NUMBER = 42;

    /** Every app, in no order. */
    public final ArrayList<AppInfo> data = new ArrayList<>(DEFAULT_APPLICATIONS_NUMBER);
    /** The same list under the name the settings screens use. */
    public final ArrayList<AppInfo> apps = data;
    public final ArrayList<AppInfo> added = new ArrayList<>(DEFAULT_APPLICATIONS_NUMBER);
    public final ArrayList<AppInfo> removed = new ArrayList<>();
    public final ArrayList<AppInfo> modified = new ArrayList<>();

    private final IconCache mIconCache;
    private final AppDataSource mAppFilter;

    public AllAppsList(IconCache iconCache, AppDataSource appFilter) {
        mIconCache = iconCache;
        mAppFilter = appFilter;
    }

    /** Adds the app unless the filter hides it or it is listed already. */
    public void add(AppInfo info) {
        if (mAppFilter != null && !mAppFilter.shouldShowApp(info.componentName)) {
            return;
        }
        if (findActivity(info.componentName, info.user) != null) {
            return;
        }
        data.add(info);
        added.add(info);
    }

    public void clear() {
        data.clear();
        added.clear();
        removed.clear();
        modified.clear();
    }

    public int size() {
        return data.size();
    }

    public AppInfo get(int index) {
        return data.get(index);
    }

    /** Adds the package's activities, or its download entry while it is being downloaded. */
    public void addPackage(Context context, String packageName, UserHandleCompat user,
            LauncherActivityInfoCompatVirtual.LauncherActivityInfoCompatDownloadIcon downloadIcon) {
        List<LauncherActivityInfoCompat> matches =
                LauncherAppsCompat.getInstance(context).getActivityList(packageName, user);
        if (matches.isEmpty() && downloadIcon != null) {
            add(new AppInfo(context, downloadIcon, user));
            return;
        }
        removeDownloadEntries(packageName, user);
        for (LauncherActivityInfoCompat info : matches) {
            add(new AppInfo(context, info, user));
        }
    }

    private void removeDownloadEntries(String packageName, UserHandleCompat user) {
        for (int i = data.size() - 1; i >= 0; i--) {
            AppInfo info = data.get(i);
            if (info.componentName.getPackageName().equals(packageName) && info.user.equals(user)
                    && LauncherActivityInfoCompatVirtual.DOWNLOAD_CLASS.equals(info.componentName.getClassName())) {
                removed.add(info);
                data.remove(i);
            }
        }
    }

    public void removePackage(String packageName, UserHandleCompat user) {
        for (int i = data.size() - 1; i >= 0; i--) {
            AppInfo info = data.get(i);
            if (info.user.equals(user) && packageName.equals(info.componentName.getPackageName())) {
                removed.add(info);
                data.remove(i);
            }
        }
    }

    /**
     * The apps of the key's package and user, with the download state and progress of the update
     * stamped on them.
     */
    public ArrayList<AppInfo> findAppsToUpdate(ComponentUserKey key) {
        ArrayList<AppInfo> updated = new ArrayList<>();
        for (AppInfo app : data) {
            if (app.componentName != null && key.packageName.equals(app.componentName.getPackageName())
                    && app.user != null && app.user.getUser().equals(key.user)) {
                BaseModelUpdateTask.applyDownloadFlag(app, key.type);
                app.setInstallProgressLevel(key.flags);
                updated.add(app);
            }
        }
        return updated;
    }

    /**
     * Matches the list to the package's current activities: gone ones are removed, new ones
     * added, the others reloaded. A package that is only being downloaded keeps its entry.
     */
    public void updatePackage(Context context, String packageName, UserHandleCompat user, boolean downloadUpdated) {
        final List<LauncherActivityInfoCompat> matches =
                LauncherAppsCompat.getInstance(context).getActivityList(packageName, user);
        if (matches.isEmpty()) {
            if (!downloadUpdated) {
                removePackage(packageName, user);
            }
            return;
        }
        removeDownloadEntries(packageName, user);
        for (int i = data.size() - 1; i >= 0; i--) {
            AppInfo app = data.get(i);
            if (user.equals(app.user) && packageName.equals(app.componentName.getPackageName())
                    && findActivity(matches, app.componentName) == null) {
                removed.add(app);
                data.remove(i);
            }
        }
        for (LauncherActivityInfoCompat info : matches) {
            AppInfo app = findActivity(info.getComponentName(), user);
            if (app == null) {
                add(new AppInfo(context, info, user));
            } else {
                mIconCache.removeIconsForPkg(packageName, user);
                mIconCache.getTitleAndIcon(app, info, false);
                modified.add(app);
            }
        }
    }

    /** Reloads the title and icon of the apps of the packages; the changed ones go to outUpdates. */
    public void updateIconsAndLabels(HashSet<String> packages, UserHandleCompat user, ArrayList<AppInfo> outUpdates) {
        for (AppInfo app : data) {
            if (app.user.equals(user) && packages.contains(app.componentName.getPackageName())) {
                mIconCache.getTitleAndIcon(app, null, false);
                outUpdates.add(app);
            }
        }
    }

    /** Applies the flag change to the disabled flags of the matching apps of the user. */
    public void updateDisabledFlags(ItemMatcher matcher, UserHandleCompat user, FlagOp op) {
        for (AppInfo info : data) {
            if (info.user.equals(user) && matcher.matches(info.componentName)) {
                int flags = op.apply(info.isDisabled);
                if (flags != info.isDisabled) {
                    info.isDisabled = flags;
                    modified.add(info);
                }
            }
        }
    }

    private AppInfo findActivity(ComponentName component, UserHandleCompat user) {
        for (AppInfo info : data) {
            if (info.componentName.equals(component) && info.user.equals(user)) {
                return info;
            }
        }
        return null;
    }

    private static LauncherActivityInfoCompat findActivity(List<LauncherActivityInfoCompat> apps, ComponentName component) {
        for (LauncherActivityInfoCompat info : apps) {
            if (info.getComponentName().equals(component)) {
                return info;
            }
        }
        return null;
    }
}
