package com.android.quickstep.src.com.transsion;

import android.graphics.Bitmap;

final class BlurJobFinishedRunnable implements Runnable {
    final Bitmap bitmap;
    final BlurJobRunnable job;

    BlurJobFinishedRunnable(Bitmap bitmap, BlurJobRunnable job) {
        this.bitmap = bitmap;
        this.job = job;
    }

    @Override
    public final void run() {
        // Removes this job from the running set before notifying the owner, so the owner sees it
        // as finished, then hands the blurred bitmap to the owner's consumer.
        WallpaperBlur.getRunningJobs(job.wallpaperBlur).remove(job.imageKey);
        job.wallpaperBlur.onBlurJobFinished();
        job.wallpaperBlur.getOnBitmapReady().accept(bitmap);
    }
}
