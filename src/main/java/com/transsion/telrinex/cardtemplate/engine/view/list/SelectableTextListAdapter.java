/*
 * Adapter for a capped list of selectable text rows that can be removed one by one. Incoming data
 * is compared with the stored rows and the layout, and is copied in only when something differs;
 * the empty-state decision is reported to a listener before the rows change. A removal is queued
 * for the main thread, where the row is dropped and the listener told. The remote card action
 * service is then notified from the calling thread. isRemovable throttles removals, and the size
 * type picks the 2x2 or normal row layout and view group.
 */
package com.transsion.telrinex.cardtemplate.engine.view.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.TemplateTelrinexCardManager;
import com.transsion.telrinex.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;
import com.transsion.telrinex.cardtemplate.engine.view.selectabletext.SelectableTextViewGroup;
import com.transsion.telrinex.cardtemplate.engine.view.selectabletext.SelectableTextViewGroup2x2;
import com.transsion.telrinex.cardtemplate.layout.content.selectabletext.SelectableTextLyt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.CardActionExecutor;
import unnamed.ICardActionInterface;

public class SelectableTextListAdapter extends RecyclerView.Adapter<SelectableTextListAdapter.ViewHolder>
		implements SelectableTextViewGroup.ListItemClickListener {
	public static final String TAG = "SelectableTextListAdapter";
	public static final int SIZE_TYPE_NORMAL = 0;
	public static final int SIZE_TYPE_2x2 = 2;
	/**
	 * Sent as the first argument to both checkAction and sendTimedAction.
	 */
	public static final long TODO_CARD_ID = 9000L;
	/**
	 * 1500 / 3 = 500 ms between accepted removal clicks.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 1500 / 3;
	/**
	 * Starts at 0, so the first isRemovable call passes; it moves only when a click is accepted.
	 */
	private long mLastClickTime = 0;

	/**
	 * Also the lock for updates and removals; replaceAll copies elements into it, so later changes
	 * to the caller's list are not seen.
	 */
	private final List<SelectableTextContent> mContentList = new ArrayList<>();
	private final Context mContext;
	/**
	 * Each adapter keeps its own cap; the three-argument constructor sets it for that adapter only.
	 */
	public int sMaxItemCount = 3;
	private SelectableTextLyt mLayout = new SelectableTextLyt();
	/**
	 * Left at 0, SIZE_TYPE_NORMAL, by the one-argument constructor.
	 */
	private int mSizeType;
	private SelectableTextListListListener mListener;

	/**
	 * Null data or layout is ignored; otherwise the rows are replaced only if the content or the
	 * layout (by equals) differs.
	 */
	public void setCardContents(List<SelectableTextContent> data, SelectableTextLyt layout) {
		if (data == null || layout == null) {
			return;
		}
		synchronized (mContentList) {
			Log.d(TAG, "receive content & layout update");
			boolean contentChanged = isContentsChanged(data);
			boolean layoutChanged = !mLayout.equals(layout);
			if (contentChanged || layoutChanged) {
				Log.d(TAG, "setCardContents replaceData => contentChanged = " + contentChanged + "; layoutChanged = " + layoutChanged);
				// 这里暂不使用DiffUtil确定局部更新区域
				replaceAll(data, layout);
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Every position gets its own view type, so RecyclerView never reuses a holder made for
		// one position at another; onCreateViewHolder ignores the value.
		return position;
	}

	public interface SelectableTextListListListener {
		void updateEmptyListView(boolean isViewShown);
		void onItemRemoved();
		void onDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// With 5 rows and a cap of 3 this gives 3; fewer rows show all of them.
		return Math.min(mContentList.size(), sMaxItemCount);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public SelectableTextViewGroup mSelectableTextViewGroup;

		public ViewHolder(@NonNull View itemView, int type) {
			super(itemView);
			// type is the adapter's size type, not the RecyclerView view type.
			if (type == SIZE_TYPE_2x2) {
				mSelectableTextViewGroup = new SelectableTextViewGroup2x2(itemView);
			} else {
				mSelectableTextViewGroup = new SelectableTextViewGroup(itemView);
			}
		}
	}


	public SelectableTextListAdapter(Context context) {
		mContext = context;
	}

	public SelectableTextListAdapter(Context context, int sizeType, int maxShowItemSize) {
		mContext = context;
		mSizeType = sizeType;
		sMaxItemCount = maxShowItemSize;
	}

	/**
	 * Order matters: the same items in a different order count as a change. Example: sizes 3 and
	 * 3, where element 1 differs, returns true at i = 1.
	 */
	private boolean isContentsChanged(@NonNull List<SelectableTextContent> data) {
		int currentDataSize = mContentList.size();
		int newDataSize = data.size();
		if (currentDataSize != newDataSize) {
			return true;
		}

		for (int i = 0; i < currentDataSize; i++) {
			SelectableTextContent currentOne = mContentList.get(i);
			SelectableTextContent newOne = data.get(i);
			if (!currentOne.equals(newOne)) {
				return true;
			}
		}
		return false;
	}

	@WorkerThread
	private boolean notifyDataSourceItemRemoved(long cardId) {
		Log.d(TAG, " notifyDataSourceItemRemoved : " + cardId);

		CardActionExecutor executor = TemplateTelrinexCardManager.getInstance(mContext)
				.getCardActionManager();
		String strCardId = String.valueOf(cardId);
		Objects.requireNonNull(executor);
		try {
			ICardActionInterface cardActionInterface = executor.getCardActionInterface();
			if (cardActionInterface != null && cardActionInterface.checkAction(TODO_CARD_ID, strCardId)) {
				return true;
			}
			Log.w("TemplateCardActionManager", "notifyLocalCardAction => Fail");
		} catch (RemoteException e) {
			Log.w("TemplateCardActionManager", "notifyLocalCardAction Exception: " + e);
		}
		// Fall back to the older action method
		try {
			ICardActionInterface cardActionInterface = executor.getCardActionInterface();
			if (cardActionInterface != null) {
				cardActionInterface.sendTimedAction(TODO_CARD_ID, strCardId);
				Log.d("TemplateCardActionManager", "sendLocalCardAction => old method");
				return true;
			}
		} catch (RemoteException e) {
			Log.w("TemplateCardActionManager", "sendLocalCardAction Exception: " + e);
		}
		return false;
	}

	private void removeItemViewOnMainThread(int removedIndex) {
		// The index is checked on the main thread because the list may have changed after the
		// post.
		RenderThreadHelper.getMainHandler().post(
				() -> {
					synchronized (mContentList) {
						if (removedIndex < 0 || removedIndex >= mContentList.size()) {
							return;
						}

						Log.d(TAG, "removeItemViewOnMainThread : pos= " + removedIndex);
						notifyItemRemoved(removedIndex);
						mContentList.remove(removedIndex);
						int newContentListSize = mContentList.size();
						// Removing the last row leaves no later rows to rebind. Otherwise the
						// shifted tail is rebound, e.g. 3 rows minus index 0 gives
						// notifyItemRangeChanged(0, 2).
						if (removedIndex != newContentListSize) {
							notifyItemRangeChanged(removedIndex, mContentList.size() - removedIndex);
						}

						// Fires only when the remaining rows drop below the cap: with a cap of 3,
						// 5 rows become 4 and there is no call, while 3 rows become 2 and it is
						// called.
						if (mListener != null && newContentListSize < sMaxItemCount) {
							mListener.onItemRemoved();
						}
						// 数据源为空且没有空白占位提示背景，恢复默认的空白占位提示背景
						if (newContentListSize == 0) {
							if (mListener != null) {
								mListener.updateEmptyListView(true);
							}
						}
					}
				});
	}

	@Override
	@WorkerThread
	public void removeItem(int index, long sceneId) {
		Log.d(TAG, "removeItem => notifyDataSourceItemRemoved");
		removeItemViewOnMainThread(index);
		notifyDataSourceItemRemoved(sceneId);
	}

	@Override
	public boolean isRemovable() {
		// Example: calls at 0 ms and 400 ms give false for the second, while a call at 600 ms
		// gives true and resets the timer.
		boolean result;
		long currentTime = System.currentTimeMillis();
		if ((currentTime - mLastClickTime) > MIN_CLICK_DELAY_TIME) {
			result = true;
			mLastClickTime = currentTime;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Keeps the current layout; only a content difference triggers replaceAll.
	 */
	public void setCardContents(List<SelectableTextContent> data) {
		if (data == null) {
			return;
		}

		synchronized (mContentList) {
			Log.d(TAG, "receive content update");
			boolean contentChanged = isContentsChanged(data);
			if (contentChanged) {
				Log.d(TAG, " setCardContents replaceAllData => contentChanged = " + true);
				replaceAll(data, mLayout);
			}
		}
	}

	@SuppressLint("WrongConstant")
	public void setCardContents(@NonNull SelectableTextLyt layout) {
		Log.d(TAG, "receive layout update");
		mLayout = layout;
		boolean isViewShown = !layout.isEmptyStateViewInvisible();
		if (mListener != null) {
			mListener.updateEmptyListView(isViewShown);
		}
		if (!isViewShown) {
			notifyDataSetChanged();
		}
		if (mListener != null) {
			mListener.onDataSetChanged();
		}
	}

	public void setListListener(SelectableTextListListListener listener) {
		mListener = listener;
	}

	@SuppressLint("WrongConstant")
	private void replaceAll(List<SelectableTextContent> data, SelectableTextLyt layout) {
		mLayout = layout;
		// The empty view shows unless the layout hides it and there is data. With the flag set and
		// 2 rows, the rows are replaced; with empty data, the old rows are left untouched.
		boolean shouldShowEmptyListView = !(layout.isEmptyStateViewInvisible() && !data.isEmpty());
		if (mListener != null) {
			mListener.updateEmptyListView(shouldShowEmptyListView);
		}

		if (!shouldShowEmptyListView) {
			mContentList.clear();
			mContentList.addAll(data);
			notifyDataSetChanged();
		}

		if (mListener != null) {
			mListener.onDataSetChanged();
		}
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		SelectableTextContent contents = mContentList.get(position);
		// The adapter itself is the row's click listener, so removals and throttling come back
		// here.
		holder.mSelectableTextViewGroup.onBindViews(contents, mLayout, this, position);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		final Context context = parent.getContext();
		final View view;
		// The same mSizeType value also picks the view group class in ViewHolder.
		if (mSizeType == SIZE_TYPE_2x2) {
			view = LayoutInflater.from(context).inflate(R.layout.sdk_koluncard_selectable_list_item_2x2, parent, false);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.sdk_koluncard_selectable_list_item, parent, false);
		}
		return new ViewHolder(view, mSizeType);
	}

}
