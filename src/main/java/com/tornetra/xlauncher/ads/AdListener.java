/*
 * Abstract callback base for launcher-side ad consumers. It adds preBindAd, which AdLoadHelper
 * consults before binding, and onStartLoad, fired as a load begins.
 */
package com.tornetra.xlauncher.ads;

import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.interfacz.TAdListener;

import java.util.List;

public abstract class AdListener extends TAdListener {

    /**
     * Return true to take over display of adInfo; AdLoadHelper then skips its own binding.
     */
    public abstract boolean preBindAd(TAdNativeInfo adInfo);

    public void onStartLoad() {

    }

    @Override
    public void onError(TAdErrorCode tAdErrorCode) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLoad(List<TAdNativeInfo> ads) {
        super.onLoad(ads);
    }

    @Override
    public void onLoad() {
        super.onLoad();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onClicked() {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onRewarded() {
        super.onRewarded();
    }
}
