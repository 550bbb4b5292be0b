/*
 * Reads and writes string values in one private preferences file of the application context.
 */
package sdk.core.device.util;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.play.core.AppContext;

public class PrefsUtil {
    public static SharedPreferences getPrefs() {
        return AppContext.getContext().getApplicationContext().getSharedPreferences("BPSDKQuariDexPrefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static boolean putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded, and putString hands
        // that result back to its caller.
        return editor.commit();
    }
}
