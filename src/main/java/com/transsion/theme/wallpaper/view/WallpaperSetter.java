/*
 * Sets a wallpaper from a file path off the main thread. A caller sets the path, type and crop
 * flag, then calls applyWallpaper. If storage suffices, a SetWallpaperTask runs on the theme
 * thread pool and reads those fields only when its background step runs. onPreExecute notifies
 * ListenerRegistry, doInBackground maps the type and calls WallpaperUtils.setWallpaper, and
 * onPostExecute starts a WallpaperResultTimer that reports the result later.
 */
package com.transsion.theme.wallpaper.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.listener.ListenerRegistry;

import app.launcher.util.WallpaperUtils;
import com.transsion.theme.common.dialog.PromptAlertDialog;

import java.lang.ref.WeakReference;

public class WallpaperSetter {

    private int mWallpaperType;
    private String mWallpaperPath;
    private boolean mCrop;
    /**
     * Held weakly and used only for the no-space dialog, so an activity that has gone just skips
     * the dialog.
     */
    private WeakReference<Activity> mActivity;
    private CountDownTimer mResultTimer;

    public WallpaperSetter(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    /**
     * Builds a list dialog with the home, lock and both options at indices 0, 1 and 2; the
     * listener receives the chosen index, and the negative button only dismisses.
     */
    public static PromptAlertDialog createChooserDialog(Context context,
                                                   DialogInterface.OnClickListener listener) {


        String[] items = new String[3];
        items[0] = context.getResources().getString(R.string.home_wallpaper_set);
        items[1] = context.getResources().getString(R.string.lock_wallpaper_set);
        items[2] = context.getResources().getString(R.string.both_wallpaper_set);
        PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(context, 0);
        builder.setTitle(R.string.text_apply_theme);
        builder.setNegativeButton(17039360, (dialog, which) -> dialog.dismiss());
        builder.params.items = items;
        builder.params.listener = listener;
        return builder.create();
    }

    public void setWallpaperPath(String wallpaperPath) {
        mWallpaperPath = wallpaperPath;
    }

    /**
     * A new task is created on each call. When storage is short, the no-space dialog is shown only
     * if the activity is still alive.
     */
    public void applyWallpaper() {
        if (EnvironmentUtil.hasEnoughStorage()) {
            new SetWallpaperTask().executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
            return;
        }
        WeakReference<Activity> weakReference = this.mActivity;
        if (weakReference != null && weakReference.get() != null) {
            WeakReference<Activity> weakReference2 = this.mActivity;
            EnvironmentUtil.showNoSpaceDialogFinish(weakReference2 != null ? weakReference2.get() : null);
        }
    }

    public void setWallpaperType(int wallpaperType) {
        this.mWallpaperType = wallpaperType;
    }

    public void setCropEnabled(boolean crop) {
        this.mCrop = crop;
    }

    class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {
        SetWallpaperTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (DebugConfig.debugLogEnabled) {
                Log.d("SetWallpaperTask", "doInBackground...mWallpaperType=" + WallpaperSetter.this.mWallpaperType);
            }
            // 0 -> 1, 1 -> 2, 2 -> 3, anything else -> 1
            int wallpaperType = WallpaperSetter.this.mWallpaperType != 0 ? WallpaperSetter.this.mWallpaperType == 1 ? 2 : WallpaperSetter.this.mWallpaperType == 2 ? 3 : 1 : 1;
            // Uses the application context, so the background work doesn't depend on the activity;
            // the returned boolean becomes onPostExecute's result.
            return Boolean.valueOf(WallpaperUtils.setWallpaper(ThemeManager.getAppContext(),
                    WallpaperSetter.this.mWallpaperPath, WallpaperSetter.this.mCrop, wallpaperType, null));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (DebugConfig.debugLogEnabled) {
                Log.d("SetWallpaperTask", "onPostExecute...result=" + result);
            }

            boolean success = result.booleanValue();
            // Cancelling any earlier timer means only the latest result is reported; the new timer
            // reports it after 2000 ms.
            if (mResultTimer != null) {
                mResultTimer.cancel();
                mResultTimer = null;
            }
            mResultTimer = new WallpaperResultTimer(this,2000l, 1000l, success);
            mResultTimer.start();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the wallpaper is set; notifyModeChanged follows later
            // from the timer.
            ListenerRegistry.getInstance().notifyChanged();
        }
    }
}
