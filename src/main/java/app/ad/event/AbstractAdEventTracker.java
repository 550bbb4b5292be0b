/*
 * Base tracker for ad request results that reports responses to AthenaTracker, keying each report
 * on the first ad in the list. Single loaded items and completion are accepted and ignored here.
 */
package app.ad.event;

import com.cloud.hisavana.sdk.common.athena.AthenaTracker;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import ad.request.AdRequestCallback;
import app.ad.image.AdItem;

import java.util.List;

public abstract class AbstractAdEventTracker extends AdRequestCallback {

    @Override
    public void onAdItemLoaded(AdItem item) {
    }

    /**
     * Reports only when the list has at least one ad, so a null or empty list sends nothing.
     */
    public void trackImpression(List<AdsDTO> adsDTOS) {
        if (adsDTOS != null && adsDTOS.size() > 0) {
            AthenaTracker.trackAdResponse(adsDTOS.get(0), null, null);
        }

    }

    /**
     * Unlike trackImpression, this always reports, passing null as the ad when the list is null or
     * empty so the error code still reaches the tracker.
     */
    public void trackError(List<AdsDTO> adsDTOS, TaErrorCode errorCode, AdxImpBean impDTO) {
        AthenaTracker.trackAdResponse(adsDTOS != null && adsDTOS.size() > 0 ? adsDTOS.get(0) : null, errorCode, impDTO);

    }

    public void trackCompletion(List<AdsDTO> adsDTOS) {
    }

}
