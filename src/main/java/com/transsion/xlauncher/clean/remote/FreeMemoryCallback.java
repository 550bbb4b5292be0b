/*
 * Records memory when the clean finishes. It stores the new used-memory value and removed count on
 * the helper only when usage fell below the reading taken before cleaning.
 */
package com.transsion.xlauncher.clean.remote;

import com.transsion.xlauncher.clean.FreeMemory;
import com.transsion.xlauncher.clean.RecordMemory;

class FreeMemoryCallback implements FreeMemory.MemoryCleanListener {
    final CompositionListener composition;
    final RecordMemory memory;
    final float threshold;

    FreeMemoryCallback(CompositionListener composition, RecordMemory memory,
            float threshold) {
        this.composition = composition;
        this.memory = memory;
        this.threshold = threshold;
    }

    @Override
    public void onCleanStart() {}

    @Override
    public void onCleanComplete(float removedCount, float memoryUsed) {
        memory.recordMemory(composition.remoteHelper.context, false);
        // With threshold 70, a result of 62 updates the helper. A result of 70 or more keeps the
        // earlier values, which AnimEndListener then shows.
        if(memoryUsed < threshold) {
            composition.helper.setMemoryUsed(memoryUsed);
            composition.helper.setRemovedCount((int) removedCount);
        }
    }
}
