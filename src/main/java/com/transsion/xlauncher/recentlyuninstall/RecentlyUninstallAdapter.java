package com.transsion.xlauncher.recentlyuninstall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of recently uninstalled apps. A long press starts selecting (the screen locks its
 * switch and shows select-all), taps then select or unselect, and back ends the selection.
 */
public class RecentlyUninstallAdapter extends RecyclerView.Adapter<RecentlyUninstallAdapter.Holder> {

    /** The screen's side of the selection. */
    public interface ItemSelectionListener {
        void lockSwitch();

        void unlockSwitch();

        void updateSelectAllButton(List<UninstallItem> selected);
    }

    private final List<UninstallItem> items = new ArrayList<>();
    private final List<UninstallItem> selected = new ArrayList<>();
    private ItemSelectionListener listener;
    private boolean selecting;

    public RecentlyUninstallAdapter(List<UninstallItem> items, ItemSelectionListener listener) {
        this.items.addAll(items);
        this.listener = listener;
    }

    public void setItems(List<UninstallItem> newItems) {
        items.clear();
        items.addAll(newItems);
        selected.retainAll(items);
        if (selecting && items.isEmpty()) {
            handleBackPress();
        } else if (selecting && listener != null) {
            listener.updateSelectAllButton(selected);
        }
        notifyDataSetChanged();
    }

    List<UninstallItem> getItems() {
        return new ArrayList<>(items);
    }

    List<UninstallItem> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    public boolean hasSelectedItems() {
        return !selected.isEmpty();
    }

    public void selectAll(boolean select) {
        selected.clear();
        if (select) {
            selected.addAll(items);
        }
        if (listener != null) {
            listener.updateSelectAllButton(selected);
        }
        notifyDataSetChanged();
    }

    /** Ends the selection if one is on; false when there was none. */
    public boolean handleBackPress() {
        if (!selecting) {
            return false;
        }
        selecting = false;
        selected.clear();
        if (listener != null) {
            listener.unlockSwitch();
        }
        notifyDataSetChanged();
        return true;
    }

    public void release() {
        listener = null;
        for (UninstallItem item : items) {
            item.icon = null;
        }
    }

    private void toggle(UninstallItem item) {
        if (!selected.remove(item)) {
            selected.add(item);
        }
        if (listener != null) {
            listener.updateSelectAllButton(selected);
        }
        notifyItemChanged(items.indexOf(item));
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recently_uninstall_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        UninstallItem item = items.get(position);
        holder.title.setText(item.title);
        if (item.icon != null) {
            holder.icon.setImageBitmap(item.icon);
        } else {
            holder.icon.setImageResource(R.drawable.recently_uninstall_default_icon);
        }
        holder.check.setVisibility(selecting ? View.VISIBLE : View.GONE);
        holder.check.setChecked(selected.contains(item));
        holder.itemView.setOnClickListener(v -> {
            if (selecting) {
                toggle(item);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (selecting) {
                return false;
            }
            selecting = true;
            if (listener != null) {
                listener.lockSwitch();
            }
            toggle(item);
            notifyDataSetChanged();
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.recently_uninstall_item_icon);
            title = itemView.findViewById(R.id.recently_uninstall_item_title);
            check = itemView.findViewById(R.id.recently_uninstall_item_check);
        }
    }
}
