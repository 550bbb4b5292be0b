package app.launcher.util;

import android.util.Log;

import java.util.function.Supplier;

/**
 * Finds the hidden android.os.SystemProperties class; null when it cannot be loaded.
 */
final class SystemPropertiesClassSupplier implements Supplier<Class> {
    static final SystemPropertiesClassSupplier INSTANCE = new SystemPropertiesClassSupplier();

    @Override
    public Class get() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            Log.e("SystemProperties", "SystemProperties class not found", e);
            return null;
        }
    }
}
