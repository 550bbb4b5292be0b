/*
 * Tracks which packages may be frozen and which are currently loaded, locked or hidden. The
 * constructor copies two resource string arrays into static lists that every instance shares. The
 * static checks canShowInFreezer and isFreezable read those lists, so they match nothing until at
 * least one instance has been constructed. Each of the three per-instance lists is guarded by its
 * own monitor. The add methods reject duplicates, and the removals report whether an entry was
 * present.
 */
package com.android.launcher3.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.AppInfo;
import com.android.launcher3.ItemInfo;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

import app.config.FolderConfig;

import java.util.ArrayList;
import java.util.Arrays;

public class FreezerPackages {

    public static final int defaultFlag = 0;

    private final ArrayList<String> loadedPackages = new ArrayList<>();
    private final ArrayList<String> hiddenPackages = new ArrayList<>();
    private final ArrayList<String> lockedPackages = new ArrayList<>();
    /**
     * Package names that isFreezable accepts in every branch, whatever the system-app test says.
     */
    private static final ArrayList<String> freezablePackages = new ArrayList<>();
    /**
     * The only list that canShowInFreezer matches against.
     */
    private static final ArrayList<String> freezerAppPackages = new ArrayList<>();
    /**
     * Used by removeHiddenPackage to ask whether a package is still hidden.
     */
    private PackageManager packageManager;

    public FreezerPackages(@NonNull Context context) {
        this.packageManager = context.getPackageManager();
        freezablePackages.addAll(Arrays.asList(context.getResources().getStringArray(R.array.freezable_packages)));
        freezerAppPackages.addAll(Arrays.asList(context.getResources().getStringArray(R.array.can_show_in_freezer_apps)));
    }

    /**
     * The package name comes from a shortcut of item type 0 with an explicit component, from an
     * AppInfo component, or from an ApplicationInfo. Any other object leaves it null, and null
     * equals no list entry, so the result is false.
     */
    public static boolean canShowInFreezer(@NonNull Object itemInfo) {
        String packageName = null;
        if (itemInfo instanceof ShortcutInfo) {
            final ItemInfo info = (ItemInfo) itemInfo;
            if (info.itemType == 0) {
                final Intent intent = info.getIntent();
                if (intent.getComponent() != null) {
                    packageName = intent.getComponent().getPackageName();
                }
            }
        } else if (itemInfo instanceof AppInfo) {
            final ComponentName componentName = ((AppInfo) itemInfo).componentName;
            if (componentName != null) {
                packageName = componentName.getPackageName();
            }
        } else if (itemInfo instanceof ApplicationInfo) {
            final ApplicationInfo applicationInfo = (ApplicationInfo) itemInfo;
            if (null != applicationInfo) {
                packageName = applicationInfo.packageName;
            }
        }
        // A linear scan, so an empty list, as before any instance exists, yields false.
        for (String pkg : freezerAppPackages) {
            Logger.logInfo("FREEZER_DEBUG checkPackageCanShowInFreezer pkg->" + packageName);
            if (pkg.equals(packageName))
                return true;
        }
        return false;
    }

