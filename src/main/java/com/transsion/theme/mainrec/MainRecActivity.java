/*
 * Shows the home recommendation pop-up that MainRecHelper.launchActivity starts, with the type,
 * image URL and jump URL passed as intent extras. onCreate reads the extras before bindViews,
 * because bindViews hands imageUrl to MainRecHelper.loadImage. Tapping the image with a network
 * connection opens jumpUrl through a view intent, records the click and finishes. Tapping the
 * close image, or tapping the image while offline, just goes back.
 */
package com.transsion.theme.mainrec;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.common.BaseThemeEmptyActivity;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.EnvironmentUtil;
import stats.EventTracker;
import theme.stats.ThemeStats;

/**
 * 首页推荐界面
 */

public class MainRecActivity extends BaseThemeEmptyActivity implements View.OnClickListener {

    /**
     * Each field is filled once in readIntentExtras from the extra of the same name.
     */
    private String type;
    private String imageUrl;
    private String jumpUrl;

    private void readIntentExtras() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        imageUrl = intent.getStringExtra("imageUrl");
        jumpUrl = intent.getStringExtra("jumpUrl");
    }

    private void bindViews() {
        ImageView previewImage = (ImageView)findViewById(IdRes.preview_image);
        MainRecHelper.loadImage(this,previewImage,imageUrl);
        previewImage.setOnClickListener(this);
        ((ImageView)findViewById(IdRes.close_image)).setOnClickListener(this);
    }

    private void setTransparentStatusBar(){
        View view = getWindow().getDecorView();
        // These layout flags let content draw under the status and navigation bars, so the
        // transparent colour set next shows the image behind them.
        view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == IdRes.preview_image) {
            try {
                if(EnvironmentUtil.isNetworkConnected(this)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(jumpUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // For these two types the intent is limited to this app's own package, so only
                    // an activity here can resolve jumpUrl; a link type may open in any app.
                    if(type.equals("topic") || type.equals("tdetail")){
                        intent.setPackage(getPackageName());
                    }
                    startActivity(intent);
                    // The stored clicked flag makes MainRecHelper.launchActivity return early from
                    // now on, until saveConfig receives a changed config.
                    MainRecHelper.setClicked(this, true);

                    ThemeStats.trackEvent("MPopupwindowClick");
                    EventTracker.reportEvent("th_popupwindow_click");
                    finish();
                } else {
                    onBackPressed();
                }

            }catch (Exception e) {
                // If building or starting the intent throws, the clicked flag and the click events
                // are skipped and the pop-up stays open.
                if(DebugConfig.enabled) Log.e("MainRecActivity", "click error =" + e);
            }
        } else if(id == IdRes.close_image) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_main_rec_layout);
        setTransparentStatusBar();
        readIntentExtras();
        bindViews();

        ThemeStats.trackEvent("MPopupwindowShow");
        EventTracker.reportEvent("th_popupwindow_show");
    }
}
