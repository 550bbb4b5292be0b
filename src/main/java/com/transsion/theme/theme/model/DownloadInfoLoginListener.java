/*
 * Login-check callback for a paid theme's list cell. When the account reports the user as logged
 * in, it sets the cover's download info from ThemeUtils.isThemeInPayDir for the stored name and
 * resource id.
 */
package com.transsion.theme.theme.model;

import com.transsion.xaccounter.PalmIDAccount;

public final class DownloadInfoLoginListener implements PalmIDAccount.OnUserLoggedListener {
    public final ThemeListAdapter.ThemeViewHolder viewHolder;
    public final String name;
    public final int resourceId;

    public DownloadInfoLoginListener(ThemeListAdapter.ThemeViewHolder themeViewHolder, String str, int i) {
        this.viewHolder = themeViewHolder;
        this.name = str;
        this.resourceId = i;
    }

    @Override
    public final void onUserLogged(boolean account) {
        ThemeListAdapter.ThemeViewHolder vh = this.viewHolder;
        String str = this.name;
        int i = this.resourceId;
        // When the user is not logged in, the cover is left as it was.
        if (account) {
            vh.coverView.setDownloadInfoEnable(ThemeUtils.isThemeInPayDir(str, i));
        }
    }
}
