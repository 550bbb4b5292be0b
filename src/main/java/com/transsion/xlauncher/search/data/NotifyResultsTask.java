/*
 * A Runnable that, when run, passes a result list to the owning SearchDataManager's dispatchValue
 * under code 2.
 */
package com.transsion.xlauncher.search.data;

import java.util.ArrayList;

public final class NotifyResultsTask implements Runnable {
    public final SearchDataManager owner;
    public final ArrayList results;

    @Override
    public final void run() {
        this.owner.dispatchValue(2, this.results);
    }

    public NotifyResultsTask(SearchDataManager owner, ArrayList results) {
        this.owner = owner;
        this.results = results;
    }
}
