/*
 * Receives the stages of a shown ad: touch, impression, play, pause, finish, failure and close.
 * Every method here does nothing, so a subclass overrides only the events it needs.
 */
package app.ad.event;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.tracking.DownUpPointBean;

public class AdEventTracker {

    public void onTouch(DownUpPointBean pointBean) {

    }

    public void onImpression() {

    }

    public void onFinish() {

    }

    public void onFailed(TaErrorCode errorCode) {
    }

    public void onPause() {

    }

    public void onPlay() {

    }

    public void onClose() {

    }
}
