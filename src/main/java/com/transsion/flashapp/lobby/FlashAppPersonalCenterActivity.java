/*
 * Shows the user's avatar and nickname, a horizontal list of recent flash apps and a logout
 * button. It extends Activity directly, so it repeats BaseActivity's 100 MB storage check and
 * ViewPump wrapping and colours the bars itself: the top colour goes to the status bar and the
 * navigation colour to the navigation bar. At most 15 recent apps are listed, with the more link
 * shown only when there are more; an empty list shows the no-data layout. A default avatar is
 * loaded first and replaced by the user's image when one is set.
 */
package com.transsion.flashapp.lobby;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.transsion.flashapp.account.AccountHelper;
import com.transsion.flashapp.lobby.adapter.RecentFlashAppAdapter;
import com.transsion.flashapp.lobby.widget.LogoutConfirmDialog;
import com.transsion.flashapp.model.FlashModel;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.account.UserInfo;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import java.util.List;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import flash.launch.DeviceInfo;
import app.launcher.util.AppHelper;

public class FlashAppPersonalCenterActivity extends Activity {

    private TextView nicknameView;
    ImageView avatarView;

    private Button logoutButton;

    private TextView moreView;

    private LinearLayout noDataLayout;

    private RecyclerView recentRecycler;

    private RecentFlashAppAdapter adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Only finishes the activity; the View parameter gives it the shape of a click handler.
     */
    public void backEvent(View v) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Available storage in MB; 100 MB or less counts as low storage
        long size = DeviceInfo.getAvailableStorage();
        // Same truncating MB check as BaseActivity, but here the toast, finish and return happen
        // before setContentView, so no layout is inflated.
        size = size / (1024 * 1024);
        if (size <= 100) {
            AppHelper.showShortToastResId(getApplicationContext(), R.string.space_warning);
            finish();
            return;
        }

        setContentView(R.layout.activity_personal_center);

        Window window = getWindow();
        // Clearing fullscreen keeps the status bar shown so the colour set below is visible.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int top = getResources().getColor(R.color.fa_personalcenter_top_bgcolor);
        int bottomColor = getResources().getColor(R.color.fa_personalcenter_navi_background);
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(top);
            window.setNavigationBarColor(bottomColor);
            // Icon brightness follows only the navigation colour and is applied to both bars, so
            // the status bar icons are chosen by bottomColor even when top differs.
            boolean black = (ColorUtils.calculateLuminance(bottomColor) >= 0.5);
            if (black) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

        noDataLayout = (LinearLayout)findViewById(R.id.ly_nodata);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);

        // One dialog instance is given both to its own listener and to the logout button's
        // listener.
        LogoutConfirmDialog dialog = new LogoutConfirmDialog(this);
        dialog.setDialogListener(new LogoutDialogListener(this, dialog));

        logoutButton = (Button)findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(new LogoutDialogOpenListener(this, dialog));

        moreView = findViewById(R.id.tv_more);
        moreView.setOnClickListener(new OpenMoreClickListener(this));
        recentRecycler = findViewById(R.id.rv_recent);

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recentRecycler.setLayoutManager(gridLayoutManager);
        adapter = new RecentFlashAppAdapter();
        recentRecycler.setAdapter(adapter);
        recentRecycler.addOnScrollListener(new PersonalCenterScrollListener(this));

        List<FlashApp> flashApps = FlashModel.getInstance(this).getRecentFlashApps();
        if (flashApps != null && flashApps.size() > 0) {
            // For example, 20 recents are cut to the first 15 through a subList view and the more
            // link is shown; exactly 15 are all listed and the link stays hidden.
            if (flashApps.size() > 15) {
                flashApps = flashApps.subList(0, 15);
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
            }
            adapter.addData(flashApps);
            noDataLayout.setVisibility(View.GONE);
            recentRecycler.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            recentRecycler.setVisibility(View.GONE);
        }

        // This request is made on every creation, so the default avatar is requested even when no
        // user info exists.
        Glide.with(this)
                .asBitmap()
                .load(R.mipmap.fa_ic_user_default)
                .error(R.mipmap.fa_ic_user_default)
                .into(new PersonalCenterAvatarTarget(this, avatarView));

        // Null when no user is known; the default avatar and the layout's nickname text then
        // remain.
        UserInfo currUserInfo = AccountHelper.getCurrUserInfo();
        if (currUserInfo != null) {
            String img = currUserInfo.getImage();
            String nickname = currUserInfo.getNickname();
            // Each field is applied only when it is non-null; an empty string is still loaded or
            // set.
            if(img!=null) {
                Glide.with(this)
                        .asBitmap()
                        .load(img)
                        .placeholder(R.mipmap.fa_ic_user_default)
                        .error(R.mipmap.fa_ic_user_default)
                        .into(new PersonalCenterBannerTarget(this, avatarView));
            }
            if(nickname!=null){
                nicknameView.setText(nickname);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
