/*
 * Shows the details of one flash app passed in the intent as the Parcelable extra "flashapp":
 * name, description, an icon loaded by Glide and a horizontal snapping strip of images from
 * DetailImageAdapter. Play, back and share controls are wired to separate listener classes that
 * receive this activity. Setup stops without a message if storage is low or the extra is missing,
 * leaving the inflated layout unfilled. The bars are not recoloured because getStatusBarColor
 * returns 0.
 */
package com.transsion.flashapp.lobby;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.bumptech.glide.Glide;
import com.transsion.flashapp.lobby.adapter.DetailImageAdapter;
import com.transsion.flashapp.utils.WaterfallUtil;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.util.DeviceMetrics;

import flash.launch.DeviceInfo;
import app.launcher.util.AppHelper;

public class FlashAppDetailActivity extends BaseActivity {

    @Override
    protected void onLowStorage() {
        // Called from BaseActivity.onCreate before the layout is inflated; onCreate below then
        // sees lowStorage and returns.
        AppHelper.showShortToastResId(getApplicationContext(), R.string.space_warning);
        finish();
    }

    FlashApp mFlashApp;
    private View root;
    ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_description;
    private Button bt_play;

    private RecyclerView rv_detail;
    private DetailImageAdapter adapter;

    /**
     * Read from "item_position", defaulting to 0 when the extra is absent.
     */
    int itemPostion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (lowStorage){
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            mFlashApp = intent.getParcelableExtra("flashapp");
            itemPostion = intent.getIntExtra("item_position", 0);
        }
        // Reached with a null app when the intent has no "flashapp" extra; no view is looked up or
        // bound then.
        if (mFlashApp == null){
            return;
        }
        root = findViewById(R.id.detail_root_view);

        iv_icon = findViewById(R.id.iv_icon);
        tv_name = findViewById(R.id.tv_name);
        tv_description = findViewById(R.id.tv_description);
        bt_play = findViewById(R.id.btn_play);
        // Category 0 reads play and 1 reads open; any other value keeps the button text from the
        // layout.
        if(mFlashApp.getFirCategory() == 0){
            bt_play.setText(getResources().getString(R.string.flashapp_play));
        } else if (mFlashApp.getFirCategory() == 1){
            bt_play.setText(getResources().getString(R.string.flashapp_open));
        }
        bt_play.setOnClickListener(new DetailShareListener(this));

        RelativeLayout rl_button_play = findViewById(R.id.rl_button_play);
        LinearLayout.LayoutParams bottemPlayLP = (LinearLayout.LayoutParams)rl_button_play.getLayoutParams();
        Resources resources = this.getResources();
        // Compares the platform navigation_bar_height with the app's three-button height. For
        // example, 24 px against 48 px is true and adds the play-button bottom margin, while an
        // equal or larger platform value sets the margin to 0.
        boolean hasNavigationBar = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height",
                "dimen", "android")) < resources.getDimensionPixelSize(R.dimen.three_button_navigation_bar_height);
        if (hasNavigationBar) {
            bottemPlayLP.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_button_margin_bottom);
        } else {
            bottemPlayLP.bottomMargin = 0;
        }

        findViewById(R.id.tv_back).setOnClickListener(new DetailCloseListener(this));
        findViewById(R.id.tv_share).setOnClickListener(new DetailClickListener(this));

        rv_detail = findViewById(R.id.rv_detail);

        // A fixed pixel width is passed to the adapter as is, MATCH_PARENT (-1) is replaced by the
        // screen width, and WRAP_CONTENT (-2) is passed through unchanged.
        int adapterDataWidth = rv_detail.getLayoutParams().width;
        if (adapterDataWidth == ViewGroup.LayoutParams.MATCH_PARENT)
            adapterDataWidth = DeviceInfo.getScreenWidth(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,  LinearLayoutManager.HORIZONTAL, false);
        rv_detail.setLayoutManager(layoutManager);

        adapter = new DetailImageAdapter(mFlashApp, adapterDataWidth);
        rv_detail.setAdapter(adapter);

        // Makes a fling settle with one image snapped to the centre.
        new LinearSnapHelper().attachToRecyclerView(rv_detail);

        WaterfallUtil.waterfallResize(this, root);

        if (mFlashApp != null) {
            tv_name.setText(mFlashApp.getName());
            tv_description.setText(mFlashApp.getDescription());
            // The same round background serves as placeholder and error image; the bitmap goes to
            // DetailIconTarget instead of straight into the ImageView.
            Glide.with(this)
                    .asBitmap()
                    .load(mFlashApp.getIconUrl())
                    .placeholder(R.drawable.fa_roundbg_default)
                    .error(R.drawable.fa_roundbg_default)
                    .into(new DetailIconTarget(this, iv_icon));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Forwards the current app and the clicked view to DeviceMetrics.share; mFlashApp is still
     * null here if onCreate returned early.
     */
    public void shareEvent(View v) {
        DeviceMetrics.share(this, mFlashApp, v);
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_flashapp;
    }
}
