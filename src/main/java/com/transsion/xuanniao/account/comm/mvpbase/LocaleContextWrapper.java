/*
 * Theme wrapper that pins a fixed Configuration. Whenever an override configuration is applied,
 * its contents are first replaced by the stored one, so the locale chosen in BaseActivity stays in
 * place.
 */
package com.transsion.xuanniao.account.comm.mvpbase;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ContextThemeWrapper;

public class LocaleContextWrapper extends ContextThemeWrapper {
    private final Configuration overrideConfiguration;

    public LocaleContextWrapper(Context base, int themeRes, Configuration config) {
        super(base, themeRes);
        overrideConfiguration = config;
    }

    @Override
    public void applyOverrideConfiguration(Configuration config) {
        config.setTo(overrideConfiguration);
        super.applyOverrideConfiguration(config);
    }
}
