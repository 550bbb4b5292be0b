/*
 * Runnable that opens an AppTrace section, passes the card RecyclerView of the owner's
 * zeroScreenView to LauncherPreExposure.cardExposure, and then closes the section.
 */
package com.bravotix.zeroscreen.main;

import com.bravotix.zeroscreen.data_report.LauncherPreExposure;
import com.bravotix.zeroscreen.firstLoadingAnim.ZsFirstLoadingView;

import java.util.Objects;

public final class CardExposureTask implements Runnable {
    public final ZeroScreenViewCardTask owner;

    public CardExposureTask(ZeroScreenViewCardTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ZsFirstLoadingView.FirstLoadingListener listener = owner;
        // Throws NullPointerException when owner is null, before any trace section is opened.
        Objects.requireNonNull(listener);
        FeaturesFixedConfig.AppTrace.traceBegin("startFirstLoadAnim#mFirstLoadingView#postDelayed");
        LauncherPreExposure.cardExposure(owner.zeroScreenView.mCardsRecyclerView);
        FeaturesFixedConfig.AppTrace.traceEnd();
    }
}
