package com.transsion.xlauncher.search.data;

import java.util.ArrayList;

/**
 * Hands the list to animatedResults. GridAppsLoadTask posts this with its grid items.
 */
public final class PostResultsTask implements Runnable {
    public final SearchDataManager owner;
    public final ArrayList results;

    @Override
    public final void run() {
        SearchDataManager obj = this.owner;
        ArrayList results = this.results;
        obj.animatedResults.setValue(results);
    }

    public PostResultsTask(SearchDataManager obj, ArrayList arrayList) {
        this.owner = obj;
        this.results = arrayList;
    }
}
