package ads.sdk.core.main.request.check;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

/**
 * An ad may be shown while its cache time (seconds after its fill) has not run out; no cache time
 * means no limit.
 */
public class AdValidator {

    public static boolean isValid(AdsDTO ad) {
        if (ad == null) {
            return false;
        }
        Integer cacheTime = ad.getCacheTime();
        if (cacheTime == null || cacheTime <= 0) {
            return true;
        }
        return System.currentTimeMillis() - ad.getFill_ts() < cacheTime * 1000L;
    }
}
