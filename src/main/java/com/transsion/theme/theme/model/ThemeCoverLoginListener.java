/*
 * Login-check callback for a theme cover view. It turns download info on only when the user is
 * logged in and ThemeUtils.isThemeInPayDir accepts the stored name and resource id; otherwise it
 * turns it off.
 */
package com.transsion.theme.theme.model;

import com.transsion.theme.common.ThemeCoverView;
import com.transsion.xaccounter.PalmIDAccount;

public final class ThemeCoverLoginListener  implements PalmIDAccount.OnUserLoggedListener {
    public final ThemeCoverView coverView;
    public final String name;
    public final int resourceId;

    public ThemeCoverLoginListener(ThemeCoverView themeCoverView, String str, int i) {
        this.coverView = themeCoverView;
        this.name = str;
        this.resourceId = i;
    }

    @Override
    public final void onUserLogged(boolean z) {
        ThemeCoverView themeCoverView = this.coverView;
        String str = this.name;
        int i = this.resourceId;
        // A null cover makes the callback do nothing.
        if (themeCoverView != null) {
            if (!z || !ThemeUtils.isThemeInPayDir(str, i)) {
                themeCoverView.setDownloadInfoEnable(false);
                return;
            }
            themeCoverView.setDownloadInfoEnable(true);
            return;
        }
    }
}
