/*
 * Shows one author's profile page: it reads the author id and entrance from the launching URI,
 * builds a collapsing header above a feed list, then fetches the author's info and first feed page
 * in parallel. The info callback fills both the large header and the compact toolbar. The feed
 * callback hands items to the adapter, or shows the empty view and turns off load-more. Collapsing
 * the app bar fully reveals the compact toolbar, and scrolling past item 9 reveals a go-to-top
 * button. onDestroy cancels HTTP calls filed under the AUTHOR_PAGE tag.
 */
package com.bravotix.zeroscreen.activity;

import com.bravotix.zeroscreen.util.ServerAddress;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.chip.ChipGroup;
import com.bravotix.zeroscreen.adpter.AuthorFeedAdapter;
import com.bravotix.zeroscreen.adpter.WrapContentLinearLayoutManager;
import com.bravotix.zeroscreen.bean.AuthorInfo;
import com.bravotix.zeroscreen.bean.AuthorNewsBean;
import com.bravotix.zeroscreen.callback.CallBack;
import com.bravotix.zeroscreen.util.AuthorFeedRequest;
import com.bravotix.zeroscreen.util.AuthorInfoRequest;
import com.bravotix.zeroscreen.util.LinkBuilder;
import com.bravotix.zeroscreen.util.StatusBarUtil;
import com.bravotix.zeroscreen.util.URIUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.view.TextFadeCrossRefreshFooter;
import com.bravotix.zeroscreen.view.ZsFeedsEmptyView;
import com.bravotix.zeroscreen.view.pgc.PgcShapedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.SvgRequestListener;
import app.launcher.util.AppHelper;
import app.net.http.HttpClient;

public class AuthorActivity extends AppCompatActivity {
    public static final String TAG = "AuthorActivity";
    /**
     * Tag that onDestroy passes to HttpClient.cancelByTag to drop this page's pending calls.
     */
    public static String AUTHOR_PAGE = "author_page";
    private View mBackView;
    private TextView mToolbarAuthorName;
    private PgcShapedImageView mToolbarAuthorImage;
    private PgcShapedImageView mAuthorImage;
    private View mToolbarFollowBgView;
    private TextView mAuthorName;
    private ConstraintLayout mAuthorInfoContainer;
    private TextView mAuthorDesc;
    private ChipGroup mAuthorTagContainer;
    private LinearLayout mFollowWaysContainer;
    private TextView mFollowNumber;
    private TextView mFollowNumberText;
    private View mShareView;
    private ImageButton mGoTop;
    private SmartRefreshLayout mRefreshLayout;
    private WrapContentLinearLayoutManager mFeedsLayoutManager;
    private RecyclerView mRecyclerView;
    private AuthorFeedAdapter mAuthorFeedAdapter;
    private ZsFeedsEmptyView mZsFeedsEmptyView;
    private AuthorFeedRequest mAuthorFeedRequest;
    private AuthorInfoRequest mAuthorInfoRequest;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ImageView mPgcLabelIv;
    private TextView mPgcLabelTv;
    /**
     * Read from the URI's "authorId" parameter, or "" when absent, and sent unchanged to both the
     * info and feed requests.
     */
    private String authorId;

    /**
     * Read from the URI's "entrance" parameter, or "zs" when absent, and handed to the adapter in
     * initView.
     */
    private String entrance;

    /**
     * Last adapter position seen as the final visible item; the go-top button is re-evaluated only
     * when this value changes.
     */
    private int mLastVisiblePosition = 0;

