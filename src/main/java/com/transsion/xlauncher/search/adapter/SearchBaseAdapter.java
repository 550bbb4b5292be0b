/*
 * Holds the MessageInfo list shared by the search adapters and answers the count, item and id
 * queries for it, so subclasses supply only getView. setItems replaces the contents with a copy
 * and triggers a redraw, while clearItems empties the list without notifying.
 */
package com.transsion.xlauncher.search.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.transsion.xlauncher.push.bean.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchBaseAdapter extends BaseAdapter {
    private List<MessageInfo> items = new ArrayList<>();
    protected Context context = null;

    public SearchBaseAdapter(Context context) {
        this.context = context;
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * A null argument leaves the adapter empty, and observers are notified in either case.
     */
    public void setItems(List<MessageInfo> items) {
        clearItems();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null != items) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int item) {
        if (null == items) {
            return null;
        }
        return items.get(item);
    }

    @Override
    public long getItemId(int id) {
        // The id is the position itself.
        return id;
    }
}
