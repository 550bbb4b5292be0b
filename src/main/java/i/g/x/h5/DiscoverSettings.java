/*
 * Reads and writes boolean flags in the launcher's shared preferences. The main key records
 * whether the user closed the discover page, and unset keys read as true.
 */
package i.g.x.h5;

import android.content.Context;
import android.text.TextUtils;

import com.android.launcher3.Utilities;

/**
 * Discover开关状态
 */
public class DiscoverSettings {

    public static boolean initialized = false;

    //用户主动关闭了discover页面
    public static final String USER_CLOSE_DISCOVERY = "key_az_user_close_discover";

    public static boolean isDiscoverClosed(Context context) {
        return getBoolean(context,USER_CLOSE_DISCOVERY);
    }

    public static boolean getBoolean(Context context, String key) {
        // A null context or empty key answers true, the same as an unset preference.
        if (context == null || TextUtils.isEmpty(key)) {
            return true;
        }
        return Utilities.getPrefs(context).getBoolean(key, true);
    }

    public static void putBoolean(Context context,String key,boolean value){
        // With a null context or empty key the write is silently skipped.
        if (context == null || TextUtils.isEmpty(key)) {
            return ;
        }
        Utilities.getPrefs(context).edit().putBoolean(key, value).apply();
    }


}
