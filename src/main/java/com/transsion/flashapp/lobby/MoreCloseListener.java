/*
 * Click handler that closes the more screen by finishing the activity passed to its constructor.
 */
package com.transsion.flashapp.lobby;

import android.view.View;

//关闭事件监听
class MoreCloseListener implements View.OnClickListener{
    final FlashAppMoreActivity moreActivity;
    MoreCloseListener(FlashAppMoreActivity moreActivity){
        this.moreActivity = moreActivity;
    }
    @Override
    public void onClick(View v) {
        moreActivity.finish();
    }
}
