/*
 * Configures AdxBaseLoader with type code 3 and builds an identifier for an ad by joining the app
 * package name, "_adx_" and the ad id; for example, package p and id 42 give p_adx_42, and a null
 * ad gives null.
 */
package adx.loader;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.transsion.core.utils.AppUtil;

import adx.loader.base.AdxBaseLoader;
import app.ad.callback.NativeAdCallback;

/**
 * Adx 广告加载类，广告类型为 3
 */
public class AdxNativeLoader extends AdxBaseLoader implements NativeAdCallback {

    // 构造方法
    public AdxNativeLoader(String pmid) {
        super(pmid, 3);
    }

    // 返回包名与广告ID拼接的标识
    @Override
    public String getTitle(AdsDTO ad) {
        if (ad != null) {
            return AppUtil.getPkgName() + "_adx_" + ad.getId();
        }
        return null;
    }
}
