/*
 * Backs a checkable list of apps to restore. The adapter keeps its own copy of the app list plus a
 * list of selected apps. Both the row checkbox, through ItemCheckListener, and a tap on the row
 * update that selection and tell a weakly held SelectionListener whether anything is selected.
 * clearSelection removes the selected apps from the list, and the last row gets an extra bottom
 * margin.
 */
package com.transsion.xlauncher.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.launcher.util.ItelUtils;
import com.android.launcher3.AppInfo;
import com.transsion.itel.launcher.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RestoreAppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<AppInfo> items;
    /**
     * Matched with contains and remove, so matching relies on AppInfo equality; both add paths
     * check contains first to keep out duplicates.
     */
    ArrayList<AppInfo> selectedItems = new ArrayList();
    private int bottomMargin;
    /**
     * Held weakly, so the adapter does not keep the listener alive; once the listener is
     * collected, notifications stop without error.
     */
    private WeakReference<SelectionListener> listenerRef;

    public RestoreAppListAdapter(ArrayList<AppInfo> items, SelectionListener listener, int bottomMargin) {
        // Copies the caller's list, so replaceItems and clearSelection never change it.
        this.items = new ArrayList(items);
        this.listenerRef = new WeakReference(listener);
        this.bottomMargin = bottomMargin;
    }

    /**
     * A position outside items throws IndexOutOfBoundsException.
     */
    static AppInfo getItem(RestoreAppListAdapter adapter, int position) {
        return adapter.items.get(position);
    }

    /**
     * Returns null once the weakly held listener has been collected.
     */
    static SelectionListener getListener(RestoreAppListAdapter adapter) {
        return adapter.listenerRef != null ? adapter.listenerRef.get() : null;
    }

    /**
     * Returns the live selection list and not a copy, so callers see later changes to it.
     */
    public ArrayList<AppInfo> getSelectedItems() {
        return this.selectedItems;
    }

    // 从列表中移除已选中的条目，然后清空选择
    public void clearSelection() {
        // Rows are removed before the selection is cleared, since removeAll needs the selected
        // apps; with items A, B, C and selection B, the list becomes A, C and the selection ends
        // up empty.
        this.items.removeAll(this.selectedItems);
        notifyDataSetChanged();

        this.selectedItems.clear();
        SelectionListener mSelectListener =
                this.listenerRef != null ? this.listenerRef.get() : null;
        if (mSelectListener != null) {
            mSelectListener.onSelectionChanged(false);
        }
    }

    /**
     * The selection is left as it is, so selected apps missing from the new list stay selected.
     */
    public void replaceItems(ArrayList<AppInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RestoreAppViewHolder viewHolder = (RestoreAppViewHolder) holder;
        boolean supported = ItelUtils.isSupported;
        viewHolder.iconView.setImageBitmap(this.items.get(position).iconBitmap);
        viewHolder.nameView.setText(this.items.get(position).title);
        // Checkbox state comes from the selection list and not from the recycled view; setChecked
        // here also fires ItemCheckListener, which only adds or removes the same app again.
        if (this.selectedItems.contains(this.items.get(position))) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Only the last row gets the extra bottom margin, and other rows are reset to 0 because
        // their views are reused.
        if (position == this.getItemCount() - 1) {
            params.bottomMargin = this.bottomMargin;
        } else {
            params.bottomMargin = 0;
        }

        holder.itemView.setLayoutParams(params);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = CommonUtils.inflateLayout(parent, R.layout.restore_app_list_item
                , parent, false);
        return new RestoreAppViewHolder(view);
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean hasSelection);
    }

    class RestoreAppViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private CheckBox checkBox;

        public RestoreAppViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.item_icon);
            this.nameView = (TextView) view.findViewById(R.id.item_name);
            this.checkBox = (CheckBox) view.findViewById(R.id.item_cb);
            this.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (RestoreAppListAdapter.this.items != null
                            && !RestoreAppListAdapter.this.items.isEmpty()
                            && RestoreAppListAdapter.this.items.size() > RestoreAppViewHolder.this.getLayoutPosition()) {
                        AppInfo ai = RestoreAppListAdapter.getItem(RestoreAppViewHolder.this.getAdapter(),
                                RestoreAppViewHolder.this.getLayoutPosition());
                        RestoreAppListAdapter.SelectionListener mSelectListener =
                                RestoreAppListAdapter.getListener(RestoreAppListAdapter.this);
                        // Toggles from the current checkbox state; setChecked also fires
                        // ItemCheckListener, so the selection changes there as well and the
                        // contains check blocks a second entry.
                        if (RestoreAppViewHolder.this.checkBox.isChecked()) {
                            RestoreAppViewHolder.this.checkBox.setChecked(false);
                            RestoreAppListAdapter.this.selectedItems.remove(ai);
                        } else {
                            RestoreAppViewHolder.this.checkBox.setChecked(true);
                            if (!RestoreAppListAdapter.this.selectedItems.contains(ai)) {
                                RestoreAppListAdapter.this.selectedItems.add(ai);
                            }
                        }

                        if (mSelectListener != null) {
                            mSelectListener.onSelectionChanged(!RestoreAppListAdapter.this.selectedItems
                                    .isEmpty());
                        }
                    }

                }
            });
        }

        /**
         * Lets ItemCheckListener reach the enclosing adapter instance.
         */
        final RestoreAppListAdapter getAdapter() {
            return RestoreAppListAdapter.this;
        }
    }
}
