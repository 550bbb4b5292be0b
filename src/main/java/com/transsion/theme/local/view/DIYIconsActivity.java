/*
 * Shows a grid of apps so the user can pick one whose icon to replace in the theme currently in
 * use. On create it reads the theme file path from preferences. A background thread then notifies
 * the theme agent of the current theme and posts message 1, which starts the AllApps load on the
 * main thread. AllApps reports back through updateIconList and loadFinish, which fill the adapter
 * and end the loading state. Tapping an app opens DIYReplaceActivity (request 1012), and the
 * returned icon path updates that cell; the right title action opens DiyWpReplaceActivity (request
 * 1011).
 */
package com.transsion.theme.local.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.BaseThemeFragmentActivity;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.diy.ui.IconAdapter;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.uiengine.theme.utils.AllApps;
import com.transsion.uiengine.theme.utils.AppInfos;

import app.launcher.util.ItelUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class DIYIconsActivity extends BaseThemeFragmentActivity
        implements AllApps.DiyDataListener {
    private GridView gridView;
    private ProgressBar loadingBar;
    String themePath;
    IconAdapter adapter;
    AllApps allApps;
    private List<AppInfos> appInfos = null;
    /**
     * The handler holds the activity only through a weak reference, so a message posted by the
     * worker thread does not keep a closed activity alive.
     */
    ActivityHandler handler = new ActivityHandler(this);
    /**
     * Index of the last tapped app, kept across the DIYReplaceActivity round trip so
     * onActivityResult knows which item to update.
     */
    private int selectedPosition;
    /**
     * True from onCreate until AllApps calls loadFinish; while set, the next action and returned
     * icons are ignored.
     */
    private boolean isLoading;

    // Starts loading the app list once the theme notification thread has finished.
    private static class ActivityHandler extends Handler {
        WeakReference<DIYIconsActivity> activityRef;

        ActivityHandler(DIYIconsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already be gone or closed when the message arrives; the message
            // is then dropped.
            DIYIconsActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (msg.what == 1) {
                activityRef.get().loadApps();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_icons);
        showTitleWithRight(R.drawable.ic_theme_actionbar_back, R.string.diy_select, R.string.theme_next);
        gridView = (GridView) findViewById(R.id.icon_grid);
        adapter = new IconAdapter(this, null);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        titleLeftIcon.setOnClickListener(backClickListener);
        gridView.setAdapter(adapter);

        SharedPreferences sharedPreferences =
                ItelUtils.getStorageContext(this, "theme_using_info")
                        .getSharedPreferences("theme_using_info", Context.MODE_PRIVATE);
        sharedPreferences.getString("theme_using_pkgname", "");
        // Falls back to an empty string when no theme path is stored; the value is passed
        // unchanged to both child activities.
        themePath = sharedPreferences.getString("theme_using_filepath", "");

        // Set before the thread starts so the next button stays inert until loading completes.
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = FileUtil.getThemeUsingPrefs(DIYIconsActivity.this);
                String pkgName = sharedPreferences.getString("theme_using_pkgname", "");
                String filePath = sharedPreferences.getString("theme_using_filepath", "");
                XThemeAgent.getInstance().notifyThemeChanged(DIYIconsActivity.this, pkgName, filePath,
                        2, 0, 0);
                // Posted only after notifyThemeChanged returns, so the app list is loaded after
                // the theme agent has been notified.
                handler.sendEmptyMessage(1);
            }
        }, "TM-DIYsp").start();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while AllApps is still loading, when appInfos may not match the
                // grid yet.
                if (!allApps.loadfinish()) {
                    return;
                }

                AppInfos item = appInfos.get(position);
                PackageManager pm = Utilities2.getAppPackageManager(DIYIconsActivity.this);
                if (!TextUtils.isEmpty(item.packageName)) {
                    // For example, a package disabled by the user reports
                    // COMPONENT_ENABLED_STATE_DISABLED_USER, which is neither default nor enabled,
                    // so it gets a toast and the list is rebuilt.
                    int settingState = pm.getApplicationEnabledSetting(item.packageName);
                    if (settingState != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                            && settingState != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        ThemeUtils.showToastByCode(R.string.text_app_disabled);
                        //load apps again
                        if (appInfos != null) {
                            // Clearing and refreshing empties the grid at once; the reload below
                            // fills it again through updateIconList.
                            appInfos.clear();
                            refreshAdapter(DIYIconsActivity.this);
                        }
                        loadApps();
                        return;
                    }

                    // Only reached for items with a non-empty package name; tapping other items
                    // does nothing.
                    selectedPosition = position;
                    Intent intent = new Intent(DIYIconsActivity.this, DIYReplaceActivity.class);
                    intent.putExtra("pkgName", item.packageName);
                    intent.putExtra("className", item.className);
                    intent.putExtra("themePath", themePath);
                    intent.putExtra("appName", item.appName);
                    startActivityForResult(intent, 1012);
                }
            }
        });

        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoading) {
                    return;
                }
                Intent intent = new Intent(DIYIconsActivity.this, DiyWpReplaceActivity.class);
                intent.putExtra("themePath", themePath);
                startActivityForResult(intent, 1011);
            }
        });

    }

    /**
     * Creates a fresh AllApps on each call, replacing any earlier one, and shows the progress bar
     * until loadFinish hides it.
     */
    public void loadApps() {
        loadingBar.setVisibility(View.VISIBLE);
        allApps = new AllApps(this);
        allApps.setDiyDataListener(this);
        allApps.loadDatas();
    }

    /**
     * AllApps callback: takes its current list as appInfos, gives it to the adapter, then resets
     * AllApps' update flag.
     */
    @Override
    public void updateIconList() {
        appInfos = allApps.getDatas();
        adapter.setApps(appInfos);
        allApps.setUpdateDataState(false);
    }

    static void refreshAdapter(DIYIconsActivity activity) {
        activity.adapter.setApps(activity.appInfos);
    }

    /**
     * Ends the loading state, which enables the next button and lets returned icons be applied.
     */
    @Override
    public void loadFinish() {
        loadingBar.setVisibility(View.GONE);
        isLoading = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending message 1, so loadApps cannot run after destroy.
        handler.removeCallbacksAndMessages(null);

        if (allApps != null) {
            allApps.stopTask();
        }

        // Recycles each non-null icon bitmap before clearing the list, releasing its pixel memory.
        if (appInfos != null && appInfos.size() > 0) {
            for (int i = 0; i < appInfos.size(); i++) {
                if (appInfos.get(i).getIcon_bitmap() != null) {
                    appInfos.get(i).getIcon_bitmap().recycle();
                }
            }
            appInfos.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // An OK result from the wallpaper step ends this screen as well.
            if (requestCode == 1011) {
                finish();
            }

            if (requestCode == 1012) {
                if (isLoading) {
                    return;
                }

                // The size check guards against the list having been reloaded smaller since the
                // tap; for example, selectedPosition 7 with 5 items skips the update.
                if (appInfos != null && !appInfos.isEmpty() && appInfos.size() > selectedPosition) {
                    AppInfos item = appInfos.get(selectedPosition);
                    String path = data.getStringExtra("iconPath");
                    // The file is decoded only if it exists; the new bitmap replaces the item's
                    // icon, and notifyDataSetChanged redraws the grid.
                    if (FileUtil.pathExists(path)) {
                        item.icon_bitmap = BitmapFactory.decodeFile(path);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
