/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class. String reads use a Method looked up on the first call and kept in getMethod. Boolean and
 * int reads use Methods held by Lazy fields, so each lookup runs at most once after it succeeds.
 * Every getter logs failures and returns a fallback value instead of throwing.
 */
package app.launcher.util;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropertyUtils {

    public static final Lazy<Class> systemPropertiesClass = new Lazy<>(SystemPropertiesClassSupplier.INSTANCE);
    public static final Lazy<Method> getIntMethod = new Lazy<>(IntPropertyGetter.INSTANCE);
    public static final Lazy<Method> getBooleanMethod = new Lazy<>(SystemBooleanGetter.INSTANCE);

    /**
     * Set on the first get call; a failed lookup leaves it null, so the next call tries again.
     */
    private static Method getMethod;

    public static String get(String key) {
        try {
            if (getMethod == null) {
                Class classType = Class.forName("android.os.SystemProperties");
                getMethod = classType.getMethod("get", String.class);
            }
            Object value = getMethod.invoke(null, key);
            // A null result becomes "", and any failure also returns "", so a missing property and
            // an error look the same to callers.
            return value != null ? (String) value : "";
        } catch (Exception e) {
            Log.e("SystemProperties", "SystemProperties.get error key is " + key, e);
            return "";
        }
    }

    /**
     * 获取系统属性boolean值
     *
     * @see android.os.SystemProperties#getBoolean(String, boolean)
     */
    public static boolean getBoolean(String key, boolean defValue) {
        try {
            Object result = getBooleanMethod.get().invoke(null, key, defValue);
            // Unboxes the returned Boolean; if the lookup or the invoke fails, defValue is
            // returned instead.
            return (boolean) result;
        } catch (Exception e) {
            Log.e("SystemProperties", "SystemProperties.getBoolean error : ", e);
            return defValue;
        }
    }

    /**
     * 获取系统属性int值
     *
     * @see android.os.SystemProperties#getInt(String, int)
     */
    public static int getInt(String key, int defValue) {
        try {
            Object result = getIntMethod.get().invoke(null, key, defValue);
            return (int) result;
        } catch (Exception e) {
            Log.e("SystemProperties", "SystemProperties.getInt error : ", e);
            // On failure this returns 0, whatever defValue is.
            return 0;
        }
    }
    public static Method findDeclaredMethod(Class<?> clz, String methodName, Class<?>[] args) {
        // Searches the class and then its superclasses for a declared method, private ones
        // included, and stops before Object. Each miss is logged, and null is returned if nothing
        // matches.
        while (clz != null && clz != Object.class) {
            try {
                Method method = clz.getDeclaredMethod(methodName, args);
                method.setAccessible(true);
                return method;
            } catch (Throwable e) {
                Log.w("SystemProperties", "access class " + clz + ", methodName:" + methodName + " failed! " + e.getMessage());
                clz = clz.getSuperclass();
            }
        }
        return null;
    }

}
