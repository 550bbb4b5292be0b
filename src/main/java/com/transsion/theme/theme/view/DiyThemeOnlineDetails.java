package com.transsion.theme.theme.view;

import android.os.Bundle;

import com.transsion.theme.applyhost.DiyOnlineTheme;

/**
 * Detail screen for an online DIY theme, driven by a DiyOnlineTheme presenter.
 */
public class DiyThemeOnlineDetails extends ThemeDetailActivity {
    @Override
    protected void initPresenter() {
        setPresenter(new DiyOnlineTheme(this, this));
    }

    @Override
    protected void initData() {
        loadThemeDetail();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Set before super.onCreate so the flag is in place while the base class initialises.
        setNormalTheme(false);
        super.onCreate(bundle);
    }
}
