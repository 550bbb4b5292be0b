/*
 * Decides where a header tap leads once the login state is known: a logged-in user goes to the
 * account's user center, otherwise an interactive login starts with LoginResultCallback.
 */
package com.transsion.theme.slider;

import com.transsion.xaccounter.PalmIDAccount;

public final class LoginStateListener implements PalmIDAccount.OnUserLoggedListener {
    public final AccountClickListener owner;

    public LoginStateListener(AccountClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onUserLogged(boolean isUserLogged) {
        AccountClickListener clickListener = this.owner;
        // Does nothing if the account service, activity or header views are gone, since both
        // branches need them.
        if (clickListener.slider.accountManager == null || ThemeSliderMenu.isActivityGone(clickListener.slider.activity) || clickListener.slider.nicknameView == null || clickListener.slider.avatarView == null) {
            return;
        }
        if (isUserLogged) {
            clickListener.slider.accountManager.openUserCenter(clickListener.slider.activity, null);
        } else {
            clickListener.slider.accountManager.onLogin(clickListener.slider.activity, new LoginResultCallback(clickListener));
        }
    }
}
