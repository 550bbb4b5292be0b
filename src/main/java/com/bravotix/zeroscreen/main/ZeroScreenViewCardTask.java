package com.bravotix.zeroscreen.main;

import com.bravotix.zeroscreen.firstLoadingAnim.ZsFirstLoadingView;

/**
 * The first loading animation's listener of a minus-one screen view, which knows its view.
 */
public abstract class ZeroScreenViewCardTask extends ZsFirstLoadingView.FirstLoadingListener {
    public final ZeroScreenView zeroScreenView;

    protected ZeroScreenViewCardTask(ZeroScreenView zeroScreenView) {
        this.zeroScreenView = zeroScreenView;
    }
}
