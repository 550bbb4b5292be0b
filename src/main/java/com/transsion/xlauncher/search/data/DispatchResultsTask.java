/*
 * A Runnable that, when run, hands a result list under code 4 to the data manager reached through
 * the given ResultsHandler.
 */
package com.transsion.xlauncher.search.data;

import java.util.ArrayList;

public final class DispatchResultsTask implements Runnable {
    public final SearchDataManager.ResultsHandler owner;
    public final ArrayList results;

    @Override
    public final void run() {
        this.owner.dataManager.dispatchValue(4, this.results);
    }

    public DispatchResultsTask(SearchDataManager.ResultsHandler owner, ArrayList results) {
        this.owner = owner;
        this.results = results;
    }
}
