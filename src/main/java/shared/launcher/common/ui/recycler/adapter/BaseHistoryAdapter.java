package shared.launcher.common.ui.recycler.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * List adapter over a caller-owned data list: the listener gives each row's layout, binds it and
 * hears clicks. An optional header layout comes before the first item (the listener hears when it
 * is bound) and an optional footer layout follows the last item.
 */
public class BaseHistoryAdapter<T> extends RecyclerView.Adapter<AdapterViewHolder> {
    private static final int TYPE_FOOTER = -1;
    private static final int TYPE_HEADER = -2;

    private final List<T> data;
    private final AdapterItemListener<T> listener;
    private int footerLayoutId;
    private int headerLayoutId;

    public BaseHistoryAdapter(List<T> data, AdapterItemListener<T> listener) {
        this.data = data;
        this.listener = listener;
    }

    public List<T> getData() {
        return data;
    }

    public void setFooterView(int layoutId) {
        footerLayoutId = layoutId;
        notifyDataSetChanged();
    }

    public boolean hasFooterView() {
        return footerLayoutId != 0;
    }

    public void addHeaderView(int layoutId) {
        headerLayoutId = layoutId;
        notifyDataSetChanged();
    }

    public boolean hasHeaderView() {
        return headerLayoutId != 0;
    }

    private int headerCount() {
        return hasHeaderView() ? 1 : 0;
    }

    public void removeFooterView() {
        footerLayoutId = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        position -= headerCount();
        return position >= data.size() ? TYPE_FOOTER : listener.getItemLayoutId(position);
    }

    @NonNull
    @Override
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_FOOTER ? footerLayoutId : viewType == TYPE_HEADER ? headerLayoutId : viewType;
        return new AdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position) {
        if (position < headerCount()) {
            listener.onHeaderBound(holder.itemView);
            return;
        }
        position -= headerCount();
        if (position >= data.size()) {
            return;
        }
        final T item = data.get(position);
        listener.onBindItem(item, holder, position, holder.getItemViewType());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition() - headerCount();
                if (pos >= 0 && pos < data.size()) {
                    listener.onItemClick(data.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return headerCount() + data.size() + (hasFooterView() ? 1 : 0);
    }

    public abstract static class AdapterItemListener<T> {
        public abstract void onBindItem(T item, AdapterViewHolder holder, int position, int itemViewType);

        public abstract int getItemLayoutId(int position);

        public void onItemClick(T item, int position) {
        }

        public void onHeaderBound(View headerView) {
        }
    }
}
