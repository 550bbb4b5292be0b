/*
 * Declares session start and end, event tracking, and factories for zero-state, autosuggest, hint,
 * app-store and composite search queries.
 */
package io.branch.search;

public interface AnalyticsTracker {
    void startSession();

    void endSession();

    ContainerLoader getZeroState();

    void trackEvent(AnalyticsEvent event);

    AutoSuggestQuery autoSuggest(String query);

    HintsQuery getQueryHints();

    AppStoreQuery appStore(String query);

    SearchQuery compositeSearch(String query);
}
