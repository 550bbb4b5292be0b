/*
 * Persists the set of app component keys hidden from the recent apps list in a private
 * SharedPreferences file reached through a storage context from ScreenUtils. Reading migrates an
 * older JSON list stored under one key into a string set under a newer key and deletes the old
 * key. Writing merges given keys into, or removes them from, the stored string set.
 */
package app.recent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.launcher3.util.ComponentKey;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.systembar.ScreenUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RecentAppsPrefs {

    private static final String RECENT_APPS_PREFS_NAME = "all_app_recent_prefs";
    private static final String IGNORE_RECENT_APPS = "ignore_recent_apps";
    private static final String IGNORE_RECENT_APPS_NEW = "ignore_recent_apps_new";

    /**
     * Returns an empty list for a null context; entries read from the string set come back in set
     * iteration order, not a saved order.
     */
    public static ArrayList<ComponentKey> getIgnoredRecentApps(Context context){
        ArrayList<ComponentKey> sortedActiveList = new ArrayList<>();
        if (context != null) {
            Context compatContext = ScreenUtils.getStorageContext(context, RECENT_APPS_PREFS_NAME);
            SharedPreferences prefs = compatContext.getSharedPreferences(RECENT_APPS_PREFS_NAME, Context.MODE_PRIVATE);
            String content = prefs.getString(IGNORE_RECENT_APPS, "");
            // When old JSON is present, the result comes from it alone, and the new key is
            // overwritten, discarding whatever set it held.
            if (!TextUtils.isEmpty(content)) {
                //this is old
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<ComponentKey>>(){}.getType();
                List<ComponentKey> list = gson.fromJson(content, type);
                if (null != list && !list.isEmpty()) {
                    sortedActiveList.addAll(list);
                }
                //如果之前的是旧的，直接转换
                Set<String> set = new HashSet<>();

                // Only keys with a non-empty package and class name are migrated, although the
                // returned list still holds every parsed entry.
                for(ComponentKey cKey : sortedActiveList){
                    if(cKey.componentName != null && !TextUtils.isEmpty(cKey.componentName.getPackageName())
                            && !TextUtils.isEmpty(cKey.componentName.getClassName())){
                        String cName = cKey.toKeyString(context);
                        set.add(cName);
                    }
                }

                //直接remove 旧的
                prefs.edit().putStringSet(IGNORE_RECENT_APPS_NEW, set).remove(IGNORE_RECENT_APPS).apply();

            }else {
                Set<String> set = prefs.getStringSet(IGNORE_RECENT_APPS_NEW, null);
                if (set != null){
                    Iterator<String> iterator = set.iterator();
                    while (iterator.hasNext()){
                        String item = iterator.next();
                        sortedActiveList.add(ComponentKey.fromString(context, item));
                    }
                }
            }

        }

        return sortedActiveList;
    }

    public static void setIgnoredRecentApps(ArrayList<ComponentKey> list, Context context, boolean addInIgnoreList) {
        if (context != null) {
            Context compatContext = ScreenUtils.getStorageContext(context, RECENT_APPS_PREFS_NAME);
            SharedPreferences prefs = compatContext.getSharedPreferences(RECENT_APPS_PREFS_NAME, Context.MODE_PRIVATE);
            // Copies the stored set before editing because the instance returned by getStringSet
            // should not be modified in place.
            Set<String> oldList = new HashSet<>(prefs.getStringSet(IGNORE_RECENT_APPS_NEW, new HashSet<String>()));
            Set<String> set = new HashSet<>();
            for(ComponentKey componentKey : list){
                set.add(componentKey.toKeyString(context));
            }
            // True unions the given keys into the stored set and false subtracts them; duplicates
            // collapse because both are sets.
            if (addInIgnoreList) {
                oldList.addAll(set);
            } else {
                oldList.removeAll(set);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet(IGNORE_RECENT_APPS_NEW, oldList);
            editor.apply();
        }

    }

}
