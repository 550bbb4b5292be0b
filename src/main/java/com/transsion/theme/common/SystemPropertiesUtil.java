/*
 * Reads Android system properties by calling the hidden SystemProperties.get method through
 * reflection. The method is looked up once and cached in a static field shared by both readers.
 * Any failure is swallowed: getProperty then returns an empty string, and getPropertyOrDefault
 * returns the default.
 */
package com.transsion.theme.common;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.common.util2.DebugConfig;

import java.lang.reflect.Method;

public class SystemPropertiesUtil {

    /**
     * Filled on the first successful lookup; if the lookup throws, it stays null and the next call
     * tries again.
     */
    private static Method getMethod;

    public static String getProperty(String key) {
        String val = "";
        try {
            if (null == getMethod) {
                Class<?> c = Class.forName("android.os.SystemProperties");
                getMethod = c.getMethod("get", String.class);
            }

            Object ret_obj = getMethod.invoke(null, key);
            val = (String) ret_obj;

            if (DebugConfig.DEBUG) {
                Log.d("SystemProperties", "SystemProperties ret is " + val + ",key is " + key);
            }

        } catch (Exception e) {
        }

        if (null == val) val = "";

        return val;

    }

    public static String getPropertyOrDefault(String key, String defVal) {
        String val = "";
        try {
            if (null == getMethod) {
                Class<?> c = Class.forName("android.os.SystemProperties");
                getMethod = c.getMethod("get", String.class);
            }

            Object ret_obj = getMethod.invoke(null, key);
            val = (String)ret_obj;

            if(DebugConfig.DEBUG) {
                Log.d("SystemProperties", "SystemProperties ret is " + val + ",key is " + key);
            }

            // An empty or null result is treated as unset and replaced by defVal.
            if (TextUtils.isEmpty(val)) {
                return defVal;
            }

            return val;
        } catch (Exception e) {
        }

        return defVal;
    }
}
