package com.transsion.xlauncher.push.bean;

/**
 * Receives the minus-one screen's discovery data as each request finishes; success is false with
 * a null result when a request failed.
 */
public interface IZeroDataLoad {
    void onHotDataLoaded(boolean success, RecommendHotResult result);

    void onTodayRecommendDataLoaded(boolean success, EntryPushResult result);

    void onTopicDataLoaded(boolean success, RecommendTopicListResult result);

    void onBannerDataLoaded(boolean success, EntryPushResult result);

    void onRecommendForUDataLoaded(boolean success, EntryPushResult result);

    void onHotGameDataLoaded(boolean success, EntryPushResult result);
}
