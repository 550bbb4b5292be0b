package app.core.launcher.common.util;

/**
 * Navigation bar checks for views laid out above the bottom inset.
 */
public final class NavigationUtils {

    private NavigationUtils() {
    }

    /** The bar counts as hidden when it takes no height at the bottom of the window. */
    public static boolean isNavigationBarHidden(int navigationBarHeight) {
        return navigationBarHeight <= 0;
    }
}
