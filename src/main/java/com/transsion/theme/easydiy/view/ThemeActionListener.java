/*
 * Relays events from the DIY list adapter to the activity: a picked path either starts an online
 * theme download or a new preview load, a download request pauses any current download and cancels
 * a running preview first, and taps go to the gallery handler, the wallpaper tab of the main
 * screen, or the header slide.
 */
package com.transsion.theme.easydiy.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.transsion.theme.MainActivity;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.diy.adapter.DiyItem;
import com.transsion.theme.diy.adapter.DiyListAdapter;

class ThemeActionListener implements DiyListAdapter.DiyListListener {

    final DiyThemeActivity activity;

    ThemeActionListener(DiyThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPathSelected(String path) {

        activity.mCropFilePath = path;

        // -1 means no online item is selected; otherwise the selected index addresses mOnlineItems
        // directly.
        if (activity.mIconAdapter.getSelectedIndex() != -1) {
            DiyItem item = activity.mOnlineItems.get(activity.mIconAdapter.getSelectedIndex());
            activity.prepareThemeDownload(item.getDownloadUrl(), item.getGroupId(), item.getChecksum());
        } else {
            // A new task each time, since an AsyncTask instance can run only once.
            activity.mPreviewTask = activity.new PreviewLoadTask(activity);
            activity.mPreviewTask.executeOnExecutor(ThemeThreadUtils.getPool());
        }
    }

    @Override
    public void onDownloadRequested(String url, final int groupId, final String checksum) {
        // Ignored while a theme is being applied.
        if (activity.mApplying) {
            return;
        }
        activity.mThemeMd5 = checksum;

        // A stored task id means an earlier download exists; it is paused and its progress hidden
        // before the new one starts.
        if (!TextUtils.isEmpty(activity.mDownloadTaskId)) {
            if (activity.mDownloadManager.getDownloader() != null) {
                activity.mDownloadManager.getDownloader().pauseTask(activity.mDownloadTaskId);
            }
            activity.mPreviewHead.setProgressVisible(false);
        }

        // Cancels, with interrupt, only a preview task still running, then drops it.
        if (activity.mPreviewTask != null && activity.mPreviewTask.getStatus() == AsyncTask.Status.RUNNING) {
            activity.mPreviewTask.cancel(true);
            activity.mPreviewTask = null;
        }
        activity.mIconLoading = true;
        activity.prepareThemeDownload(url, groupId, checksum);
    }

    @Override
    public int getTouchThreshold() {
        return DiyThemeActivity.getHeaderBottom(activity);

    }

    @Override
    public void onGalleryClicked() {
        activity.mGalleryClick.onClick(null);
    }

    @Override
    public void onOnlineClicked() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("current_tab_name", "wallpaper");
        intent.putExtra("comeFrom", "diyThemeActivity");
        // Request code 3 marks this return in the activity's result handling.
        activity.startActivityForResult(intent, 3);
    }

    @Override
    public void onListTapped() {
        int itemSpacing = activity.mItemSpacing;
        // Negating the current y animates the header back to the top: y -300 gives +300; slideOut
        // does nothing if y is already 0.
        activity.mPreviewHead.slideOut(-activity.mPreviewHead.getY());
    }
}
