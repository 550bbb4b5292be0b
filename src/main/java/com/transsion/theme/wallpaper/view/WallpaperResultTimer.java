/*
 * A one-shot countdown that ignores its ticks and, once its full time has run out, passes the
 * stored success flag to ListenerRegistry's notifyModeChanged; the task passed to it is not kept.
 */
package com.transsion.theme.wallpaper.view;

import android.os.CountDownTimer;
import android.util.Log;

import com.transsion.theme.listener.ListenerRegistry;

class WallpaperResultTimer extends CountDownTimer {
    final boolean success;

    WallpaperResultTimer(WallpaperSetter.SetWallpaperTask task,long millisInFuture, long countDownInterval, boolean success) {
        super(millisInFuture, countDownInterval);
        this.success = success;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        Log.d("SetWallpaperTask", "onFinish: -----");
        ListenerRegistry.getInstance().notifyModeChanged(success);
    }
}
