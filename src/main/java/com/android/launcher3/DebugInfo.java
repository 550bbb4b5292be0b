package com.android.launcher3;

import com.android.quickstep.src.com.transsion.FeatureFlags;
import com.android.quickstep.src.com.transsion.QuickstepDebugFlags;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The flags the recents and gesture code runs with, for the service's dump. */
public final class DebugInfo {

    public static final DebugInfo INSTANCE = new DebugInfo();

    private DebugInfo() {
    }

    public void dump(PrintWriter writer) {
        writer.println("Feature flags:");
        dumpFlags(writer, FeatureFlags.class);
        dumpFlags(writer, QuickstepDebugFlags.class);
    }

    private static void dumpFlags(PrintWriter writer, Class<?> flags) {
        for (Field field : flags.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers)
                    && field.getType() == boolean.class) {
                try {
                    writer.println("  " + field.getName() + "=" + field.getBoolean(null));
                } catch (IllegalAccessException e) {
                    writer.println("  " + field.getName() + "=?");
                }
            }
        }
    }
}
