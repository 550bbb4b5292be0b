/*
 * Shows one wallpaper topic: a header with the topic name, a blurred image loaded from the
 * "topicUrl" extra, and a description, above a vertical grid whose column count comes from
 * ColumnConfig. A cached response stored in default preferences under the topic name is parsed and
 * drawn at once; the progress bar is shown only when there is no cache. When a network is
 * available, the presenter loads the topic and calls onItemsUpdated, which replaces the whole
 * list, or onIndexSelected, which only hides the progress bar. An OffsetHolder event scrolls the
 * grid, and a RESULT_OK for request 1012 is passed back to the caller.
 */
package com.transsion.theme.wallpaper.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeEmptyActivity;
import com.transsion.theme.common.util.ColumnConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.wallpaper.adapter.TopicAdapter;
import com.transsion.theme.holder.OffsetHolder;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.mvp.presenter.TopicDetailApi;
import com.transsion.theme.mvp.presenter.TopicDetailPresenter;
import com.transsion.theme.listener2.ListLoadListener;
import com.transsion.theme.wallpaper.model.WallpaperItem;

import app.launcher.util.ItelUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WallpaperTopicDetailActivity extends BaseThemeEmptyActivity implements
        ListLoadListener<WallpaperItem>, View.OnClickListener {

    private ImageView topicImage;
    private ImageLoader imageLoader;
    private ProgressBar loadingProgress;

    /**
     * onCreate may swap in the list parsed from the cache; onItemsUpdated then clears and refills
     * whichever list is held here.
     */
    private ArrayList<WallpaperItem> wallpapers = new ArrayList<>();
    private TopicAdapter adapter;
    private RecyclerView recyclerView;
    private String topicName = null;
    private int topicId = 0;
    private String description;

    private TextView topicNameView;
    private TextView descriptionView;
    private TopicDetailApi presenter;

    /**
     * Writes the current name, description and list into the views, so it can run only after
     * onCreate has found them and built the adapter.
     */
    private void refreshViews() {
        topicNameView.setText(topicName);
        descriptionView.setText(description);
        adapter.setItems(wallpapers);
        adapter.notifyDataSetChanged();
    }

    private void setLoadingVisible(boolean visible) {
        loadingProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on the main thread once registered at the end of onCreate, and scrolls the grid to the
     * position in the holder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OffsetHolder offsetHolder){
        int position = offsetHolder.getValue();
        recyclerView.scrollToPosition(position);
    }

    /**
     * Hides the progress bar and leaves any cached items on screen.
     */
    @Override
    public void onIndexSelected(int noDataType) {
        setLoadingVisible(false);
    }

    /**
     * Replaces the list instead of appending, so a fresh answer fully overrides what came from the
     * cache.
     */
    @Override
    public void onItemsUpdated(ArrayList<WallpaperItem> items, String description) {
        wallpapers.clear();
        this.description = description;
        wallpapers.addAll(items);
        refreshViews();
        setLoadingVisible(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 1012) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back area is handled; other clicks are ignored.
        switch (view.getId()){
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_topic_detail_layout);
        presenter = new TopicDetailPresenter(this, this, "wallpaper");
        // The layout is drawn behind the status and navigation bars, and the status bar is made
        // transparent, so the header extends to the top edge.
        ItelUtils.applyWindowInsetsForRotation(this);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | uiOptions);
        getWindow().setStatusBarColor(0);
        imageLoader = new ImageLoader(Glide.with(this));
        findViewById(R.id.back_layout).setOnClickListener(this);
        topicNameView = (TextView)findViewById(R.id.txt_topic_name);
        descriptionView = (TextView)findViewById(R.id.topic_description);
        topicImage = (ImageView) findViewById(R.id.topic_image);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        Intent intent = getIntent();
        topicName = intent.getStringExtra("topicName");
        String topicUrl = intent.getStringExtra("topicUrl");
        topicId = intent.getIntExtra("topicId", 0);
        topicNameView.setText(topicName);
        imageLoader.loadBlur(topicUrl, topicImage);
        int column = ColumnConfig.getWallpaperTopicListColumn();
        recyclerView = (RecyclerView)findViewById(R.id.wallpaper_topic_viewPager);
        // The same column count drives both the grid layout and the adapter.
        GridLayoutManager manager = new GridLayoutManager(this, column);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new TopicAdapter(this, imageLoader, column);
        recyclerView.setAdapter(adapter);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The cache is keyed by the topic name alone, and an empty default means no cached topic.
        String response = preferences.getString(topicName, "");
        if(!TextUtils.isEmpty(response)){
            DataParser parser = new DataParser();
            ArrayList<WallpaperItem> items = parser.parseWpTopicDetail(response);
            wallpapers = items;
            description = parser.getDescription();
            refreshViews();
        } else{
            setLoadingVisible(true);
        }
        // Offline with no cache, the progress bar is hidden and the grid stays empty; offline with
        // a cache, the cached items remain.
        if (EnvironmentUtil.isNetworkConnected(this)){
            ((TopicDetailPresenter) presenter).loadTopicDetail(topicName, -1, topicId);
        } else{
            setLoadingVisible(false);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(imageLoader != null){
            imageLoader.clearMemory();
        }
        if(presenter != null){
            ((TopicDetailPresenter) presenter).loadTopicById();
            ((TopicDetailPresenter) presenter).release();
        }
        // Clears the adapter after the image loader's memory has been cleared and the presenter
        // released.
        if(adapter != null){
            adapter.clear();
        }
    }
}
