package io.branch.search;

/**
 * Wraps one Long that may be null. getValue returns it unchanged.
 */
public class ZeroStateRequest extends DiscoveryRequest<ZeroStateRequest> {
    public final Long value;

    public ZeroStateRequest(Long value) {
        this.value = value;
    }

    public static ZeroStateRequest of(Long value) {
        return new ZeroStateRequest(value);
    }

    public Long getValue() {
        return value;
    }
}
