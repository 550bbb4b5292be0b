package lib.common.core.config;

/**
 * Build-time feature switches of the launcher.
 */
public final class FeatureConfig {
    /**
     * Whether the search screen may look up themes online as well.
     */
    public static final boolean THEME_SEARCH_SUPPORTED = true;

    private FeatureConfig() {
    }
}
