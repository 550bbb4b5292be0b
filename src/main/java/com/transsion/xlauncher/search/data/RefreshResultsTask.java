/*
 * A Runnable that, when run, replaces the owner's animatedResults value with the given list, the
 * same step PostResultsTask performs.
 */
package com.transsion.xlauncher.search.data;

import java.util.ArrayList;

public final class RefreshResultsTask implements Runnable {
    public final SearchDataManager owner;
    public final ArrayList results;

    @Override
    public final void run() {
        this.owner.animatedResults.setValue(this.results);
    }

    public RefreshResultsTask(SearchDataManager owner, ArrayList results) {
        this.owner = owner;
        this.results = results;
    }
}
