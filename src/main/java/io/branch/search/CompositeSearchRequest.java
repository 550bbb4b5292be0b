/*
 * Pairs a required local search request with an optional remote request for the same query. create
 * rejects a remote request whose query differs from the local one. The constructor does no such
 * check, and it calls BranchAppStoreRequest.create with the local query without keeping the
 * result.
 */
package io.branch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.branch.search.internal.BranchAppStoreRequest;

public class CompositeSearchRequest {

    @NonNull public final LocalSearchRequest localRequest;
    @Nullable public final RemoteRequest remoteRequest;

    public CompositeSearchRequest(
            @NonNull LocalSearchRequest localRequest,
            @Nullable RemoteRequest remoteRequest) {
        this.localRequest = localRequest;
        this.remoteRequest = remoteRequest;
        BranchAppStoreRequest.create(localRequest.getQuery());
    }

    @NonNull public static CompositeSearchRequest create(@NonNull LocalSearchRequest localRequest,
                                                         @Nullable RemoteRequest remoteRequest)
            throws IllegalArgumentException {
        // For example, local "maps" with remote "map" throws, while a null remote request skips
        // the comparison entirely.
        if ((remoteRequest != null) && !localRequest.getQuery().equals(remoteRequest.getQuery())) {
            throw new IllegalArgumentException("Local and remote search requests' queries must be" +
                    " identical when constructing BranchCompositeSearchRequest.");
        }
        return new CompositeSearchRequest(localRequest, remoteRequest);
    }

    @NonNull public static CompositeSearchRequest fromQuery(@NonNull String query)
            throws IllegalArgumentException {
        // Both requests are built from the same string before create compares their queries.
        final RemoteRequest remote = RemoteRequest.create(query);
        final LocalSearchRequest local = LocalSearchRequest.create(query);
        return create(local, remote);
    }

    @NonNull public LocalSearchRequest getLocalRequest() {
        return localRequest;
    }

    @NonNull public String getQuery() {
        return this.localRequest.getQuery();
    }

    @Nullable public RemoteRequest getRemoteRequest() {
        return remoteRequest;
    }
}
