/*
 * Extends the ad callback with a hook that gives the title to show for an ad.
 */
package app.ad.callback;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

public interface NativeAdCallback extends AdCallback {

    String getTitle(AdsDTO adsDTO);
}
