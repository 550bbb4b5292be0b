/*
 * Hosts a ThemeRankingFragment in a titled screen with a back button. It looks in the container
 * first, so after recreation the fragment already held by the manager is shown instead of a second
 * one being added.
 */
package com.transsion.theme.theme.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeFragmentActivity;

public class ThemeRankingActivity extends BaseThemeFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_theme_activity_layout);
        showTitle(R.drawable.ic_theme_actionbar_back, R.string.theme_tab_ranking);
        this.titleLeftIcon.setOnClickListener(this.backClickListener);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A new fragment is created and added only when the container is empty.
        if (fragment == null) {
            fragment = new ThemeRankingFragment();
            fragmentTransaction.add(R.id.fragment_container, fragment);
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }
}
