/*
 * Click handler that closes the lobby by finishing the activity passed to its constructor.
 */
package com.transsion.flashapp.lobby;

import android.view.View;

//关闭事件监听
class LobbyCloseListener implements View.OnClickListener{
    final FlashAppLobbyActivity lobbyActivity;
    LobbyCloseListener(FlashAppLobbyActivity lobbyActivity){
        this.lobbyActivity = lobbyActivity;
    }
    @Override
    public void onClick(View v) {
        lobbyActivity.finish();
    }
}
