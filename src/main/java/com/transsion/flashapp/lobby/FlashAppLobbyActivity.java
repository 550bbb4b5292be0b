/*
 * Hosts a two-tab pager of flash apps, games first and apps second, built from two Serializable
 * lists in the intent extras "game_beans" and "app_beans". For each tab it creates a
 * FlashAppListFragment whose arguments carry that tab's list under the same key, plus "tab_title"
 * 0 or 1. Titles and fragments go to TabPagerAdapter, and the pager is then bound to the tab
 * strip. Low storage stops setup after the toast and finish.
 */
package com.transsion.flashapp.lobby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.transsion.flashapp.lobby.adapter.TabPagerAdapter;
import com.transsion.flashapp.lobby.fragment.FlashAppListFragment;
import com.transsion.flashapp.lobby.widget.rtlviewpager.RtlViewPager;
import com.transsion.flashapp.lobby.widget.slidetab.PagerSlidingTabStrip;
import com.transsion.flashapp.utils.WaterfallUtil;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.launcher.util.AppHelper;

public class FlashAppLobbyActivity extends BaseActivity {
    @Override
    protected void onLowStorage() {
        AppHelper.showShortToastResId(getApplicationContext(), R.string.space_warning);
        finish();
    }

    private View customBar;
    private View backView;

    private PagerSlidingTabStrip tabStrip;
    private RtlViewPager viewPager;
    private TabPagerAdapter adapter;

    private List<FlashListBean.DataBean.ResultBean> gameBeans;
    private List<FlashListBean.DataBean.ResultBean> appBeans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lowStorage){
            return;
        }
        Intent intent = getIntent();
        // Unchecked casts; a missing extra leaves the list null, and that null is put into the
        // fragment arguments unchanged.
        gameBeans = (List<FlashListBean.DataBean.ResultBean>) intent.getSerializableExtra("game_beans");
        appBeans = (List<FlashListBean.DataBean.ResultBean>) intent.getSerializableExtra("app_beans");

        customBar = findViewById(R.id.custom_bar);

        backView = findViewById(R.id.tv_back);
        backView.setOnClickListener(new LobbyCloseListener(this));
        viewPager = (RtlViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        // The order of this list fixes the page order: index 0 is games, index 1 is apps.
        ArrayList<String> tabNameList = new ArrayList<>();
        tabNameList.add(getResources().getString(R.string.flashapp_tab_games));
        tabNameList.add(getResources().getString(R.string.flashapp_tab_apps));

        ArrayList<Fragment> fragmentlist = new ArrayList<>();

        tabStrip.setDividerPaddingTopBottom(2);
        tabStrip.setIndicatorRoundRadius(3.0F);
        tabStrip.setTabPaddingLeftRight(40);

        for(String itemName: tabNameList) {
            Bundle bundle = new Bundle();
            // Tabs are matched by their localized titles. If both strings were equal in some
            // locale, both tabs would get the games bundle; a title matching neither gets an empty
            // bundle.
            if (itemName.equals(getResources().getString(R.string.flashapp_tab_games))) {
                bundle.putSerializable("game_beans", (Serializable) gameBeans);
                bundle.putInt("tab_title", 0);
            } else if (itemName.equals(getResources().getString(R.string.flashapp_tab_apps))) {
                bundle.putSerializable("app_beans", (Serializable) appBeans);
                bundle.putInt("tab_title", 1);
            }
            Fragment hfc =  new FlashAppListFragment();
            hfc.setArguments(bundle);
            fragmentlist.add(hfc);
        }

        // Titles and fragments must stay in the same order, since index i of each list describes
        // the same page.
        adapter = new TabPagerAdapter(getSupportFragmentManager(), tabNameList, fragmentlist);

        viewPager.setAdapter(adapter);
        // Bound after setAdapter, so the strip attaches to a pager that already has its pages.
        tabStrip.setViewPager(viewPager);

        // With only two pages, a limit of 1 keeps both fragments alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new LobbyPageChangeListener(this));

        WaterfallUtil.waterfallResize(this, customBar, tabStrip);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lobby;
    }
}
