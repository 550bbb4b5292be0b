/*
 * RecyclerView adapter over a caller-supplied list, with an optional header at position 0 and an
 * optional footer at the last position. Each extra is enabled by a layout id other than -1. The
 * item count is header plus footer plus list size, capped by limit (-1 means no cap); the cap is
 * raised by one for each extra. View type 666 marks the header and 999 the footer. Other positions
 * get 0, or the ItemTypeCallback's type for the list index. Clicks and binds convert adapter
 * positions back to list indices before reaching ItemCallback.
 */
package app.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

	/**
	 * Only getLayoutId and bindItem must be implemented. The other hooks do nothing by default,
	 * and onItemClicked forwards to onItem.
	 */
	public static abstract class ItemCallback<T> {

		public abstract int getLayoutId(int viewType);

		public abstract void bindItem(T item,ItemViewHolder holder,int viewType,int position);

		public void onItem(T item,int position) {
		}

		public void onItemClicked(T item,int position,View view,int adapterPosition) {
			onItem(item,position);
		}

		public void onHeaderBind(View view,int position) {
		}

		public void onFooterBind(View view,int position) {
		}

		public void onHeaderCreated(View view) {
		}

		public void onFooterCreated(View view) {
		}

		public View getCustomView(int viewType) {
			return null;
		}
	}

	/**
	 * This is a non-static inner class, so an instance can only be created through an enclosing
	 * ItemAdapter. getItemType receives the list index with the header already removed.
	 */
	public abstract class ItemTypeCallback<T> extends ItemCallback<T> {
		public abstract int getItemType(int position);

		public void onTypedItemClicked(T item, int position, int viewType, View view, int adapterPosition) {
			onItem(item,position);
		}
	}

	/**
	 * Both constructors overwrite this with the caller's list, which may be null; countItems then
	 * counts no items.
	 */
	private List<T> items = new ArrayList<>();
	private ItemCallback<T> callback;
	private View headerView;
	private int limit = -1;
	private int headerLayoutId = -1;
	private int footerLayoutId = -1;
	private View footerView;

	public ItemAdapter(List<T> items,ItemCallback<T> callback) {
		this.items = items;
		this.callback = callback;
	}

	public ItemAdapter(List<T> items,ItemCallback<T> callback,int limit) {
		this.items = items;
		this.limit = limit;
		this.callback = callback;
	}

	/**
	 * The position is read from the holder at click time, so it follows later moves. Example: with
	 * a header, adapter position 3 becomes list index 2. A header position or an unplaced holder
	 * gives a negative index and returns.
	 */
	private void performItemClick(final ItemViewHolder holder,int type,View view) {
		int position = holder.getAdapterPosition();
		if (hasHeader()) {
			position--;
		}
		if (position < 0) return;
		try {
			// The view type is computed from the position captured when the view was bound, while
			// the item comes from the current adapter position.
			if (callback instanceof ItemTypeCallback) {
				((ItemTypeCallback)callback).onTypedItemClicked(items.get(position),position,getItemViewType(type),holder.itemView,holder.getAdapterPosition());
			} else {
				callback.onItemClicked(items.get(position), position, holder.itemView,holder.getAdapterPosition());
			}
		} catch (Exception ex) {
			// Exceptions from the callback or from items.get are printed and not rethrown.
			ex.printStackTrace();
		}

	}

	public  void addFooter(int footerId) {
		if (this.footerLayoutId != footerId) {
			// A footer already shown leaves its slot first, so the count stays in step.
			if (hasFooter()) notifyItemRemoved(getItemCount() - 1);
			this.footerLayoutId = footerId;
			// footerLayoutId is set first, so getItemCount() - 1 is the new footer's slot.
			notifyItemInserted(getItemCount() - 1);
		} else {
			Log.e("CommonAdapter:", "footer already added");
		}
	}

	/**
	 * Works like addFooter for slot 0, but silently ignores the same id.
	 */
	public  void addHeader(int headerId) {
		if (this.headerLayoutId != headerId) {
			if (hasHeader()) notifyItemRemoved(0);
			this.headerLayoutId = headerId;
			notifyItemInserted(0);
		}
	}

	/**
	 * Only the local copy of limit is raised for the header and footer. Example: with both extras,
	 * 10 items and limit 5, the cap becomes 7 and the size 12, so the result is 7 (header, 5
	 * items, footer). With a null list, only the extras are counted.
	 */
	public int countItems(int limit) {
		int size = 0;
		if (hasHeader()) {
			if (limit != -1)	limit++;
			size++;
		}
		if (hasFooter()) {
			if (limit != -1)	limit++;
			size++;
		}

		if (limit != -1 && this.items != null) {
			size = size + items.size();
			return Math.min(limit, size);
		}

		if (this.items != null) {
			size = size + items.size();
		}
		return size;
	}

	public View getFooterView() {
		return footerView;
	}

	public View getHeaderView() {
		return headerView;
	}

	public boolean hasFooter() {
		return (footerLayoutId != -1);
	}

	public List<T> getData() {
		return items;
	}

	@Override
	public int getItemCount() {
		return countItems(limit);
	}

	@Override
	public int getItemViewType(int position) {
		if (hasHeader() && position == 0) {
			return 666; // header
		}
		// Using getItemCount keeps the footer on the last counted position even when the limit
		// cuts the list.
		if (hasFooter() && position == (getItemCount() - 1)) {
			return 999; // footer
		}
		if (this.callback != null && callback instanceof ItemTypeCallback) {
			// The header slot is removed so typed callbacks see list indices.
			if (hasHeader()) {
				position--;
			}
			return ((ItemTypeCallback)callback).getItemType(position);
		}
		return 0;
	}

	public boolean hasHeader() {
		return (headerLayoutId != -1);
	}

	@Override
	public void onBindViewHolder(final ItemViewHolder holder, final int position) {
		if (callback == null) {
			return;
		}
		// Header and footer go to their own hooks with the adapter position and get no click
		// listener.
		if (getItemViewType(position) == 666) {
			callback.onHeaderBind(getHeaderView(), position);
			return;
		}
		if (getItemViewType(position) == 999) {
			callback.onFooterBind(getFooterView(), position);
			return;
		}

		// The bind-time position is passed as performItemClick's type argument.
		holder.itemView.setOnClickListener(v -> performItemClick(holder, position, v));

		int finalPosition;
		if (hasHeader()) {
			finalPosition = position - 1;
		} else {
			finalPosition = position;
		}
		// The header shift can only give a negative index at the header slot, which has already
		// returned above.
		if (finalPosition < 0) return;

		callback.bindItem(items.get(finalPosition), holder, getItemViewType(position), finalPosition);
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// headerView is replaced on every header creation, so getHeaderView returns the most
		// recently inflated one.
		if (viewType == 666 && headerLayoutId != -1) {
			headerView = LayoutInflater.from(parent.getContext()).inflate(headerLayoutId, parent, false);
			if (callback != null) {
				callback.onHeaderCreated(headerView);
			}
			return ItemViewHolder.create(parent.getContext(), headerView);
		}

		if (viewType == 999 && footerLayoutId != -1) {
			footerView = LayoutInflater.from(parent.getContext()).inflate(footerLayoutId, parent, false);
			if (callback != null) {
				callback.onFooterCreated(footerView);
			}
			return ItemViewHolder.create(parent.getContext(), footerView);
		}

		// A non-null custom view takes precedence over getLayoutId. getCustomView is called again,
		// and that second result is the view used.
		if (callback != null && callback.getCustomView(viewType) != null) {
			return ItemViewHolder.create(parent.getContext(), callback.getCustomView(viewType));
		}

		if (callback != null) {
			int layoutId = callback.getLayoutId(viewType);
			return ItemViewHolder.create(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
		}

		return null;
	}

	public  void removeFooter() {
		if (footerLayoutId != -1) {
			footerLayoutId = -1;
			// The id is cleared first, so getItemCount() now equals the footer's former index.
			// Example: 3 items plus a footer give a count of 4; after clearing, the count is 3 and
			// position 3 is reported removed.
			notifyItemRemoved(getItemCount());
		}
	}

	public  void setLimit(int limit) {
		this.limit = limit;
		// A new limit can change any number of visible rows, so the whole list is refreshed.
		notifyDataSetChanged();
	}


}
