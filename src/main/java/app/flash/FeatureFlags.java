/*
 * Exposes one static flag, initialised to false, through a read-only getter.
 */
package app.flash;

public class FeatureFlags {

    private static boolean enabled = false;

    public static boolean getEnabled() {
        return enabled;
    }
}
