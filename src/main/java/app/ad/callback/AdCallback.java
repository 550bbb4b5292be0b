/*
 * Declares what a host implements to get ad errors and clicks, attach an event tracker, handle
 * touches on an ad, decide whether to retry and supply the ad-choices view.
 */
package app.ad.callback;

import android.content.Context;

import com.cloud.hisavana.sdk.api.view.AAdChoicesView;
import com.cloud.hisavana.sdk.common.tracking.DownUpPointBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import app.ad.event.AbstractAdEventTracker;

public interface AdCallback {
    void onAdError(String error);
    void onAdClicked();
    void setListener(AbstractAdEventTracker listener);
    boolean dispatchTouch(Context context, AdsDTO adsDTO, DownUpPointBean pointBean);
    boolean shouldRetry(String adsType, int  count);
    AAdChoicesView createChoicesView(Context context, AdsDTO adsDTO);
}
