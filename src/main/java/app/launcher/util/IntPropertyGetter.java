package app.launcher.util;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.function.Supplier;

/**
 * Finds SystemProperties.getInt(String, int); null when it cannot be found.
 */
final class IntPropertyGetter implements Supplier<Method> {
    static final IntPropertyGetter INSTANCE = new IntPropertyGetter();

    @Override
    public Method get() {
        try {
            return SystemPropertyUtils.systemPropertiesClass.get().getMethod("getInt", String.class, int.class);
        } catch (Exception e) {
            Log.e("SystemProperties", "SystemProperties.getInt not found", e);
            return null;
        }
    }
}
