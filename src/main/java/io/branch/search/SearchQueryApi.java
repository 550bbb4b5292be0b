package io.branch.search;

import androidx.core.os.CancellationSignal;

import io.branch.search.internal.BranchAppStoreRequest;
import io.branch.search.internal.SearchItem;
import io.branch.search.internal.ApiError;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public interface SearchQueryApi {
    /**
     * The synchronous queries take a CancellationSignal for cancelling the work.
     */
    QueryHintList queryHints(RequestContext requestContext, CancellationSignal signalProvider) throws
            SearchException.DetailedException, IllegalStateException;

    List<SearchItem> queryZeroState(BranchSession session, RequestContext requestContext,
                                    UnifiedImpressionRequest value, CancellationSignal signalProvider) throws
            SearchException.DetailedException, IllegalStateException;

    List<AppStoreEntity> queryAppStore(RequestContext rc, BranchAppStoreRequest request,
                                       JSONObject result, CancellationSignal signalProvider);

    List<SearchItem> queryLocalSuggestions(LocalSearchRequest request, RequestContext requestContext,
                                           CancellationSignal signalProvider);

    List<SearchItem> queryLocalSearch(BranchSession session,
                                      LocalSearchRequest request,
                                      RequestContext requestContext,
                                      CancellationSignal signalProvider) throws
            SearchException.DetailedException, IllegalStateException;

    Object queryAppStoreAsync(BranchAppStoreRequest request, RequestContext rc,
                              Continuation<? super Decision<? extends ApiError, ? extends JSONObject>> continuation);

    Object queryZeroStateAsync(BranchSession session, RemoteRequest request,
                               Continuation<? super Decision<? extends ApiError, ? extends JSONObject>> continuation);
}
