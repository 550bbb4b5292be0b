/*
 * Shared list storage for the search adapters: it keeps a private list of MessageInfo and serves
 * it through BaseAdapter's count, item and id methods. getView is left to subclasses, which cast
 * each item to their own bean type.
 */
package com.transsion.xlauncher.search.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.transsion.xlauncher.push.bean.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {

    protected Context context = null;
    private List<MessageInfo> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The new items are copied into the adapter's own list rather than keeping the caller's list,
     * and null just empties it. notifyDataSetChanged then makes the list view rebind.
     */
    public void replaceItems(List<MessageInfo> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        return items == null ? null : items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Ids are positions, so they do not stay with an item across replaceItems.
        return pos;
    }
}
