/*
 * Lists the ten origins a result can have; each local kind also has a _PRELOAD variant.
 */
package io.branch.search;

public enum ResultSource {
    LOCAL_ZERO_STATE_LINK,
    LOCAL_ZERO_STATE_AD,
    LOCAL_SEARCH_LINK,
    LOCAL_SEARCH_AD,
    REMOTE_SEARCH,
    APP_STORE_SEARCH,
    LOCAL_ZERO_STATE_LINK_PRELOAD,
    LOCAL_ZERO_STATE_AD_PRELOAD,
    LOCAL_SEARCH_LINK_PRELOAD,
    LOCAL_SEARCH_AD_PRELOAD;
}
