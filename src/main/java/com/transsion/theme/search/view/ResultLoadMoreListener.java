/*
 * Drives paging of the search result list. On load-more it checks connectivity and the page
 * counters held by ResultFragment, then asks the fragment's presenter for the next page of 30
 * items or ends the loading state. Pull-to-refresh does nothing here.
 */
package com.transsion.theme.search.view;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.search.SearchResultPresenter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

class ResultLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    final ResultFragment fragment;

    ResultLoadMoreListener(ResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (!EnvironmentUtil.isNetworkConnected(fragment.getActivity())) {
            ThemeUtils.showToastByCode(R.string.text_no_network);
            // Ending the load state when no request is sent keeps the list's loading indicator
            // from staying up.
            fragment.recyclerView.setPullLoadMoreCompleted();
        } else {
            // page and pageCount live on the fragment; for example page 3 with pageCount 3 still
            // loads, while page 4 shows the no-more-data toast.
            if (fragment.page <= fragment.pageCount) {
                ((SearchResultPresenter) fragment.presenter).search(fragment.keyword, fragment.type, fragment.page,
                        30);
            } else {
                ThemeUtils.showToastByCode(R.string.text_no_more_data);
                fragment.recyclerView.setPullLoadMoreCompleted();
            }
        }
    }
}
