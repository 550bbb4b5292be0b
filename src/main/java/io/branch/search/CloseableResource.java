package io.branch.search;

/**
 * Interface for resources that are closed when the SDK instance is torn down.
 */
public interface CloseableResource {
    /**
     * Close this resource.
     * Resources are closed one after another, in reverse order of registration.
     */
    void close();
}
