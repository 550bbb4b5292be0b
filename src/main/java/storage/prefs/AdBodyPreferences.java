package storage.prefs;

import com.transsion.core.utils.SharedPreferencesUtil;

public class AdBodyPreferences {

    /**
     * Ad body data lives in its own "tornetra_ad_body" store, not the SDK one.
     */
    public static SharedPreferencesUtil getAdBodyPreferences() {
        return SharedPreferencesUtil.getInstance("tornetra_ad_body");
    }
}
