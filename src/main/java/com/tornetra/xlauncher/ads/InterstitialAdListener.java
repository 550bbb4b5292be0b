/*
 * No-op base for interstitial callbacks, so callers override only what they need.
 */
package com.tornetra.xlauncher.ads;

import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.interfacz.TAdListener;

public class InterstitialAdListener extends TAdListener {
    @Override
    public void onClosed() {

    }

    @Override
    public void onClicked() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onError(TAdErrorCode error) {

    }

    /**
     * Extra overload that InterstitialAdHelper calls right after onError(TAdErrorCode).
     */
    public void onError() {
    }
}
