package io.branch.search;

/**
 * Interface providing methods to toggle flags.
 * These flags are not necessarily persistent and they
 * may be the results of different conditions.
 */
public interface FlagSource {

    /**
     * Returns true if this flag is enabled.
     *
     * @param flag to check.
     * @return true if on.
     */
    boolean isEnabled(Flag flag);

    /**
     * Enables a flag when the current session sees a certain URL in the search bar.
     *
     * @param request the request.
     */
    void onUri(LocalSearchRequest request);

    /**
     * Public flags that can be controlled. Most of these are for debugging.
     */
    enum Flag {
        /**
         * Adds debug info to the names of local results.
         */
        DEBUG_INFO_IN_LOCAL_RESULT_NAMES,

        /**
         * Forces the local search fallback.
         */
        FORCE_LOCAL_SEARCH_FALLBACK
        ;
    }
}
