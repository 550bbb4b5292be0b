/*
 * Sets up the shared theme detail screen for an online DIY theme by giving it a DiyOnlineTheme
 * presenter with standalone mode off.
 */
package com.transsion.theme.theme.view;

import android.os.Bundle;

import com.transsion.theme.applyhost.DiyOnlineTheme;

public class DiyThemeOnlineDetails extends ThemeDetailActivity {
    @Override
    protected void initListeners() {
        setPresenter(new DiyOnlineTheme(this, this));
        setupRefresh();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The mode is set before super.onCreate so that it is already in place while the base
        // setup runs.
        setStandaloneMode(false);
        super.onCreate(bundle);
    }
}
