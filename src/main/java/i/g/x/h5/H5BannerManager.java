/*
 * Keeps the H5 banner game items and a set of push ids recorded for red points. The constructor
 * loads that id set from shared preferences. addRedPoint adds an id and writes the whole set back.
 * preloadItems is annotated for a worker thread. It copies the loaded items into the display list
 * and prepares each icon, either decoding from its resource id or theming a source bitmap it
 * already holds, then does the same for the top item.
 */
package i.g.x.h5;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.WorkerThread;

import com.android.launcher3.Utilities;
import com.android.launcher3.LauncherAppState;

import i.g.x.h5.item.H5GameItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class H5BannerManager {
    private Context appContext;
    private SparseArray<H5GameItem> itemsById;
    //存储红点
    private Set<String> redPointIds;
    private ArrayList<H5GameItem> loadedItems;
    private ArrayList<H5GameItem> displayItems = new ArrayList<>();
    private ArrayList<H5GameItem> cachedItems = new ArrayList<>();

    private H5GameItem topItem;

    private int count = 0;

    public H5BannerManager(Context context) {
        appContext = context.getApplicationContext();
        itemsById = new SparseArray<>();
        SparseArray<H5GameItem> prevItemsById = new SparseArray<H5GameItem>();

        loadedItems = new ArrayList<>(6);
        cachedItems = new ArrayList<>();

        // Copies the stored set, because a set returned by SharedPreferences must not be modified
        // in place.
        redPointIds = new HashSet<>(Utilities.getPrefs(context).getStringSet("h5_banner_redpoint_list",new HashSet<String>()));
    }

    @WorkerThread
    public void preloadItems(){
        if(loadedItems != null && !loadedItems.isEmpty()){
            // Clearing first makes a repeated preload replace the display list instead of
            // appending to it.
            displayItems.clear();
            displayItems.addAll(loadedItems);
            //load icon
            for(H5GameItem item : displayItems){
                if(item.loadFromResource){
                    item.loadIcon(LauncherAppState.getContext(),item.resId);
                }else {
                    item.preloadThemeIcon(LauncherAppState.getContext());
                }
            }
        }
        if(topItem != null){
            topItem.loadIcon(LauncherAppState.getContext(),topItem.resId);
        }
    }
    public void addRedPoint(int pushId){
        // Preferences store string sets, so the id is turned into text; for example, 42 becomes
        // "42".
        String sPushId = "" + pushId;
        redPointIds.add(sPushId);
        Utilities.getPrefs(appContext).edit().putStringSet("h5_banner_redpoint_list", redPointIds).apply();
    }
}
