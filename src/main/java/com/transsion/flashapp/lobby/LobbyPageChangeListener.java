/*
 * ViewPager page listener for the lobby; every callback body is empty and the constructor ignores
 * its activity, so attaching it does not change paging.
 */
package com.transsion.flashapp.lobby;

import androidx.viewpager.widget.ViewPager;

//页面切换监听
class LobbyPageChangeListener implements ViewPager.OnPageChangeListener {
    LobbyPageChangeListener(FlashAppLobbyActivity lobbyActivity){}
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
