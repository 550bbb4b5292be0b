package io.branch.search;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.CancellationSignal;

import io.branch.search.internal.BranchAppStoreRequest;

/**
 * Entry point of the Branch SDK.
 */
public abstract class SearchClient {

    /**
     * Does nothing.
     */
    public static void setDebugEnabled(boolean enabled) {
    }

    /**
     * Creates and initializes the SDK singleton.
     *
     * @param context the context
     * @param config the configuration
     * @return the SDK singleton
     * @throws BranchStateException if the SDK could not be initialized
     */
    public static SearchClient create(Context context, BranchConfiguration config) throws BranchStateException {
        // Initialization is delegated to SdkInstance, which holds the singleton that getInstance
        // returns.
        return SdkInstance.initialize(context, config);
    }

    /**
     * Returns the SDK singleton.
     *
     * @return the SDK singleton
     */
    public static SearchClient getInstance() {
        return SdkInstance.getInstance();
    }

    /**
     * Returns the current session.
     *
     * @return the current session
     */
    @NonNull
    public abstract SearchContext getSession();

    /**
     * The last argument of each fetch and submit method is nullable, so callers may omit it.
     */
    public abstract void fetchQueryHints(@NonNull SearchContext session, @NonNull QueryHintRequest request, @NonNull EntityListener listener, @Nullable CancellationSignal signal);

    public abstract void fetchEntities(@NonNull SearchContext session, @NonNull CompositeSearchRequest request, @NonNull ResponseCallback listener, @Nullable CancellationSignal signal);

    public abstract void fetchAppStoreInfo(@NonNull SearchContext session, @NonNull BranchAppStoreRequest request, @NonNull ResponseCallback listener, @Nullable CancellationSignal signal);

    public abstract void fetchZeroState(@NonNull SearchContext session, @NonNull ZeroStateRequest token, @Nullable ResponseHandler handler, @Nullable CancellationSignal signal);

    /**
     * Unlike the other methods, fetchAutoSuggestions returns a boolean, and its parameters carry no
     * nullness annotations.
     */
    public abstract boolean fetchAutoSuggestions(SearchContext session, AutoSuggestRequest request, AutoSuggestListener listener, CancellationSignal signal);
}
