/*
 * Wraps a PlatformAdLoader built for one placement and maps each call onto a loader method, so the
 * names here differ from the calls they make.
 */
package com.cloud.hisavana.sdk.api.adx;

import ad.request.TaRequest;
import ads.platform.PlatformAdLoader;

/**
 * Desc: adx bidder
 */
public class AdxBidder {

    private PlatformAdLoader bidder = null;

    public AdxBidder(String placement) {
        bidder = new PlatformAdLoader(placement);
    }

    public void destroy() {
        bidder.cancel();
    }

    /**
     * Reports the loader's first price as the eCPM.
     */
    public double getEcpm() {
        return bidder.getFirstPrice();
    }

    public String getAdId() {
        return bidder.getRid();
    }

    public boolean isBidding() {
        return bidder.isValid();
    }

    /**
     * Returns the loader's isReady result.
     */
    public boolean isExpired() {
        return bidder.isReady();
    }

    public void setUrl(String nurl) {
        bidder.setUrl(nurl);
    }

    public void setListener(TaRequest listener) {
        bidder.setListener(listener);
    }

    public void setVisible(boolean isRecall) {
        bidder.setVisible(isRecall);
    }

    public void setLoadTimeout(int timeout) {
        bidder.setLoadTimeout(timeout);
    }

    /**
     * Set bidden price
     */
    public void setPrice(double biddingPrice) {
        // Stores the value as the loader's second price.
        bidder.setSecondPrice(biddingPrice);
    }

    public void reset() {
        // Delegates to the loader's tryShow.
        bidder.tryShow();
    }
}
