/*
 * Adapter that shows a list of news articles in one of two layouts, a ranked list or plain items
 * with title and source, chosen for the whole list by the showType given to updateList. A tap
 * opens the article through openTopNews and, when the holder still has a position, records a click
 * report with the 1-based position. openTopNews reads the open mode from shared preferences and
 * may rebuild the URL with click parameters for the LauncherNews source. It then opens the URL in
 * a web view, a browser, a custom tab or a trusted web activity. The web view route continues
 * through openWithWebview and openLauncherNewsWithWeb, which read the clicked article from
 * mClickDataBean set in openTopNews.
 */
package com.bravotix.zeroscreen.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.bean.AthenaParamsBean;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.FeedsNewsUtil;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.bravotix.zeroscreen.view.consecutivescroller.FeedsViewpagerItem;
import com.bravotix.zeroscreen.view.consecutivescroller.ViewpagerItem;

import com.transsion.itel.launcher.R;
import java.util.ArrayList;
import java.util.List;

public class TopNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TOP_NEWS_TYPE = 1;
    public static final int SINGLE_NEWS_TYPE = 2;

    public static final String TAG = "TopNewsAdapter";

    private List<ArticlesNewBean> mData = new ArrayList<>();
    private Context mContext;
    /**
     * Current view type for every item; set only by updateList and also sent as the show type in
     * click reports.
     */
    private int showType = TOP_NEWS_TYPE;
    private ZeroScreenView mZeroScreenView;
    private String mSource = "";
    /**
     * Article from the most recent tap; openTopNews sets it before the helper methods that read it
     * run.
     */
    private ArticlesNewBean mClickDataBean = null;


    public TopNewsAdapter(Context mContext, ZeroScreenView zeroScreenView) {
        this.mContext = mContext;
        this.mZeroScreenView = zeroScreenView;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type, so all items in the list share one layout at a
        // time.
        return showType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TOP_NEWS_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_top_news_item, parent, false);
            return new TopNewsHolder(view);
        } else if (viewType == SINGLE_NEWS_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_single_news_item, parent, false);
            return new SingleNewsHolder(view);
        } else {
            // Any other type yields an empty placeholder view, which onBindViewHolder leaves
            // unbound because it matches neither holder class.
            return new ViewHolder(new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopNewsHolder) {//top news
            if (mData.size() > 0 && mData != null) {
                final ArticlesNewBean mBean = mData.get(position);
                if (mBean == null) {
                    return;
                }
                TopNewsHolder topNewsHolder = (TopNewsHolder) holder;
                topNewsHolder.mNewsTitle.setText(mBean.getTitle());
                // Rank text is 1-based, so position 4 shows "5".
                topNewsHolder.mNewsPosition.setText("" + (position + 1));
                // Only the first two ranks get their own badge shapes; position 2 and every later
                // one share the third shape.
                if (position == 0) {
                    topNewsHolder.mNewsPosition.setBackgroundResource(R.drawable.top_news_position_shape);
                } else if (position == 1) {
                    topNewsHolder.mNewsPosition.setBackgroundResource(R.drawable.top_news_position_shape_second);
                } else {
                    topNewsHolder.mNewsPosition.setBackgroundResource(R.drawable.top_news_position_shape_third);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The article opens even when the adapter position is gone; only the
                        // report is skipped then.
                        openTopNews(mBean, showType + "");
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            // Reports the clicked article's id, the current show type, the feeds
                            // entrance and the 1-based position, with a source label that differs
                            // from the single-news branch.
                            ZSAthenaImpl.reportAthenaOperatingClick(mContext, "1", mBean.getNewsId(),
                                    showType + "", "TABOOLA", mZeroScreenView.getFeedsEntrance(), adapterPosition + 1);
                        }
                    }
                });
            }
        } else if (holder instanceof SingleNewsHolder) {   // single news
            if (mData.size() > 0 && mData != null) {
                final ArticlesNewBean mBean = mData.get(position);
                if (mBean == null) {
                    return;
                }

                SingleNewsHolder singleNewsHolder = (SingleNewsHolder) holder;
                singleNewsHolder.mSingleNewsTitle.setText(mBean.getTitle());
                singleNewsHolder.mSingleNewsAuthor.setText(mBean.getSource());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTopNews(mBean, showType + "");
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            ZSAthenaImpl.reportAthenaOperatingClick(mContext, "1", mBean.getNewsId(),
                                    showType + "", "server", mZeroScreenView.getFeedsEntrance(), adapterPosition + 1);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns -1 when the current pager item is not a feeds page, otherwise that page's nav id.
     */
    private int getViewPagerNavId() {
        ViewpagerItem item = mZeroScreenView.getViewpagerItem();
        if (item instanceof FeedsViewpagerItem) {
            return ((FeedsViewpagerItem) item).getNavId();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * showType must be numeric: a non-numeric string throws NumberFormatException after mData has
     * been cleared and before the redraw.
     */
    public void updateList(List<ArticlesNewBean> data, String showType) {
        mData.clear();
        this.showType = Integer.parseInt(showType);
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public List<ArticlesNewBean> getData() {
        return mData;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class TopNewsHolder extends RecyclerView.ViewHolder {
        TextView mNewsTitle;
        TextView mNewsPosition;

        public TopNewsHolder(View itemView) {
            super(itemView);
            this.mNewsTitle = itemView.findViewById(R.id.tv_top_news_title);
            this.mNewsPosition = itemView.findViewById(R.id.tv_top_news_position);
        }
    }

    static class SingleNewsHolder extends RecyclerView.ViewHolder {
        TextView mSingleNewsTitle;
        TextView mSingleNewsAuthor;

        public SingleNewsHolder(View itemView) {
            super(itemView);
            this.mSingleNewsTitle = itemView.findViewById(R.id.tv_single_news_title);
            this.mSingleNewsAuthor = itemView.findViewById(R.id.tv_single_news_author);
        }
    }

    /**
     * Stores the tapped article, then reads the open mode saved under "hotNewsOpenModel",
     * defaulting to "3" (custom tab).
     */
    private void openTopNews(ArticlesNewBean mBean, String showType) {
        mClickDataBean = mBean;

        if (mZeroScreenView != null) {
            mSource = mZeroScreenView.getSource();
        }
        String openModel = ZsSpUtil.getString("hotNewsOpenModel", "3");
        String uriStr = mClickDataBean.getUrl();

        // The article URL must be non-null, since a StringBuilder built from a null String throws
        // NullPointerException.
        StringBuilder uri = new StringBuilder(uriStr);
        //这里在launchernews渠道 && 非推广新闻做出特殊处理
        String url = uri.toString();
        // Only for the LauncherNews source and non-promoted articles is the URL rebuilt with the
        // saved click params, the nav id and the feeds entrance; otherwise url stays the raw
        // article URL.
        if (Utils.isContainSource(mSource, "LauncherNews")
                && !mClickDataBean.isPromoted()) {
            String clickParams = ZsSpUtil.getString("zs_sp_key_click_news_params", "");
            if (mClickDataBean.getInBoundType() == 0) {//非inbound要重新拼接URL携带参数，inbound不需要
                url = Utils.clickParamsAppend(Utils.getCheckedUrl(uri, clickParams), getViewPagerNavId(), mZeroScreenView.getFeedsEntrance());
            }
        }

        ZLog.d(TAG, "clickUrl=" + url);

        // Mode "1" opens a web view, "2" a browser, "3" a custom tab, "4" a trusted web activity
        // using the article's inbound type; any other stored value opens nothing.
        if (openModel.equals("1")) {
            openWithWebview(mBean, showType, openModel, url, uri);
        } else if (openModel.equals("2")) {
            Utils.startBrowserFirstChrome(mContext, url);
        } else if (openModel.equals("3")) {
            Utils.startChromeCustomTab(mContext, url, false);
        } else if (openModel.equals("4")) {
            Utils.startWithTWA(mZeroScreenView.getTwaHelper(), url, mClickDataBean.getInBoundType());
        }
    }

    /**
     * For show type "1" the raw article URL goes to the web view activity and the
     * parameter-rebuilt url is not used; other show types pass both forms on to
     * openLauncherNewsWithWeb.
     */
    private void openWithWebview(ArticlesNewBean mBean, String showType, String openModel, String url, StringBuilder uri) {
        if (showType.equals("1")) {
            if (TextUtils.isEmpty(mBean.getUrl())) {
                return;
            }
            try {
                Utils.startWebViewActivity(mBean.getUrl(), "news", "", mBean.getTitle());
            } catch (Exception e) {

            }
        } else {
            ZLog.d(TAG, "url=" + url);
            openLauncherNewsWithWeb(openModel, mSource, mClickDataBean, uri.toString(), url);
        }
    }

    /**
     * Acts only when the source contains LauncherNews; the whole-click report is sent before the
     * null check, so it is counted even when news is null.
     */
    private void openLauncherNewsWithWeb(String openModel, String source, ArticlesNewBean news, String checkedUrl, String clickParamsUrl) {
        if (Utils.isContainSource(source, "LauncherNews")) {

            String launcherNewsGroupId = ZsSpUtil.getString("key_news_groupid", "");
            String launcherNewsRequestId = ZsSpUtil.getString("key_news_requestid", "");

            ZSAthenaImpl.reportAthenaNewsClickWhole();
            if (news == null) {
                return;
            }
            // The intent is built only for open mode "1", which is the only mode that reaches here
            // from openWithWebview.
            if (openModel.equals("1")) {
                AthenaParamsBean params = new AthenaParamsBean();
                params.groupId = launcherNewsGroupId;
                params.requestId = launcherNewsRequestId;
                params.cps = news.getContentProvider();
                params.newsId = news.getNewsId();
                params.tab = getViewPagerNavId() + "";
                params.source = Utils.getNewsSourceFromSp();
                params.entrance = mZeroScreenView.getFeedsEntrance();
                // Marks whether cached news card data exists: "ready" when the saved string is
                // non-empty, otherwise the literal "null".
                params.isNewsReady = TextUtils.isEmpty(ZsSpUtil.getString("newsCardData", "")) ? "null" : "ready";
                Intent intent = FeedsNewsUtil.getNewsIntent(mContext, clickParamsUrl, news.getTitle(), news.getShareContentUrl(), "zs", news.getNewsId(), news.getSummary(), params);
                // NEW_TASK is needed because mContext may not be an Activity; SINGLE_TOP reuses
                // the news screen if it is already on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseCardUtils.startActivity(mContext, intent);
            }
        }
    }
}
