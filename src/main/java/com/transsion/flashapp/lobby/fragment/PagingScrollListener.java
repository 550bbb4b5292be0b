/*
 * Drives paging and exposure logging for FlashAppListFragment from scroll events sent by
 * EndlessScrollListener. On reaching the end it sets footer state 1, advances the page and
 * requests it as "request_more". When scrolling settles it has the fragment report the visible
 * items.
 */
package com.transsion.flashapp.lobby.fragment;

import com.transsion.flashapp.lobby.paging.EndlessScrollListener;
import com.transsion.flashapp.lobby.utils.LobbyApiHelper;

class PagingScrollListener extends EndlessScrollListener {
    final FlashAppListFragment fragment;

    PagingScrollListener(FlashAppListFragment flashAppListFragment) {
        fragment = flashAppListFragment;
    }

    @Override
    public void onReachedEnd() {
        fragment.adapter.setFooterState(1);
        // The page is advanced before the request; the fragment's onError takes it back if the
        // request fails.
        fragment.page++;
        LobbyApiHelper.fetchSmallRoutines(fragment.getActivity(), fragment.callback, fragment.tabType, fragment
                        .page,
                "request_more", "fa_http_tag_lobby");
    }

    @Override
    public void onScrollSettled() {
        fragment.reportVisibleItems(fragment.recyclerView);
    }
}
