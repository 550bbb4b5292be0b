/*
 * Builds the wallpaper menu's entry list and carries out its actions: setting a wallpaper and
 * starting activities by component name. loadEntries sets fixedCount and wallpaperCount as a side
 * effect, so the getters are only meaningful after it returns. applyWallpaper sets
 * settingWallpaper on a pool thread, and DataHandler clears it half a second after each attempt;
 * requests that arrive in between are rejected.
 */
package com.transsion.xlauncher.dockmenu.wallpapermenu;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.wallpaper.model.WallpaperItem;

import app.launcher.util.AppHelper;
import app.launcher.util.TraceLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WallpaperDataHelper {

    private int fixedCount, wallpaperCount;
    /**
     * Created with the default Handler constructor, so it runs on the looper of the thread that
     * constructs this helper.
     */
    private DataHandler handler = new DataHandler(this);
    private boolean settingWallpaper;

    public int getFixedCount() {
        return fixedCount;
    }

    public int getWallpaperCount() {
        return wallpaperCount;
    }

    @NonNull
    public ArrayList<WallpaperEntry> loadEntries(@NonNull Context context) {
        ArrayList<WallpaperEntry> list = new ArrayList<>();
        // Reset here so that repeated loads do not add to an earlier count.
        fixedCount = 0;

        Resources resources = context.getResources();
        Drawable themeWallpaperIcon = ContextCompat.getDrawable(context, R.drawable.wp_online_dr);
        Drawable wallpaperIcon = ContextCompat.getDrawable(context, R.drawable.wp_online_dr);
        Drawable localDrawable = ContextCompat.getDrawable(context, R.drawable.wp_local_dr);

        String string = resources.getString(R.string.text_online_wallpaper);
        WallpaperEntry.ActionEntry wallpaperText = new WallpaperEntry.ActionEntry(wallpaperIcon, string, -1);

        String localText = resources.getString(R.string.local_src_text);
        WallpaperEntry.ActionEntry localItem = new WallpaperEntry.ActionEntry(localDrawable, localText, -2);
        // The list always opens with two action entries: online wallpapers (-1) and local images
        // (-2).
        list.add(wallpaperText);
        fixedCount++;
        list.add(localItem);
        fixedCount++;
        TraceLog.beginTrace("loadAllWallpaperEntries");
        ArrayList<WallpaperItem> wallpaperList = Utilities2.getWallpaperList(context);
        final int width = wallpaperList.size();
        ArrayList<WallpaperEntry.WallpaperItem> items = new ArrayList<>(width);
        for (WallpaperItem item : wallpaperList) {
            // Each item gets resId 0 and the source item's description as its path, and
            // ThumbnailLoader and applyWallpaper read that path as a file path.
            items.add(new WallpaperEntry.WallpaperItem(0, item.getDescription()));
        }
        TraceLog.endTrace("loadAllWallpaperEntries", null);
        // At most seven wallpapers are listed. Beyond that, the first seven are kept and an action
        // entry (-4) is appended, so the list holds at most ten entries.
        if (items.size() <= 7) {
            list.addAll(items);
            wallpaperCount = items.size();
        } else {
            list.addAll(items.subList(0, 7));
            int actionServer = -4;
            String description = resources.getString(R.string.text_theme_description_display);
            list.add(new WallpaperEntry.ActionEntry(themeWallpaperIcon, description, actionServer));
            wallpaperCount = 7;
        }
        int size = list.size();
        // Turns fixedCount into the list size capped at five. Starting from 2, a list of 3 gives 2
        // + 1 = 3, and a list of 9 gives 2 + 3 = 5.
        fixedCount += size >= 5 ? 3 : (size - fixedCount);
        return list;
    }

    synchronized void applyWallpaper(final WallpaperEntry.WallpaperItem item, final ArrayList<WallpaperEntry> items, View view, WallpaperAdapter adapter) {
        // Rejects a new request while the previous one has not yet been cleared by DataHandler.
        if (settingWallpaper) {
            Logger.logError("WallpaperDataHelper setWallpaper is error!because is setting now");
            return;
        }
        // Checked before any work starts; when storage is low, only a toast is shown.
        if (!Utilities.hasEnoughSpace())  {
            AppHelper.showShortToastResId(view.getContext(), R.string.rlk_backup_nospace);
            return;
        }
        if (null != item && null != items) {
            adapter.runInThreadPool(new Runnable() {
                @Override
                public void run() {
                    LauncherAppState.getInstance();
                    try {
                        // Removing pending messages keeps an earlier apply's delayed reset from
                        // clearing the flag while this one runs.
                        handler.removeCallbacksAndMessages(null);
                        settingWallpaper = true;
                        if (item.path != null) {
                            try {
                                WallpaperManager mWallpaperManager = WallpaperManager.getInstance(LauncherAppState.getContext());
                                InputStream inputStream = new FileInputStream(item.path);
                                if (Utilities.ATLEAST_NOUGAT) {
                                    // Only the home-screen wallpaper is set, not the lock screen.
                                    mWallpaperManager.setStream(inputStream, null, true, WallpaperManager.FLAG_SYSTEM);
                                } else {
                                    try {
                                        mWallpaperManager.setStream(inputStream);
                                    }catch (SecurityException securityException) {
                                        Logger.logErrorWithThrowable("wallpaperManager setStream fail ", securityException);
                                    }
                                }
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else if (item.resId != 0) {
                            if (Utilities.ATLEAST_NOUGAT) {
                                WallpaperManager instance = WallpaperManager.getInstance(LauncherAppState.getContext());
                                instance.setResource(item.resId, 1);
                            }else {
                                WallpaperManager instance = WallpaperManager.getInstance(LauncherAppState.getContext().getApplicationContext());
                                instance.setResource(item.resId);
                            }
                        }
                        // The flag is cleared 500 ms after the attempt, whether the attempt
                        // succeeded or threw; the finally block queues the same message again.
                        handler.sendEmptyMessageDelayed(0,500L);
                    } catch (IOException ignored) {
                        ignored.printStackTrace();
                    }finally {
                        handler.sendEmptyMessageDelayed(0,500L);
                    }
                }
            });
        }
    }

    public boolean startComponent(View v, String packageName, String className, Intent i, Launcher launcher) {
        // A false result makes WallpaperAdapter's local-image action move on to its next fallback.
        if (null == launcher) {
            Logger.logError("WallpaperDataHelper startSetWallPaperActivity error,because context is null");
            return false;
        }
        // The intent passed in is reused and modified; a null one is replaced by a fresh Intent.
        if (null == i) i = new Intent();
        i.setComponent(new ComponentName(packageName, className));
        i.putExtra("REQUEST_NEW_TASK", false);
        i.putExtra("NEED_ERROR_TOAST", false);
        return launcher.startActivitySafely(v, i, null);
    }

    private static class DataHandler extends Handler {
        /**
         * Held weakly so that a queued message does not keep the helper alive; if the helper is
         * gone, the message does nothing.
         */
        WeakReference<WallpaperDataHelper> ref;

        DataHandler(WallpaperDataHelper helper) {
            ref = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref != null && ref.get() != null) {
                ref.get().settingWallpaper = false;
            }
        }
    }

}
