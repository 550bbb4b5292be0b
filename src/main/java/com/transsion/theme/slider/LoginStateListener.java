package com.transsion.theme.slider;

import com.transsion.xaccounter.PalmIDAccount;

/**
 * Reacts to the login check started by a tap on the account header.
 */
public final class LoginStateListener implements PalmIDAccount.OnUserLoggedListener {
    public final AccountClickListener owner;

    public LoginStateListener(AccountClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onUserLogged(boolean isUserLogged) {
        AccountClickListener o = this.owner;
        // Does nothing once the activity is finishing or destroyed or a header view is missing.
        if (o.slider.accountManager == null || ThemeSliderMenu.isActivityGone(o.slider.activity) || o.slider.nicknameView == null || o.slider.avatarView == null) {
            return;
        }
        if (isUserLogged) {
            o.slider.accountManager.openUserCenter(o.slider.activity, null);
        } else {
            o.slider.accountManager.onLogin(o.slider.activity, new LoginResultCallback(o));
        }
    }
}
