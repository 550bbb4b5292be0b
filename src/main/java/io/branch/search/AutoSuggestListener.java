package io.branch.search;

import androidx.annotation.Nullable;

import io.branch.search.internal.ApiError;

/**
 * Callback for auto-suggest results.
 */
public interface AutoSuggestListener {

    /**
     * Called when the suggestions could not be fetched.
     * @param error Error if any
     */
    void onError(@Nullable ApiError error);

    /**
     * Called with the suggestions.
     * @param result the suggestions
     */
    void onSuggestions(AutoSuggestResult result);
}
