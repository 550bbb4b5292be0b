/*
 * Supplies a RecyclerView with a list of SettingsItem rows of two kinds, chosen by each item's
 * type. Type 0 is a titled, clickable row with horizontal padding equal to the screen's left
 * waterfall edge size. Any other type is a plain gap row. The list is handed in through setItems
 * and read by position. A debounced click on a titled row passes that row's item to the listener.
 */
package com.transsion.theme.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.common.DebouncedClickListener;
import com.transsion.theme.local.model.SettingsItem;

import app.systembar.ScreenUtils;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private LayoutInflater inflater;
	private OnItemClickListener listener;
	public interface OnItemClickListener {
		void onItemClick(SettingsItem item);
	}

	public SettingsAdapter(Context context, OnItemClickListener listener) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Computed once per adapter and reused for every titled row that onCreateViewHolder
		// inflates.
		this.itemPadding = ScreenUtils.getWaterfallLeftEdgeSize(context);
		this.listener = listener;
	}

	private ArrayList<SettingsItem> items;

	public SettingsItem getItem(int position){
		return items.get(position);
	}

	public void setItems(ArrayList<SettingsItem> items){
		this.items = items;
	}

	@Override
	public int getItemCount() {
		// Until setItems supplies a list, or if it supplies null, the adapter reports zero rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Gap rows hold no data, so only type 0 rows need binding.
		if (getItemViewType(position) == 0) {
			((ItemViewHolder)holder).nameView.setText(getItem(position).getTitle());
		}
	}

	private int itemPadding;
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh;
		View view;
		if (viewType == 0) {
			view = inflater.inflate(LayoutRes.th_settings_list_item, parent, false);
			ScreenUtils.addHorizontalPadding(view, itemPadding);
			vh = new ItemViewHolder(view);
		} else {
			view = inflater.inflate(LayoutRes.th_settings_gap_item, parent, false);
			vh = new GapViewHolder(view);
		}
		return vh;
	}

	private class ItemViewHolder extends RecyclerView.ViewHolder {
		private TextView nameView;

		public ItemViewHolder(@NonNull View itemView) {
			super(itemView);
			nameView = itemView.findViewById(IdRes.item_name);

			itemView.setOnClickListener(new DebouncedClickListener() {
				@Override
				protected void onSingleClick(View v) {
					if (listener != null) {
						// The position is read at click time rather than stored, so the item
						// passed on matches the row's current place in the layout; with a null
						// listener the click does nothing.
						listener.onItemClick(getOuter().getItem(getLayoutPosition()));
					}
				}
			});
		}

		final SettingsAdapter getOuter() {
			return SettingsAdapter.this;
		}
	}

	private class GapViewHolder extends RecyclerView.ViewHolder {
		public GapViewHolder(@NonNull View itemView) {
			super(itemView);
		}
	}
}
