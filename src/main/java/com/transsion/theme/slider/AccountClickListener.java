/*
 * Handles taps on the drawer's account header: closes the drawer, then, if storage suffices, asks
 * the account service whether a user is logged in; otherwise it shows the no-space dialog.
 */
package com.transsion.theme.slider;

import android.view.View;

import com.transsion.theme.MainActivity;
import com.transsion.theme.common.util2.EnvironmentUtil;

class AccountClickListener implements View.OnClickListener {
    final ThemeSliderMenu slider;

    AccountClickListener(ThemeSliderMenu slider) {
        this.slider = slider;
    }

    public void onClick(View v) {
        ((MainActivity) this.slider.host).closeDrawer();
        if (EnvironmentUtil.hasEnoughStorage()) {
            this.slider.accountManager.isUserLoggedIn(new LoginStateListener(this));
        } else {
            EnvironmentUtil.showNoSpaceDialog(this.slider.activity);
        }
    }
}
