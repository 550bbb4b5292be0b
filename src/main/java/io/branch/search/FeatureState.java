package io.branch.search;

public final class FeatureState {


    /**
     * Count used when the state was forced.
     */
    public final int count;

    /**
     * Whether the state was decided via force flag or not.
     */
    public final boolean forced;

    /**
     * True if allowed, false if blocked.
     */
    public final boolean enabled;

    public FeatureState(boolean enabled, boolean forced, int count) {
        this.enabled = enabled;
        this.forced = forced;
        this.count = count;
    }

    /**
     * Whether the current configuration enables the feature.
     *
     * @param shouldForce whether the feature flag has forced enablement.
     * @return true if enabled (see javadocs on {@link #count} for details).
     */
    public final boolean evaluate(boolean shouldForce) {
        // Without force, only enabled matters. Under force, enabled=true, forced=true, count=1
        // gives false, and forced=true, count=0 gives true even if enabled is false.
        if (!shouldForce) return enabled;
        // Forced states are only enabled while the count is zero.
        return (!forced && enabled) || (forced && count == 0);
    }
}
