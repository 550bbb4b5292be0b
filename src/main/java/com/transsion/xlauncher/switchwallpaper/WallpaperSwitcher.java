/*
 * Picks a random wallpaper from the local wallpaper list on a background AsyncTask, applies it
 * through WallpaperManager and reports back on the main thread. startLoading cancels this
 * instance's earlier task and starts a new one on the launcher thread pool. doInBackground builds
 * the list, then applyWallpaper either flags full storage and posts a toast message or sets a
 * random entry. onPostExecute passes success and the storage flag to SwitchCallback. lastIndex and
 * lastWallpaper are static, so the no-repeat rule holds across all instances.
 */
package com.transsion.xlauncher.switchwallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.wallpaper.model.WallpaperItem;

import app.launcher.util.AppHelper;
import app.util.CommonUtils;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class WallpaperSwitcher {
    private static final String TAG = "h";
    /**
     * Shared by every switcher and starting at 0, so index 0 is never picked on the first switch.
     */
    private static int lastIndex = 0;
    private static SwitchOption lastWallpaper;
    private LoadWallpapersTask loadTask;
    private Context context;
    private SwitchCallback callback;
    private Random random;
    private boolean storageFull = false;
    /**
     * The no-argument constructor binds this handler to the thread that creates the switcher, so
     * message 1 sent from the background task shows the toast on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AppHelper.showShortToastResId(context, R.string.rlk_backup_nospace);
            }
        }
    };

    public WallpaperSwitcher(Context context, SwitchCallback callback) {
        // Holding the application context keeps the background task from retaining the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
        random = new Random();
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (null != wm) {
            Point point = new Point();
            wm.getDefaultDisplay().getRealSize(point);
        }
    }

    public void startLoading() {
        if (loadTask != null) {
            // A cancelled task never delivers onPostExecute, so only the newest load reaches the
            // callback.
            loadTask.cancel(true);
        }
        loadTask = new LoadWallpapersTask();
        loadTask.executeOnExecutor(Utilities.THREAD_POOL_EXECUTOR);
    }

    private class LoadWallpapersTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            ArrayList<SwitchOption> localWpInfos = loadLocalWallpapers(WallpaperSwitcher.this);
            if (isCancelled()) {
                return result;
            }
            // Lists of 0 or 1 entries are not applied: the no-repeat loop needs at least two
            // choices, and with one entry and lastIndex 0 it would never exit.
            if (localWpInfos.size() <= 1) {
                Logger.logDebug("GetLocalWpTask localWpInfos isEmpty.");
            } else {
                applyWallpaper(WallpaperSwitcher.this, localWpInfos);
                // true whenever two or more entries exist, even if storage was full or setting
                // failed; the callback reads storageFull separately.
                result = true;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isCancelled()) {
                if (result) {
                    callback.onResult(true, storageFull);
                } else {
                    callback.onResult(false, storageFull);
                }
            }
        }
    }

    /**
     * Builds one SwitchOption per WallpaperItem from 0 and the item's description; applyWallpaper
     * later reads the label as a file path.
     */
    static ArrayList loadLocalWallpapers(WallpaperSwitcher switcher) {
        String wpName;
        List<WallpaperItem> wpList = Utilities2.getWallpaperList(switcher.context);
        ArrayList<SwitchOption> localWpInfos = new ArrayList(wpList.size());
        Iterator<WallpaperItem> iterator = wpList.iterator();
        while (iterator.hasNext()) {
            WallpaperItem wallpaper = iterator.next();
            wpName = wallpaper.getDescription();
            localWpInfos.add(new SwitchOption(0, wpName));
        }
        return localWpInfos;
    }

    static void applyWallpaper(WallpaperSwitcher switcher, ArrayList<SwitchOption> localWpInfos) {
        // With low storage nothing is set: storageFull is raised for onPostExecute and message 1
        // shows the no-space toast.
        boolean storageOk = Utilities.hasEnoughStorage();
        if (!storageOk) {
            switcher.storageFull = true;
            switcher.handler.obtainMessage(1, null).sendToTarget();

        } else {
            int size = localWpInfos.size();
            // Draws again until the index differs from the last one; e.g. with 3 wallpapers and
            // lastIndex 2, a draw of 2 is rejected and 0 or 1 is kept.
            int nextIndex = switcher.random.nextInt(size);
            while (lastIndex == nextIndex) {
                nextIndex = switcher.random.nextInt(size);
            }
            lastIndex = nextIndex;
            SwitchOption wpInfo = localWpInfos.get(nextIndex);
            lastWallpaper = wpInfo;
            String wpPath = wpInfo.label;
            int resId = wpInfo.id;
            Logger.logError(TAG + " setWp path = " + wpPath + ", resId = " + resId);

            WallpaperManager manager;
            // A non-null label is treated as a file path; a missing file is skipped without a
            // message, and the stream is closed in finally.
            if (wpPath != null) {
                manager = WallpaperManager.getInstance(switcher.context);
                FileInputStream is = null;
                try {
                    if (FileUtil.pathExists(wpPath)) {
                        is = new FileInputStream(wpPath);
                        if (Utilities.ATLEAST_NOUGAT) {
                            // On Nougat and later, allowBackup is true and which is 1, the system
                            // flag, so only the home screen wallpaper changes.
                            manager.setStream(is, null, true, 1);
                        } else {
                            manager.setStream(is);
                        }
                    }
                } catch (Exception e) {
                    Logger.logError("switchWallpaper Exception:" + e);
                } finally {
                    Utilities.closeSilently(is);
                }
            } else if (resId != 0) {
                // Resource ids are used only when the label is null; the same system-only flag
                // applies on Nougat and later.
                try {
                    if (Utilities.ATLEAST_NOUGAT) {
                        WallpaperManager.getInstance(switcher.context).setResource(resId, 1);
                    } else {
                        WallpaperManager.getInstance(switcher.context).setResource(resId);
                    }
                } catch (Exception e) {
                    CommonUtils.logErrorException("switchWallpaper Exception:", e);
                }
            } else {
                // Reached when the label is null and the id is 0; the entry is only logged and the
                // wallpaper stays as it was.
                Logger.logError(TAG + " MyHandler SwitchWpListInfo error!");
            }
        }

    }

    public interface SwitchCallback {
        void onResult(boolean result, boolean storageFull);
    }
}
