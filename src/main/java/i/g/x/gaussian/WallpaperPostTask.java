/*
 * Hands one finished capture, possibly null, along with the originating task's helper, callback
 * and scene, to ScreenShotHelper.onScreenShotFinished.
 */
package i.g.x.gaussian;

import android.graphics.Bitmap;

class WallpaperPostTask implements Runnable {
    final ScreenShotTask task;
    final Bitmap bitmap;

    WallpaperPostTask(ScreenShotTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ScreenShotHelper.onScreenShotFinished(task.helper, task.callback, task.scene, this.bitmap);
    }
}
