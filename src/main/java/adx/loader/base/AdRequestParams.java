package adx.loader.base;

import com.cloud.hisavana.sdk.common.athena.DeviceInfoCache;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.transsion.core.utils.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON body of an ad request: the request, the device, the app and the one impression asked
 * for (slot, type and count).
 */
public class AdRequestParams {

    public static String buildBody(AdxImpBean impBean) {
        JSONObject body = new JSONObject();
        try {
            body.put("requestId", impBean.requestId);
            body.put("requestType", impBean.requestType);
            body.put("defaultAd", impBean.defaultAd);

            JSONObject device = new JSONObject();
            device.put("brand", DeviceInfoCache.getBrand());
            device.put("manufacturer", DeviceInfoCache.getManufacturer());
            device.put("model", DeviceInfoCache.getModel());
            device.put("mcc", DeviceInfoCache.getMcc());
            device.put("mnc", DeviceInfoCache.getMnc());
            device.put("deviceType", DeviceInfoCache.getDeviceType());
            device.put("density", DeviceInfoCache.getDensity());
            device.put("width", DeviceInfoCache.getWinWidth());
            device.put("height", DeviceInfoCache.getWinHeight());
            device.put("uniqueId", DeviceInfoCache.getUniqueId());
            device.put("gaid", DeviceInfoCache.getDeviceIdentifier());
            device.put("userAgent", DeviceInfoCache.getUserAgent());
            body.put("device", device);

            JSONObject app = new JSONObject();
            app.put("packageName", AppUtil.getPkgName());
            app.put("version", DeviceInfoCache.getAppVersion());
            app.put("sdkVersion", DeviceInfoCache.getSdkVersion());
            body.put("app", app);

            JSONObject imp = new JSONObject();
            imp.put("pmid", impBean.pmid);
            imp.put("adt", impBean.adt);
            imp.put("adCount", impBean.mAdCount);
            body.put("imp", new JSONArray().put(imp));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
