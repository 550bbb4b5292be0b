/*
 * Extends the ad callback for batches: it turns response ads into display items and takes the
 * number of ads to use.
 */
package app.ad.callback;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import app.ad.image.AdItem;

import java.util.List;

public interface BatchAdCallback extends AdCallback {
    List<AdItem> toItems(List<AdsDTO> adsDTOS);
    void setAdCount(int count);
}
