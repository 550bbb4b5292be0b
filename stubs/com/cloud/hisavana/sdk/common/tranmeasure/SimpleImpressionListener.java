/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * an impression listener that does nothing unless overridden.
 */
package com.cloud.hisavana.sdk.common.tranmeasure;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

public class SimpleImpressionListener implements MeasureSession.ImpressionListener {
    @Override
    public void onImpression(AdsDTO ad) {
    }
}
