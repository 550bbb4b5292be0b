package com.transsion.theme.local.view;

import android.os.Bundle;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeFragmentActivity;
import com.transsion.theme.discovery.view.DiscoveryFragment;

public class MineDiscoveryActivity extends BaseThemeFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_discovery_layout);
        initTitleBar(R.drawable.ic_theme_actionbar_back,
                R.string.activity_tab_discovery);
        leftView.setOnClickListener(backListener);
        // A new DiscoveryFragment goes into R.id.fragment_container on every onCreate.
        DiscoveryFragment items = new DiscoveryFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_container, items);
        ft.commit();
    }
}
