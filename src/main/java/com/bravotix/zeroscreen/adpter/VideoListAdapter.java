/*
 * Feeds a RecyclerView with video articles mixed with mediation ad items. updateList replaces or
 * appends mData and then calls the base class to reset and add ad data. getItemViewType sends
 * items of show type 14, and null entries, to an ad holder, and onBindViewHolder fills either a
 * video card or that ad holder. insertWithPosition and obtainScene override base-class hooks for
 * placing ads and naming their scenes. removeSameVideo lets a caller drop incoming articles that
 * mData already holds before appending them.
 */
package com.bravotix.zeroscreen.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.bean.MaxMediationAdBean;
import com.bravotix.zeroscreen.holder.MaxMediationAdViewHolder;
import com.bravotix.zeroscreen.util.ZLog;

import com.transsion.itel.launcher.R;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 视频列表展示
 */

public class VideoListAdapter extends BaseAdAdapter {
    public static final String TAG = "VideoListAdapter";

    /**
     * Value of loadType that makes updateList replace the list; any other value, such as PULLUP,
     * appends to it.
     */
    public static final int LOAD = 0;
    public static final int PULLUP = 2;

    private Context mContext;

    private List<ArticlesNewBean> mData = new ArrayList<>();

    /**
     * Entrance key; only "zs" switches obtainScene to the zs_ scene names.
     */
    private final String mEntrance;
    private VideoClickListener mListener;

    /**
     * Holds the bean bound most recently; every onBindViewHolder call overwrites it.
     */
    private ArticlesNewBean mClickDataBean = null;

    public VideoListAdapter(Context context, String entrance) {
        this.mContext = context;
        this.mEntrance = entrance;
    }

    public List<ArticlesNewBean> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry counts as type 14 and so gets the ad holder; onBindViewHolder then returns
        // early for it because the bean is null.
        ArticlesNewBean bean = mData.get(position);
        // 14 is the view type of the mediation ad item
        int imgShowType = bean != null ? bean.getImgShowType() : 14;
        if (imgShowType == 14) return 14;

        // Non-ad items take the base class's type, and onCreateViewHolder turns every type other
        // than 14 into a VideoListHolder.
        return super.getItemViewType(position);
    }

    @Override
    protected boolean insertWithPosition(ArticlesNewBean element, int position, boolean notifyChange) {
        // Accepts only positions inside the current list. With 5 items, positions 0 to 4 insert
        // and 5 returns false, so this never appends at the end.
        if (mData == null || mData.size() <= position) return false;

        mData.add(position, element);
        if (notifyChange) {
            notifyItemInserted(position);
            notifyItemRangeChanged(position, mData.size() - position + 1);
        }
        return true;
    }

    @Override
    protected String obtainScene(boolean first) {
        // Example: entrance "zs" with first=false gives "zs_video_feeds_2"; any other entrance,
        // including null, gives the icon_ names.
        boolean isZeroAD = "zs".equals(mEntrance);
        if (first) {
            return isZeroAD ? "zs_video_feeds_1" : "icon_video_feeds_1";
        } else {
            return isZeroAD ? "zs_video_feeds_2" : "icon_video_feeds_2";
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ArticlesNewBean bean = mData.get(position);
        this.mClickDataBean = bean;

        if (this.mClickDataBean == null) {
            return;
        }

        if (holder instanceof VideoListHolder) {
            VideoListHolder videoListHolder = (VideoListHolder) holder;

            // An empty title leaves the TextView as it was instead of clearing it.
            if (!TextUtils.isEmpty(bean.getTitle())){
                videoListHolder.mTitle.setText(mClickDataBean.getTitle());
            }

            // The author text comes from getSource but is set only when getContentProvider is
            // non-empty.
            if (!TextUtils.isEmpty(mClickDataBean.getContentProvider())){
                videoListHolder.mAuthorTV.setText(mClickDataBean.getSource());
            }

            try {
                // Only the first image URL is loaded; a null image list throws here and is logged
                // by the catch, so the rest of the binding still runs.
                if (mClickDataBean.getUrlToImage().size() > 0) {
                    Glide.with(mContext).load(mClickDataBean.getUrlToImage().get(0)).into(videoListHolder.mVideoView);
                }
            } catch (Exception e) {
                ZLog.e(TAG, "VideoList Exception: " + e);
            }

            videoListHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // Reports the position captured when this item was bound.
                        mListener.onItemClick(position);
                    }
                }
            });
        } else if (holder instanceof MaxMediationAdViewHolder && bean instanceof MaxMediationAdBean) {
            MaxMediationAdBean maxMediationBean = (MaxMediationAdBean) bean;
            MaxMediationAdViewHolder maxMediationAdViewHolder = (MaxMediationAdViewHolder) holder;
            maxMediationAdViewHolder.bindValues(maxMediationBean);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 14) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.pn_news_max_mediation_root, parent, false);
            return new MaxMediationAdViewHolder(view);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_video_list_item, parent, false);
        return new VideoListHolder(view);
    }

    public List<ArticlesNewBean> removeSameVideo(List<ArticlesNewBean> beanList) {
        if (beanList == null || beanList.isEmpty()) {
            return beanList;
        }

        // Filters a copy and then refills the caller's list in place, so the returned list is the
        // same object that was passed in; matching relies on mData.contains, which uses the beans'
        // equals.
        List<ArticlesNewBean> tempList = new ArrayList<>(beanList);
        for (Iterator<ArticlesNewBean> iterator = tempList.iterator(); iterator.hasNext(); ) {
            ArticlesNewBean element = iterator.next();
            if (mData.contains(element)) {
                iterator.remove();
            }
        }

        beanList.clear();
        beanList.addAll(tempList);
        return beanList;
    }

    public void setListener(VideoClickListener listener) {
        this.mListener = listener;
    }

    public void updateList(List<ArticlesNewBean> datas, int loadType) {
        if (LOAD == loadType) {
            mData.clear();
            // addAdData below receives true only for LOAD, after the ad state has been reset here.
            resetAdData();
        }
        mData.addAll(datas);
        addAdData(LOAD == loadType);
        // One full refresh once both the articles and the ads are in mData.
        notifyDataSetChanged();
    }

    public static class VideoListHolder extends RecyclerView.ViewHolder {
        public ImageView mVideoView;
        public TextView mTitle;
        public TextView mAuthorTV;
        public FrameLayout mContainer;

        public VideoListHolder(View itemView) {
            super(itemView);
            mVideoView = itemView.findViewById(R.id.vv_View);
            mContainer = itemView.findViewById(R.id.container);
            mAuthorTV = itemView.findViewById(R.id.video_author_tv);
            mTitle = itemView.findViewById(R.id.video_title);
        }
    }

    public interface VideoClickListener {
        void onItemClick(int pos);
    }
}
