/*
 * Callback that receives the query along with its search result and an SDK error value.
 */
package io.branch.search;

public interface ResponseCallback {
    void onResult(String query, BranchSearchResult branchSearchResult, SdkError sdkError);
}
