package com.android.launcher3.model;

import android.content.Context;

import java.util.ArrayList;

/**
 * The frozen packages under the names the freezer folder uses: the loaded (frozen) packages,
 * those the user clicked while frozen, and those kept out of the freezer.
 */
public class FreezerDataStore extends FreezerPackages {
    private boolean mClickToLaunch = true;

    public FreezerDataStore(Context context) {
        super(context);
    }

    /** The app can show in the freezer folder. */
    public static boolean isFreezableApp(Context context, Object item) {
        return canShowInFreezer(item);
    }

    public boolean add(String packageName) {
        return addLoadedPackage(packageName);
    }

    public void addAll(ArrayList<String> packages) {
        for (String pkg : packages) {
            addLoadedPackage(pkg);
        }
    }

    public boolean remove(String packageName) {
        return removeLoadedPackage(packageName);
    }

    public boolean contains(String packageName) {
        return isLoaded(packageName);
    }

    public int size() {
        return getLoadedPackageCount();
    }

    public boolean addClicked(String packageName) {
        return addLockedPackage(packageName);
    }

    public void getClicked(ArrayList<String> target) {
        copyLockedPackagesTo(target);
    }

    public int getClickedCount() {
        return getLockedPackageCount();
    }

    public void clearClicked() {
        clearLockedPackages();
    }

    /** Forgets that the package was clicked. */
    public boolean removeRecord(String packageName) {
        return removeLockedPackage(packageName);
    }

    public boolean addExcluded(String packageName) {
        return addHiddenPackage(packageName);
    }

    /** A tap on a frozen app unfreezes and starts it. */
    public boolean isClickToLaunch(Context context) {
        return mClickToLaunch;
    }
}