    /**
     * Builds an "author" deep link carrying authorId and entrance as query parameters, which
     * initAuthorData reads back. FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context
     * that is not an Activity.
     */
    public static Intent generateIntent(@NonNull String authorId, String entrace) {

        Intent intent = LinkBuilder.buildIntent(LinkBuilder.builder().path("author").appendQueryParameter("authorId", authorId).appendQueryParameter("entrance", entrace).build());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ServerAddress.apply(this);
        setContentView(R.layout.author_activity);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        // initView must run before the two requests, because their callbacks write to views and to
        // the adapter that it creates.
        initView();
        // Pull-to-refresh is off; only the load-more footer drives extra requests.
        mRefreshLayout.setEnableRefresh(false);
        mAuthorFeedRequest = new AuthorFeedRequest(this);
        mAuthorInfoRequest = new AuthorInfoRequest(this);
        requestAuthorInfo();
        // Type 0 marks the first load; load-more passes 2, and both values go straight to
        // AuthorFeedAdapter.bindData.
        requestAuthorNews(0);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Callbacks of calls filed under this tag are dropped so they do not reach the destroyed
        // views.
        HttpClient.getInstance().cancelByTag(AUTHOR_PAGE);
    }

    private void initView() {

        // Runs first so that entrance is set before setFeedsEntrance below reads it.
        initAuthorData();
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (Utils.isActivityAlive(this)) {
            setSupportActionBar(toolbar);
        }
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        mToolbarAuthorImage = findViewById(R.id.toolbar_author_image);
        mToolbarAuthorName = findViewById(R.id.toolbar_author_name);
        mToolbarFollowBgView = findViewById(R.id.toolbar_follow_button_ll);
        mBackView = findViewById(R.id.toolbar_back);
        mShareView = findViewById(R.id.toolbar_share);
        mZsFeedsEmptyView = findViewById(R.id.empty_view);

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setRefreshFooter(new TextFadeCrossRefreshFooter(this, R.string.load_more_content));
        mRecyclerView = findViewById(R.id.recyclerview);
        mAuthorFeedAdapter = new AuthorFeedAdapter(this);
        mAuthorFeedAdapter.setFeedsEntrance(entrance);
        mFeedsLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mFeedsLayoutManager);
        mRecyclerView.setAdapter(mAuthorFeedAdapter);
        mShareView.setVisibility(View.GONE);
        // The header draws under a translucent status bar, so a spacer view is sized to the status
        // bar height to push content below it.
        initStatusViewHeight();
        // SCROLL with EXIT_UNTIL_COLLAPSED lets the header scroll away until it reaches its
        // collapsed minimum height, which then stays pinned above the list.
        setCollapsingToolbarLayoutFlag();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            /**
             * @param appBarLayout
             * @param verticalOffset 伸缩区域向上移动时偏移值变化
             */
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // A range of 0 means nothing can collapse; without this return, 0 >= 0 would show
                // the compact toolbar views on an uncollapsible bar.
                final int height = appBarLayout.getTotalScrollRange();
                if (height == 0) {
                    return;
                }
                // Example: with a range of 300, an offset of -300 gives 300 >= 300, so the views
                // become VISIBLE; an offset of -150 leaves them GONE.
                final int absVerticalOffset = Math.abs(verticalOffset);
                // 当verticalOffset == 0时，伸缩区域完整展开；
                // 当verticalOffset == -totalScrollRange时，完整折叠；
                barViewVisible(absVerticalOffset >= height ? View.VISIBLE : View.GONE);
            }
        });
        mAuthorInfoContainer = findViewById(R.id.author_info_container);
        mAuthorImage = findViewById(R.id.author_image);
        mAuthorName = findViewById(R.id.author_name);
        mAuthorDesc = findViewById(R.id.author_desc);
        mPgcLabelIv = findViewById(R.id.pgc_label_iv);
        mPgcLabelTv = findViewById(R.id.pgc_label_tv);
        mAuthorTagContainer = findViewById(R.id.author_tag_container);
        mFollowWaysContainer = findViewById(R.id.follow_ways_container);
        mFollowNumber = findViewById(R.id.follow_number);
        mFollowNumberText = findViewById(R.id.follow_number_text);
        mGoTop = findViewById(R.id.go_top_button);
        initTopView();
        initListener();
    }

    private void initStatusViewHeight() {

        View statusBar = findViewById(R.id.status_bar);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        // Replaces the layout's height with the real status bar height in pixels.
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
        statusBar.setLayoutParams(layoutParams);
    }

    private void setCollapsingToolbarLayoutFlag() {

        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mCollapsingToolbarLayout.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        mCollapsingToolbarLayout.setLayoutParams(params);
    }

    /**
     * Shows or hides the compact toolbar avatar, name and follow background together, so they
     * never appear partly.
     */
    private void barViewVisible(int visibility) {

        mToolbarAuthorImage.setVisibility(visibility);
        mToolbarAuthorName.setVisibility(visibility);
        mToolbarFollowBgView.setVisibility(visibility);
    }

    private void initListener() {

        // Calls the superclass back handling directly from the toolbar back view.
        mBackView.setOnClickListener(v -> super.onBackPressed());
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Each load-more asks for the same author's feed with type 2, so the adapter can
                // tell appended pages from the first load.
                requestAuthorNews(2);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                mFeedsLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mFeedsLayoutManager.findLastVisibleItemPosition();
                // Example: the last visible position moving from 8 to 10 shows the button, since
                // 10 > 9; moving back to 9 hides it. Repeated events at the same position do
                // nothing.
                if (lastVisibleItemPosition != mLastVisiblePosition) {
                    mLastVisiblePosition = lastVisibleItemPosition;
                    if (mLastVisiblePosition > 9) {
                        showGoTop();
                    } else {
                        hideGoTop();
                    }
                }
            }
        });
        mGoTop.setOnClickListener(v -> {
            // Ends any running load-more footer, jumps to the top without smooth scrolling, and
            // hides the button without the slide animation.
            mRefreshLayout.finishLoadMore();
            mRecyclerView.scrollToPosition(0);
            mGoTop.setVisibility(View.GONE);
        });
    }

    private void initTopView() {

        // Skips layout sizing when the activity is no longer alive.
        if (!Utils.isActivityAlive(this)) {
            return;
        }
        // Header background height follows screen width; for example, a width of 1080 px gives 420
        // px.
        int topHeight = (int) (Utils.getScreenWidth() * 0.3888889f);

        View pgcInfoBG = findViewById(R.id.author_info_bg);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pgcInfoBG.getLayoutParams();
        params.height = topHeight;
        pgcInfoBG.setLayoutParams(params);

        View pgcInfoBGShade = findViewById(R.id.author_info_bg_shade);
        params = (ConstraintLayout.LayoutParams) pgcInfoBGShade.getLayoutParams();
        params.height = topHeight;
        pgcInfoBGShade.setLayoutParams(params);

        View authorImage = findViewById(R.id.author_image);
        params = (ConstraintLayout.LayoutParams) authorImage.getLayoutParams();
        // Pulls the avatar up by half its size so it straddles the background's bottom edge; with
        // topHeight 420 and a head size of 80 px the margin is 380.
        params.topMargin = topHeight - getResources().getDimensionPixelSize(R.dimen.account_personal_center_head_size) / 2;
        authorImage.setLayoutParams(params);
    }

    private void requestAuthorInfo() {

        // A successful result is cast to AuthorBean and ignored if null; a failure is only logged,
        // so the header keeps its layout defaults.
        mAuthorInfoRequest.requestAuthorInfo(authorId, new CallBack() {

            @Override
            public <T> void success(T object) {

                AuthorInfo.AuthorBean authorBean = (AuthorInfo.AuthorBean) object;
                if (authorBean != null) {
                    updateAuthorDisplay(authorBean);
                }
            }

            @Override
            public void fail(String msg) {

                ZLog.d(TAG, "requestAuthorInfo fail");
            }
        });
    }

    private void requestAuthorNews(final int requestType) {

        mAuthorFeedRequest.requestAuthorFeed(authorId, new CallBack() {

            @Override
            public <T> void success(T object) {

                // Stops the footer spinner first, whether or not the response holds data.
                mRefreshLayout.finishLoadMore();
                AuthorNewsBean.AuthorDataBean authorNewsBean = (AuthorNewsBean.AuthorDataBean) object;
                if (authorNewsBean != null) {
                    // A null or empty list stops further load-more, and shows the empty view when
                    // no items are listed yet.
                    // bindData is still called with that list and the caller's type: 0 from
                    // onCreate, 2 from load-more.
                    if (authorNewsBean.getList() == null || authorNewsBean.getList().size() == 0) {
                        if (mAuthorFeedAdapter.getItemCount() == 0) {
                            mZsFeedsEmptyView.showEmptyView();
                        }
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                    mAuthorFeedAdapter.bindData(requestType, authorNewsBean.getList(), false);
                }
            }

            @Override
            public void fail(String msg) {

                ZLog.d(TAG, "requestAuthorNews fail");
                mRefreshLayout.finishLoadMore();
                // The message "10001" only shows a no-content toast and keeps load-more on. Any
                // other failure shows a load-fail toast when items are already listed. With an
                // empty list, it disables load-more and shows the empty view instead.
                if ("10001".equals(msg)) {
                    AppHelper.showShortToastResId(getBaseContext(), R.string.news_no_content);
                } else if (mAuthorFeedAdapter.getItemCount() > 0) {
                    AppHelper.showShortToastResId(getBaseContext(), R.string.load_fail);
                } else {
                    mRefreshLayout.setEnableLoadMore(false);
                    mZsFeedsEmptyView.showEmptyView();
                }
            }
        });
    }

    /**
     * Fills the toolbar and header from the same bean. The PGC label views and follower count
     * views are hidden every time, whatever the bean holds.
     */
    private void updateAuthorDisplay(AuthorInfo.AuthorBean authorBean) {

        if (authorBean == null) {
            return;
        }
        // The PGC label icon is enabled on both avatars before their images load.
        mToolbarAuthorImage.setPgcLabelIconShow(true);
        loadPicOrSvg(authorBean.getHeadImage(), mToolbarAuthorImage);
        mToolbarAuthorName.setText(authorBean.getAuthorName());
        mAuthorImage.setPgcLabelIconShow(true);
        loadPicOrSvg(authorBean.getHeadImage(), mAuthorImage);
        mPgcLabelTv.setVisibility(View.GONE);
        mPgcLabelIv.setVisibility(View.GONE);
        mAuthorName.setText(authorBean.getAuthorName());
        mAuthorDesc.setText(authorBean.getAbout());
        mFollowNumber.setVisibility(View.GONE);
        mFollowNumberText.setVisibility(View.GONE);
    }

    private void initAuthorData() {

        Uri uri = getIntent().getData();
        // A missing authorId becomes "", which the requests still receive.
        authorId = URIUtils.getString(uri, "authorId", "");
        URIUtils.getInt(uri, "showType", 1);
        entrance = URIUtils.getString(uri, "entrance", "zs");
    }

    private void hideGoTop() {

        if (mGoTop == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGoTop.getLayoutParams();
        // Slides the button down by its bottom margin plus its height; for example, 48 + 120 moves
        // it 168 px, clearing the bottom edge.
        mGoTop.animate().translationY(lp.bottomMargin + mGoTop.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
        mGoTop.setVisibility(View.GONE);
    }

    private void showGoTop() {

        if (mGoTop == null) {
            return;
        }
        // Made visible before animating translation back to 0, which undoes the offset set by
        // hideGoTop.
        mGoTop.setVisibility(View.VISIBLE);
        mGoTop.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    private void loadPicOrSvg(String url, ImageView imageView) {

        try {
            if (!TextUtils.isEmpty(url)) {
                // Only URLs containing ".svg?" are decoded as PictureDrawable through
                // SvgRequestListener; a ".svg" URL with no query string goes to the default bitmap
                // path. A null or empty URL leaves the view's current image unchanged, and any
                // exception Glide throws is swallowed.
                if (url.contains(".svg?")) {
                    Glide.with(this).as(PictureDrawable.class).listener(new SvgRequestListener()).load(url).into(imageView);
                } else {
                    Glide.with(this).load(url).into(imageView);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
