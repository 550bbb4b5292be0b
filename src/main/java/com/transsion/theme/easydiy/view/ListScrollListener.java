/*
 * Keeps the preview header in step with list scrolling and loads further icon pages. While
 * scrolling, the header moves up by the scroll offset, capped at the preview image height; when
 * scrolling stops the offset is stored for later slide-ins, and on step 3 reaching the last row
 * requests the next page unless a request is still flagged as loading.
 */
package com.transsion.theme.easydiy.view;

import android.widget.AbsListView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;

import app.util.CommonUtils;

class ListScrollListener implements AbsListView.OnScrollListener {

    final DiyThemeActivity activity;

    ListScrollListener(DiyThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skips work when the stored scroll state is idle (0) and the header already sits at the
        // top.
        if (activity.mUnusedCounter == 0
                && activity.mPreviewHead.getY() == 0) {
            return;
        }
        float printedHeight = activity.getListScrollOffset();
        // Clamps the header shift: offset 150 with image height 400 gives -150; offset 600 gives
        // -400.
        float moveDistance = Math.max(-printedHeight, -activity.mPreviewImageHeight);
        if (!activity.mIconAdapter.isPendingSelection()) {
            // Fully scrolled past the image while the header is still at the top: animate there
            // instead of jumping.
            if (moveDistance == -activity.mPreviewImageHeight
                    && activity.mPreviewHead.getY() == 0) {
                int itemSpacing = activity.mItemSpacing;
                activity.mPreviewHead.slideTo(moveDistance);
            } else {
                activity.mPreviewHead.cancelAnimation();
                activity.mPreviewHead.setTranslationY(moveDistance);
            }
        }
        // A pending selection brings the header back in once, then the flag is cleared so later
        // scroll events follow the offset again.
        if (activity.mIconAdapter.isPendingSelection()) {
            activity.mIconAdapter.setPendingSelection(false);
            int itemSpacing = activity.mItemSpacing;
            activity.mPreviewHead.slideIn();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Latest scroll state, read by onScroll's early-return check.
        activity.mUnusedCounter = scrollState;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            float printedHeight = activity.getListScrollOffset();
            float moveDistance = Math.max(-printedHeight, -activity.mPreviewImageHeight);
            // Stored as a positive distance; slideIn animates by this amount.
            activity.mPreviewHead.setMoveDistance(-moveDistance);
            if (view.getLastVisiblePosition() == view.getCount() - 1
                    && activity.mCurrentStep == 3) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logDebugIntBuilder(CommonUtils.newBuilderWithString("mLoadedPage = ").append(activity.mPageNum).append(", mTotalPage = "), activity.mTotalPages, "DiyThemeActivity");
                }
                // Uses <=, so with mPageNum 3 and mTotalPages 3 page 4 is still requested; past
                // that the no-more-data toast shows once, guarded by mPermissionChecked.
                if (activity.mPageNum <= activity.mTotalPages) {
                    if (EnvironmentUtil.isNetworkConnected(activity)) {
                        if (!activity.mIconJsonLoading) {
                            activity.mPageNum++;
                            activity.requestIconList(true);
                            // Set after the request call so further idle events at the bottom do
                            // not send repeat requests.
                            activity.mIconJsonLoading = true;
                        }
                    } else {
                        ThemeUtils.showToastByCode(R.string.text_no_network);
                    }
                } else if (!activity.mPermissionChecked) {
                    ThemeUtils.showToastByCode(R.string.text_no_more_data);
                    activity.mPermissionChecked = true;
                }
            }
        }
    }

}
