/*
 * Stand-in for the TorneTra ad mediation SDK (com.tornetra), an ad service that is not rebuilt:
 * the events of an ad; each does nothing unless overridden.
 */
package com.tornetra.common.interfacz;

import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;

import java.util.List;

public abstract class TAdListener {
    public void onStart() {
    }

    public void onLoad() {
    }

    public void onLoad(List<TAdNativeInfo> ads) {
    }

    public void onError(TAdErrorCode errorCode) {
    }

    public void onShow() {
    }

    public void onClicked() {
    }

    public void onClosed() {
    }

    public void onRewarded() {
    }
}
