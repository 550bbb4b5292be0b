package com.transsion.xlauncher.push.bean;

/**
 * Receives the hot games list, from the cache (isCache true) or from the server.
 */
public interface IHotGameDataLoad {
    void onHotGameDataLoaded(boolean isCache, EntryPushResult result);
}
