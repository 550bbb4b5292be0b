package app.launcher.util;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.function.Supplier;

/**
 * Finds SystemProperties.getBoolean(String, boolean); null when it cannot be found.
 */
final class SystemBooleanGetter implements Supplier<Method> {
    static final SystemBooleanGetter INSTANCE = new SystemBooleanGetter();

    @Override
    public Method get() {
        try {
            return SystemPropertyUtils.systemPropertiesClass.get().getMethod("getBoolean", String.class, boolean.class);
        } catch (Exception e) {
            Log.e("SystemProperties", "SystemProperties.getBoolean not found", e);
            return null;
        }
    }
}
