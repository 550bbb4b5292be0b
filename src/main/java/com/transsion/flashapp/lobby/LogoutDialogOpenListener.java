/*
 * Click handler that shows the logout confirmation dialog it was given; the activity argument is
 * accepted but not stored.
 */
package com.transsion.flashapp.lobby;

import android.view.View;

import com.transsion.flashapp.lobby.widget.LogoutConfirmDialog;

class LogoutDialogOpenListener implements View.OnClickListener {
    final LogoutConfirmDialog logoutDialog;
     LogoutDialogOpenListener(FlashAppPersonalCenterActivity personalCenterActivity,LogoutConfirmDialog logoutDialog){
        this.logoutDialog = logoutDialog;
    }
    @Override
    public void onClick(View v) {
        logoutDialog.show();
    }
}
