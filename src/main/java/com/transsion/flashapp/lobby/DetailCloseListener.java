/*
 * Click handler that closes the detail screen by finishing the activity it was built with; it
 * keeps no other state.
 */
package com.transsion.flashapp.lobby;

import android.view.View;

//关闭事件监听
class DetailCloseListener implements View.OnClickListener{
    final FlashAppDetailActivity detailActivity;
    DetailCloseListener(FlashAppDetailActivity detailActivity){
        this.detailActivity = detailActivity;
    }
    @Override
    public void onClick(View v) {
        detailActivity.finish();
    }
}
