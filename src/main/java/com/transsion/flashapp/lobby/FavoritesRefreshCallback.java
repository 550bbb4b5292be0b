/*
 * When the instant-app adapter reports a favorite change, waits 300 ms, then reloads favorites
 * from FlashModel and shows them on the activity.
 */
package com.transsion.flashapp.lobby;

import com.transsion.flashapp.lobby.adapter.MyInstantAppAdapter;
import com.transsion.flashapp.model.FlashModel;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import java.util.List;

//favorites更新回调
class FavoritesRefreshCallback implements MyInstantAppAdapter.FavoriteChangeListener {

    final FlashAppMyInstantAppActivity myInstantAppActivity;

    FavoritesRefreshCallback(FlashAppMyInstantAppActivity myInstantAppActivity) {
        this.myInstantAppActivity = myInstantAppActivity;
    }
    @Override
    public void onFavoriteChanged() {
        // Posts on the activity's existing handler field without creating one, so that field must
        // already be set, for example by FavoritesInitCallback, or this call throws on a null
        // reference.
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
