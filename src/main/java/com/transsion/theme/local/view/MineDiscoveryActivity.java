/*
 * Shows a title bar with a back arrow and hosts a DiscoveryFragment in R.id.fragment_container.
 * The fragment is added only when savedInstanceState is null, because on recreation the support
 * FragmentManager restores the fragment it already held, and adding it again would stack a second
 * copy.
 */
package com.transsion.theme.local.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeFragmentActivity;
import com.transsion.theme.discovery.view.DiscoveryFragment;

public class MineDiscoveryActivity extends BaseThemeFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_discovery_layout);
        showTitle(R.drawable.ic_theme_actionbar_back,
                R.string.activity_tab_discovery);
        titleLeftIcon.setOnClickListener(backClickListener);
        // A new DiscoveryFragment goes into R.id.fragment_container on a fresh onCreate.
        if (savedInstanceState == null) {
            DiscoveryFragment items = new DiscoveryFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, items);
            ft.commit();
        }
    }
}
