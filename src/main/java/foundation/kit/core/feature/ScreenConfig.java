package foundation.kit.core.feature;

/**
 * The workspace's screen ids: the first screen always exists and keeps its place.
 */
public class ScreenConfig {
    /** The id the launcher provider gives the first screen of an empty workspace. */
    public static final long FIRST_SCREEN_ID = 0;
}
