/*
 * Stand-in for the Hisavana ad server, an ad service that is not rebuilt. It answers ad requests
 * in process from the ads it holds for each ad slot (code seat). It holds none, so every request
 * ends with an empty answer (no fill); only a test's own call puts ads in.
 */
package com.cloud.hisavana.sdk.common.http;

import com.cloud.hisavana.sdk.data.bean.response.AdResponseBody;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdServer {
    private static final Map<String, List<AdsDTO>> ADS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> TYPES = new ConcurrentHashMap<>();

    private AdServer() {
    }

    /** Puts ads of the given type into an ad slot. */
    public static void putAds(String codeSeatId, int codeSeatType, List<AdsDTO> ads) {
        ADS.put(codeSeatId, new ArrayList<>(ads));
        TYPES.put(codeSeatId, codeSeatType);
    }

    public static void clear() {
        ADS.clear();
        TYPES.clear();
    }

    /** Answers a request body {"imp":[{"pmid","adt","adCount"}]}: the slot's ads, at most adCount. */
    static AdResponseBody answer(String body) {
        String pmid;
        int adt;
        int count;
        try {
            JSONArray imps = new JSONObject(body).getJSONArray("imp");
            JSONObject imp = imps.getJSONObject(0);
            pmid = imp.getString("pmid");
            adt = imp.getInt("adt");
            count = imp.optInt("adCount", 1);
        } catch (Exception e) {
            return new AdResponseBody(400, "bad request: " + e.getMessage(), null);
        }
        List<AdsDTO> ads = new ArrayList<>();
        List<AdsDTO> held = ADS.get(pmid);
        Integer type = TYPES.get(pmid);
        if (held != null && type != null && type == adt) {
            for (int i = 0; i < held.size() && i < count; i++) {
                ads.add(held.get(i));
            }
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS Z", Locale.US).format(new Date());
        return new AdResponseBody(0, "success", new AdResponseBody.Data(pmid, adt, ads, time));
    }
}
