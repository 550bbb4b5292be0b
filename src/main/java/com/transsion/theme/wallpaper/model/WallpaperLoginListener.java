/*
 * Login callback that resumes a wallpaper download for a given bean and list position. When the
 * user is logged in, it asks the owning adapter's activity to download that wallpaper. Otherwise
 * it starts the account login again.
 */
package com.transsion.theme.wallpaper.model;

import com.transsion.xaccounter.AccountProvider;
import com.transsion.xaccounter.PalmIDAccount;

public final class WallpaperLoginListener implements PalmIDAccount.OnUserLoggedListener {
    public final WallpaperDetailsAdapter owner;
    public final WallpaperBean bean;
    public final int position;

    public WallpaperLoginListener(WallpaperDetailsAdapter owner, WallpaperBean bean, int position) {
        this.owner = owner;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public final void onUserLogged(boolean loggedIn) {
        // Does nothing if the activity is gone or destroyed, so a late callback cannot touch a
        // dead screen.
        if (owner.activity != null && !owner.activity.isDestroyed()) {
            if (loggedIn) {
                owner.activity.downloadWallpaper(bean, position);
            } else {
                AccountProvider.getAccount().onLogin(owner.activity, null);
            }
        }
    }
}
