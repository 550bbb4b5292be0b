package com.transsion.theme.local.view.helpservices;

import android.os.Bundle;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeActivity;

/**
 * The side menu's help and services page: its title bar, with back closing it.
 */
public class HelpAndServicesActivity extends BaseThemeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_services);
        showTitle(R.drawable.ic_theme_actionbar_back, R.string.text_help_services);
        titleLeftIcon.setOnClickListener(backClickListener);
        adjustTitleBar();
    }
}
