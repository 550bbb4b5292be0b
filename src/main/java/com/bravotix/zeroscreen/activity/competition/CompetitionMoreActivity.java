/*
 * Shows a tabbed list screen whose pages come from CompetitionDetailListPagerAdapter. A back
 * button finishes the activity, and a follow-team row opens CompetitionManageActivity on top of
 * it. Being offline only produces a toast, both on creation and whenever a tab is selected;
 * nothing is blocked or retried.
 */
package com.bravotix.zeroscreen.activity.competition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bravotix.zeroscreen.adpter.competition.viewpager.CompetitionDetailListPagerAdapter;
import com.bravotix.zeroscreen.base.BaseActivity;

import com.transsion.itel.launcher.R;
import app.systembar.NetworkUtils;
import app.systembar.ToastUtils;

public class CompetitionMoreActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CompetitionMoreActivityTag";
    /**
     * Passed unchanged as the second constructor argument of CompetitionDetailListPagerAdapter.
     */
    private static final int BEHAVIOR = 1;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_competition_manage_back) {
            finish();
        } else if (view.getId() == R.id.rl_goto_follow_team) {
            // The manage screen is stacked above this one, so finishing it returns here.
            Intent intent = new Intent(this, CompetitionManageActivity.class);
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.competition_more_activity);
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showShortToast(this, getString(R.string.no_netWork));
        }
        findViewById(R.id.iv_competition_manage_back).setOnClickListener(this);
        findViewById(R.id.rl_goto_follow_team).setOnClickListener(this);

        TabLayout competitionTab = findViewById(R.id.tab_competition);
        ViewPager competitionVp = findViewById(R.id.vp_competition_detail_list);
        // The tabs are linked before the adapter exists; TabLayout picks up the adapter's pages
        // once setAdapter runs.
        competitionTab.setupWithViewPager(competitionVp);
        competitionVp.setAdapter(new CompetitionDetailListPagerAdapter(getSupportFragmentManager(), BEHAVIOR));
        competitionTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab change repeats the connectivity check; it warns but does not stop the
                // page from showing.
                if (!NetworkUtils.isNetworkConnected(CompetitionMoreActivity.this)) {
                    ToastUtils.showShortToast(CompetitionMoreActivity.this, CompetitionMoreActivity.this.getString(R.string.no_netWork));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
