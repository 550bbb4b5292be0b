/*
 * Calls the hidden static ActivityThread.isSystem() by reflection to tell whether the current
 * process is the system process. The Class and Method are looked up once and kept in static
 * fields.
 */
package com.transsion.telrinex.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 系统隐藏api
 */

public class HiddenApiHelper {
    private static Class<?> activityThreadClass;
    private static Method isSystemMethod;

    /**
     * 判断当前是否是系统应用
     */
    public static boolean isSystemProcess() {
        boolean isSystemProcess = false;
        try {
            if (activityThreadClass == null) {
                activityThreadClass = Class.forName("android.app.ActivityThread");
            }
            if (isSystemMethod == null) {
                isSystemMethod = activityThreadClass.getDeclaredMethod("isSystem");
                isSystemMethod.setAccessible(true);
            }
            // A null receiver works because isSystem is static; any reflection failure is logged
            // and the result stays false.
            isSystemProcess = (boolean) isSystemMethod.invoke(null);
        } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | InvocationTargetException e) {
            TelrinexLog.warn("AndroidHiddenApi", "Warning : invoke ActivityThread.isSystem, " + e);
        }
        return isSystemProcess;

    }
}
