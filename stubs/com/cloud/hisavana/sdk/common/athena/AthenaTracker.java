/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * the SDK's tracking of ad responses. With no analytics service behind it, each event is logged.
 */
package com.cloud.hisavana.sdk.common.athena;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.util.HisavanaLogger;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

public final class AthenaTracker {
    private AthenaTracker() {
    }

    /** A response of the ad server: the first ad, or the error, of the request imp. */
    public static void trackAdResponse(AdsDTO ad, TaErrorCode error, AdxImpBean imp) {
        HisavanaLogger.getInstance().debug("athena", "ad_response ad=" + ad + " error=" + error + " imp=" + imp);
    }
}
