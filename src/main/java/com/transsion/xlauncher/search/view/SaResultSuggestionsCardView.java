/*
 * Binds web-search suggestion results: KeywordInfo items load their own icon, and plain
 * SuggestionInfo items get a fixed search icon. bindView acts only for a SuggestionInfo in a
 * CardViewHolder. It sizes the icon by item kind, then fills the title and click handling from the
 * branch that matches the item. Each branch passes the tap to a listener object built from this
 * card and the item.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.adapter.AppCardAdapter;
import com.transsion.xlauncher.search.bean.KeywordInfo;
import com.transsion.xlauncher.search.bean.SuggestionInfo;

public class SaResultSuggestionsCardView extends SaResultCardView {

    public SaResultSuggestionsCardView(Context context) {
        this(context, null);
    }

    public SaResultSuggestionsCardView(Context context, AttributeSet attrs) {
        super(context, attrs, 8, null);
    }


    @Override
    public void bindView(RecyclerView.ViewHolder holder, MessageInfo item) {
        if ((item instanceof SuggestionInfo) && holder instanceof AppCardAdapter.CardViewHolder) {
            AppCardAdapter.CardViewHolder viewHolder = (AppCardAdapter.CardViewHolder) holder;
            viewHolder.extraView.setVisibility(View.GONE);
            // This is always true here, because the outer check already requires a SuggestionInfo.
            // The size choice below therefore depends only on whether the item is a KeywordInfo.
            boolean isSuggestion = item instanceof SuggestionInfo;
            ViewGroup.LayoutParams layoutParams = viewHolder.iconView.getLayoutParams();
            // Plain suggestions use keywork_img_size and keyword items use search_img_size.
            layoutParams.height = layoutParams.width = context.getResources().getDimensionPixelSize(isSuggestion && !(item instanceof KeywordInfo) ? R.dimen.keywork_img_size : R.dimen.search_img_size);

            // KeywordInfo is tested first because a keyword item also passes the SuggestionInfo
            // test; reversing the order would give keyword items the generic icon and listener.
            if (item instanceof KeywordInfo) {
                final KeywordInfo keywordInfo = (KeywordInfo) item;
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.subtitleView.setVisibility(View.GONE);
                viewHolder.badgeView.setVisibility(View.GONE);
                // The item loads its own icon into the view instead of supplying a resource id.
                keywordInfo.loadIcon(viewHolder.iconView);
                // The title is highlighted against the item's own query, not a shared input.
                viewHolder.titleView.setText(highlightText(
                    keywordInfo.getTitle(),
                    keywordInfo.getQuery()));
                viewHolder.contentView.setOnClickListener(new KeywordClickListener(this, keywordInfo));
            } else if (isSuggestion) {
                final SuggestionInfo suggestionInfo = (SuggestionInfo) item;
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.subtitleView.setVisibility(View.GONE);
                viewHolder.badgeView.setVisibility(View.GONE);
                // Plain suggestions always show the same network-search drawable.
                viewHolder.iconView.setImageResource(R.drawable.x_search_net);

                viewHolder.titleView.setText(highlightText(
                    suggestionInfo.getTitle(),
                    suggestionInfo.getQuery()));
                viewHolder.contentView.setOnClickListener(new SuggestionClickListener(this, suggestionInfo));
            }

        }
    }

    @Override
    protected int[] getCardNameAndDrawableId() {
        return new int[]{R.string.zs_search_title_suggestion, R.drawable.launcher_ic_suggestion};
    }

}
