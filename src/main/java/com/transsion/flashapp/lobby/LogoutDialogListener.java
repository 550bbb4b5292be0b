/*
 * Handles the two buttons of the personal center's logout confirmation dialog: confirm asks
 * AccountHelper to log out, and cancel only closes the dialog.
 */
package com.transsion.flashapp.lobby;

import com.transsion.flashapp.account.AccountHelper;
import com.transsion.flashapp.account.common.LogoutStateListener;
import com.transsion.flashapp.lobby.widget.LogoutConfirmDialog;

 class LogoutDialogListener implements LogoutConfirmDialog.LogoutConfirmListener {
    final LogoutConfirmDialog logoutDialog;
    final FlashAppPersonalCenterActivity personalCenterActivity;

     LogoutDialogListener(FlashAppPersonalCenterActivity personalCenterActivity , LogoutConfirmDialog logoutDialog) {
        this.personalCenterActivity = personalCenterActivity;
        this.logoutDialog = logoutDialog;
    }

    @Override
    public void onConfirmLogout() {
        AccountHelper.logout(personalCenterActivity, 3, new LogoutStateListener() {
            @Override
            public void onLogoutSuccessfully() {
                // Local user data is cleared only after logout reports success, then the personal
                // center closes; on failure nothing changes and the screen stays open.
                AccountHelper.clearCurrUser();
                personalCenterActivity.finish();
            }

            @Override
            public void onLogoutFailed() {
            }
        });
        // Dismissed right after logout is requested, whether or not its result has arrived yet.
        logoutDialog.dismiss();
    }

    @Override
    public void onCancel() {
        logoutDialog.dismiss();
    }
}
