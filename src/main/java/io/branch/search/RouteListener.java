package io.branch.search;

import androidx.annotation.Nullable;

import io.branch.search.internal.ApiError;

/**
 * Callback for routing results.
 */
public interface RouteListener {

    /**
     * Called once routing was attempted.
     * @param error Error if any
     */
    void onOpened(@Nullable ApiError error);

    /**
     * Called on failure.
     * @param error error
     */
    void onFailed(AutoSuggestResult error);
}
