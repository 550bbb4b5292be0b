/*
 * Click handler that closes the my-instant-app screen by finishing the activity passed to its
 * constructor; it holds no other state.
 */
package com.transsion.flashapp.lobby;

import android.view.View;

//关闭事件监听
class MyInstantAppCloseListener implements View.OnClickListener{
    final FlashAppMyInstantAppActivity myInstantAppActivity;
    MyInstantAppCloseListener(FlashAppMyInstantAppActivity myInstantAppActivity){
        this.myInstantAppActivity = myInstantAppActivity;
    }
    @Override
    public void onClick(View v) {
        myInstantAppActivity.finish();
    }
}
