package storage.prefs;

import com.transsion.core.utils.SharedPreferencesUtil;

public class SdkPreferences {

    /**
     * Returns the "tornetra_sdk" store, which is kept apart from the ad body store.
     */
    public static SharedPreferencesUtil getSdkPreferences() {
        return SharedPreferencesUtil.getInstance("tornetra_sdk");
    }
}
