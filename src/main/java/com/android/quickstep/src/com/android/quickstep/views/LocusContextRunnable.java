/*
 * Sets the recents view's activity locus context to the LocusId captured at construction each time
 * run executes, passing Bundle.EMPTY as the extras.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.content.LocusId;
import android.os.Bundle;

public final class LocusContextRunnable implements Runnable {
    public final RecentsView recentsView;
    public final LocusId locusId;

    public LocusContextRunnable(RecentsView recentsView, LocusId locusId) {
        this.recentsView = recentsView;
        this.locusId = locusId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.recentsView.activity.setLocusContext(this.locusId, Bundle.EMPTY);
    }
}
