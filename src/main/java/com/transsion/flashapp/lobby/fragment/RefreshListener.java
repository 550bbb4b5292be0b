/*
 * Handles a swipe-to-refresh on FlashAppListFragment. It marks the fragment as refreshing, which
 * holds back list touches, empties the current items in place, and requests page 1 again as
 * "request_refresh". The fragment's callback clears the flag and builds a new list.
 */
package com.transsion.flashapp.lobby.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.transsion.flashapp.lobby.utils.LobbyApiHelper;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FlashAppListFragment fragment;

    RefreshListener(FlashAppListFragment flashAppListFragment) {
        fragment = flashAppListFragment;
    }

    @Override
    public void onRefresh() {
        fragment.refreshing = true;
        if (fragment.items != null) {
            // Emptying in place keeps items non-null, so a failed refresh does not bring up the
            // error panel.
            fragment.items.clear();
        }
        fragment.page = 1;
        LobbyApiHelper.fetchSmallRoutines(fragment.getActivity(), fragment.callback, fragment.tabType, fragment
                        .page,
                "request_refresh", "fa_http_tag_lobby");
    }
}
