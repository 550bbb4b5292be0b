/*
 * Lists auto-suggestion texts from u() and passes the tapped suggestion's text to the
 * SuggestClickListener, which decides what to do with it.
 */
package com.transsion.xlauncher.branch.adapter;

import android.content.Context;

import com.transsion.itel.launcher.R;

import io.branch.search.BranchAutoSuggestion;

import java.util.List;

import app.ui.adapter.ItemAdapter;
import app.ui.adapter.ItemViewHolder;

public class AutoSuggestAdapter extends ItemAdapter {
    /**
     * Receives the same u() text that the row shows.
     */
    public interface SuggestClickListener {
        void onClick(String content);
    }

    public AutoSuggestAdapter(Context context, List guessList, SuggestClickListener listener) {
        super(guessList, new ItemCallback<BranchAutoSuggestion>() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_search_suggest_view;
            }

            @Override
            public void onBindItem(BranchAutoSuggestion branchAutoSuggestion, ItemViewHolder itemViewHolder, int position, int count) {
                itemViewHolder.setText3(R.id.search_suggest_text, branchAutoSuggestion.u());
            }

            @Override
            public void onItem(BranchAutoSuggestion branchAutoSuggestion, int position) {
                super.onItem(branchAutoSuggestion, position);
                // listener is used without a null check, so the constructor must get a non-null
                // listener before any row can be tapped.
                listener.onClick(branchAutoSuggestion.u());
            }
        });
    }
}
