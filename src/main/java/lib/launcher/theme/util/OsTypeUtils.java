package lib.launcher.theme.util;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * The OS brand of the device, from the system property ro.tranos.type: one of OS_TYPES, the
 * first when the property is absent or names none of them.
 */
public class OsTypeUtils {

    public static final String[] OS_TYPES = {"hios", "xos", "itel"};

    private static String osType;

    public static String getOsType() {
        if (osType == null) {
            String type = "";
            try {
                Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
                type = ((String) get.invoke(null, "ro.tranos.type", "")).toLowerCase(Locale.ROOT);
            } catch (Exception ignored) {
                // no system properties here: the default type
            }
            osType = OS_TYPES[0];
            for (String known : OS_TYPES) {
                if (type.contains(known)) {
                    osType = known;
                    break;
                }
            }
        }
        return osType;
    }
}
