package ad.request;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.tracking.DownUpPointBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import app.ad.image.AdItem;

import java.util.List;

/**
 * Listener of one ad request: load, show, click, close, error and timeout. Every hook is a no-op,
 * so subclasses override only the events they handle.
 */
public abstract class AdRequestCallback extends AdCallback {

    public void onAdLoaded() {
    }

    public void onAdLoaded(List<AdItem> adItems) {
    }

    public void onAdShow() {
    }

    public void onAdClicked() {
    }

    public void onAdClicked(DownUpPointBean pointBean) {
    }

    public void onAdClosed() {
    }

    public void onError(TaErrorCode errorCode) {
    }

    public void onTimeOut() {
    }

    public void onMediaDownloaded(AdItem adItem) {
    }

    /**
     * The ads of a response, before they are loaded.
     */
    public void onAdListReceived(List<AdsDTO> adsDTOS) {
    }
}
