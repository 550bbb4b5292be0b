package com.android.launcher3.allapps;

import android.content.Context;

import com.android.launcher3.AppCacheHelper;
import com.android.launcher3.AppDataSource;
import com.android.launcher3.util.ComponentKey;
import com.transsion.xlauncher.hide.HideModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Chooses the app keys that the all-apps list shows.
 */
public class AllAppsFilter {

    /**
     * The keys in their order, each once, without the launcher's own activities and the apps the
     * user hid.
     */
    public static ArrayList<ComponentKey> filterApps(Context context, List<ComponentKey> keys) {
        AppDataSource source = new AppDataSource(context);
        LinkedHashSet<ComponentKey> result = new LinkedHashSet<>();
        for (ComponentKey key : keys) {
            if (key == null || key.componentName == null || !source.shouldShowApp(key.componentName)
                    || HideModel.isHidden(key.componentName.getPackageName())) {
                continue;
            }
            result.add(key);
        }
        return new ArrayList<>(result);
    }

    /** The apps found installed, for when nothing else lists any. */
    public static ArrayList<ComponentKey> getDefaultApps(AppCacheHelper cache) {
        return cache.getKeys();
    }
}
