/*
 * Controls a selectable-text list. It switches between the RecyclerView and an empty-state text
 * view and passes content and layout to SelectableTextListAdapter. It also registers itself in the
 * constructor to receive the adapter's callbacks. When an item is removed, it animates the list
 * height down by about one row. That leaves a fixed pixel height, which stays until a data-set
 * change restores WRAP_CONTENT.
 */
package com.transsion.telrinex.cardtemplate.engine.view.selectabletext;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.telrinex.cardtemplate.bean.pack.ListTemplateData;
import com.transsion.telrinex.cardtemplate.customwidget.BasicTextView;
import com.transsion.telrinex.cardtemplate.engine.view.list.SelectableTextListAdapter;
import com.transsion.telrinex.cardtemplate.layout.content.selectabletext.SelectableTextLyt;

import app.util.CommonUtils;

import java.util.List;

public class SelectableTextListViewGroup implements SelectableTextListAdapter.SelectableTextListListListener {

    private static final String TAG = "SelectableTextListViewGroup";
    /**
     * Log tag for the removal path. Subclasses overwrite it with their own name.
     */
    public String mTag;

    public final SelectableTextListAdapter mAdapter;
    public BasicTextView mEmptyStateView;
    public RecyclerView mRecyclerView;

    public SelectableTextListViewGroup(View cardRootView, SelectableTextListAdapter adapter) {
        mAdapter = adapter;
        mAdapter.setListListener(this);
        mEmptyStateView = cardRootView.findViewById(R.id.sdk_koluncard_selectable_empty_text_view);
        mRecyclerView = cardRootView.findViewById(R.id.sdk_koluncard_content_area);
        mTag = TAG;
    }

    public void onBindViews(List<SelectableTextContent> list, SelectableTextLyt contentLyt) {
        mAdapter.setCardContents(list, contentLyt);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(SelectableTextLyt contentLyt) {
        if (contentLyt == null) {
            return;
        }

        // If the layout hides the empty state, the list is shown and the adapter gets the layout.
        // Otherwise only the empty view is shown and the adapter is not updated.
        if (contentLyt.isEmptyStateViewInvisible()) {
            hideEmptyList();
            mAdapter.setCardContents(contentLyt);
        } else {
            Log.d("SelectableTextListAdapter", "onBindViews => showEmptyListView");
            showEmptyListView();
        }
    }

    public void onBindViews(ListTemplateData<SelectableTextContent> data) {
        if (data == null) {
            return;
        }

        // The empty text is set only when one is provided. The adapter receives the content list
        // in every case.
        if (data.getEmptyCardContent() != null) {
            mEmptyStateView.setText(data.getEmptyCardContent());
            mEmptyStateView.applyBasicTextStyle(0, 3);
        }
        mAdapter.setCardContents(data.getCardContent());
    }

    @Override
    public void updateEmptyListView(boolean isAllContentsEmpty) {
        CommonUtils.logDebugBoolean("Adapter updateEmptyListView => show=", isAllContentsEmpty, "SelectableTextListAdapter");

        if (isAllContentsEmpty) {
            showEmptyListView();
        } else {
            hideEmptyList();
        }
    }

    public void showEmptyListView() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyStateView.setVisibility(View.VISIBLE);
        mEmptyStateView.applyBasicTextStyle(0, 3);
    }

    /**
     * Each view is null-checked, so a view whose id was not found is skipped.
     */
    public void hideEmptyList() {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        if (mEmptyStateView != null) {
            mEmptyStateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemRemoved() {
        try {
            int recyclerHeight = mRecyclerView.getHeight();
            View firstViewChild = mRecyclerView.getChildAt(0);

            int targetHeight = 0;
            if (firstViewChild != null) {
                int deviation = mRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_10);
                targetHeight = Math.max(recyclerHeight - firstViewChild.getHeight() - deviation, 0);
            }

            ValueAnimator animator = ValueAnimator.ofInt(recyclerHeight, targetHeight);
            animator.addUpdateListener(new RecyclerHeightAnimatorListener(this, animator));
            animator.setDuration(300);
            animator.start();
        } catch (IndexOutOfBoundsException e) {
            Log.d(mTag, "requestRecyclerViewLayout = > IndexOutOfBoundsException");
        }
    }

    @Override
    public void onDataSetChanged() {
        mRecyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecyclerView.requestLayout();
    }
}
