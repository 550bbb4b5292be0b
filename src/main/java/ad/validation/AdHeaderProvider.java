package ad.validation;

import com.cloud.hisavana.sdk.common.athena.DeviceInfoCache;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP headers of a request to the ad server: a JSON body, answered in JSON.
 */
public class AdHeaderProvider {

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        headers.put("Accept", "application/json");
        headers.put("User-Agent", DeviceInfoCache.getUserAgent());
        return headers;
    }
}
