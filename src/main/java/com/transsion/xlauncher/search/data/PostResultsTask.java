/*
 * A Runnable that sets the owner's animatedResults to the given list when run; GridAppsLoadTask
 * sends one through the owner's postToMain.
 */
package com.transsion.xlauncher.search.data;

import java.util.ArrayList;

public final class PostResultsTask implements Runnable {
    public final SearchDataManager owner;
    public final ArrayList results;

    @Override
    public final void run() {
        this.owner.animatedResults.setValue(this.results);
    }

    public PostResultsTask(SearchDataManager owner, ArrayList results) {
        this.owner = owner;
        this.results = results;
    }
}
