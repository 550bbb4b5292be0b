package com.android.launcher3;

import android.content.Context;
import android.content.Intent;

import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.util.ComponentKey;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the launchable activity of each app component the model was told about, so the
 * all-apps filter can fall back on the apps that are really installed.
 */
public class AppCacheHelper {
    private final Context mContext;
    private final HashMap<ComponentKey, LauncherActivityInfoCompat> mActivities = new HashMap<>();

    public AppCacheHelper(Context context) {
        mContext = context;
    }

    /** Reads the component again: kept while it still resolves, dropped once it is gone. */
    public void update(ComponentKey key) {
        if (key == null || key.componentName == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(key.componentName);
        LauncherActivityInfoCompat info =
                LauncherAppsCompat.getInstance(mContext).resolveActivity(intent, key.user);
        synchronized (mActivities) {
            if (info == null) {
                mActivities.remove(key);
            } else {
                mActivities.put(key, info);
            }
        }
    }

    /** The components that resolved at their last update. */
    public ArrayList<ComponentKey> getKeys() {
        synchronized (mActivities) {
            return new ArrayList<>(mActivities.keySet());
        }
    }
}
