package io.branch.search;

/**
 * The type of a search request.
 */
public enum SearchType {

    /**
     * Code can depend on these names through name() and valueOf(), so renaming one changes those
     * results.
     */
    LocalSearch,

    RemoteSearch,

    ZeroState,

    AppStore
}
