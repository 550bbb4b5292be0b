package shared.launcher.common.ui.recycler.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * List adapter over a caller-owned data list: the listener gives each row's layout, binds it and
 * hears clicks. An optional footer layout follows the last item.
 */
public class BaseHistoryAdapter<T> extends RecyclerView.Adapter<AdapterViewHolder> {
    private static final int TYPE_FOOTER = -1;

    private final List<T> data;
    private final AdapterItemListener<T> listener;
    private int footerLayoutId;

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

    public void removeFooterView() {
        footerLayoutId = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position >= data.size() ? TYPE_FOOTER : listener.getItemLayoutId(position);
    }

    @NonNull
    @Override
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_FOOTER ? footerLayoutId : viewType;
        return new AdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position) {
        if (position >= data.size()) {
            return;
        }
        final T item = data.get(position);
        listener.onBindItem(item, holder, position, holder.getItemViewType());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && pos < data.size()) {
                    listener.onItemClick(data.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size() + (hasFooterView() ? 1 : 0);
    }

    public abstract static class AdapterItemListener<T> {
        public abstract void onBindItem(T item, AdapterViewHolder holder, int position, int itemViewType);

        public abstract int getItemLayoutId(int position);

        public void onItemClick(T item, int position) {
        }
    }
}
