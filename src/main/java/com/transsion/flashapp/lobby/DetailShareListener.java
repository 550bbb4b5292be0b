/*
 * Click handler that starts the detail screen's flash app through FlashAppLauncher, passing the
 * source "list" and the item position stored on the activity.
 */
package com.transsion.flashapp.lobby;

import android.view.View;

import flash.launch.FlashAppLauncher;

class DetailShareListener implements View.OnClickListener{

    final FlashAppDetailActivity detailActivity;
    DetailShareListener(FlashAppDetailActivity detailActivity){
        this.detailActivity = detailActivity;
    }

    @Override
    public void onClick(View v) {
        FlashAppLauncher.launch(v.getContext(),detailActivity.mFlashApp,"list",detailActivity.itemPostion);
    }
}
