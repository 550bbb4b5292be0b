/*
 * Serves as a generic RecyclerView adapter base that keeps its own copy of the item list, a
 * context for reading resources, and a TaskRunner that subclasses pass work to. onCreateViewHolder
 * and onBindViewHolder delegate directly to the abstract createItemHolder and bindItem. itemWidth
 * and itemHeight are left at 0 for subclasses to compute. updateItems swaps in new contents only
 * when they differ element by element from the current copy.
 */
package com.transsion.xlauncher.themewidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base Adapter for the theme panel.
 * <p> Subclasses bind and create their view holders through {@link #bindItem} and {@link #createItemHolder}.
 */
public abstract class BaseThemeAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to execute a task handed over by the adapter.
     */
    public interface TaskRunner {
        void execute(Runnable task);
    }

    protected Context context;
    protected ArrayList<T> items;
    /**
     * May be null; ThemeListAdapter checks it before handing off a task.
     */
    protected TaskRunner listener;
    /**
     * Pixel size that bindItem applies to each cell; stays 0 until a subclass computes it.
     */
    protected int itemWidth;
    protected int itemHeight;

    public BaseThemeAdapter(ArrayList<T> items, Context context, TaskRunner listener) {
        // Because the list is copied, later changes to the caller's list do not reach the adapter
        // until updateItems is called.
        this.items = new ArrayList<>(items);
        this.context = context;
        this.listener = listener;
    }

    protected int dimenToPixels(@DimenRes int dimenId) {
        // Resolves a dimension resource to whole pixels using the adapter's context.
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Set adapter data source; returns whether the data changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    public boolean updateItems(ArrayList<T> newItems) {
        // Arrays.equals compares elements pairwise with equals; for ThemeItem that means by id
        // only, so the same ids in the same order count as unchanged even if a flag such as inUse
        // differs, and no refresh happens.
        boolean changed = !Arrays.equals(items.toArray(), newItems.toArray());
        if (changed) {
            if (!items.isEmpty())
                items.clear();
            items.addAll(newItems);
            // Rebinds every row, because the change is not narrowed down to specific positions.
            notifyDataSetChanged();
        }
        return changed;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    protected abstract void bindItem(@NonNull RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * Item View Holder with preview.
     */
    protected static class PreviewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up by R.id.item_preview, so every cell layout used with this holder needs a view
         * with that id.
         */
        public ImageView preview;

        public PreviewHolder(@NonNull View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.item_preview);
        }
    }
}
