package com.transsion.theme.wallpaper.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical grid whose layout and scroll calls tolerate adapter data that is out of sync.
 */
public class CustomGridLayoutManager extends GridLayoutManager {
	
	/**
	 * Creates a vertical GridLayoutManager
	 *
	 * @param context Current context, will be used to access resources.
	 * @param spanCount The number of columns in the grid
	 */
	public CustomGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}
	
	public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		// Children created with default params fill the row's width and size their height to their
		// content.
		return new GridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
	}
	
	// Layout errors are swallowed so the grid does not crash.
	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (Exception ignored) {}
	}
	
	// Returns 0 instead of crashing when the adapter data is out of sync.
	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		int scrollRange = 0;
		try {
			// Only IndexOutOfBoundsException is caught here. Any other exception still propagates,
			// unlike in onLayoutChildren.
			scrollRange = super.scrollVerticallyBy(dy, recycler, state);
		} catch (IndexOutOfBoundsException e) {
		}
		return scrollRange;
	}
}
