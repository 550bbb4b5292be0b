/*
 * Shows the theme settings screen: a title bar with a back icon above one SettingsFragment placed
 * in the fragment container.
 */
package com.transsion.theme.local.view;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeActivity;

import app.launcher.util.ItelUtils;

public class SettingActivity extends BaseThemeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_setting);
        ItelUtils.applyWindowInsetsForRotation(this);
        showTitle(R.drawable.ic_theme_actionbar_back, R.string.text_setting);
        this.titleLeftIcon.setOnClickListener(backClickListener);
        adjustTitleBar();
        // The fragment is added on every onCreate.
        FragmentTransaction t = this.getFragmentManager().beginTransaction();
        SettingsFragment fragment=new SettingsFragment();
        t.add(R.id.fragment_layout,fragment);
        t.commit();
    }

    /**
     * Does not call the superclass, so no fragment state is saved and a recreated activity gets
     * only the fragment added in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
