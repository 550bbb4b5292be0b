/*
 * Shows one fixed "search for more" row. It has no data of its own, so bindData is empty. populate
 * resets that row on each call: it shows the hotkey and call views, hides the message, divider and
 * bottom views, and sets the title, icon and background. A tap starts a web search for the
 * helper's current keyword and reports the click.
 */
package com.transsion.xlauncher.search.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.view.SaFreezeImageView;
import com.transsion.xlauncher.search.view.base.BaseSearchCardView;

import framework.module.search.ui.view.model.NewsLiveData;

/**
 * Desc search for more
 */
public class SearchGoogleButtonView extends BaseSearchCardView {
    @Override
    protected NewsLiveData createImageConfig() {
        return searchHelper.getCardConfig(14);
    }

    public SearchGoogleButtonView(Context context) {
        this(context, null);
    }

    public SearchGoogleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.x_result_google_for_more_item;
    }

    @Override
    protected void populate() {
        super.populate();
        // populate forces the card visible, whatever the base populate left.
        setVisibility(VISIBLE);
        findViewById(R.id.x_iv_search_msg).setVisibility(GONE);
        findViewById(R.id.x_ll_search_hotkey).setVisibility(VISIBLE);
        findViewById(R.id.x_iv_search_call).setVisibility(VISIBLE);
        RelativeLayout itemLayout = (RelativeLayout) findViewById(R.id.x_rl_search_item);

        TextView titleView = (TextView) findViewById(R.id.x_tv_search_name);
        titleView.setVisibility(VISIBLE);
        titleView.setText(getContext().getResources().getString(R.string.google_for_more));
        ((SaFreezeImageView) findViewById(R.id.x_iv_search_img))
                .setImageResource(R.drawable.search_google_for_more_default);
        itemLayout.setBackgroundResource(R.drawable.x_search_inter_all_bg);
        findViewById(R.id.x_result_divider).setVisibility(GONE);
        findViewById(R.id.x_v_search_item_bottom).setVisibility(GONE);
        // onMoreClick reads searchHelper.keyword when the row is tapped, not when it was
        // populated, so it uses the latest keyword.
        itemLayout.setOnClickListener(view -> onMoreClick(view));
    }

    private void onMoreClick(View v) {
        searchHelper.startWebSearch(getContext(), searchHelper.keyword);
        searchHelper.getReporter().searchResultClickReport("10");
    }

    @Override
    protected void bindData(Object item) {

    }
}
