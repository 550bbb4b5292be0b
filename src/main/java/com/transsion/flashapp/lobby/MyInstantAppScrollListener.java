/*
 * On every scroll change of the nested scroll view, asks the my-instant-app activity to refresh
 * its gradient through the static refreshGradient.
 */
package com.transsion.flashapp.lobby;

import androidx.core.widget.NestedScrollView;

//滑动事件监听
class MyInstantAppScrollListener implements NestedScrollView.OnScrollChangeListener {
    final FlashAppMyInstantAppActivity myInstantAppActivity;
    MyInstantAppScrollListener(FlashAppMyInstantAppActivity myInstantAppActivity){
        this.myInstantAppActivity = myInstantAppActivity;
    }
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // getChildAt(0) expects the scroll view to hold its child, or this line throws; the
        // heights read here are not passed to refreshGradient.
        int scrollHeight = v.getChildAt(0).getMeasuredHeight();
        int frameHeight = v.getMeasuredHeight();
        FlashAppMyInstantAppActivity.refreshGradient(myInstantAppActivity);
    }
}
