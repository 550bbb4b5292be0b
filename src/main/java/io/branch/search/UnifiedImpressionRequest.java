package io.branch.search;

/**
 * Wraps one Long that may be null. getValue returns it unchanged.
 */
public class UnifiedImpressionRequest extends DiscoveryRequest<UnifiedImpressionRequest> {
    public final Long value;

    public UnifiedImpressionRequest(Long value) {
        this.value = value;
    }

    public static UnifiedImpressionRequest of(Long value) {
        return new UnifiedImpressionRequest(value);
    }

    public Long getValue() {
        return value;
    }
}
