/*
 * Turns the memory-clean result from CleanManager into widget state and animations. onProgress
 * runs on the manager's background task. It records memory and keeps the lowest usage percent
 * seen, with the amount removed, in the owning CleanWidgetHelper, then pushes that percent to the
 * drawable. onComplete is called by cleanMemory before the background work is queued, and it
 * starts the icon animation and shakes the surrounding cells. The finishOnMainThread flag picks
 * the path: when it is set, the run ends at once on the main looper; otherwise the wave gets the
 * snapshot and needsRefresh hands the finish to CleanEffectCallback.
 */
package com.transsion.xlauncher.clean;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;

class CleanAnimationCallback implements CleanManager.CleanListener {
    final CleanWidgetHelper owner;
    final CleanDrawable icon;
    final Bitmap snapshot;
    final CellLayout secondLayout;
    final CellLayout layout;
    final Launcher launcher;
    final WaveDistortion shockwaveEffect;
    final boolean finishOnMainThread;
    final boolean shouldShake;
    final CleanShakeAnimation shakeAnimation;
    final CleanShakeAnimation secondShakeAnimation;
    final BubbleTextView view;
    final MemoryRecorder cleanState;
    final CleanWidgetHelper.WidgetClickListener clickHandler;

    CleanAnimationCallback(CleanWidgetHelper owner, boolean draging, CleanDrawable widget, boolean shakeAnim, CleanShakeAnimation shakeAnimation, CellLayout layout, BubbleTextView textView,
                           Launcher launcher, CleanShakeAnimation secondShakeAnimation, CellLayout secondLayout, MemoryRecorder cleanState, WaveDistortion waveDistortion, CleanWidgetHelper.WidgetClickListener clickListener, Bitmap bitmap) {
        this.owner = owner;
        this.finishOnMainThread = draging;
        this.icon = widget;
        this.shouldShake = shakeAnim;
        this.shakeAnimation = shakeAnimation;
        this.layout = layout;
        this.view = textView;
        this.launcher = launcher;
        this.secondShakeAnimation = secondShakeAnimation;
        this.secondLayout = secondLayout;
        this.cleanState = cleanState;
        this.shockwaveEffect = waveDistortion;
        this.clickHandler = clickListener;
        this.snapshot = bitmap;
    }

    @Override
    public void onProgress(float memoryRemove, float memoryUsagePercent) {
        cleanState.recordMemory(launcher, false);
        // Only a lower usage replaces the stored one. With 72 stored, a report of 65 updates both
        // memoryPercent and removedCount, while a report of 80 leaves both untouched.
        if (memoryUsagePercent < owner.memoryPercent) {
            owner.memoryPercent = memoryUsagePercent;
            owner.removedCount = (int) memoryRemove;
        }
        icon.setSweepPercent(owner.memoryPercent);
        // onProgress arrives on a thread-pool thread, so this path posts its view work to the main
        // looper.
        if (finishOnMainThread) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    shockwaveEffect.release();
                    icon.setListener(null);
                    // Clearing cleaning lets startCleanAnimation accept another run, which it
                    // refuses while the flag is set.
                    owner.cleaning = false;
                    clickHandler.onWidgetClick(launcher, cleanState);
                }
            });
        } else {
            shockwaveEffect.setBitmap(snapshot);
            icon.markPending();
            // CleanEffectCallback.onComplete reports the result through clickHandler only while
            // this flag is true.
            owner.needsRefresh = true;
        }
    }

    @Override
    public void onComplete() {
        // With finishOnMainThread set, no icon animation or shake is started.
        if (!finishOnMainThread) {
            icon.startAnimation();
            if (shouldShake) {
                shakeAnimation.startShake(layout, view, false);
                // The second layout shakes only when launcher.Z4() returns false. Its postFix is
                // true, so its cells take their timings from the tables in a different order.
                if (!launcher.Z4()) {
                    secondShakeAnimation.startShake(secondLayout, view, true);
                }
            }
        }
    }
}
