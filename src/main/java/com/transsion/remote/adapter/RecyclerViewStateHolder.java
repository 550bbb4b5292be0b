/*
 * Static, process-wide bookkeeping for remote list widgets: saved positions per widget id, up to
 * ten live adapters keyed by identity hash, and up to twenty weakly held adapters taken back one
 * at a time; widget ids and host views come from the LauncherTools singleton.
 */
package com.transsion.remote.adapter;

import android.appwidget.AppWidgetHostView;
import android.util.LruCache;
import android.view.View;

import com.transsion.remote.launcher.LauncherTools;
import com.transsion.remote.utils.KolunRemoteLog;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RecyclerViewStateHolder {
  private static final String TAG = "RecyclerViewStateHolder";

  /**
   * Thread-safe map from widget id to position; a widget with no entry reads as position 0.
   */
  private static final Map<Integer, Integer> mRecyclerViewState = new ConcurrentHashMap<>();
  /**
   * Holds at most 10 adapters; putting an eleventh evicts the least recently used one.
   */
  private static final LruCache<Integer,RemoteHolderAdapter> sCurrentAdapterCache = new LruCache<>(10);
  /**
   * Weak references let an adapter here be collected; cleared entries are pruned in
   * getAdapterFromCacheState.
   */
  private static final LruCache<Integer,WeakReference<RemoteHolderAdapter>> saveHolderAdapterState = new LruCache<>(20);


  public static void clearCurrentAdapterState(int id){
    KolunRemoteLog.i(TAG,"clearCurrentAdapterState ");
    sCurrentAdapterCache.remove(id);
  }

  /**
   * Get WidgetId from view.
   */
  public static int getWidgetIdFromView(View view){
    return LauncherTools.getInstance().getWidgetIdFromView(view);
  }

  /**
   * Find AppWidgetHostView instance from view.
   */
  public static AppWidgetHostView findHostView(View view) {
    return LauncherTools.getInstance().findHostView(view);
  }

  /**
   * Get postion from view.
   */
  public static int getPositionFromView(View view) {
    // Outside the launcher no id lookup happens and -1 is returned, distinct from the 0 given for
    // a widget with no saved position.
    if(LauncherTools.getInstance().isLauncher()){
      return getPositionFromWidget(getWidgetIdFromView(view));
    }
    return -1;

  }


  /**
   * Get position from widgetId
   */
  public static int getPositionFromWidget(int widget) {
    if (mRecyclerViewState.containsKey(widget)) {
      return mRecyclerViewState.get(widget);
    } else {
      return 0;
    }
  }

  /**
   * Update widget position.
   */
  public static void updatePosition(int widget, int position) {
    mRecyclerViewState.put(widget, position);
  }

  public static void saveCurrentAdapter(RemoteHolderAdapter adapter) {
    KolunRemoteLog.i(TAG,"saveCurrentAdapter0:");

    // Keyed by identity hash, so saving the same adapter twice keeps one entry; freeAdapter
    // removes it with the same key.
    sCurrentAdapterCache.put(System.identityHashCode(adapter), adapter);
  }

  /**
   * Update widget position.
   */
  public static void updatePosition(View view, int position) {
    int widgetId = getWidgetIdFromView(view);
    updatePosition(widgetId, position);
  }

  public static Collection<RemoteHolderAdapter> getCurrentAdapters() {
    return sCurrentAdapterCache.snapshot().values();
  }

  public static RemoteHolderAdapter getAdapterFromCacheState() {
    // The snapshot is a copy ordered from least to most recently used, so removing from the cache
    // inside the loop is allowed and the first live entry found is the least recently used one.
    Set<Map.Entry<Integer,WeakReference<RemoteHolderAdapter>>> entrySet = saveHolderAdapterState.snapshot().entrySet();
    KolunRemoteLog.d(TAG,"CacheState size:"+entrySet.size());
    Map.Entry<Integer,WeakReference<RemoteHolderAdapter>> targetEntry = null;
    for (Map.Entry<Integer,WeakReference<RemoteHolderAdapter>> entry : entrySet) {
      WeakReference<RemoteHolderAdapter> reference = entry.getValue();
      if(reference == null || reference.get() == null){
        KolunRemoteLog.d(TAG,"RemoteHolderAdapter lose!!!!");
        saveHolderAdapterState.remove(entry.getKey());
        continue;
      }
      if(targetEntry == null){
        targetEntry = entry;
      }
    }
    if(targetEntry != null){
      saveHolderAdapterState.remove(targetEntry.getKey());
      KolunRemoteLog.d(TAG,"getAdapterFromCacheState !!!!");
      return targetEntry.getValue().get();
    }else{
      KolunRemoteLog.d(TAG,"getAdapterFromCacheState null !!!!");

      return null;
    }

  }

  public static void freeAdapter(RemoteHolderAdapter adapter, boolean isTargetCall) {
    KolunRemoteLog.d(TAG,"freeAdapter flag "+isTargetCall);
    // When isTargetCall is false the adapter stays cached.
    if(isTargetCall){
      sCurrentAdapterCache.remove(System.identityHashCode(adapter));
    }
  }

}