    public static boolean isFreezable(@NonNull Context context, @NonNull Object itemInfo, @NonNull UserHandleCompat user) {
        // The user must match only for ItemInfo subclasses; for a raw ApplicationInfo the user
        // argument is not consulted.
        if (itemInfo instanceof ItemInfo) {
            if (!user.equals(((ItemInfo) itemInfo).user)) {
                return false;
            }
        }

        String packageName = null;
        if (itemInfo instanceof ShortcutInfo) {
            final ItemInfo info = (ItemInfo) itemInfo;
            if (info.itemType == 0) {
                final Intent intent = info.getIntent();
                if (intent.getComponent() != null) {
                    // A shortcut's package is taken when its intent is not a system app or when
                    // the package is in freezablePackages.
                    if (!Utilities.isSystemApp(context, intent) || freezablePackages.contains(
                            intent.getComponent().getPackageName())) {
                        packageName = intent.getComponent().getPackageName();
                    }
                }
            }
        } else if (itemInfo instanceof AppInfo) {
            final AppInfo info = (AppInfo) itemInfo;
            final ComponentName componentName = info.componentName;
            if (componentName != null) {
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                        freezablePackages.contains(componentName.getPackageName())) {
                    packageName = componentName.getPackageName();
                }
            }
        } else if (itemInfo instanceof ApplicationInfo) {
            final ApplicationInfo info = (ApplicationInfo) itemInfo;
            // Example: a package without FLAG_SYSTEM passes, while one with FLAG_SYSTEM passes
            // only if it is listed in freezablePackages.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ||
                    freezablePackages.contains(info.packageName)) {
                packageName = info.packageName;
            }
        }

        // A package picked above is still refused when FolderConfig marks it unfreezable.
        return packageName != null && !FolderConfig.isUnfreezable(packageName);
    }

    /**
     * Clears and refills under one lock, so readers never see a half-replaced list.
     */
    public void setLoadedPackages(@NonNull final ArrayList<String> packages) {
        synchronized (loadedPackages) {
            loadedPackages.clear();
            loadedPackages.addAll(packages);
        }
    }

    /**
     * Returns false for a duplicate, so the list acts as an ordered set; the loaded and hidden
     * adders follow the same rule.
     */
    public boolean addLockedPackage(@NonNull String packageName) {
        synchronized (lockedPackages) {
            if (!lockedPackages.contains(packageName)) {
                return lockedPackages.add(packageName);
            }
            return false;
        }
    }

    public boolean addLoadedPackage(@NonNull String packageName) {
        synchronized (loadedPackages) {
            if (!loadedPackages.contains(packageName)) {
                return loadedPackages.add(packageName);
            }
            return false;
        }
    }

    public boolean addHiddenPackage(@NonNull String packageName) {
        synchronized (hiddenPackages) {
            if (!hiddenPackages.contains(packageName)) {
                return hiddenPackages.add(packageName);
            }
            return false;
        }
    }

    public void clearLockedPackages() {
        synchronized (lockedPackages) {
            lockedPackages.clear();
        }
    }

    /**
     * Appends to target without clearing it, so whatever the caller's list already held is kept.
     */
    public void copyLockedPackagesTo(@NonNull final ArrayList<String> target) {
        synchronized (lockedPackages) {
            target.addAll(lockedPackages);
        }
    }

    public boolean isLoaded(@NonNull final String packageName) {
        synchronized (loadedPackages) {
            return loadedPackages.contains(packageName);
        }
    }

    public int getLockedPackageCount() {
        synchronized (lockedPackages) {
            return lockedPackages.size();
        }
    }

    public int getLoadedPackageCount() {
        synchronized (loadedPackages) {
            return loadedPackages.size();
        }
    }

    /**
     * Takes the loadedPackages lock before the lockedPackages lock; any method that holds both
     * must use the same order to avoid deadlock.
     */
    public boolean isLoadedAndLocked(@NonNull final String packageName) {
        synchronized (loadedPackages) {
            synchronized (lockedPackages) {
                return loadedPackages.contains(packageName) && lockedPackages.contains(packageName);
            }
        }
    }

    /**
     * True only when the name was present and the package manager no longer reports it hidden. A
     * present entry is removed even when the result is false.
     */
    public boolean removeHiddenPackage(@NonNull String packageName) {
        synchronized (hiddenPackages) {
            return hiddenPackages.remove(packageName)
                    && !Utilities.isPackageHidden(packageManager, packageName);
        }
    }

    /**
     * Removes one occurrence and returns false when the name is absent.
     */
    public boolean removeLockedPackage(@NonNull String packageName) {
        synchronized (lockedPackages) {
            return lockedPackages.remove(packageName);
        }
    }

    public boolean removeLoadedPackage(@NonNull String packageName) {
        synchronized (loadedPackages) {
            return loadedPackages.remove(packageName);
        }
    }
}
