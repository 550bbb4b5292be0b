/*
 * Base for pager page holders that own a shimmer progress view and an empty view, either of which
 * may be null. isProgressShow makes show and hide forward only when the state changes, and showing
 * the empty view also hides progress. The predicates sort integer refresh codes: 1, 3, 5 and 6 are
 * user refreshes, 0 and 4 are automatic, and a user request is any user refresh or 2.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import com.bravotix.zeroscreen.view.ShimmerLayout;
import com.bravotix.zeroscreen.view.ZsFeedsEmptyView;

public abstract class ViewpagerItem {
    public ShimmerLayout mProgressView;
    public ZsFeedsEmptyView mEmptyView;
    private boolean isProgressShow = false;

    public void hideEmptyView() {
        if(mEmptyView!=null) {mEmptyView.hideEmptyView();}
    }

    public void showEmptyView() {
        if(mEmptyView!=null) {mEmptyView.showEmptyView();}
        hideProgressView();
    }

    public void showProgressView() {
        if(!isProgressShow && mProgressView!=null) {
            mProgressView.showProgressView();
            isProgressShow=true;
        }
    }

    public void hideProgressView() {
        if(isProgressShow && mProgressView!=null) {
            mProgressView.hideProgressView();
            isProgressShow=false;
        }
    }

    public abstract void onDestroy();

    public boolean isUserRefresh(int refreshType) {
        return refreshType == 3 || refreshType == 1 || refreshType == 5 || refreshType == 6;
    }

    public boolean isAutoRefresh(int refreshType) {
        return refreshType == 4 || refreshType == 0;
    }

    public boolean isUserRequest(int refreshType) {
        return refreshType == 3 || refreshType == 2 || refreshType == 1 || refreshType == 5 || refreshType == 6;
    }
}
