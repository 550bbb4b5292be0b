/*
 * Hosts a tabbed screen whose pages come from FollowCompetitionPagerAdapter, linking a TabLayout
 * to a ViewPager, with a back button that closes the activity. When a tab is selected, the screen
 * warns if the device is offline, and for the football or basketball tab it posts a Refresh
 * MessageEvent through EventCenter. The activity listens for MessageEvents between its register
 * call in onCreate and its unregister call in onDestroy. A GoToFollow message switches the tabs to
 * the second one.
 */
package com.bravotix.zeroscreen.activity.competition;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bravotix.zeroscreen.adpter.competition.viewpager.FollowCompetitionPagerAdapter;
import com.bravotix.zeroscreen.base.BaseActivity;
import com.bravotix.zeroscreen.util.EventCenter;

import com.transsion.itel.launcher.R;
import app.systembar.NetworkUtils;
import app.systembar.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 赛事管理界面
 */
public class CompetitionManageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CompetitionManageActivity-Tag";

    /**
     * Pages on either side of the current one that the ViewPager keeps alive instead of recreating
     * them when the user swipes back.
     */
    private static final int PAGE_LIMIT = 2;
    private static final int FOOTBALL_TAB_INDEX = 1;
    private TabLayout mTlCompetitionManager;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_competition_manage_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.competition_manager_activity);
        // Being offline only produces a toast; the screen and its pages are still built.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showShortToast(this, getString(R.string.no_netWork));
        }
        findViewById(R.id.iv_competition_manage_back).setOnClickListener(this);
        EventCenter.register(this);

        mTlCompetitionManager = findViewById(R.id.tl_competition_manager);
        ViewPager viewPager = findViewById(R.id.vp_competition_manager);
        // Linking before the adapter is set still works, because a TabLayout set up with a
        // ViewPager rebuilds its tabs when the pager's adapter changes.
        mTlCompetitionManager.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(PAGE_LIMIT);
        // FOOTBALL_TAB_INDEX is passed unchanged as the adapter's second constructor argument.
        viewPager.setAdapter(new FollowCompetitionPagerAdapter(getSupportFragmentManager(), FOOTBALL_TAB_INDEX));
        mTlCompetitionManager.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!NetworkUtils.isNetworkConnected(CompetitionManageActivity.this)) {
                    ToastUtils.showShortToast(CompetitionManageActivity.this, CompetitionManageActivity.this.getString(R.string.no_netWork));
                }
                // Tabs are told apart by comparing their displayed text with string resources, so
                // the my-focus tab never triggers a refresh. Football and basketball both post the
                // same Refresh message, and any other title does nothing.
                if (!CompetitionManageActivity.this.getString(R.string.zs_competition_my_focus).equals((String) tab.getText())) {
                    if (CompetitionManageActivity.this.getString(R.string.zs_competition_football).equals((String) tab.getText())) {
                        MessageEvent messageEvent = new MessageEvent(MessageEvent.Message.Refresh);
                        EventCenter.postEvent(messageEvent);
                    } else if (CompetitionManageActivity.this.getString(R.string.zs_competition_basketball).equals((String) tab.getText())) {
                        MessageEvent messageEvent = new MessageEvent(MessageEvent.Message.Refresh);
                        EventCenter.postEvent(messageEvent);
                    }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the tabs can be touched directly
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent messageEvent) {
        // An event can still be delivered after destruction; returning early avoids selecting a
        // tab on a dead screen.
        if (isDestroyed()) {
            return;
        }
        if (messageEvent.message.equals(MessageEvent.Message.GoToFollow)) {
            // Index 1 is the second tab, which is selected whenever a GoToFollow message arrives.
            mTlCompetitionManager.getTabAt(1).select();
        }
    }
}
