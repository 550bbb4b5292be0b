/*
 * Base RecyclerView adapter that keeps a typed item list and an image loader for subclasses, and
 * routes the three RecyclerView callbacks to abstract hooks: getItemCount to getCount,
 * onCreateViewHolder to createItem, and onBindViewHolder to bindItem. The count comes only from
 * getCount and is not tied to the size of items.
 */
package com.transsion.theme.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.theme.blur.ImageLoader;

import java.util.ArrayList;

public abstract class BaseThemeAdapter<T> extends com.transsion.theme.common.BaseThemeAdapter {
    protected ImageLoader callback;
    /**
     * Owned by the adapter: setItems copies entries into this list instead of keeping the caller's
     * list.
     */
    protected ArrayList<T> items = new ArrayList<>();

    public BaseThemeAdapter(Context context, ImageLoader loader) {
        super(context);
        callback = loader;
    }

    /**
     * Replaces the current contents with a copy of the given entries; passing null leaves the list
     * empty.
     */
    public void setItems(ArrayList<T> items) {
        if (!this.items.isEmpty()) this.items.clear();
        if (items != null) this.items.addAll(items);
    }

    /**
     * Subclasses choose the item count, so it may differ from items.size().
     */
    protected abstract int getCount();

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = createItem(parent, viewType);

        return viewHolder;
    }

    protected abstract void bindItem(@NonNull RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createItem(@NonNull ViewGroup parent, int viewType);
}
