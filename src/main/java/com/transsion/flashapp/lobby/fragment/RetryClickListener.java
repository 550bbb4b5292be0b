/*
 * Retry button handler for FlashAppListFragment: it hides every panel, shows the loading spinner
 * and requests page 1 again as a refresh. The fragment's callback hides the spinner whether the
 * request succeeds or fails.
 */
package com.transsion.flashapp.lobby.fragment;

import android.view.View;

import com.transsion.flashapp.lobby.utils.LobbyApiHelper;

class RetryClickListener implements View.OnClickListener {
    final FlashAppListFragment fragment;

    RetryClickListener(FlashAppListFragment flashAppListFragment) {
        fragment = flashAppListFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.page = 1;
        fragment.showState(3);
        fragment.loadingLayout.setVisibility(View.VISIBLE);
        LobbyApiHelper.fetchSmallRoutines(fragment.getActivity(), fragment.callback, fragment.tabType, fragment
                        .page,
                "request_refresh", "fa_http_tag_lobby");
    }
}
