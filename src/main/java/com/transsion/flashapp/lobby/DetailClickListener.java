/*
 * Click handler that passes the detail screen, its current flash app and the clicked view to
 * DeviceMetrics.share, with the activity as context.
 */
package com.transsion.flashapp.lobby;

import android.view.View;

import com.transsion.xlauncher.library.engine.util.DeviceMetrics;

class DetailClickListener implements View.OnClickListener{

    final FlashAppDetailActivity detailActivity;
    DetailClickListener(FlashAppDetailActivity detailActivity){
        this.detailActivity = detailActivity;
    }
    @Override
    public void onClick(View v) {
        DeviceMetrics.share(detailActivity ,detailActivity.mFlashApp ,v);
    }
}
