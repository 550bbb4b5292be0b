/*
 * Loads the guide's preview images on a new background thread named "guide-load" and reports them
 * to a callback that is held weakly. In theme mode it copies a bundled theme APK into
 * device-protected storage and reads a preview bitmap from it into a one-element wallpaper list.
 * Otherwise it waits for the launcher theme to finish initialising and produces one home-screen
 * preview drawable. Both results go to the callback on the worker thread. In theme mode the
 * drawable is null, and in the other mode the list is empty.
 */
package com.transsion.xlauncher.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.WindowManager;

import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import app.launcher.util.ItelUtils;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.theme.XThemeModel;
import com.android.launcher3.util.WallpaperUtils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GuideLoadPresenter {

    /**
     * Held weakly so a pending load does not keep the callback alive. If the callback has been
     * collected by the time loading ends, the results are dropped.
     */
    private WeakReference<LoadCallback> callback;
    ArrayList<GuideWallpaperInfo> wallpaperInfos = new ArrayList<>();
    /**
     * Set from the load argument before the thread starts, and read by the worker through
     * GuideLoadPresenter.this.
     */
    private boolean themeMode;

    public GuideLoadPresenter(LoadCallback cb) {
        callback = new WeakReference<LoadCallback>(cb);
    }

    public void load(Context context, boolean themeMode) {
        final Context appContext = context.getApplicationContext();
        this.themeMode = themeMode;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A fresh list is made for each run and handed to the callback, so each onLoaded
                // call receives its own list.
                ArrayList<GuideWallpaperInfo> wallpaperInfos = new ArrayList<>();
                WindowManager wm = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
                WallpaperUtils.getWallpaperSize(context.getResources(), wm);

                // Start time, used only for the elapsed-time log line below.
                final long t = SystemClock.uptimeMillis();
                Drawable drawable = null;
                if (GuideLoadPresenter.this.themeMode) {
                    loadTheme(appContext, wallpaperInfos);
                } else {
                    drawable = loadWallpaper(appContext);
                }

                Guide.logInfo("GuideLoadPresenterloadComplete time spent = " + (SystemClock.uptimeMillis() - t));

                LoadCallback cb = callback.get();
                if (cb != null) {
                    cb.onLoaded(wallpaperInfos, drawable);
                }
            }

            private void loadTheme(Context context, ArrayList<GuideWallpaperInfo> wallpaperInfos) {
                Guide.logInfo("GuideLoadPresenter loadTheme..run");
                boolean supported = ItelUtils.isSupported;
                Context deviceProtectedStorageContext = context.createDeviceProtectedStorageContext();
                // The APK always lands at the same path in device-protected storage. Any existing
                // file there is deleted before the bundled asset is copied over it, and a failure
                // is only logged, so the preview lookup still runs against whatever is at the
                // path.
                String apkPath = deviceProtectedStorageContext.getFilesDir().getPath() + File.separator + "ItelTheme.apk";
                try {
                    if (Launcher.isFileExist(apkPath)) {
                        new File(apkPath).delete();
                    }
                    XThemeModel.copyAssetToFile(deviceProtectedStorageContext, "DefaultTheme.apk", apkPath);
                } catch (Exception e) {
                    Guide.logInfo("GuideLoadPresenter loadTheme..error=" + e);
                }
                wallpaperInfos.clear();
                String packName = null;
                boolean pin = ThemeManager.enabled;
                // The package name is read from the copied archive. The lookup tries the
                // "guide_preview" resource first and falls back to "idlepreview" when
                // isBitmapAvailable rejects the first bitmap.
                packName = EnvironmentUtil.getArchivePackageName(context, apkPath);
                Bitmap bitmap = Utilities2.loadBitmapFromTheme(context, apkPath, packName, "guide_preview");
                if (!EnvironmentUtil.isBitmapAvailable(bitmap)) {
                    bitmap = Utilities2.loadBitmapFromTheme(context, apkPath, packName, "idlepreview");
                }
                Drawable drawable = new BitmapDrawable(bitmap);
                // The single entry gets theme id -1 and no icon drawable. The path lets the caller
                // find the copied theme APK.
                wallpaperInfos.add(new GuideWallpaperInfo(drawable, null, -1, apkPath));
            }

            private Drawable loadWallpaper(Context context) {
                Drawable drawable = null;
                // If no LauncherAppState exists yet, the bundled phone-icons drawable is used
                // without waiting.
                LauncherAppState manager = LauncherAppState.getInstanceOrNull();
                if (manager == null) {
                    drawable = ContextCompat.getDrawable(context, R.drawable.guide_wallpaper_phone_icons);
                } else {
                    // Polls every 5 ms until the theme is initialised. An interrupt is logged and
                    // the polling continues, so this worker blocks until the initialisation
                    // completes.
                    while(!manager.isThemeInited()) {
                        try {
                            Thread.sleep(5L);
                        } catch (InterruptedException exception) {
                            Logger.logError( "initPreviewHomeRes..wait for theme first inited...");
                        }
                    }
                    Bitmap bitmap = XThemeAgent.getInstance().getLauncherGuidePreview(context);
                    // If the theme agent has no guide preview, the bundled phone-icons drawable is
                    // used instead.
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(context.getResources(), bitmap);
                    } else {
                        drawable = ContextCompat.getDrawable(context, R.drawable.guide_wallpaper_phone_icons);
                    }
                }
                return drawable;
            }
        };
        // Each call to load starts its own thread. The caller returns immediately, and the results
        // arrive later through the callback.
        new Thread(runnable, "guide-load").start();
    }

    /**
     * onLoaded runs on the guide-load thread. Any implementation that touches views has to move
     * that work to the main thread.
     */
    public interface LoadCallback {
        @WorkerThread
        void onLoaded(ArrayList<GuideWallpaperInfo> wallpapers, Drawable previewHomeIcons);
    }
}
