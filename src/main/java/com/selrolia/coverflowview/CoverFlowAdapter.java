/*
 * Declares what a cover-flow data source must provide: an item count, a view per position that may
 * reuse convertView, and DataSetObserver registration; it implements nothing itself.
 */
package com.selrolia.coverflowview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class CoverFlowAdapter<T> {

    /**
     * @return Number of items in this pager.
     */
    public abstract int getCount();

    protected abstract View getView(int position, View convertView, ViewGroup parent);

    public abstract void registerDataSetObserver(DataSetObserver observer);

    public abstract void unregisterDataSetObserver(DataSetObserver observer);

}
