/*
 * Feeds memory-cleaning progress into the cleaning panel while the animation plays, recording
 * memory at every step.
 */
package com.transsion.xlauncher.clean.anim;

import com.transsion.xlauncher.clean.CleanManager;
import com.transsion.xlauncher.clean.MemoryRecorder;

class AnimProgressListener implements CleanManager.CleanListener {
    final MemoryRecorder controller;
    final float threshold;
    final AnimCompositionListener owner;

    AnimProgressListener(AnimCompositionListener listener, MemoryRecorder controller, float initialPercent) {
        owner = listener;
        this.controller = controller;
        threshold = initialPercent;
    }

    @Override
    public void onProgress(float cleanedCount, float cleanedPercent) {
        MemoryRecorder memoryRecorder = controller;
        memoryRecorder.recordMemory(owner.helper.context, false);
        // threshold is the panel's percent when cleaning began, and only lower values are shown.
        // Starting at 70, a report of 65 updates the panel while 72 is ignored.
        if (cleanedPercent < threshold) {
            owner.panel.setMemoryPercent(cleanedPercent);
            owner.panel.setRemovedCount((int) cleanedCount);
        }
    }

    @Override
    public void onComplete() {

    }
}
