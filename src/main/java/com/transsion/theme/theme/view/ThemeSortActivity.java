/*
 * Hosts the theme sort fragment under a title bar with a back icon, putting the fragment in the
 * container in one transaction.
 */
package com.transsion.theme.theme.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeFragmentActivity;

public class ThemeSortActivity extends BaseThemeFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_theme_activity_layout);

        int titleId = R.string.theme_tab_sort;
        int resId = R.drawable.ic_theme_actionbar_back;
        showTitle(resId, titleId);
        titleLeftIcon.setOnClickListener(backClickListener);

        FragmentManager fragMgr = getSupportFragmentManager();
        FragmentTransaction fragTx = fragMgr.beginTransaction();
        // A fragment already in the container, such as one restored after recreation, is reused so
        // no second copy is added; a new one is created only when none exists.
        Fragment fragment = fragMgr.findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = new ThemeSortFragment();
            fragTx.add(R.id.fragment_container, fragment);
        }
        fragTx.show(fragment);
        fragTx.commit();
    }
}
