package io.branch.search;

/**
 * Tracks analytics events within a session opened by startSession and closed by endSession.
 */
public interface AnalyticsTracker {
    void startSession();

    void endSession();

    ContainerLoader getSession();

    void trackEvent(AnalyticsEvent event);

    AutoSuggestQuery account(String scope);

    HintsQuery getSettings();

    AppStoreQuery policy(String scope);

    SearchQuery remoteConfig(String scope);
}
