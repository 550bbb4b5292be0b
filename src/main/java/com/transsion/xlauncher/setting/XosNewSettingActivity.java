/*
 * Builds a settings screen that shows nine entries in a three-column grid. setUpViews does all the
 * work: it lets the layout extend behind the system bars when supported, and leaves early if no
 * launcher state exists. It then wires a RecyclerView with a non-scrolling grid manager and an
 * adapter, and hands the adapter entries that are each marked only by a type number from 1 to 9.
 * setUpData adds nothing, since the list is filled during view setup.
 */
package com.transsion.xlauncher.setting;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherUtils;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.hide.HideAppsBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class XosNewSettingActivity extends HideAppsBaseActivity {
    private RecyclerView recyclerView;
    private SettingAdapter adapter;
    private NoScrollGridLayoutManager layoutManager;
    private List<SettingItem> items = new ArrayList<>();

    @Override
    public void setUpViews(Bundle savedInstanceState) {
        if (LauncherUtils.SUPPORTS_FULLSCREEN_LAYOUT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Checked before setContentView, so when the launcher state is missing the activity closes
        // without inflating its layout or building the list.
        if (LauncherAppState.getInstance() == null) {
            finish();
            return;
        }
        setContentView(R.layout.xos_activity_new_setting);
        recyclerView = (RecyclerView) findViewById(R.id.new_setting_rv);
        recyclerView.addItemDecoration(new com.transsion.flashapp.lobby.widget.recycleview.SpaceItemDecoration(this, 20f, 16f, 18f));
        layoutManager = new NoScrollGridLayoutManager(this, 3);
        // Both scroll directions are turned off, so the nine entries are laid out as three full
        // rows of three in the grid.
        layoutManager.setScrollVerticallyEnabled(false);
        layoutManager.setScrollHorizontallyEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SettingAdapter(this);
        recyclerView.setAdapter(adapter);

        // Each entry carries only its type number, and the adapter decides what each type shows.
        // Types run from 1 to 9 in the order they are added below, so position 0 holds type 1 and
        // position 8 holds type 9.
        SettingItem widgetItem = new SettingItem();
        widgetItem.setType(1);
        SettingItem calendarItem = new SettingItem();
        calendarItem.setType(2);
        SettingItem notificationItem = new SettingItem();
        notificationItem.setType(3);
        SettingItem desktopGridItem = new SettingItem();
        desktopGridItem.setType(4);
        SettingItem appDrawerItem = new SettingItem();
        appDrawerItem.setType(5);
        SettingItem drawerLayoutItem = new SettingItem();
        drawerLayoutItem.setType(6);
        SettingItem wallpaperScrollItem = new SettingItem();
        wallpaperScrollItem.setType(7);
        SettingItem desktopTransitionItem = new SettingItem();
        desktopTransitionItem.setType(8);
        SettingItem scrollBehaviorItem = new SettingItem();
        scrollBehaviorItem.setType(9);
        items.add(widgetItem);
        items.add(calendarItem);
        items.add(notificationItem);
        items.add(desktopGridItem);
        items.add(appDrawerItem);
        items.add(drawerLayoutItem);
        items.add(wallpaperScrollItem);
        items.add(desktopTransitionItem);
        items.add(scrollBehaviorItem);
        // Called after all nine adds, so the adapter receives the complete list in a single step.
        adapter.setItems(items);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void setUpData() {
        // The entries are set up with the views.
    }
}
