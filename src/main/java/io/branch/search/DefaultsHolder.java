package io.branch.search;

/**
 * Holds the global default {@link FlagSource}.
 */
public final class DefaultsHolder {

    /**
     * Created once at class load and shared by every caller, e.g. DeviceBindings reading its debug
     * flag.
     */
    public static final FlagSource defaultInstance = new UrlFlagController();
}
