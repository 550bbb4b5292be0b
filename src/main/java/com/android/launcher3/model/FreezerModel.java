package com.android.launcher3.model;

import android.content.Context;

import java.util.HashSet;

/**
 * The apps the user froze, and the packages whose freezing is being changed right now.
 */
public class FreezerModel {
    private final FreezerPackages mPackages;
    private final HashSet<String> mPendingChanges = new HashSet<>();

    public FreezerModel(Context context) {
        mPackages = new FreezerPackages(context);
    }

    /** The package is frozen. */
    public boolean containsPackage(String packageName) {
        return mPackages.isLoaded(packageName);
    }

    public synchronized void setPendingChange(String packageName, boolean pending) {
        if (pending) {
            mPendingChanges.add(packageName);
        } else {
            mPendingChanges.remove(packageName);
        }
    }

    /** The package is being frozen or thawed: its package events are left to the freezer. */
    public synchronized boolean isPendingChange(String packageName) {
        return mPendingChanges.contains(packageName);
    }
}
