package io.branch.search;

/**
 * Whether access is allowed or denied.
 */
public enum AccessDecision {

    /**
     * Only these two values exist; there is no undecided state.
     */
    ALLOW,

    DENY
}
