/*
 * Configures AdxBaseLoader with ad type code 1 and adds two batch helpers: one converts response
 * ads to AdItem objects and one forwards the per-request ad count to the base clamp.
 */
package adx.loader;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import java.util.List;

import adx.loader.base.AdHelper;
import adx.loader.base.AdxBaseLoader;
import app.ad.callback.BatchAdCallback;
import app.ad.image.AdItem;

/**
 * Adx信息流广告加载类
 */
public class AdxFeedLoader extends AdxBaseLoader implements BatchAdCallback {

    // 构造方法
    public AdxFeedLoader(String pmid) {
        super(pmid, 1);
    }

    // 转换广告列表
    @Override
    public List<AdItem> toItems(List<AdsDTO> ads) {
        // A null list gives null rather than an empty list, so callers must check for null.
        if (ads != null) {
            return AdHelper.toAdItems(ads);
        }
        return null;
    }

    // 设置单次广告数量（继承父类逻辑）
    @Override
    public void setAdCount(int adCount) {
        // This public override only widens access, and the base still clamps the count to 1..5.
        super.setAdCount(adCount);
    }
}
