/*
 * Shows a grid card of recent apps and an optional blurred copy of that grid. initView inflates
 * the layout, creates the data model and fills the grid with ten empty placeholders. initData
 * posts a RecentAppsTask to a handler thread, and the task reports back through the callback,
 * which pads the list to a full two-row grid and rebinds the adapter. The blur path runs in three
 * steps: blurCard snapshots the grid's drawing cache, BlurCardRunnable blurs the copy on an
 * executor, and SetRunnable applies the result on the UI thread. The ImageView tag stores a
 * timestamp so that only the newest blur is shown.
 */
package com.bravotix.zeroscreen.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.android.libraries.launcherclient.RecentAppInfo;
import com.bravotix.zeroscreen.activity.cardblur.BlurUtil;
import com.bravotix.zeroscreen.adpter.RecentAppAdapter;
import com.bravotix.zeroscreen.base.BaseCardView;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.main.HostProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;

import app.card.RecentAppDataModel;
import app.card.RecentAppsTask;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecentAppCardView extends BaseCardView {
    public static final String TAG = "RecentAppCardView";

    private static final boolean ENABLE_BLUR_BG = false;

    /**
     * Factor applied to the blur layer's alpha, so a grid at alpha 1.0 gives a blur layer at 0.3
     * and a grid at 0.5 gives 0.15.
     */
    private static final float mBlurLayerFinalAlpha = 0.3f;
    private GridView mBlurTarget;
    private ImageView mBlurLayer;
    /**
     * Reused on every successful load: it is cleared, refilled and padded, then handed to the
     * adapter as its data.
     */
    private ArrayList<RecentAppInfo> mRecentAppInfoList = new ArrayList<>();
    private RecentAppAdapter appAdapter;
    private View mRootView;

    public RecentAppCardView(Context context) {
        super(context);
    }

    public RecentAppCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecentAppCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing until initView has set mRootView.
     */
    public void updateBg(boolean visible) {
        if (mRootView == null) {
            return;
        }

        if (visible) {
            mRootView.setBackgroundResource(R.drawable.zs_card_view_shape_bg);
        } else {
            mRootView.setBackground(null);
        }
    }

    /**
     * Set after the first onEnter, so onEnter can start a load at most once, and only if the
     * inherited onEnterBeforeWindowFocus flag is true at that first call.
     */
    private boolean isFirstEnter = false;

    @Override
    public void onEnter() {
        super.onEnter();
        if (onEnterBeforeWindowFocus && !isFirstEnter) {
            initData();
        }
        isFirstEnter = true;
    }

    @Override
    public void onRefresh() {
        // Reloads every time, with no first-enter check.
        initData();
    }

    @Override
    public void onDestroy() {
        // Drops the model reference; initView is where a model is created.
        if (mRecentAppsDataModel != null) {
            mRecentAppsDataModel = null;
        }
    }

    private RecentAppDataModel mRecentAppsDataModel;

    @Override
    public void initView() {
        // Must run before initData, which passes this model to RecentAppsTask.
        mRecentAppsDataModel = new RecentAppDataModel();
        inflate(getContext(), R.layout.zs_recent_apps, this);
        mRootView = findViewById(R.id.recent_app_root);
        mBlurLayer = findViewById(R.id.blur_layer);
        mBlurTarget = findViewById(R.id.blur_target);

        edgeSize = ItelUtils.getWaterfallLeftEdgeSize(mContext);

        appAdapter = new RecentAppAdapter(mContext, false);
        // Ten empty entries give the grid cells before real data arrives, which matches the
        // largest grid of 5 columns by 2 rows.
        ArrayList<RecentAppInfo> sampleData = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            sampleData.add(new RecentAppInfo());
        }
        appAdapter.setData(sampleData);
        mBlurTarget.setAdapter(appAdapter);
    }

    /**
     * A null or empty result hides the whole card; the next initData makes it visible again before
     * loading.
     */
    private IDataCallBack callback = new IDataCallBack<List<RecentAppInfo>>() {
        @Override
        public void getDataSuccess(List<RecentAppInfo> mapObject) {
            if (mapObject == null || mapObject.isEmpty()) {
                setVisibility(View.GONE);
                return;
            }
            mRecentAppInfoList.clear();
            mRecentAppInfoList.addAll(mapObject);

            // On a non-folding screen this gives 4 × 2 = 8 cells, so 3 real apps get 5 empty
            // entries appended. A list longer than the cell count is passed on without trimming.
            int columns = FoldableScreenUtils.isFoldingScreen(mContext) ? 5 : 4;
            int rows = 2;
            int count = columns * rows;
            if (mRecentAppInfoList.size() < count) {
                for (int i = mRecentAppInfoList.size(); i < count; i++) {
                    mRecentAppInfoList.add(new RecentAppInfo());
                }
            }

            appAdapter.setData(mRecentAppInfoList);
            appAdapter.setColumns(columns);
            appAdapter.notifyDataSetChanged();
            mBlurTarget.setNumColumns(columns);
        }

        // Failures leave the current grid and visibility unchanged.
        @Override
        public void getDataFailed(int code) {
        }

        @Override
        public void getDataFailed(String errorMsg) {

        }
    };

    @Override
    public void initData() {
        // Made visible first so that a card hidden by an empty result can come back. No task is
        // posted unless both the manager and its host proxy exist.
        setVisibility(View.VISIBLE);
        ZeroScreenProxy zeroScreenManager = ZeroScreenProxyImpl.sZeroScreenManager;
        if (zeroScreenManager != null) {
            HostProxy hostProxy = zeroScreenManager.getHostProxyImpl();
            if (hostProxy != null) {
                ThreadUtils.runOnHandlerThread(new RecentAppsTask(mRecentAppsDataModel, hostProxy, callback));
            }
        }
    }

    /**
     * With value 0.5, the grid is set to 0.5 when animateTarget is true and the blur layer to 0.15
     * when animateBlur is true. Nothing happens before the grid view exists.
     */
    public void updateFLAnimViewAlpha(float value, boolean animateTarget,
                                      boolean animateBlur) {
        if (getFLAnimView() == null) {
            return;
        }
        if (animateTarget) {
            getFLAnimView().setAlpha(value);
        }

        if (mBlurLayer != null && animateBlur) {
            mBlurLayer.setAlpha(value * mBlurLayerFinalAlpha);
        }

    }

    public GridView getFLAnimView() {
        return mBlurTarget;
    }

    /**
     * Left waterfall edge size, read in initView.
     */
    private int edgeSize;

    public void blurCard() {
        // Turning the cache off and then on drops the old cache, so getDrawingCache renders the
        // grid as it looks now.
        mBlurTarget.setDrawingCacheEnabled(false);
        mBlurTarget.setDrawingCacheEnabled(true);

        Bitmap targetBitmap = mBlurTarget.getDrawingCache();
        ZLog.d(TAG, "blurCard targetBitmap:" + targetBitmap);
        // The background task works on this copy rather than on the view's own cache bitmap. A
        // null result means no blur is scheduled.
        targetBitmap = BlurUtil.copy(targetBitmap);

        if (targetBitmap == null) {
            return;
        }
        Utils.getExecutor().execute(new BlurCardRunnable(getFLAnimView(), mBlurLayer, targetBitmap));
    }

    /**
     * Blur card work.
     */
    public static class BlurCardRunnable implements Runnable {
        /**
         * Construction time on the elapsedRealtime clock; it is passed on to SetRunnable to order
         * competing results.
         */
        private final long mCreateTime;
        /**
         * Weak references let the views be collected while the task is still queued.
         */
        private final WeakReference<View> mFLAnimViewWeakRef;
        private final WeakReference<ImageView> mImageViewWeakRef;
        private final Bitmap mTargetBitmap;

        public BlurCardRunnable(View fLAnimView, ImageView imageView, Bitmap targetBitmap) {
            mCreateTime = SystemClock.elapsedRealtime();
            mFLAnimViewWeakRef = new WeakReference<>(fLAnimView);
            mImageViewWeakRef = new WeakReference<>(imageView);
            mTargetBitmap = targetBitmap;

            ZLog.d(TAG, "BlurCardRunnable construct");
        }

        @Override
        public void run() {
            // Runs on the executor thread. If the ImageView is gone or the bitmap has been
            // recycled, it does nothing. The blurred bitmap is posted to the ImageView so that it
            // is applied on the UI thread.
            View fLAnimView = mFLAnimViewWeakRef.get();
            ImageView imageView = mImageViewWeakRef.get();

            ZLog.d(TAG, "BlurCardRunnable run imageView:" + imageView
                    + " mTargetBitmap:" + mTargetBitmap);

            if (imageView != null) {
                if (mTargetBitmap != null && !mTargetBitmap.isRecycled()) {
                    ZLog.d(TAG, "recent app targetBitmap"
                            + " w:" + mTargetBitmap.getWidth()
                            + " h:" + mTargetBitmap.getHeight());
                    final Bitmap blurBitmap =
                            BlurUtil.blur(imageView.getContext(), mTargetBitmap
                                    , mTargetBitmap.getWidth(), mTargetBitmap.getHeight());
                    if (blurBitmap != null) {
                        imageView.post(new SetRunnable(
                                fLAnimView, imageView, blurBitmap, mCreateTime));

                    }
                    ZLog.d(TAG, "recent app targetBitmap blur complete");
                }
            }
        }
    }

    /**
     * Set blur image work.
     */
    public static class SetRunnable implements Runnable {
        private final WeakReference<View> mFLAnimViewWeakRef;
        /**
         * Creation time of the BlurCardRunnable that produced this bitmap, not of this runnable.
         */
        private final long mCreateTime;
        private final WeakReference<ImageView> mImageViewWeakRef;
        private final Bitmap mBlurBitmap;

        public SetRunnable(View fLAnimView,
                           ImageView imageView, Bitmap blurBitmap, long createTime) {
            mCreateTime = createTime;
            mFLAnimViewWeakRef = new WeakReference<>(fLAnimView);
            mImageViewWeakRef = new WeakReference<>(imageView);
            mBlurBitmap = blurBitmap;
        }

        @Override
        public void run() {
            View fLAnimView = mFLAnimViewWeakRef.get();
            ImageView imageView = mImageViewWeakRef.get();
            if (imageView != null
                    && mBlurBitmap != null && !mBlurBitmap.isRecycled()) {
                // tag 记录当前图片的创建时间，只用更新的模糊结果覆盖
                Object tag = imageView.getTag();
                // An unset tag counts as 0, so the first result is always applied. For example,
                // once a blur created at 1000 has set the tag, a slower blur created at 900 is
                // dropped.
                long value = tag == null ? 0 : (long) tag;
                if (mCreateTime > value) {
                    imageView.setTag(mCreateTime);
                    imageView.setImageBitmap(mBlurBitmap);
                    // 让 mBlurLayer 跟主体保持一样的透明度
                    imageView.setAlpha(fLAnimView != null
                            ? mBlurLayerFinalAlpha * fLAnimView.getAlpha()
                            : mBlurLayerFinalAlpha);
                }
            }
        }
    }
}
