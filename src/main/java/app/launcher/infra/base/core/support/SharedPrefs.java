package app.launcher.infra.base.core.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The gateway helpers' stored values ("gateway_prefs").
 */
public class SharedPrefs {

    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        prefs = context.getSharedPreferences("gateway_prefs", Context.MODE_PRIVATE);
    }

    public static SharedPrefs getInstance(Context context) {
        return new SharedPrefs(context);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
