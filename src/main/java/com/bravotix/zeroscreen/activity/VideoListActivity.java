/*
 * Shows a vertical, scrollable list of videos that starts with the video passed in the launching
 * intent and appends pages fetched from the server, moving one shared VideoView into whichever row
 * should play. onCreate reads the intent, builds the views and requests the first page. Each time
 * scrolling goes idle, the player is released, the next page may be requested, exposure reports
 * are batched, and play of the first fully visible row is scheduled after a short delay. Outgoing
 * playback position, two JSON report buffers with their counters, and a read-time start stamp are
 * shared across callbacks. Report buffers are flushed when a count threshold is reached or when
 * forced from onDestroy.
 */
package com.bravotix.zeroscreen.activity;

import com.bravotix.zeroscreen.util.ServerAddress;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravotix.zeroscreen.activity.player.cache.PreloadManager;
import com.bravotix.zeroscreen.adpter.VideoListAdapter;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.bean.MaxMediationAdBean;
import com.bravotix.zeroscreen.bean.VideoListBean;
import com.bravotix.zeroscreen.callback.CallBack;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.player.videoplayer.controller.StandardVideoController;
import com.bravotix.zeroscreen.player.videoplayer.player.VideoView;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.FeedsNewsUtil;
import com.bravotix.zeroscreen.util.TimeUtil;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.VideoListRequest;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.view.ZsFeedsEmptyView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.transsion.itel.launcher.R;
import feeds.news.request.NewsReporter;
import app.systembar.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends AppCompatActivity {
    public static final String TAG = "VideoListActivity";

    /**
     * Monitor system volume changes
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private Context mContext;
    private SmartRefreshLayout mZsSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private AudioManager mAudioManager;
    private VideoView mVideoView;
    /**
     * Starts at 5 and is only changed by the volume receiver; startPlay reads the stream volume
     * from AudioManager directly instead of using this field.
     */
    private int currentVolume = 5;
    /**
     * System Volume Receiver
     */
    private VolumeBroadcastReceiver mVolumeBroadcastReceiver;
    private VideoListAdapter mVideoListAdapter;
    /**
     * Adapter index of the row whose container currently holds mVideoView; handlePlayTime reads it
     * before startPlay overwrites it, so the play report goes to the outgoing row.
     */
    private int currentPlayPosition = 0;
    /**
     * Snapshot of position and duration taken in the scroll listener just before the player is
     * released, used by handlePlayTime when the released player reports no duration.
     */
    private long mReleasedPosition = 0;
    private long mReleasedDuration = 0;
    private PreloadManager mPreloadManager;
    private StandardVideoController mController;
    private LinearLayoutManager mVideoListManager;
    private String mNavId;
    private ZsFeedsEmptyView mEmptyView;
    private String mEntrance;
    /**
     * -1 means no read period is open; onResume stamps it and handleReadTime reports and resets
     * it.
     */
    private long mReadStartTime = -1L;
    private VideoListRequest mVideoListRequest;
    /**
     * Video from the intent; it is the first list row and the argument of every list request, and
     * when it is null getVideoData never sends a request.
     */
    private ArticlesNewBean mArticlesNewBean;

    /**
     * Milliseconds between scrolling going idle and starting play; any further scroll movement
     * cancels the pending play in onScrolled.
     */
    private final int TIME_FOR_SCROLL_DELAY = 800;


    /**
     * Returns early when both the new and the stored position are 0, e.g. the first startPlay(0)
     * posted by initView, before anything has played. Any exception, such as an index past the
     * adapter data, is only logged.
     */
    private void handlePlayTime(int currentPlayPosition) {
        try {
            if (currentPlayPosition == 0 && this.currentPlayPosition == 0) {
                return;
            }
            long currentPosition = mVideoView.getCurrentPosition();
            long duration = mVideoView.getDuration();
            // After the scroll listener has released the player, duration reads as 0 or less, so
            // the snapshot is used: watched 12000 of 30000 ms, scroll, release, then this reports
            // 12000 and 30000.
            if (duration <= 0) {
                currentPosition = mReleasedPosition;
                duration = mReleasedDuration;
            }
            // Zeroed so a snapshot is used for at most one report.
            mReleasedPosition = 0;
            mReleasedDuration = 0;
            ZLog.d(TAG, "currentPosition=" + currentPosition);
            ZLog.d(TAG, "duration=" + duration);
            ArticlesNewBean articlesNewBean = mVideoListAdapter.getData().get(this.currentPlayPosition);
            ZSAthenaImpl.reportAthenaVideoListPlay(mContext, articlesNewBean.getSource(), mEntrance, mNavId, articlesNewBean.getNewsId(), this.currentPlayPosition, currentPosition, duration);

        } catch (Exception e) {
            ZLog.d(TAG, "Exception: " + e);
        }
    }

    /**
     * Must run before initView, because the adapter is built with mEntrance; an empty or absent
     * entrance becomes "zs", while tab_id may stay null.
     */
    private void handleIntent(Intent data) {
        mArticlesNewBean = (ArticlesNewBean) data.getSerializableExtra("click_video_data");
        mEntrance = data.getStringExtra("entrance");
        if (TextUtils.isEmpty(mEntrance)) {
            mEntrance = "zs";
        }
        mNavId = data.getStringExtra("tab_id");
    }

    /**
     * Nothing loads while the first row is still partly visible, since both positions must be
     * above 0. With 10 rows and row 8 as the last visible one, 10 - 2 = 8 <= 8, so a page of type
     * 2 is requested.
     */
    private void handleScrollStatus() {
        int lastVisibleItemPosition = mVideoListManager.findLastVisibleItemPosition();
        int firstVisibleItemPosition = mVideoListManager.findFirstVisibleItemPosition();
        //The visible area scrolls to (the total number of data in the current page - 2), load the next page of data
        if (lastVisibleItemPosition <= 0 || firstVisibleItemPosition <= 0) {
            return;
        }
        if (mVideoListAdapter.getItemCount() - 2 <= lastVisibleItemPosition) {
            getVideoData(2);
        }
    }

    /**
     * One VideoView and one controller are reused for every row; mAudioManager must already be
     * set, which initView does before calling this.
     */
    private void initVideoView() {
        mVideoView = new VideoView(this);
        mVideoView.setVideoListTag(true);
        mPreloadManager = PreloadManager.getInstance(this);
        mVideoView.setScreenScaleType(3);
        mController = new StandardVideoController(this);
        mController.setTitleAndVolume("", false, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        mVideoView.setVideoController(mController);
        mVideoView.setPlayerBackgroundColor(getColor(R.color.jalnenex_background_color));
        mVideoView.setOnStateChangeListener(new VideoView.StateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                // On play state 5 outside full screen: with 10 rows, positions 0 to 6 scroll the
                // list by 228 dp so the idle handler picks the next row; positions 7 to 9 call
                // startPlay on the next index, which returns when that row has no laid-out view.
                if (playState == 5 && !mVideoView.isFullScreen()) {
                    if (currentPlayPosition < mVideoListAdapter.getItemCount() - 3) {
                        mRecyclerView.smoothScrollBy(0, DeviceUtil.dp2px(getBaseContext(),228));
                    } else {
                        startPlay(currentPlayPosition + 1);
                    }
                }
            }
        });

    }

    /**
     * Order matters: the audio manager before the video view, the adapter after handleIntent set
     * mEntrance, and a list seeded with only the clicked video so row 0 exists before any server
     * data.
     */
    private void initView() {
        mContext = VideoListActivity.this;
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        initVideoView();
        mZsSmartRefreshLayout = findViewById(R.id.refresh_layout);
        //Turn off pull down
        mZsSmartRefreshLayout.setEnableRefresh(false);
        mRecyclerView = findViewById(R.id.video_list_rv);
        mEmptyView = findViewById(R.id.zs_video_empty_view);
        mVideoListAdapter = new VideoListAdapter(this, mEntrance);
        mVideoListAdapter.setRecyclerView(mRecyclerView);
        //Request to update ad information in advance(Ad data may not be reported)
        mVideoListAdapter.requestFirstAd();
        mVideoListAdapter.setListener(new VideoListAdapter.VideoClickListener() {
            @Override
            public void onItemClick(int postion) {
                //The video playback state is handled after the user clicks,
                //and the video playback state is judged according to the bottom scrolling listener
                startPlay(postion);
                if (mVideoListAdapter != null) {
                    ArticlesNewBean articlesNewBean = mVideoListAdapter.getData().get(postion);
                    // groupId and requestId come from the latest successful list response and are
                    // empty strings until one arrives.
                    NewsReporter.getInstance().reportNewsClick(articlesNewBean, Integer.parseInt("255"), groupId, requestId);
                    //Start count Ali Cloud reporting
                    startReportToALiCloud(articlesNewBean, postion);
                    ZSAthenaImpl.reportAthenaVideoListCL(mContext, articlesNewBean.getSource(), mEntrance, mNavId, articlesNewBean.getNewsId(), postion);
                }
                //Move the clicked item to the top of the page
                mVideoListManager.scrollToPositionWithOffset(postion, 0);
            }
        });
        // Assigned after the click listener is set, which is fine because that listener only reads
        // it on a later click.
        mVideoListManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mVideoListManager);
        mRecyclerView.setAdapter(mVideoListAdapter);
        List<ArticlesNewBean> datas = new ArrayList<>();
        if (mArticlesNewBean != null) {
            datas.add(mArticlesNewBean);
        }
        // Uses refresh type 0, the same value getVideoData uses when it rebuilds the list around
        // the clicked video.
        mVideoListAdapter.updateList(datas, 0);
        //back button
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Cancels any pending delayed play on every movement, so play starts only after
                // the list has stayed still for the full delay.
                mRecyclerView.removeCallbacks(mDelayPlayRunnable);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every state change, including the start of a drag, so the player is
                // paused, released and detached before its row can scroll away.
                if (mVideoView != null) {
                    if (mVideoView.getDuration() > 0) {
                        mReleasedPosition = mVideoView.getCurrentPosition();
                        mReleasedDuration = mVideoView.getDuration();
                    }
                    mVideoView.pause();
                    mVideoView.release();
                    com.bravotix.zeroscreen.activity.player.utils.Utils.removeViewFormParent(mVideoView);
                }
                //Scrolling to the list bottom triggers pull and load
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //记下滑到底部加载
                    handleScrollStatus();
                    // Non-forced pass: items are buffered and only sent once a counter reaches its
                    // threshold.
                    addExposureEvents(false);
                    //Play the visible VideoView when scrolling stops
                    //There will be records before scrolling to the bottom, and the operation will be performed after loading the next page.
                    int position = mVideoListManager.findFirstCompletelyVisibleItemPosition();
                    // Removed before re-posting so at most one delayed play is pending at a time.
                    mRecyclerView.removeCallbacks(mDelayPlayRunnable);
                    mDelayPlayRunnable.setPosition(position);
                    mRecyclerView.postDelayed(mDelayPlayRunnable, TIME_FOR_SCROLL_DELAY);
                }
            }
        });
        //Triggered when sliding to the bottom of the list
        mZsSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Type 2 dedupes the fetched page against the current rows and appends it.
                getVideoData(2);
            }
        });
        //Start playing the first item of the page
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                startPlay(0);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServerAddress.apply(this);
        setContentView(R.layout.video_list_activity);
        // handleIntent precedes initView because the adapter needs mEntrance, and getVideoData
        // comes last because its callbacks use the refresh layout, adapter and empty view.
        registerReceiver();
        handleIntent(getIntent());
        initView();
        getVideoData(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
        // Clears preload work queued for the rows so it does not continue after the screen closes.
        mPreloadManager.removeAllPreloadTask();
        unregisterReceiver();
        if (mVideoListAdapter != null) {
            mVideoListAdapter.clearAdData(false);
        }
        //Report all reported data
        addExposureEvents(true);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
        // Reports the foreground time that has passed since the last onResume.
        handleReadTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
        // A new stamp per resume, so each foreground period is reported separately.
        updateReadStartTime();
    }

    /**
     * Volume broadcast receiver
     */
    private class VolumeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any broadcast whose action differs from the registered one.
            if (!VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }
            //Current voluem
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            //Volume changes
            mController.setVolumeChange(currentVolume);
        }
    }

    //Count items needs to be reported
    public static final int WAIT_REPORT_ALI_COUNT = 8;
    /**
     * Number of buffered exposure items that triggers sending the exposure batch.
     */
    private static final int WAIT_REPORT_COUNT = 6;
    int mWaitReportCount;
    //Number of items waiting for Ali reporting
    private int mWaitReportAliCount;
    /**
     * Overwritten on every successful list response and used only for click reports.
     */
    private String groupId = "";
    private String requestId = "";
    //Handling delay play
    DelayPlayRunnable mDelayPlayRunnable = new DelayPlayRunnable();

    /**
     * Exposure buffer cleared after each send; startReportToALiCloud declares a local of the same
     * name and does not touch it.
     */
    JSONArray jsonArray = new JSONArray();
    /**
     * Algorithm-track buffer filled by addToALiReportArray and emptied by startReportALiCloud.
     */
    private JSONArray mReportJson = new JSONArray();

    /**
     * Walks the visible range and buffers each item once per report kind, using flags on the bean.
     * With 3 new rows per idle pass, the second pass brings mWaitReportCount to 6 and sends the
     * exposure batch; the algorithm-track batch waits for 8.
     */
    public void addExposureEvents(boolean forceReport) {
        int firstVisibleItemPosition = mVideoListManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = mVideoListManager.findLastVisibleItemPosition();

        // -1 means no row is laid out, so there is nothing to record.
        if (firstVisibleItemPosition < 0) {
            return;
        }

        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            ArticlesNewBean newsBean = mVideoListAdapter.getData().get(i);
            if (isVideoAd(newsBean)) {
                // A break, not a skip: rows after an ad in the visible range are left for a later
                // pass.
                break;
            }
            if (!newsBean.isImpReported()) {
                newsBean.setImpReported(true);
                mWaitReportCount++;
                JSONObject json = new JSONObject();
                json.put("newsid", newsBean.getNewsId());
                json.put("coverImgType", newsBean.getCoverImgType());
                json.put("source", newsBean.getSource());
                json.put("sort", i);
                jsonArray.add(json);
            }
            //Ali Reporting Operation
            if (!newsBean.getALiReported()) {
                mWaitReportAliCount++;
                addToALiReportArray(newsBean);
            }
        }

        //Buffer report, normally less than maxwaitreectcount, store The data
        if (mWaitReportAliCount >= WAIT_REPORT_ALI_COUNT || forceReport) {
            //Check the condition and report data
            startReportALiCloud();
        }

        //Buffer report, normally less than maxwaitreectcount, store The data
        if ((mWaitReportCount >= WAIT_REPORT_COUNT || forceReport) && jsonArray.size() > 0) {
            //Check the condition and report data
            ZSAthenaImpl.reportAthenaVideoListEx(this, mEntrance, mNavId, jsonArray.toString());
            jsonArray.clear();
            mWaitReportCount = 0;
        }
    }

    /**
     * Add Ali reporting数据
     */
    private JSONArray addToALiReportArray(ArticlesNewBean newsBean) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("newsid", newsBean.getNewsId());
        jsonObject.put("cp", newsBean.getContentProvider());
        jsonObject.put("coverImgType", newsBean.getCoverImgType());
        jsonObject.put("requestid", newsBean.getRequestId() + "");
        jsonObject.put("groupid", newsBean.getGroupId() + "");
        jsonObject.put("trackdata", JSON.parse(newsBean.getTracker() + ""));
        jsonObject.put("sort", findPositionFromFeedNews(newsBean.getNewsId()) + "");
        mReportJson.add(jsonObject);
        newsBean.setALiReported();
        return mReportJson;
    }

    /**
     * Get the location of the data item(If it is displayed multiple times, return the first location)
     */
    private int findPositionFromFeedNews(String newsId) {
        if (Utils.notNull(mVideoListAdapter) && mVideoListAdapter.getData().size() > 0) {
            for (int i = 0; i < mVideoListAdapter.getData().size(); i++) {
                ArticlesNewBean newsBean = mVideoListAdapter.getData().get(i);
                if (newsId.equals(newsBean.getNewsId())) {
                    return i;
                }
            }
        }
        //Didn't find it
        return -1;
    }


    /**
     * Report to Ali ,excluding ad
     */
    private void startReportToALiCloud(ArticlesNewBean newsBean, int sort) {

        if (newsBean.isPromoted()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonObject.put("newsid", newsBean.getNewsId());
        jsonObject.put("coverImgType", newsBean.getCoverImgType());
        jsonObject.put("cp", newsBean.getContentProvider());
        jsonObject.put("requestid", requestId);
        jsonObject.put("groupid", groupId);
        jsonObject.put("sort", sort);
        jsonObject.put("trackdata", JSON.parse(newsBean.getTracker() + ""));
        jsonArray.add(jsonObject);
        NewsReporter.getInstance().reportAlgorithmTrack("zs_newscard_cl_rt", Integer.parseInt("255"), mNavId, jsonArray, mEntrance);
    }

    /**
     * Resets the counter and buffer only after a send; with an empty buffer the counter is left
     * unchanged.
     */
    public void startReportALiCloud() {
        if (mReportJson.size() > 0) {
            NewsReporter.getInstance().reportAlgorithmTrack("zs_new_newscard_rt", Integer.parseInt("255"), mNavId + "", mReportJson, mEntrance);
            mWaitReportAliCount = 0;
            mReportJson.clear();
        }
    }

    /**
     * Treats a row as an ad only when it is a MaxMediationAdBean instance.
     */
    private boolean isVideoAd(ArticlesNewBean newsId) {
        if (newsId instanceof MaxMediationAdBean) {
            return true;
        }
        return false;
    }


    /**
     * Paired with unregisterReceiver in onDestroy; each is called once per activity instance.
     */
    public void registerReceiver() {
        mVolumeBroadcastReceiver = new VolumeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGED_ACTION);
        registerReceiver(mVolumeBroadcastReceiver, filter);
    }

    public void unregisterReceiver() {
        // Drops the reference after unregistering.
        unregisterReceiver(mVolumeBroadcastReceiver);
        mVolumeBroadcastReceiver = null;
    }

    /**
     * Get Video Listing information
     */
    private void getVideoData(int refreshType) {
        if (mVideoListRequest == null) {
            mVideoListRequest = new VideoListRequest();
        }
        if (mArticlesNewBean == null){
            return;
        }
        mVideoListRequest.requestVideoList(new CallBack() {

            @Override
            public <T> void success(T data) {
                mZsSmartRefreshLayout.finishLoadMore();
                VideoListBean.VideoDataBean videoDataBean = (VideoListBean.VideoDataBean) data;
                groupId = videoDataBean.getGroupId();
                requestId = videoDataBean.getRequestId();
                if (refreshType == 0) {
                    List<ArticlesNewBean> datas = new ArrayList<>();
                    datas.add(mArticlesNewBean);
                    datas.addAll(videoDataBean.getList());
                    refreshDatas(datas, refreshType);
                } else if (refreshType == 2) {
                    // Duplicates of rows already in the adapter are dropped before the page is
                    // appended and reported.
                    List<ArticlesNewBean> list = mVideoListAdapter.removeSameVideo(videoDataBean.getList());
                    if (list != null && list.size() > 0){
                        ZSAthenaImpl.reportAthenaVideoListRequest(mContext, mEntrance,mNavId,"",FeedsNewsUtil.getVideoJson(list));
                        mEmptyView.hideEmptyView();
                        refreshDatas(list, refreshType);
                    } else {
                        // A page that is empty after deduping leaves the list unchanged and only
                        // shows a toast.
                        ToastUtils.showToast(getBaseContext(), R.string.news_no_content);
                    }
                }

            }

            @Override
            public void fail(String errorCode) {
                mZsSmartRefreshLayout.finishLoadMore();
                //Video Listing request(Cover with article Flow request)
                ZSAthenaImpl.reportAthenaVideoListRequest(mContext, mEntrance,mNavId,errorCode,"");
                // Error code "200" is treated as no content; a count of 1 means only the clicked
                // video is shown, so the empty view covers the page.
                if (String.valueOf(200).equals(errorCode)) {
                    ToastUtils.showToast(getBaseContext(), R.string.news_no_content);
                    //The first request returned empty, and the empty page is drawn
                    if (mVideoListAdapter.getItemCount() == 1) {
                        mEmptyView.showEmptyView();
                    }
                } else {
                    ToastUtils.showToast(getBaseContext(), R.string.load_fail);
                }
            }
        }, mArticlesNewBean);
    }

    /**
     * Passes the list and type through to the adapter, which decides whether to replace or append.
     */
    private void refreshDatas(List<ArticlesNewBean> datas, int refreshType) {

        if (mVideoListAdapter != null) {
            mVideoListAdapter.updateList(datas, refreshType);
        }

    }

    /**
     *  Report the deuration after entering and leaving the page
     */
    public void handleReadTime() {
        // The -1 guard stops a second report when onPause runs without an onResume in between.
        if (mReadStartTime == -1) {
            return;
        }
        long duration = TimeUtil.getTimeDuration(mReadStartTime);
        //Report duration of the page
        ZSAthenaImpl.reportAthenaVideoListDuration(this, mEntrance, mNavId, duration);
        mReadStartTime = -1;
    }

    /**
     * Other pages delay loading of videos
     */
    class DelayPlayRunnable implements Runnable {

        int mPosition;

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void run() {
            boolean focus = VideoListActivity.this.hasWindowFocus();
            ZLog.d(TAG, "hasWindowFocus: " + focus);
            if (focus) {
                startPlay(mPosition);
            }
        }
    }

    /**
     * Returns without side effects unless the row is laid out and its holder is a VideoListHolder,
     * so other row types never play. Then it reports the outgoing play, detaches the player, swaps
     * in the new URL through the preload manager, and starts. Exceptions are only logged.
     */
    public void startPlay(int position) {
        try {
            View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView == null) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(itemView);
            if (!(viewHolder instanceof VideoListAdapter.VideoListHolder)) {
                return;
            }
            VideoListAdapter.VideoListHolder videoListHolder = (VideoListAdapter.VideoListHolder) viewHolder;
            if (videoListHolder == null) {
                return;
            }
            // Must come before currentPlayPosition changes so the report describes the row being
            // left.
            handlePlayTime(position);
            mVideoView.release();
            // Detached first because a View can have only one parent, and addView would throw if
            // the player were still attached to the old row.
            com.bravotix.zeroscreen.activity.player.utils.Utils.removeViewFormParent(mVideoView);
            currentPlayPosition = position;

            ArticlesNewBean articlesNewBean = mVideoListAdapter.getData().get(currentPlayPosition);
            String videoUrl = articlesNewBean.getUrl();
            // Playback uses the URL returned by the preload manager instead of the article URL
            // directly.
            String playUrl = mPreloadManager.getPlayUrl(videoUrl);
            mVideoView.setUrl(playUrl);
            mController.setTitleAndVolume(articlesNewBean.getTitle(), false, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            videoListHolder.mContainer.addView(mVideoView);
            mVideoView.start();
        } catch (Exception e) {
            ZLog.d(TAG, "Exception: " + e);
        }

    }

    public void updateReadStartTime() {
        // Opens a read period that handleReadTime closes and reports.
        mReadStartTime = TimeUtil.getStartTime();
    }

}
