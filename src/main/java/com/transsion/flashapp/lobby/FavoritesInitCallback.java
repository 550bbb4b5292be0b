/*
 * When the favorites adapter reports an item change, waits 300 ms, then reads the favorite flash
 * apps from FlashModel and hands them to the activity's showFavorites.
 */
package com.transsion.flashapp.lobby;

import com.transsion.flashapp.lobby.adapter.FavoriteFlashAppAdapter;
import com.transsion.flashapp.model.FlashModel;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import java.util.List;

//favorites初始化回调
class FavoritesInitCallback implements FavoriteFlashAppAdapter.ItemChangeListener {
    final FlashAppMyInstantAppActivity myInstantAppActivity;
    FavoritesInitCallback(FlashAppMyInstantAppActivity myInstantAppActivity){
        this.myInstantAppActivity = myInstantAppActivity;
    }
    @Override
    public void onItemChanged() {
        // Each change replaces the activity's shared handler field with a new handler, and
        // FavoritesRefreshCallback later posts on whatever handler this field holds.
        myInstantAppActivity.handler= new FlashAppMyInstantAppActivity.ActivityHandler(myInstantAppActivity);
        // The reload runs 300 ms later as a posted Runnable, after this callback has returned, not
        // inside it.
        myInstantAppActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FlashModel flashModel = FlashModel.getInstance(myInstantAppActivity);
                //取出myfavorites列表
                List<FlashApp> myFavorites  = flashModel.getMyFavoriteFlashApps();
                //展示列表
                myInstantAppActivity.showFavorites(myFavorites);
            }
        }, 300);
    }
}
