/*
 * RecyclerView adapter that shows a list through an AdapterCallback, which gives the layouts and
 * binds the items. It supports an optional header row, an optional footer row and an optional cap
 * on the number of rows. computeItemCount counts the rows, and getItemViewType gives the header
 * type 666 and the footer type 999. Binding and clicks move positions back by one once a header
 * view has been inflated.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;

import java.util.List;
import java.util.Objects;

public class SectionedAdapter<T> extends RecyclerView.Adapter {

    private final List<T> items;
    private AdapterCallback<T> callback;
    /**
     * -1 means no cap; any other value limits the number of item rows shown.
     */
    private int itemLimit = -1;

    private int headerLayoutRes = -1;
    private View headerView;
    private int footerLayoutRes = -1;
    private View footerView;

    /**
     * Keeps a reference to the caller's list, so changes made to it show up after a notify call.
     */
    public SectionedAdapter(List<T> items, AdapterCallback<T> callback, int itemLimit) {
        this.items = items;
        this.itemLimit = itemLimit;
        this.callback = callback;
    }

    public abstract static class AdapterCallback<T> {
        public abstract int getLayoutRes(int viewType);

        public abstract void bindItem(T item, ItemViewHolder holder, int viewType, int position);

        public void onItemClick(T item, int index) {
        }
    }

    /**
     * Implementing this in place of AdapterCallback makes getItemViewType pass non-header,
     * non-footer positions to getViewType.
     */
    public abstract class ViewTypeCallback<T> extends AdapterCallback<T> {
        public abstract int getViewType(int position);
    }

    public void setItemLimit(int limit) {
        this.itemLimit = limit;
        // Triggers a full refresh because the row count may change.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return computeItemCount(itemLimit);
    }

    /**
     * The header and the footer each add one row, and each also raises a set limit by one so the
     * cap counts items only. Example: limit 3, a header and 10 items gives limit 4, extras 1, and
     * min(4, 11) = 4 rows, which is the header plus 3 items. A null list gives just the extra
     * rows.
     */
    public int computeItemCount(int limit) {
        int itemCount = 0;
        if (headerLayoutRes != -1) {
            if (limit != -1) {
                limit++;
            }
            itemCount++;
        }
        if (footerLayoutRes != -1) {
            if (limit != -1) {
                limit++;
            }
            itemCount++;
        }
        if (limit != -1 && items != null) {
            return Math.min(limit, items.size() + itemCount);
        }
        return items != null ? items.size() + itemCount : itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // 666: header view type, 999: footer view type
        if (headerLayoutRes != -1 && position == 0) {
            return 666;
        }
        // The footer is the last row of the capped count, so when a cap is set it takes the row
        // right after the shown items.
        if (footerLayoutRes != -1 && position == (getItemCount() - 1)) {
            return 999;
        }

        if (callback instanceof ViewTypeCallback) {
            // The position passed on is the adapter position, which still counts the header.
            return ((ViewTypeCallback) callback).getViewType(position);
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (callback == null) {
            return null;
        } else if (viewType == 666 && headerLayoutRes != -1) {
            // The inflated header is stored because onBindViewHolder and onItemClick shift
            // positions only when headerView is non-null.
            headerView = LayoutInflater.from(parent.getContext()).inflate(headerLayoutRes, parent, false);
            return new ItemViewHolder(parent.getContext(), headerView);
        } else if (viewType == 999 && footerLayoutRes != -1) {
            footerView = LayoutInflater.from(parent.getContext()).inflate(footerLayoutRes, parent, false);
            return new ItemViewHolder(parent.getContext(), footerView);
        } else {
            int layoutRes = callback.getLayoutRes(viewType);
            View view = CommonUtils.inflateLayout(parent, layoutRes, parent, false);
            return new ItemViewHolder(parent.getContext(), view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        if (getItemViewType(position) == 666) {
            Objects.requireNonNull(callback);
        } else if (getItemViewType(position) == 999) {
            Objects.requireNonNull(callback);
        } else {
            holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
            // Turns the adapter position into an index into items; a negative index is skipped.
            int pos = headerView != null ? position - 1 : position;
            if (pos >= 0) {
                // The view type given to bindItem is computed from the item index pos, not from
                // the adapter position.
                callback.bindItem(items.get(pos), holder, getItemViewType(pos), pos);
            }
        }
    }

    public void onItemClick(ItemViewHolder holder, View v) {
        // The position is read when the click happens, so it reflects later moves. NO_POSITION
        // (-1), or -2 after the header shift, is skipped by the check below.
        int adapterPosition = holder.getAdapterPosition();
        int pos = headerView != null ? adapterPosition - 1 : adapterPosition;

        if (pos >= 0) {
            try {
                callback.onItemClick(items.get(pos), pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
