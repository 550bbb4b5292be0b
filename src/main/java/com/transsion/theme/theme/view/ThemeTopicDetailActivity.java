/*
 * Shows one topic's themes in a grid under a blurred topic image, with the topic name and
 * description above. onCreate takes the topic from intent extras, or from URI query parameters
 * when the intent carries a URI. It shows any JSON cached in preferences under the topic name at
 * once, then asks the presenter for fresh details if online. The presenter answers through
 * onItemsUpdated, which replaces the shown list, or through onIndexSelected on failure; both hide
 * the progress bar.
 */
package com.transsion.theme.theme.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeEmptyActivity;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util.ColumnConfig;
import com.transsion.theme.listener2.ListLoadListener;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.mvp.presenter.TopicDetailApi;
import com.transsion.theme.mvp.presenter.TopicDetailPresenter;
import com.transsion.theme.theme.model.ThemeDetail;
import com.transsion.theme.adapter.TopicDetailAdapter;

import app.util.CommonUtils;
import app.launcher.util.ItelUtils;

import java.util.ArrayList;

public class ThemeTopicDetailActivity extends BaseThemeEmptyActivity implements ListLoadListener<ThemeDetail>, View.OnClickListener {
    private View backLayout;
    private ImageLoader imageLoader;
    private RecyclerView topicRecyclerView;
    private TopicDetailAdapter topicAdapter;
    private ArrayList<ThemeDetail> topics = new ArrayList<>();
    private TextView topicNameView;
    private TextView descriptionView;
    private ImageView topicImage;
    private ProgressBar loadingProgress;

    private String topicName;
    private String topicDescription;
    private int topicId;
    private TopicDetailApi presenter;

    /**
     * Pushes the current name, description and topics list to the views and redraws the whole
     * grid.
     */
    private void updateViews() {
        topicNameView.setText(topicName);
        descriptionView.setText(topicDescription);
        topicAdapter.setItems(topics);
        topicAdapter.notifyDataSetChanged();
    }

    private void setLoading(boolean wait) {
        loadingProgress.setVisibility(wait ? View.VISIBLE : View.GONE);
    }

    /**
     * Failure callback: hides the progress bar and keeps whatever the cache showed.
     */
    @Override
    public void onIndexSelected(int errorCode) {
        setLoading(false);
    }

    /**
     * Replaces cached or earlier items with the fresh list and its description, so a network
     * result overrides what the cache showed.
     */
    @Override
    public void onItemsUpdated(ArrayList<ThemeDetail> items, String description) {
        topics.clear();
        topicDescription = description;
        topics.addAll(items);
        updateViews();
        setLoading(false);
    }

    /**
     * Only the back area is handled, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.back_layout == id) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_topic_layout);
        presenter = new TopicDetailPresenter(this, this, "theme");
        ItelUtils.applyWindowInsetsForRotation(this);
        // Keeps the current UI flags and lets the layout extend under the status and navigation
        // bars; the status bar is made transparent so the blurred image shows behind it.
        View decorView = getWindow().getDecorView();
        int option = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        imageLoader = new ImageLoader(Glide.with(this));
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        loadingProgress = findViewById(R.id.loading_progress);

        topicNameView = findViewById(R.id.txt_topic_name);
        descriptionView = findViewById(R.id.topic_description);
        topicImage = findViewById(R.id.topic_image);

        Intent intent = getIntent();
        topicName = intent.getStringExtra("topicName");
        String topicUrl = intent.getStringExtra("topicUrl");
        // topicId defaults to 0 when the extra is absent.
        topicId = intent.getIntExtra("topicId", 0);

        // The topic may also be passed as URI query parameters.
        Uri data = intent.getData();
        // URI parameters override the extras only when all three are present; otherwise the
        // activity finishes. The id must be a decimal integer for parseInt to accept it.
        if (data != null) {
            if (DebugConfig.debugLogEnabled) {
                Log.d("ThTopicDetail", CommonUtils.newBuilderWithString("uri.getQuery() =").append(data.getQuery()).toString());
            }
            String id = data.getQueryParameter("topicId");
            String name = data.getQueryParameter("topicName");
            String url = data.getQueryParameter("topicUrl");
            if (id != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                topicId = Integer.parseInt(id);
                topicName = name;
                topicUrl = url;
            } else {
                finish();
            }

        }

        // Loads the topic image in blurred form.
        imageLoader.loadBlur(topicUrl, topicImage);

        topicRecyclerView = findViewById(R.id.theme_topic_viewPager);
        // The column count comes from ColumnConfig and is given to both the grid and the adapter.
        int columnNumber = ColumnConfig.getThemeTopicListColumn();
        GridLayoutManager layoutManager = new GridLayoutManager(this, columnNumber);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        topicRecyclerView.setLayoutManager(layoutManager);
        topicAdapter = new TopicDetailAdapter(this, imageLoader, columnNumber);
        topicRecyclerView.setAdapter(topicAdapter);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Detail JSON cached under the topic name is shown immediately; the progress bar appears
        // only when there is no cache.
        String jsonStr = preferences.getString(topicName, "");
        if (!TextUtils.isEmpty(jsonStr)) {
            DataParser loader = new DataParser();
            // topics is replaced by the parsed list, which later network results clear and refill.
            topics = loader.parseTopicDetailThemes(jsonStr);
            topicDescription = loader.getDescription();
            updateViews();
        } else {
            setLoading(true);
        }
        // Offline, no request is made and the progress bar is hidden, leaving only cached data on
        // screen.
        boolean connected = EnvironmentUtil.isNetworkConnected(this);
        if (connected) {
            // The value from getHighDensityFlag and topicId are sent along with the topic name.
            int thumbSize = EnvironmentUtil.getHighDensityFlag(this);
            ((TopicDetailPresenter) presenter).loadTopicDetail(topicName, thumbSize, topicId);
        } else {
            setLoading(false);
        }
    }

    /**
     * Releases images, the adapter and the presenter; topicImage is cleared and nulled so the
     * activity no longer holds the view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.clearMemory();
        }
        if (topicAdapter != null) {
            topicAdapter.onDestroy();
        }
        if (topicImage != null) {
            topicImage.setImageDrawable(null);
            topicImage = null;
        }
        if (presenter != null) {
            ((TopicDetailPresenter) presenter).loadTopicById();
            ((TopicDetailPresenter) presenter).release();
        }
    }
}
